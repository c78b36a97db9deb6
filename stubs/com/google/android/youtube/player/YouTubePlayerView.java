/*
 * Stand-in for the YouTube Android Player API's player view, which can't be had here: a
 * FrameLayout that can be put in a layout XML. initialize() hands the listener, on the main thread
 * after the call, a ClockPlayer (a player driven by the uptime clock, not by any video), or a
 * failure when the developer key is empty. The view's player is released when the view leaves its
 * window.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ClockPlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (developerKey == null || developerKey.trim().isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                    return;
                }
                if (player != null) {
                    player.release();
                }
                player = new ClockPlayer();
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
