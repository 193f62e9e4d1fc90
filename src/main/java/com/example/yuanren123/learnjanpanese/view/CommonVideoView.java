package com.example.yuanren123.learnjanpanese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The video box of the kana and sentence screens: plays a file or an address with Android's own
 * VideoView and its play/pause controls, and fills the screen in landscape.
 */
public class CommonVideoView extends FrameLayout {
    private final VideoView videoView;
    private int normalHeight = -1;
    private String url;
    private boolean paused;

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        videoView.setMediaController(new MediaController(context));
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Plays [url]. */
    public void start(String url) {
        start(url, url);
    }

    /** Plays [path] (a downloaded copy or an address); [url] is where it came from. */
    public void start(String path, String url) {
        this.url = url;
        videoView.setVideoPath(path);
        videoView.start();
    }

    public String getUrl() {
        return url;
    }

    public void setFullScreen() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (normalHeight == -1) normalHeight = lp.height;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
    }

    /** Back to the height the layout gave. */
    public void setNormalScreen(int mode) {
        if (normalHeight == -1) return;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = normalHeight;
        setLayoutParams(lp);
    }

    public void pause() {
        paused = videoView.isPlaying();
        if (paused) videoView.pause();
    }

    /** Plays on only when pause() stopped a playing video. */
    public void resume() {
        if (paused) videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
