/*
 * Chooses one of two title and text string resources by the "which" extra and shows them. The menu
 * icon closes the screen.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the terms and conditions (extra "which" = "T") or the privacy policy ("P").
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvPolicy = (TextView) findViewById(R.id.tvPolicy);
        // The literal is on the left, so a missing extra (null) does not throw. Any value other
        // than "P", including no extra, shows the terms.
        if ("P".equals(getIntent().getStringExtra("which"))) {
            tvTitle.setText(R.string.privacy_title);
            tvPolicy.setText(R.string.privacy_text);
        } else {
            tvTitle.setText(R.string.terms_title);
            tvPolicy.setText(R.string.terms_text);
        }

        findViewById(R.id.ic_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
