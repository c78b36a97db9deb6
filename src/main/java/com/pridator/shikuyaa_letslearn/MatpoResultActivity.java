/*
 * Shows the page from the link extra full screen, with a loader that stays up until the page has
 * loaded. The page can close the screen by calling closeScreen on the JavaScript object named app.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class MatpoResultActivity extends AppCompatActivity {
    LinearLayout llLoader;
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matpo_result);

        try {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }

        // A missing extra makes this null, and the ""+ at loadUrl then loads the text "null".
        String link=getIntent().getStringExtra("link");

        llLoader = (LinearLayout) findViewById(R.id.llLoader);

        llLoader.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient());
        // The value is a percentage, so the page opens at twice its scale.
        webView.setInitialScale(200);

        // Exposes closeScreen to page scripts as app.closeScreen().
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(), "app");
        // This client replaces the plain one set above, and hiding the loader in onPageFinished
        // depends on it.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                llLoader.setVisibility(View.GONE);

            }
        });

        webView.loadUrl(link+"");
    }

    /**
     * Its annotated method can be called from the page's JavaScript; calling it finishes this
     * screen.
     */
    public class WebViewJavaScriptInterface {
        @JavascriptInterface
        public void closeScreen() {
            finish();
        }
    }
}
