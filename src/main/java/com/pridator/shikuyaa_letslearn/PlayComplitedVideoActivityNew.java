/*
 * Plays a video tied to a liveId in a full-screen WebView page and stores the watched seconds with
 * the web service. The learner id, key, liveId and a completed flag all arrive as intent extras,
 * and a fresh start always opens the watch page at position 0. The page reports progress through
 * the JavaScript bridge named app; each US message leads to one update call unless isCompleted is
 * true. MyChrome handles full-screen video, and Browser_home replaces a failed main page with a
 * static message.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class PlayComplitedVideoActivityNew extends AppCompatActivity {

    WebView webview;
    /**
     * Intent extras. lernerId and liveId are sent with each seconds update, and key selects the
     * video page.
     */
    String key, lernerId , liveId;
    /**
     * When true, the page's progress messages are dropped and nothing is sent.
     */
    boolean isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_complited_video);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {

        }

        try {
            // FLAG_SECURE keeps the window's content out of screenshots and off non-secure
            // displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
        }

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);

        key = getIntent().getStringExtra("key");
        lernerId = getIntent().getStringExtra("lernerId");
        liveId = getIntent().getStringExtra("liveId");
        isCompleted = getIntent().getBooleanExtra("isCompleted", false);


        // The clients and the bridge are attached before any load and on every creation, so a
        // restored page keeps full-screen handling, error handling and the app bridge.
        webview.setWebViewClient(new Browser_home());
        webview.setWebChromeClient(new MyChrome());

        webview.addJavascriptInterface(new WebViewJavaScriptInterface(PlayComplitedVideoActivityNew.this), "app");

        // Only a fresh start loads the page, and it always loads at position 0, whatever
        // isCompleted says. After recreation, onRestoreInstanceState brings back the saved WebView
        // state instead.
        if (savedInstanceState == null) {


                webview.loadUrl("https://video-portal.example/vwatchv?lid=" + lernerId + "&key=" + key + "&sec=" + 0);


        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView's navigation state into the bundle whose presence makes onCreate skip
        // the initial load.
        webview.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webview.restoreState(savedInstanceState);
    }




    /**
     * Sends the text after US as the seconds value, together with the learner id and liveId. The
     * reply is ignored, so a failed update is not reported.
     */
    public void updateWatchedVideoTime(final String position) {

        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{

                {"learnerId", lernerId},
                {"seconds", position + ""},
                {"liveId", liveId},

        };

        ws.getString("updateLiveVimeoMasterSeconds", new VolleyCallback() {

            @Override
            public void onSuccess(String result) {

            }
        });
    }




    /**
     * Covers the decor view with the player's full-screen view, and on hide restores the UI flags
     * and orientation captured on show.
     */
    private class MyChrome extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {
        }

        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            // A poster bitmap is decoded only while a custom view is showing, from a resource
            // given by its numeric id.
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        public void onHideCustomView() {
            ((FrameLayout) PlayComplitedVideoActivityNew.this.getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            PlayComplitedVideoActivityNew.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            PlayComplitedVideoActivityNew.this.setRequestedOrientation(this.mOriginalOrientation);
            // Relies on onShowCustomView having stored this callback earlier.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            // A second show request while a view is up closes the current one instead of stacking
            // another.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            this.mOriginalSystemUiVisibility = PlayComplitedVideoActivityNew.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = PlayComplitedVideoActivityNew.this.getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) PlayComplitedVideoActivityNew.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
            PlayComplitedVideoActivityNew.this.getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }


    class Browser_home extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        // Load complete page
        @Override
        public void onPageFinished(WebView view, String url) {

            // The activity title follows the title of the loaded page.
            PlayComplitedVideoActivityNew.this.setTitle(view.getTitle());
            super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {

            // Only failures of the main page are handled; errors in images or scripts inside a
            // working page are ignored. WebView calls this overload only on API 23 and later.
            if (webview != null && request.isForMainFrame()) {
                // An error on the main page replaces it with a static message.
                webview.loadUrl("about:blank");
                webview.loadDataWithBaseURL(null,
                        "<html><body><div align=\"center\" > Connection TimeOut!\n Please check your internet connection </div></body>", "text/html", "UTF-8", null);
                webview.invalidate();
            }
        }



    }


    /**
     * js interface class
     */
    public class WebViewJavaScriptInterface {

        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }
        /*
         * Called from the page's JavaScript: "US<seconds>" reports the watched
         * position, stored only while the video is not completed.
         */
        @JavascriptInterface
        public void makeToast(String message, boolean lengthLong) {
            try {

                // Any message that does not start with US is ignored. US90 sends 90, and any
                // exception is swallowed.
                if (message.startsWith("US")) {
                    if (!isCompleted) {
                        updateWatchedVideoTime(message.substring(2));
                    }
                }

            } catch (Exception e) {

            }
        }
    }


}
