/*
 * Speaker control that plays a pronunciation URL and swaps a static icon for an animated one while
 * audio plays. Play checks a busy flag, replaces any previous MediaPlayer with a fresh one and
 * prepares the URL asynchronously. It starts playback when prepared and restores the icon and flag
 * on completion. UI changes from Play and the completion callback go through the handler; onStop
 * resets the icon, flag and player directly. Callers should call onStop when the host stops so the
 * player is released.
 */
package com.example.yuanren123.learnjanpanese.view.myHorn;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.NetUtil;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;

import java.io.IOException;

/**
 * 播放发音的喇叭控件
 */
public class MyHornView extends RelativeLayout {
    /**
     * Bound to the looper of the thread that builds the view. Message 0 shows the animated icon
     * gv; message 1 shows the static icon iv and clears the busy state.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    gv.setVisibility(VISIBLE);
                    iv.setVisibility(GONE);
                    break;
                case 1:
                    play = true;
                    iv.setVisibility(VISIBLE);
                    gv.setVisibility(GONE);
                    break;
            }
        }
    };
    private ImageView iv;
    private ImageView gv;
    private MediaPlayer mediaPlayer;
    /**
     * True when a new Play call is accepted; Play sets it false and completion, no network or
     * onStop set it back to true.
     */
    private Boolean play = true;

    public MyHornView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates view_horn and binds iv and gv, so instances made with the
     * context-only constructor have no icons.
     */
    public MyHornView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_horn, this, true);
        iv = (ImageView) findViewById(R.id.iv_view_horn);
        gv = (ImageView) findViewById(R.id.gv_view_horn);
        // Glide loads horn_play into gv, so gv can show an animated image.
        Glide.with(context).load(R.drawable.horn_play).into(gv);
    }

    public void Play(String url, String Tag, Activity activity) {
        // Taps while audio is loading or playing are ignored until play is true again.
        if (play) {
            if (url.contains("jpmp3.b0.upaiyun.com")) {
                url = url.replace("jpmp3.b0.upaiyun.com","jpmp3.b0.upaiyun.com");
            }
            play = false;
            handler.sendEmptyMessage(0);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            boolean playing = false;
            try {
                playing = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }

            if (mediaPlayer != null && playing) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            // Since mediaPlayer is non-null here, this block runs on every call: whatever the old
            // player was doing, it is released and replaced by a new idle player before
            // setDataSource.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            // Offline, play is set true again so the next tap can retry, but no message 1 is sent,
            // so the icon is not switched back here.
            if (NetUtil.isNetworkAvailable(activity)) {

                if (url.trim().length() != 0) {

                    try {
                        mediaPlayer.setDataSource(url);
                        mediaPlayer.prepareAsync();

                        // Playback speed comes from saved settings; setPlaybackParams needs API 23
                        // (M), so older devices play at normal speed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            float speed = SharedPreferencesUtils.getSpeed(activity);
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                        }
                        // Playback starts only once asynchronous preparation reports ready.
                        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
                        // On completion the icon is restored through message 1 and the player is
                        // released; the next Play call then creates a new one.
                        mediaPlayer.setOnCompletionListener(mp -> {
                            handler.sendEmptyMessage(1);
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        });
                        // Returning false means MediaPlayer then calls the completion listener, so
                        // an error also restores the icon and releases the player.
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            return false;
                        });
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                play = true;
            }

        }
    }

    /**
     * Resets the icon and flag on the calling thread, so it must run on the UI thread. It then
     * stops a playing player and releases it.
     */
    public void onStop() {
        iv.setVisibility(VISIBLE);
        gv.setVisibility(GONE);
        play = true;
        boolean playing = false;
        if (mediaPlayer != null) {
            try {
                playing = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayer = null;
            }
        }
        if (mediaPlayer != null && playing) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
}
