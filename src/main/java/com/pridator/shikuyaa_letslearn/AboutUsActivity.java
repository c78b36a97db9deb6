/*
 * Shows a static about screen: the back icon closes the activity, the window is switched to
 * fullscreen, and each of five buttons and five text labels opens a web page through a view
 * intent. All wiring happens once in onCreate. No state is kept beyond the view references. Every
 * listener hands control to another app without waiting for a result.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutUsActivity extends AppCompatActivity {

    /**
     * Bound to the view with id ic_menu, and used here as the back control.
     */
    ImageView ivBack;
    /**
     * Four of these labels open the same site; reO2 opens a different one.
     */
    TextView re, re1,re2,reShikuya,reO2;
    Button btnFb,btnYT, btnTwit,btnInsta,btnLI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Views can only be looked up after setContentView has inflated the layout; before that,
        // findViewById returns null and the listener setup below would fail.
        ivBack = (ImageView) findViewById(R.id.ic_menu);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish removes this activity from the stack and returns to whichever screen
                // started it; no result is set.
                finish();
            }
        });
        re = (TextView) findViewById(R.id.tvRedirect);
        re1 = (TextView) findViewById(R.id.tvRedirect1);
        re2 = (TextView) findViewById(R.id.tvRedirect2);
        reShikuya = (TextView) findViewById(R.id.tvRedirectShikuya);
        reO2 = (TextView) findViewById(R.id.tvredurecto2);
        btnFb=(Button) findViewById(R.id.btnFbFollow);
        btnYT=(Button)findViewById(R.id.btnYouTube);
        btnTwit=(Button)findViewById(R.id.btnTwitwe);
        btnInsta=(Button)findViewById(R.id.btnInsta);
        btnLI=(Button)findViewById(R.id.btnLinkedIn);
        //Make fullscreen
        try{
            // From API 21 on, the two layout flags let content draw under the status bar with
            // stable insets, so the layout does not jump when the bars show or hide. Older
            // versions only get the window fullscreen flag.
            if (Build.VERSION.SDK_INT >= 21)
            {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // FLAG_FULLSCREEN is passed as both value and mask, so only that one window flag
                // changes and the others keep their state.
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else
            {
                // phones running an SDK before lollipop
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }catch(Exception e){}
    btnFb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_VIEW with a web URI lets the system choose a browser or an installed app that
            // claims the address; each button below works the same way.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleCompany/")));
        }
    });
        btnYT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
            }
        });

        btnTwit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleCompany")));
            }
        });

        btnInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleapp")));
            }
        });

        btnLI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://in.linkedin.com/company/example-company")));
            }
        });


        // This label and the next three all open the same address, so changing that site means
        // editing four listeners.
        re.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.learning-app.example")));
            }
        });

        re1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.learning-app.example")));

            }
        });

        re2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.learning-app.example")));
            }
        });
        reShikuya.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.learning-app.example")));
            }
        });

        reO2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only this label points to the second site; the other four labels share the first
                // one.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example-company.example")));
            }
        });

    }
}
