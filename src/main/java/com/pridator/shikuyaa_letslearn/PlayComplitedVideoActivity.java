/*
 * Plays a lesson video in a full-screen WebView page and reports viewing progress to the web
 * service. onCreate picks the page from the intent extras: a mock-result page from position 0, a
 * watched page from 0 when complited is Y, or otherwise the watch page at the seconds extra. The
 * page calls the JavaScript bridge registered as app, and its messages trigger
 * updateWatchedVideoTime and updateVideoComplited unless this is a mock-result video. MyChrome
 * moves the player's full-screen view onto the window's decor view, and Browser_home replaces a
 * failed main page with a static message.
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

public class PlayComplitedVideoActivity extends AppCompatActivity {

    WebView webview;
    /**
     * Intent extras, read once in onCreate. mappingId and chapterId are sent with the progress
     * reports.
     */
    String key, mappingId, chapterId, seconds, complited, videoName = "";

    /**
     * When true, the bridge sends neither progress nor completion to the server.
     */
    boolean isMockResultVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_complited_video);

        try {
            // FLAG_FULLSCREEN is set on every version; only Lollipop and later also ask the layout
            // to extend under the system bars.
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
        // JavaScript is needed both for the player page and for the page to reach the app bridge.
        webview.getSettings().setJavaScriptEnabled(true);

        key = getIntent().getStringExtra("key");
        mappingId = getIntent().getStringExtra("mappingId");
        chapterId = getIntent().getStringExtra("chapterId");
        seconds = getIntent().getStringExtra("seconds");
        complited = getIntent().getStringExtra("complited");
        videoName = getIntent().getStringExtra("name");
        isMockResultVideo = getIntent().getBooleanExtra("isMockResult", false);


        // On a fresh start a page is loaded here. After recreation nothing is loaded here, because
        // onRestoreInstanceState restores the WebView's saved state. The clients and the bridge
        // are still attached in every branch, because they are not part of that saved state.
        if (savedInstanceState == null) {

            if (isMockResultVideo) {

                webview.loadUrl("https://video-portal.example/vmockv?lid=" + DashboardActivity.lernerId + "&key=" + key + "&sec=" + 0);

                webview.setWebViewClient(new Browser_home());
                webview.setWebChromeClient(new MyChrome());
                webview.addJavascriptInterface(new WebViewJavaScriptInterface(PlayComplitedVideoActivity.this), "app");

            } else {

                // When isMockResult is false, the complited extra must be present, since equals is
                // called on it. Only Y starts from 0; any other value passes the seconds extra as
                // the start position.
                if (complited.equals("Y")) {
                    webview.loadUrl("https://video-portal.example/vwatchedv?lid=" + DashboardActivity.lernerId + "&key=" + key + "&sec=" + 0);
                } else {
                    webview.loadUrl("https://video-portal.example/vwatchv?lid=" + DashboardActivity.lernerId + "&key=" + key + "&sec=" + seconds);
                }


                webview.setWebViewClient(new Browser_home());
                webview.setWebChromeClient(new MyChrome());

                webview.addJavascriptInterface(new WebViewJavaScriptInterface(PlayComplitedVideoActivity.this), "app");

            }

        } else {
            webview.setWebViewClient(new Browser_home());
            webview.setWebChromeClient(new MyChrome());
            webview.addJavascriptInterface(new WebViewJavaScriptInterface(PlayComplitedVideoActivity.this), "app");
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView's navigation state into the bundle that onCreate later receives as
        // non-null, which makes it skip the initial load.
        webview.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webview.restoreState(savedInstanceState);
    }



    /**
     * Reports that the video was finished, with learner, mapping and chapter ids. The reply is
     * ignored, so a failed call is neither retried nor shown.
     */
    public void updateVideoComplited() {

        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{

                {"learnerId", DashboardActivity.lernerId},
                {"mappingId", mappingId},
                {"chapterId", chapterId + ""},

        };

        ws.getString("updateVideoComplited", new VolleyCallback() {

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    /**
     * Sends the position text exactly as the page reported it, e.g. 125 from a US125 message. The
     * reply is ignored.
     */
    public void updateWatchedVideoTime(final String position) {

        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{

                {"learnerId", DashboardActivity.lernerId},
                {"mappingId", mappingId},
                {"position", position + ""},

        };

        ws.getString("updateWatchedVideoTime", new VolleyCallback() {

            @Override
            public void onSuccess(String result) {

            }
        });
    }




    /**
     * Handles the page's full-screen video requests. It places the player's view over the whole
     * window and afterwards puts back the UI visibility and orientation captured when the view was
     * shown.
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

        /**
         * Depends on an earlier onShowCustomView, because the callback used here is stored there.
         * It also clears both references so the next show starts fresh.
         */
        public void onHideCustomView() {
            ((FrameLayout) PlayComplitedVideoActivity.this.getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            PlayComplitedVideoActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            PlayComplitedVideoActivity.this.setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            // A second show request while a view is already up closes the current view instead of
            // adding another one.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            this.mOriginalSystemUiVisibility = PlayComplitedVideoActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = PlayComplitedVideoActivity.this.getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) PlayComplitedVideoActivity.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
            PlayComplitedVideoActivity.this.getWindow().getDecorView().setSystemUiVisibility(3846);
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
            PlayComplitedVideoActivity.this.setTitle(view.getTitle());
            super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {

            // Only failures of the main page are handled; a failing image or script inside a
            // working page is ignored. WebView calls this request-based overload only on API 23
            // and later.
            if (webview != null && request.isForMainFrame()) {

                // An error on the main page replaces the page with a static message.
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
         * Called from the page's JavaScript: "US<position>" reports the watched
         * position, "UC" reports that the video was completed.
         */
        @JavascriptInterface
        public void makeToast(String message, boolean lengthLong) {
            try {

                // The first two characters choose the action, and the rest of a US message is the
                // position, so US125 sends 125. Other messages do nothing, and any exception is
                // swallowed.
                if (message.startsWith("US")) {
                    if (!isMockResultVideo) {
                        updateWatchedVideoTime(message.substring(2));
                    }
                } else if (message.startsWith("UC")) {
                    if (!isMockResultVideo) {
                        updateVideoComplited();
                    }
                }
            } catch (Exception e) {

            }
        }
    }


}
