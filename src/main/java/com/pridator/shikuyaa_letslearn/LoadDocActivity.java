/*
 * Shows a web page or document full screen in a WebView, using the url and type extras of the
 * starting intent, and closes when the back icon is tapped. A type of "D" loads the address
 * through an online document viewer with the address encoded, and any other type loads it
 * directly. MyChrome lets page video go full screen by laying the video view over the window and
 * restoring the earlier screen state when it is hidden.
 */
package com.pridator.shikuyaa_letslearn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LoadDocActivity extends AppCompatActivity {

    /**
     * Replaced in onCreate by the url extra.
     */
    String webURL = "http://www.google.com";
    WebView web;
    String type = "";
    ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_doc);
        try{
            // From Lollipop the layout also extends under the system bars; both branches set the
            // fullscreen window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );

              getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }}
        catch (Exception ee){}
        webURL = getIntent().getStringExtra("url");
        // The type extra must be present, since equals is called on it below.
        type = getIntent().getStringExtra("type");
        web = (WebView) findViewById(R.id.web);
        ivBack = (ImageView) findViewById(R.id.ic_menu);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebChromeClient(new MyChrome());
        // Uri.encode leaves ':' and '/' as they are and encodes the other reserved characters, so
        // the address can be passed as the url parameter.
        if (type.equals("D")){web.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(webURL, ":/"));}
        else
            web.loadUrl(webURL);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Show saves the screen state and covers the window with the page's view; hide removes that
     * view and restores the saved state.
     */
    private class MyChrome extends WebChromeClient {

        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {
        }

        public Bitmap getDefaultVideoPoster()
        {
            // No poster is given unless a full-screen view is showing.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Runs only after onShowCustomView, since it uses the view, callback and state saved there
         * and tells the page the view is gone.
         */
        public void onHideCustomView()
        {
            ((FrameLayout)getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
        {
            // A second show request while a view is up closes the current one instead of showing
            // the new one.
            if (this.mCustomView != null)
            {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            // Saved before anything changes so onHideCustomView can put the visibility and
            // orientation back.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout)getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }
}
