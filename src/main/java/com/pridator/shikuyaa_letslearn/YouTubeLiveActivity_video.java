/*
 * Plays one video in a chromeless YouTube player with its own play/pause button, seek bar and
 * remaining-time label, and reports how far the user has watched to a web service. onCreate reads
 * the video key, a record id and a resume second from the launching intent and starts player
 * initialization. onInitializationSuccess then stores the player, attaches the two listeners and
 * loads the video at the resume point. While the video plays, a Handler runnable refreshes the
 * label and seek bar every 100 ms, and a separate java.util.Timer counts seconds and uploads the
 * position every uploadTime seconds and again on each pause. Reaching the end of the video sends a
 * completion call.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.Timer;
import java.util.TimerTask;

public class YouTubeLiveActivity_video extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Fallback video key; onCreate applies it again when the intent has no "key" extra.
     */
    String key="gIvLzLknVWo";
    private static final int RECOVERY_REQUEST = 1;

    YouTubePlayerView youTubeView;
    private TextView mPlayTimeTextView;
    TextView tvHeader;
    private View mPlayButtonLayout;
    private Handler mHandler = null;
    private YouTubePlayer mPlayer;
    private SeekBar mSeekBar;
    ImageView ivBack,btnPlay;
    LinearLayout llBack;
    public boolean isSmallScreen = true;
    /**
     * second counts Timer ticks and is never reset, so uploads fall on every multiple of
     * uploadTime summed across all timer restarts; prevSec is the resume position in seconds.
     */
    int second=0,prevSec=0,uploadTime=20;
    String id;
    UVModule uv;
    Timer timer;
    TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_new_video);

        try {
            // On SDK 21 and later the layout flags let content extend under the system bars, added
            // to the fullscreen window flag; older versions get only the window flag, and any
            // exception leaves the default window.
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                int uiOptions =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else
            {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        catch (Exception err){

        }


        ivBack=findViewById(R.id.ic_menu);

        uv=new UVModule(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        id=getIntent().getStringExtra("id");
        // The intent must carry "seconds" as a decimal string, or parseInt throws and onCreate
        // fails; "90" resumes playback at 90000 ms.
        prevSec=Integer.parseInt(getIntent().getStringExtra("seconds"));

        key=getIntent().getStringExtra("key");

        if(key==null){
            key="gIvLzLknVWo";
        }

         llBack=(LinearLayout) findViewById(R.id.llBack);
        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Initialization is asynchronous and reports to onInitializationSuccess or
        // onInitializationFailure; until then mPlayer is null, which is why the listeners below
        // check it.
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        youTubeView.setVisibility(View.GONE);

        mPlayButtonLayout = findViewById(R.id.video_control);
        btnPlay=(ImageView) findViewById(R.id.play_video);
        mPlayTimeTextView = (TextView) findViewById(R.id.play_time);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        mSeekBar = (SeekBar) findViewById(R.id.video_seekbar);

        // Concatenating with "" shows the text "null" for a missing extra instead of throwing.
        tvHeader.setText(""+getIntent().getStringExtra("name"));

        mHandler = new Handler();

        // Show buttons and text views
        mPlayButtonLayout.setVisibility(View.GONE);
        youTubeView.setVisibility(View.VISIBLE);
        mPlayButtonLayout.setVisibility(View.VISIBLE);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the player is ready the else branch runs, so a tap only shows the play
                // icon and stops the timer.
                if(mPlayer!=null&&!mPlayer.isPlaying()){
                    mPlayer.play();
                    btnPlay.setImageResource(R.drawable.ic_pause_white);

                    // startTimer cancels any running timer first, so repeated taps never leave two
                    // timers ticking.
                    startTimer();
                }else{
                    if(mPlayer!=null) {
                        mPlayer.pause();
                    }
                    btnPlay.setImageResource(R.drawable.ic_play_white);
                    if(timer!=null) {
                        timer.cancel();
                        timer.purge();
                    }
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seeking and progress updates happen only while isSmallScreen is true.
                if (isSmallScreen) {
                    if (fromUser) {
                        if (mPlayer == null) return;
                        // Progress is treated as a percentage of the duration (the SeekBar default
                        // max is 100): for a 200000 ms video, progress 25 seeks to 50000 ms.
                        long millis = mPlayer.getDurationMillis() * progress / 100;
                        mPlayer.seekToMillis((int) millis);
                    } else {
                        mSeekBar.setProgress(progress);
                    }
                }
            }
        });
    }

    /**
     * Replaces any existing timer with a new one whose task first runs after one second and then
     * every second on the timer's own thread; onResume and the play button start it, onPause and
     * the pause button cancel it.
     */
    public void startTimer(){
        try{
            if(timer!=null) {
                timer.cancel();
                timer.purge();
            }
        }catch (Exception e){

        }
        timer=new Timer();
        // Reports the playback position every uploadTime seconds
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
                second=second+1;

                // With uploadTime 20, updateTime runs on ticks 20, 40, 60 and so on.
                if(second%uploadTime==0){
                    updateTime();
                }
            }
        };
        timer.schedule(task,1000,1000);
    }

    /**
     * Sends the intent's record id to "completeVideoWatching" and ignores the response.
     */
    public void updateCompleted(){
        WebService ws=new WebService(getBaseContext());
        ws.params= new String[][]{{"id",id}};
        ws.getString("completeVideoWatching", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    public void updateTime(){

        if(mPlayer==null){
            return;
        }

        // Milliseconds are truncated to whole seconds, so 65400 ms is sent as 65.
        int currentSecond=mPlayer.getCurrentTimeMillis()/1000;

        Log.d("sec",""+currentSecond);

        WebService ws=new WebService(getBaseContext());
        // Sends the record id and the current second to "updateSecondVideo"; the response is
        // ignored. Both the timer thread and onPause call this.
        ws.params= new String[][]{{"id",id},{"second",""+currentSecond}};
        ws.getString("updateSecondVideo", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer starts on every resume, whether or not the video is playing, so positions are
        // uploaded while paused too.
        startTimer();
    }

    @Override
    public void onPause() {

        if(timer!=null) {
            timer.cancel();
            timer.purge();
        }
        // The timer is cancelled first so no scheduled upload runs alongside this last one, which
        // records the position as the activity leaves the foreground.
        updateTime();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
       // llBack is shown when state is saved and hidden again in onRestoreInstanceState.
       llBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        llBack.setVisibility(View.GONE);
    }

    /** YouTube Player Seekbar Timer */
    YouTubePlayer.PlaybackEventListener mPlaybackEventListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onPaused() {

            // Stops the 100 ms refresh loop while paused; onStopped does the same.
            mHandler.removeCallbacks(runnable);
        }

        @Override
        public void onPlaying() {

            // Starts the refresh loop after 100 ms and also updates the display right away.
            mHandler.postDelayed(runnable, 100);
            displayCurrentTime();
        }

        @Override
        public void onBuffering(boolean arg0) {
        }

        @Override
        public void onSeekTo(int arg0) {

            // Restarts the refresh loop after a seek so the label and bar catch up with the new
            // position.
            mHandler.postDelayed(runnable, 100);
        }

        @Override
        public void onStopped() {

            mHandler.removeCallbacks(runnable);
        }
    };

    /** YouTube Player StateChange Listener */
    YouTubePlayer.PlayerStateChangeListener mPlayerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason arg0) {
        }

        @Override
        public void onLoaded(String arg0) {
        }

        @Override
        public void onLoading() {
        }

        public void onVideoEnded() {
            // Resets the icon to play and reports completion; the upload Timer keeps running.
            btnPlay.setImageResource(R.drawable.ic_play_white);
            updateCompleted();

        }

        @Override
        public void onVideoStarted() {
            displayCurrentTime();
        }
    };

    /**
     * Runnable to display current time on TextView
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            displayCurrentTime();
            // The runnable reschedules itself, so it repeats every 100 ms until removeCallbacks is
            // called.
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Display remaining time on play_time TextView
     */
    private void displayCurrentTime() {

        if (mPlayer == null)
            return;

        String formattedTime = "";

        if (isSmallScreen) {
            // Shows remaining time, duration minus position: at 60000 ms of a 180000 ms video,
            // formatTime(120000) gives "00:02:00".
            formattedTime = formatTime(mPlayer.getDurationMillis()
                    - mPlayer.getCurrentTimeMillis());



            mPlayTimeTextView.setText(formattedTime);

            // Update current time in seekbar
            if (mPlayer.getDurationMillis() > 0) {
                // Integer percent, truncated: 30000 of 120000 gives 25. The duration check above
                // avoids dividing by zero while the duration is still unknown.
                int percent = mPlayer.getCurrentTimeMillis() * 100 / mPlayer.getDurationMillis();

                mSeekBar.setProgress(percent);
            }
        }
    }


    /**
     * Helper method to format time
     *
     * @param millis time in milliseconds
     */
    private String formatTime(int millis) {
        // 3725000 ms gives 3725 s, 62 min and 1 h, so "1:02:05". Below one hour the hours part is
        // "00:", so 125000 gives "00:02:05"; hours are not zero-padded.
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;

        return (hours == 0 ? "00:" : hours + ":") + String.format("%02d:%02d", minutes
                % 60, seconds % 60);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider arg0, YouTubePlayer player, boolean is_restored) {

        // Display current time on TextView
        displayCurrentTime();
        // displayCurrentTime above runs before this assignment, so on the first initialization it
        // returns at its null check.
        mPlayer = player;

        // If restore player, don't create another youtube player
        if (is_restored)
            return;

        // Chromeless style hides YouTube's own controls, leaving playback to btnPlay and mSeekBar.
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);

        // Set player state change listener
        player.setPlayerStateChangeListener(mPlayerStateChangeListener);
        // Set playback event listener
        player.setPlaybackEventListener(mPlaybackEventListener);
        // Load video to player
        mPlayer.loadVideo(key);
        // Seeks to the resume position right after loading; prevSec 0 starts from the beginning.
        mPlayer.seekToMillis(prevSec*1000);
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors show the library's dialog, whose result comes back to
        // onActivityResult under RECOVERY_REQUEST; any other error shows its reason in a toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format("Error in youtube player: %s", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_REQUEST) {
            try {
                // Retries initialization with this activity as listener; any exception thrown here
                // is swallowed.
                getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
            } catch (Exception ex) {

            }
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return null;
    }

}
