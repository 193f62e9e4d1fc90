/*
 * Records an audio clip through RecordingService, showing elapsed time on a Chronometer and a
 * progress ring that "com.Recording" broadcasts keep updated, then plays the clip back with a
 * per-second countdown. Control moves through clicks. The record area starts the chronometer and
 * the service. The stop icon ends recording and switches to the playback state. The play area
 * loads the path stored under "audio_path" in "sp_name_audio". The complete button releases
 * everything and sends message 2 to the caller's handler. The listeners share the fields timer,
 * lock_timer, mediaPlayer and mTimer, so playback only has a duration to count down after a
 * recording has been stopped.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PostingPopWindow1 extends PopupWindow {

    /**
     * Visible only while recording; MyReceiver sets its progress from each broadcast.
     */
    private CompletedView completedView;
    /**
     * Seconds shown in tv_time: set to the recorded length when recording stops, then lowered by
     * one per countdown message during playback and floored at 0.
     */
    private int timer;
    private TextView tv_time;
    private MediaPlayer mediaPlayer = null;
    /**
     * Set to null once unregistered, so the dismiss listener skips a second unregister after the
     * complete button has already done it.
     */
    private MyReceiver receiver = null;
    /**
     * Recorded length in seconds, held fixed during playback; onPlay uses it to size the
     * CountDownTimer.
     */
    private int lock_timer;
    /**
     * Non-null only while a playback countdown runs; onFinish clears it so the next playback can
     * create a new one.
     */
    private CountDownTimer  mTimer;

    public PostingPopWindow1(Activity context,Handler handler) {
        super(context);
        initView(context,handler);
    }

    /**
     * Every view reference is a local captured by the listeners below, and each state change is a
     * set of visibility toggles on those same views, so a new state must set all of them
     * consistently.
     */
    private void initView(Activity context,Handler handler) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.popupwindow_posting1, null);
        RelativeLayout rl_pop_recording = mView.findViewById(R.id.rl_pop_recording);
        ImageView rl_pop_recording1 = mView.findViewById(R.id.rl_pop_recording1);
        FrameLayout rl_pop_recording4 = mView.findViewById(R.id.rl_pop_recording4);
        TextView tv_pop_recording = mView.findViewById(R.id.tv_pop_recording);
        Chronometer cm_time = mView.findViewById(R.id.cm_pop_timer);
        RelativeLayout rl_pop_play = mView.findViewById(R.id.rl_pop_recording2);
        TextView tv_posting_complete = mView.findViewById(R.id.tv_posting_complete);
        ImageView iv_play = mView.findViewById(R.id.iv_posting_play);

        TextView tv_again = mView.findViewById(R.id.tv_records_again);
        tv_time = mView.findViewById(R.id.tv_pop_timer);
        completedView = mView.findViewById(R.id.cv_item_posting);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.Recording");
        // Registered when the popup is built. It is unregistered by the complete button's
        // listener or on dismissal, whichever runs first. Unregistering a receiver twice throws
        // IllegalArgumentException.
        context.registerReceiver(receiver, filter);
        // One Intent both starts and stops the service, so every stop call targets the service the
        // record click started.
        Intent recordIntent = new Intent(context, RecordingService.class);

        // Re-record: stops the service, returns the views to the idle record state, zeroes the
        // chronometer base, swaps in a fresh MediaPlayer and blanks the stored path.
        tv_again.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                context.stopService(recordIntent);
                tv_pop_recording.setText("点击录音");
                completedView.setVisibility(View.GONE);
                rl_pop_recording1.setVisibility(View.GONE);
                rl_pop_recording.setVisibility(View.VISIBLE);
                rl_pop_play.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                cm_time.setVisibility(View.VISIBLE);
                cm_time.setBase(SystemClock.elapsedRealtime());

                //重新录音时初始化mediaPlayer
            if(mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }
              boolean isPlaying = false;
            try {
                isPlaying = mediaPlayer.isPlaying();
            }catch (IllegalStateException e){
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
            if(mediaPlayer != null){
                mediaPlayer .reset();
                mediaPlayer  .release();
                mediaPlayer = null;
                mediaPlayer  = new MediaPlayer();

            }
                // With audio_path blank, the play handler's empty-path check skips playback until
                // another path is stored.
                context.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE)
                        .edit()
                        .putString("audio_path", "")
                        .putLong("elpased", 0)
                        .apply();
            }
        });

        // Starts recording: setting the base to now makes the chronometer text count from 00:00,
        // and the service starts after the UI shows the recording state.
        rl_pop_recording.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_pop_recording1.setVisibility(View.VISIBLE);
                rl_pop_recording.setVisibility(View.GONE);
                rl_pop_play.setVisibility(View.GONE);
                rl_pop_recording4.setVisibility(View.VISIBLE);
                completedView.setVisibility(View.VISIBLE);
                tv_pop_recording.setText("点击完成");
                cm_time.setBase(SystemClock.elapsedRealtime());
                cm_time.setFormat("%s");
                cm_time.start();
                ToastUtil.showShortToast("开始录音...");
                context.startService(recordIntent);
            }
        });

        // Stops recording. The chronometer is stopped first so its frozen text gives the duration;
        // for example, text "01:15" parses to 75, which is stored in both timer and lock_timer.
        rl_pop_recording1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                cm_time.stop();
               String time = getChronometerSeconds(cm_time);
               timer = Integer.parseInt(time);
               lock_timer = Integer.parseInt(getChronometerSeconds(cm_time));
               // Clips under 2 seconds (text "00:00" or "00:01") are discarded, and the views go
               // back to the record state instead of offering playback.
               if(Integer.parseInt(time) < 2){
                  context.stopService(recordIntent);
                   ToastUtil.showShortToast("录音时间太短，请重新录制");
                   tv_pop_recording.setText("点击录音");
                   completedView.setVisibility(View.GONE);
                   rl_pop_recording1.setVisibility(View.GONE);
                   rl_pop_recording.setVisibility(View.VISIBLE);
                   rl_pop_play.setVisibility(View.GONE);
                   cm_time.setBase(SystemClock.elapsedRealtime());
               }else{
                   context.stopService(recordIntent);
                   rl_pop_play.setVisibility(View.VISIBLE);
                   rl_pop_recording1.setVisibility(View.GONE);
                   rl_pop_recording.setVisibility(View.GONE);
                   tv_posting_complete.setVisibility(View.VISIBLE);
                   tv_pop_recording.setText("点击播放");
                   rl_pop_recording4.setVisibility(View.GONE);
                   ToastUtil.showShortToast("录音结束...");
                   tv_time.setVisibility(View.VISIBLE);
                   cm_time.setVisibility(View.GONE);
                   // Two-field formatting applies only from 10 seconds: 75 gives "01:15", while 7
                   // takes the else branch and gives "00:07".
                   if (timer >=10) {
                       tv_time.setText(String.format("%02d:%02d", timer / 60, timer % 60));
                   } else {
                       tv_time.setText("00:0" + timer);
                   }
                   //录音结束时，重新初始化mediaPlayer,防止重复初始化
                   if(mediaPlayer ==null){
                       mediaPlayer = new MediaPlayer();
                   }
                   boolean isPlaying = false;
                   try {
                       isPlaying = mediaPlayer.isPlaying();
                   }catch (IllegalStateException e){
                       mediaPlayer =null;
                       mediaPlayer = new MediaPlayer();
                   }

                   if (mediaPlayer != null &&isPlaying) {
                       mediaPlayer.stop();
                       mediaPlayer.reset();
                       mediaPlayer.release();
                       mediaPlayer = null;
                       mediaPlayer = new MediaPlayer();
                   }
                   if(mediaPlayer !=null){
                       mediaPlayer.reset();
                       mediaPlayer.release();
                       mediaPlayer = null;
                       mediaPlayer = new MediaPlayer();
                   }


               }
            }
        });

        // Plays the stored clip. A blank or whitespace-only path does nothing. Otherwise the
        // player is reset, pointed at the file and prepared asynchronously, so start happens in
        // the prepared callback rather than here.
        rl_pop_play.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String filePath =  context.getSharedPreferences("sp_name_audio",Context.MODE_PRIVATE).getString("audio_path", "");
               if(filePath.trim().length() == 0){
               }else{
                   try {
                       mediaPlayer.reset();
                       mediaPlayer.setDataSource(filePath);
                       mediaPlayer.prepareAsync();
                       // Once prepared, the icon switches to the pause image and onPlay starts
                       // playback and the countdown.
                       mediaPlayer.setOnPreparedListener(mp -> {
                           iv_play.setVisibility(View.VISIBLE);
                           iv_play.setImageResource(R.mipmap.suspend);
                           onPlay();

                       });
                       // On completion the time display goes back to the full length by re-reading
                       // the stopped chronometer's text into both counters.
                       mediaPlayer.setOnCompletionListener(mp -> {
                           iv_play.setVisibility(View.VISIBLE);
                           iv_play.setImageResource(R.mipmap.play);
                           lock_timer = Integer.parseInt(getChronometerSeconds(cm_time));
                           timer =  Integer.parseInt(getChronometerSeconds(cm_time));
                           if (lock_timer >=10) {
                               tv_time.setText(String.format("%02d:%02d", lock_timer / 60, lock_timer % 60));
                           } else {
                               tv_time.setText("00:0" + lock_timer);
                           }
                       });

                       // Returning false makes MediaPlayer call the completion listener as well,
                       // so an error still resets the icon and the time.
                       mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                           mp.reset();
                           return false;
                       });
                   } catch ( IOException | IllegalStateException e) {
                       e.printStackTrace();
                   }
               }
            }
        });
        // Checked on every chronometer tick; onChronometerTick enforces the cap on recording
        // length.
        cm_time.setOnChronometerTickListener(chronometer -> onChronometerTick(context, recordIntent,
               cm_time, rl_pop_play, rl_pop_recording1, rl_pop_recording, tv_posting_complete, tv_pop_recording, rl_pop_recording4, chronometer));

        // Complete button: stops and releases the player, unregisters the receiver, notifies the
        // caller with what=2, then dismisses. isPlaying is queried inside a try because a player
        // in an error state throws IllegalStateException; in that case the reference is dropped.
        NoDoubleClickListener closeListener = new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //pop window退出时 把mediaPlayer 清空
                boolean isPlaying = false;
                if(mediaPlayer !=null){
                    try {
                        isPlaying = mediaPlayer.isPlaying();
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                    }
                }

                if (mediaPlayer !=null && isPlaying ) {
                    mediaPlayer.stop();
                }
                if(mediaPlayer !=null){
                    mediaPlayer .reset();
                    mediaPlayer  .release();
                    mediaPlayer = null;
                }
                context.unregisterReceiver(receiver);
                receiver = null;
                handler.sendEmptyMessage(2);
                dismiss();
            }
        };
        tv_posting_complete.setOnClickListener(closeListener);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Width fills the parent; the height is ResolutionUtil's result for 650.
        setHeight(ResolutionUtil.getInstance().formatVertical(650));
        // Dims the activity window to half opacity while the popup is shown; the dismiss listener
        // sets it back to 1.
        backgroundAlpha(context,0.5f);
        // Runs on every dismissal, including outside touches and back, so it stops the service and
        // releases the player; the null check on receiver skips unregistering when the complete
        // button already did it.
        setOnDismissListener(() -> {
            context.stopService(recordIntent);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
            backgroundAlpha(context,1f);
        });
        setFocusable(true);
        setTouchable(true);
        // A background drawable, here transparent, lets this focusable, outside-touchable popup
        // dismiss on touches outside it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        update();
    }

    /**
     * Caps recording at 10 minutes. Once the real time elapsed since the chronometer base reaches
     * 600,000 ms, it stops the service and chronometer, shows the same playback state as a manual
     * stop and prepares a fresh player.
     */
    public void onChronometerTick(Activity context,Intent recordIntent, Chronometer cm_time,RelativeLayout rl_pop_play,
                                  ImageView rl_pop_recording1,RelativeLayout rl_pop_recording, TextView tv_posting_complete,
                                  TextView tv_pop_recording, FrameLayout rl_pop_recording4, Chronometer chronometer){
        if (SystemClock.elapsedRealtime() - chronometer.getBase() >= (60 * 10*1000)) {
            context.stopService(recordIntent);
            cm_time.stop();
            rl_pop_play.setVisibility(View.VISIBLE);
            rl_pop_recording1.setVisibility(View.GONE);
            rl_pop_recording.setVisibility(View.GONE);
            tv_posting_complete.setVisibility(View.VISIBLE);
            tv_pop_recording.setText("点击播放");
            rl_pop_recording4.setVisibility(View.GONE);
            ToastUtil.showShortToast("录音结束...");
            tv_time.setVisibility(View.VISIBLE);
            cm_time.setVisibility(View.GONE);
            if (timer >=10) {
                tv_time.setText(String.format("%02d:%02d", timer / 60, timer % 60));
            } else {
                tv_time.setText("00:0" + timer);
            }
            if(mediaPlayer ==null){
                mediaPlayer = new MediaPlayer();
            }
            boolean isPlaying =false;
            try {
                isPlaying = mediaPlayer.isPlaying();
            }catch (IllegalStateException e){
                mediaPlayer =null;
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer !=null && isPlaying) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
           if(mediaPlayer !=null){
               mediaPlayer .reset();
               mediaPlayer.release();
               mediaPlayer = null;
               mediaPlayer = new MediaPlayer();
           }
        }
    }

    /**
     * Starts playback and, unless a countdown is already running, a CountDownTimer lasting
     * lock_timer + 1 seconds that posts one message per second to mHandler. For a 5-second clip it
     * runs 6000 ms with 1000 ms ticks.
     */
    private void onPlay() {
        mediaPlayer.start();
        if(mTimer == null){
            mTimer = new CountDownTimer((lock_timer+1)*1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onFinish() {
                    if (mTimer != null){
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            };
            mTimer.start();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the popup, so tv_time
     * is updated there. Each message lowers timer by one, floors it at 0 and redraws it in the
     * same format used elsewhere.
     */
    Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timer--;
            if(timer < 0){
                timer =0;
            }
            if(timer >=10){
                tv_time.setText(String.format("%02d:%02d", timer / 60, timer % 60));
            }else{
                tv_time.setText("00:0"+timer);
            }
        }
    };

    /**
     * Parses the Chronometer's displayed text back to whole seconds, returned as a string. Eight
     * characters are read as HH:MM:SS, so "01:02:03" gives 3723. Five characters are read as
     * MM:SS, so "01:15" gives 75. Any other length gives "0".
     */
    public  static String getChronometerSeconds(Chronometer cmt) {

        int totalss = 0;

        String Alltime = cmt.getText().toString();

        if(Alltime.length()==8) {
            String[] times = Alltime.split(":");

            int Hours = Integer.parseInt(times[0])*3600;

            int Mins = Integer.parseInt(times[1])*60;

            int SS = Integer.parseInt(times[2]);

            totalss = Hours + Mins +SS;

            String totals = String.valueOf(totalss);

           return totals;

        }

        if(Alltime.length()==5){

            String[] times = Alltime.split(":");

            int Mins = Integer.parseInt(times[0])*60;

            int SS = Integer.parseInt(times[1]);

            totalss =  Mins +SS;

            String totals = String.valueOf(totalss);

            return totals;
        }

        String totals = String.valueOf(totalss);
        return totals;
    }

    /**
     * Maps each "com.Recording" broadcast to ring progress: the double extra "count" is truncated
     * to int, then progress = (count - 20) * 3, so 50.7 gives 50 and progress 90.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            double count = intent.getExtras().getDouble("count", 0);
            int countTotal = (int) count;
            completedView.setProgress((countTotal-20)*3);
        }
    }

    /**
     * Writes the given alpha into the activity window's attributes; it is called with 0.5 while
     * the popup is open and 1 after it closes.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
