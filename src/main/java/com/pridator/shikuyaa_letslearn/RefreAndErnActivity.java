/*
 * Reads the learner once in onCreate and shows the referral code. Sharing sends a plain-text
 * ACTION_SEND intent through a chooser, with refer_text as the message and the code filled into
 * it.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Refer and earn: shows the learner's own referral code from the local store and shares it.
 */
public class RefreAndErnActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refre_and_ern);

        BO_LEARNER_MASTER learner = new BO_LEARNER_MASTER(getBaseContext()).getDetails();
        // With no learner row the code is empty; the share button still sends the text with an
        // empty code.
        final String refCode = learner == null ? "" : learner.getMyRefCode();
        ((TextView) findViewById(R.id.tvRefCode)).setText(refCode);

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // refer_text is a format string, and refCode fills its placeholder.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.refer_text, refCode));
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
        findViewById(R.id.ic_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
