/*
 * Reads the video key in onCreate and starts the player view's initialization, with this activity
 * as its listener. The video is loaded once initialization succeeds; a failure shows a toast.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the YouTube video of the extra "key" (an intro video of the campus dashboards).
 */
public class PopupVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_video);
        key = getIntent().getStringExtra("key");
        YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own state, e.g. after a configuration change, so the video
        // is loaded only on a fresh start.
        if (!wasRestored) {
            player.loadVideo(key);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        Toast.makeText(this, "Error in youtube player", Toast.LENGTH_LONG).show();
    }
}
