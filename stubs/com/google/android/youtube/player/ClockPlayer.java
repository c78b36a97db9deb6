/*
 * Part of the stand-in for the YouTube Android Player API, which can't be had here (YouTube can't
 * be reached): a player with no picture and no sound. It keeps the loaded video id, and its
 * position advances with SystemClock.uptimeMillis() while it plays, so the uptime clock
 * (Robolectric's, under tests) drives it. Every video is taken to be 10 minutes long, since its
 * real length can't be learnt. Reaching the end stops playback and calls onStopped and then
 * onVideoEnded, on the main thread: a main-looper tick is due at the end while playing, and
 * reading the position at or past the end also brings it about.
 *
 * Listeners are called on the main thread; the position may be read from any thread. Once the
 * view that made it is gone, the player is released: it stops and ignores further commands.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

final class ClockPlayer implements YouTubePlayer {

    /** The length taken for any video: 10 minutes. */
    static final int DURATION_MILLIS = 10 * 60 * 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;

    private String videoId;
    /** Counts loads, so that a load's delayed steps are dropped once another load is made. */
    private int loadCount;
    private boolean playing;
    private boolean started;
    private boolean released;
    /** Position at anchorUptime. */
    private int basePosition;
    /** Uptime at which playback went on from basePosition. */
    private long anchorUptime;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnd();
        }
    };

    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    @Override
    public synchronized void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        if (released) {
            return;
        }
        this.stateListener = listener;
    }

    @Override
    public synchronized void setPlaybackEventListener(PlaybackEventListener listener) {
        if (released) {
            return;
        }
        this.playbackListener = listener;
    }

    @Override
    public synchronized void loadVideo(final String videoId) {
        if (released) {
            return;
        }
        if (playing) {
            stopPlaying();
            if (playbackListener != null) {
                playbackListener.onStopped();
            }
        }
        final int load = ++loadCount;
        started = false;
        basePosition = 0;
        if (videoId == null || videoId.trim().isEmpty()) {
            this.videoId = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (ClockPlayer.this) {
                        if (load == loadCount && !released && stateListener != null) {
                            stateListener.onError(ErrorReason.NOT_PLAYABLE);
                        }
                    }
                }
            });
            return;
        }
        this.videoId = videoId;
        if (stateListener != null) {
            stateListener.onLoading();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ClockPlayer.this) {
                    if (load != loadCount || released) {
                        return;
                    }
                    if (stateListener != null) {
                        stateListener.onLoaded(videoId);
                    }
                    if (load == loadCount && !playing && !released) {
                        startPlaying();
                    }
                }
            }
        });
    }

    @Override
    public synchronized void play() {
        if (released) {
            return;
        }
        if (videoId == null || playing) {
            return;
        }
        if (basePosition >= DURATION_MILLIS) {
            basePosition = 0;
            started = false;
        }
        startPlaying();
    }

    @Override
    public synchronized void pause() {
        if (released) {
            return;
        }
        if (!playing) {
            return;
        }
        if (rawPosition() >= DURATION_MILLIS) {
            finishVideo();
            return;
        }
        stopPlaying();
        if (playbackListener != null) {
            playbackListener.onPaused();
        }
    }

    @Override
    public synchronized boolean isPlaying() {
        position();
        return playing;
    }

    @Override
    public synchronized void seekToMillis(int millis) {
        if (released) {
            return;
        }
        if (videoId == null) {
            return;
        }
        basePosition = Math.max(0, Math.min(millis, DURATION_MILLIS));
        anchorUptime = SystemClock.uptimeMillis();
        if (playbackListener != null) {
            playbackListener.onSeekTo(basePosition);
        }
        if (playing) {
            scheduleEndCheck();
        }
    }

    @Override
    public synchronized int getCurrentTimeMillis() {
        return position();
    }

    @Override
    public synchronized int getDurationMillis() {
        return videoId != null ? DURATION_MILLIS : 0;
    }

    /**
     * Stops the player for good: playback stops (onStopped when it was playing), the listeners are
     * dropped, and later calls that would change the player are ignored.
     */
    synchronized void release() {
        if (released) {
            return;
        }
        if (playing) {
            stopPlaying();
            if (playbackListener != null) {
                playbackListener.onStopped();
            }
        }
        released = true;
        stateListener = null;
        playbackListener = null;
        mainHandler.removeCallbacks(endCheck);
    }

    /** The position now, ahead of the end while playing. */
    private long rawPosition() {
        if (!playing) {
            return basePosition;
        }
        return basePosition + (SystemClock.uptimeMillis() - anchorUptime);
    }

    /** The position now; when playing has reached the end, the end is handled on the main thread. */
    private int position() {
        long now = rawPosition();
        if (now >= DURATION_MILLIS) {
            if (playing) {
                mainHandler.post(endCheck);
            }
            return DURATION_MILLIS;
        }
        return (int) now;
    }

    private void startPlaying() {
        playing = true;
        anchorUptime = SystemClock.uptimeMillis();
        scheduleEndCheck();
        if (!started) {
            started = true;
            if (stateListener != null) {
                stateListener.onVideoStarted();
            }
        }
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
    }

    /** Keeps the position reached and stops the clock. */
    private void stopPlaying() {
        basePosition = (int) Math.min(rawPosition(), DURATION_MILLIS);
        playing = false;
        mainHandler.removeCallbacks(endCheck);
    }

    private void scheduleEndCheck() {
        mainHandler.removeCallbacks(endCheck);
        long left = DURATION_MILLIS - basePosition;
        mainHandler.postAtTime(endCheck, anchorUptime + Math.max(0, left));
    }

    private synchronized void checkEnd() {
        if (released || !playing) {
            return;
        }
        if (rawPosition() < DURATION_MILLIS) {
            scheduleEndCheck();
            return;
        }
        finishVideo();
    }

    /** Playing has reached the end: stops there and tells the listeners. */
    private void finishVideo() {
        basePosition = DURATION_MILLIS;
        playing = false;
        mainHandler.removeCallbacks(endCheck);
        if (playbackListener != null) {
            playbackListener.onStopped();
        }
        if (stateListener != null) {
            stateListener.onVideoEnded();
        }
    }

}
