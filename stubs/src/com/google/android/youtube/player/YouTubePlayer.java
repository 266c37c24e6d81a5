// Stand-in for the YouTube Android Player API player: keeps the cued video id, plays nothing.
package com.google.android.youtube.player;

public class YouTubePlayer {
    private String cuedVideoId;
    private boolean fullscreen;
    private OnFullscreenListener fullscreenListener;

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    YouTubePlayer() {
    }

    /**
     * Only stores the id; nothing is loaded.
     */
    public void cueVideo(String videoId) {
        cuedVideoId = videoId;
    }

    /** Test hook: the last cued video id. */
    public String getCuedVideoId() {
        return cuedVideoId;
    }

    /**
     * Flags are ignored.
     */
    public void setFullscreenControlFlags(int flags) {
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) return;
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
    }

    /**
     * Nothing plays here, so the time stays 0 and isPlaying stays false.
     */
    public int getCurrentTimeMillis() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }
}
