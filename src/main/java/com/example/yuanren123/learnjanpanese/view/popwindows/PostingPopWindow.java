/*
 * Shows a popup that records a voice clip through RecordingService, lets the user replay it, and
 * then confirms it to the caller. Clicks move the layout through three states: idle; recording,
 * with the chronometer running and the progress ring fed by "com.Recording" broadcasts; and
 * recorded, with the play and complete buttons. Recording stops on the stop click or automatically
 * at 30 seconds. Playback reads the clip path from shared preferences and prepares a shared
 * MediaPlayer asynchronously, while a CountDownTimer drives a Handler that counts the shown
 * seconds down. The complete button releases the player, unregisters the receiver and sends
 * message 2 to the caller's Handler; dismissing stops the service and undims the activity.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.service.RecordingService;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.view.CompletedView.CompletedView;
import com.example.yuanren123.learnjanpanese.view.signview.ResolutionUtil;

import java.io.IOException;

/**
 * The player, countdown counters and receiver are fields because the anonymous listeners built in
 * initView read and replace them between clicks.
 */
public class PostingPopWindow extends PopupWindow {

    private TextView tv_time;
    private CompletedView completedView;
    private MediaPlayer mediaPlayer = null;

    /**
     * The Activity is captured by the listeners to start and stop the service, register the
     * receiver and dim its window; the Handler passed here only receives message 2 when the user
     * confirms.
     */
    public PostingPopWindow(Activity context, Handler mHandler) {
        super(context);
        initView(context, mHandler);
    }

    private void initView(final Activity context, Handler mHandler) {
        // Inflated without a parent, so the popup's size comes only from the setWidth and
        // setHeight calls at the end of initView.
        final View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_posting, null);
        //点击录音
        final RelativeLayout rl_pop_recording = mView.findViewById(R.id.rl_pop_recording);
        final ImageView rl_pop_recording1 = mView.findViewById(R.id.rl_pop_recording1);
        final RelativeLayout rl_pop_recording2 = mView.findViewById(R.id.rl_pop_recording2);
        final FrameLayout rl_pop_recording4 = mView.findViewById(R.id.rl_pop_recording4);
        final TextView tv_pop_recording = mView.findViewById(R.id.tv_pop_recording);
        //时长控件
        final Chronometer cm_time = mView.findViewById(R.id.cm_pop_timer);
        //播放
        final RelativeLayout rl_pop_play = mView.findViewById(R.id.rl_pop_recording2);
        //再次录音
        final TextView tv_again = mView.findViewById(R.id.tv_posting_again);
        //完成
        final TextView tv_posting_complete = mView.findViewById(R.id.tv_posting_complete);
        // Shown only while recording; hidden again when recording stops or playback starts.
        final TextView tv_max = mView.findViewById(R.id.tv_posting_max);
        //播放和暂停按钮
        final ImageView iv_play = mView.findViewById(R.id.iv_posting_play);
        final ImageView iv_suspend = mView.findViewById(R.id.iv_posting_suspend);
        //倒计时时间栏
        tv_time = mView.findViewById(R.id.tv_pop_timer);
        //圆形控件
        completedView = mView.findViewById(R.id.cv_item_posting);
        //注册广播接收者
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach MyReceiver, which turns their "count" extra into
        // ring progress.
        filter.addAction("com.Recording");
        // Registered when the popup is built. Unregistered by the complete button or on dismiss.
        context.registerReceiver(receiver, filter);
        // One explicit Intent is reused for the start and for every stop, so each stop targets the
        // service started here.
        final Intent intent = new Intent(context, RecordingService.class);
        //点击录音
        rl_pop_recording.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_pop_recording1.setVisibility(View.VISIBLE);
                rl_pop_recording.setVisibility(View.GONE);
                rl_pop_play.setVisibility(View.GONE);
                rl_pop_recording4.setVisibility(View.VISIBLE);
                completedView.setVisibility(View.VISIBLE);
                tv_pop_recording.setText("点击完成");
                //设置为当前的系统时间
                cm_time.setBase(SystemClock.elapsedRealtime());
                cm_time.setFormat("%s");
                cm_time.start();
                tv_max.setVisibility(View.VISIBLE);
                ToastUtil.showShortToast("开始录音...");
                //开启服务
                context.startService(intent);
            }
        });
        //点击完成
        rl_pop_recording1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //停止计时
                cm_time.stop();
                //隐藏
                tv_max.setVisibility(View.GONE);
                //录音时长
                String time = getChronometerSeconds(cm_time);
                // Read after stop(), so the text is frozen; timer is decremented during playback
                // while lock_timer keeps the full length. Example: "00:07" gives 7 for both.
                timer = Integer.parseInt(time);
                lock_timer = Integer.parseInt(getChronometerSeconds(cm_time));
                //没有超过2秒
                if (Integer.parseInt(time) < 2) {
                    //停止录音服务
                    context.stopService(intent);
                    ToastUtil.showShortToast("录音时间太短，请重新录制");
                    tv_pop_recording.setText("点击录音");
                    completedView.setVisibility(View.GONE);
                    rl_pop_recording1.setVisibility(View.GONE);
                    rl_pop_recording.setVisibility(View.VISIBLE);
                    rl_pop_play.setVisibility(View.GONE);
                    cm_time.setBase(SystemClock.elapsedRealtime());
                } else { //超过2秒
                    //停止录音服务
                    context.stopService(intent);
                    rl_pop_play.setVisibility(View.VISIBLE);
                    rl_pop_recording1.setVisibility(View.GONE);
                    rl_pop_recording.setVisibility(View.GONE);
                    tv_again.setVisibility(View.GONE);
                    tv_posting_complete.setVisibility(View.VISIBLE);
                    tv_pop_recording.setText("点击播放");
                    rl_pop_recording4.setVisibility(View.GONE);
                    ToastUtil.showShortToast("录音结束...");
                    tv_time.setVisibility(View.VISIBLE);
                    cm_time.setVisibility(View.GONE);
                    // Pads single digits, so 7 shows as "00:07" and 12 as "00:12".
                    if (timer >= 10) {
                        tv_time.setText("00:" + timer);
                    } else {
                        tv_time.setText("00:0" + timer);
                    }
                    //判断mediaPlayer状态
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    boolean isPlaying = false;
                    try {
                        // isPlaying throws IllegalStateException when the player is in its error
                        // state; that player is then replaced without being released.
                        isPlaying = mediaPlayer.isPlaying();
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        Log.d("mediaPlayer", "run: 3");
                    }
                    if (mediaPlayer != null && isPlaying) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        Log.d("mediaPlayer", "run: 4");
                    }
                    //释放资源
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        isPrepared = false;
                        Log.d("mediaPlayer", "run: 5");
                    }
                }

            }
        });
        //点击播放
        rl_pop_recording2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //获取保存的路径
                String file_path = context.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE).getString("audio_path", "");
                // The data source is set only on an unprepared player, and prepareAsync returns at
                // once, so playback starts in onPrepared rather than here.
                if (file_path.trim().length() != 0 && !isPrepared) {
                    try {
                        mediaPlayer.setDataSource(file_path);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                isPrepared = true;
                                // playComplete starts as true, so the first successful preparation
                                // starts playback without a second click.
                                if (playComplete) {
                                    playComplete = false;
                                    tv_max.setVisibility(View.GONE);
                                    iv_play.setVisibility(View.GONE);
                                    iv_suspend.setVisibility(View.VISIBLE);
                                    onPlay();
                                }
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Log.d("cxczdsadsad", "onCompletion: +!!!!!");
                                // Restores the play icon and reloads both counters from the
                                // stopped chronometer, so the display shows the full length again,
                                // e.g. "00:07".
                                playComplete = true;
                                iv_play.setVisibility(View.VISIBLE);
                                iv_suspend.setVisibility(View.GONE);
                                //倒计时
                                lock_timer = Integer.parseInt(getChronometerSeconds(cm_time));
                                timer = Integer.parseInt(getChronometerSeconds(cm_time));
                                if (lock_timer >= 10) {
                                    tv_time.setText("00:" + lock_timer);
                                } else {
                                    tv_time.setText("00:0" + lock_timer);
                                }
                            }
                        });

                        // Resets the player and clears isPrepared so the next click sets the data
                        // source again; returning false makes MediaPlayer also call the completion
                        // listener, which restores the play icon.
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            mp.reset();
                            isPrepared = false;
                            return false;
                        });
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // Replays an already prepared clip; playComplete stays false while a clip plays,
                // so clicks during playback do not restart it.
                if (playComplete && isPrepared) {
                    playComplete = false;
                    tv_max.setVisibility(View.GONE);
                    iv_play.setVisibility(View.GONE);
                    iv_suspend.setVisibility(View.VISIBLE);
                    onPlay();
                }
            }
        });
        //设置录音点击变播放最多录制30秒
        cm_time.setOnChronometerTickListener(chronometer -> {
            //SystemClock.elapsedRealtime()获取的值为开机到现在经过的时间ms，与开始时间的差值超过30秒即停止
            if ((SystemClock.elapsedRealtime() - chronometer.getBase()) >= 1000 * 30) {
                context.stopService(intent);
                cm_time.stop();
                //录音时长
                timer = Integer.parseInt(getChronometerSeconds(cm_time));
                lock_timer = timer;
                rl_pop_play.setVisibility(View.VISIBLE);
                rl_pop_recording1.setVisibility(View.GONE);
                rl_pop_recording.setVisibility(View.GONE);
                tv_again.setVisibility(View.GONE);
                tv_posting_complete.setVisibility(View.VISIBLE);
                tv_pop_recording.setText("点击播放");
                rl_pop_recording4.setVisibility(View.GONE);
                ToastUtil.showShortToast("录音结束...");
                tv_time.setVisibility(View.VISIBLE);
                cm_time.setVisibility(View.GONE);
                if (timer >= 10) {
                    tv_time.setText("00:" + timer);
                } else {
                    tv_time.setText("00:0" + timer);
                }
                //判断mediaPlayer状态
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                boolean isPlaying = false;
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (IllegalStateException e) {
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                if (mediaPlayer != null && isPlaying) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                //释放资源
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    isPrepared = false;
                }
            }


        });
        //点击完成
        tv_posting_complete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //释放资源
                boolean isPlaying = false;
                // A player in its error state throws here and is then dropped without release.
                if (mediaPlayer != null) {
                    try {
                        isPlaying = mediaPlayer.isPlaying();
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                    }
                }
                if (mediaPlayer != null && isPlaying) {
                    mediaPlayer.stop();
                }
                //释放资源
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                //反注册接收者
                context.unregisterReceiver(receiver);
                receiver = null;
                //通知调用方
                mHandler.sendEmptyMessage(2);
                // Triggers onDismiss, which also stops the service and undims the activity.
                dismiss();
            }
        });
        //设置属性
        this.setContentView(mView);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        int height = ResolutionUtil.getInstance().formatVertical(650);
        this.setHeight(height);
        //窗口背景变暗效果
        backgroundAlpha(context, 0.5f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Covers closing the popup mid-recording, whether through the complete button or
                // an outside touch.
                context.stopService(intent);
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
                //屏幕背景变亮
                backgroundAlpha(context, 1.0f);
            }
        });
        //触摸其他区域消失
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        this.update();
    }

    //获取录音时间
    public static String getChronometerSeconds(Chronometer cmt) {
        // Converts chronometer text to whole seconds: "MM:SS" (5 chars), e.g. "01:05", gives 65,
        // and "HH:MM:SS" (8 chars), e.g. "01:00:05", gives 3605. Any other length gives "0". The
        // result is a String, so callers parse it again.
        String string = cmt.getText().toString();
        String stringNew;
        int count = 0;
        if (string.length() == 8) {
            String[] strings = string.split(":");
            int time1 = Integer.parseInt(strings[0]) * 60 * 60;
            int time2 = Integer.parseInt(strings[1]) * 60;
            int time3 = Integer.parseInt(strings[2]);
            count = time1 + time2 + time3;
            stringNew = String.valueOf(count);
        } else if (string.length() == 5) {
            String[] strings = string.split(":");
            int time1 = Integer.parseInt(strings[0]) * 60;
            int time2 = Integer.parseInt(strings[1]);
            count = time1 + time2;
            stringNew = String.valueOf(count);
        } else {
            stringNew = String.valueOf(count);
        }
        return stringNew;
    }

    /**
     * Non-static inner class so it can write to this popup's completedView.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            double count;
            count = intent.getExtras().getDouble("count", 0);
            // The double is truncated before scaling: a count of 50.7 becomes 50, then (50 - 20) *
            // 3 = 90; counts below 20 give negative values that are passed on unchanged.
            int progress = (int) count;
            completedView.setProgress((progress - 20) * 3);
        }
    }

    /**
     * Every message, whatever its what, takes one second off timer and redraws tv_time with the
     * same zero padding. It uses the Looper of the thread that builds the popup.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timer--;
            if (timer >= 10) {
                tv_time.setText("00:" + timer);
            } else {
                tv_time.setText("00:0" + timer);
            }
        }
    };
    /**
     * Non-null only while a playback countdown runs; onFinish clears it so the next playback
     * creates a fresh one.
     */
    private CountDownTimer mTimer;
    private int timer;
    /**
     * Recorded length in seconds, kept fixed during playback so each countdown covers the whole
     * clip.
     */
    private int lock_timer;

    private MyReceiver receiver = null;

    /**
     * True when no playback is running; gates both the onPrepared start and the replay branch of
     * the play click.
     */
    private boolean playComplete = true;

    /**
     * True once the current player has finished preparing; cleared whenever the player is replaced
     * or hits an error.
     */
    private boolean isPrepared = false;

    private void onPlay() {
        mediaPlayer.start();
        if (mTimer == null) {
            // Runs for (lock_timer + 1) seconds in 1-second steps, e.g. 8000 ms for a 7-second
            // clip, and each tick sends one message that decrements timer. If a countdown is still
            // running, playback starts without a new one.
            mTimer = new CountDownTimer((lock_timer + 1) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onFinish() {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            };
            mTimer.start();
        }
    }

    /**
     * 添加黑色半透明背景
     *
     * @param context
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Alpha applies to the whole activity window. FLAG_DIM_BEHIND is added on every call,
        // including the 1.0 restore, and is never cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
