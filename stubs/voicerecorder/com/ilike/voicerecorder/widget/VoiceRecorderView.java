/*
 * Stand-in for ilike's VoiceRecorder (not served by the registry): VoiceRecorderView records from
 * the microphone (MediaRecorder, AMR) while the app's talk button is held, shows itself with a hint
 * meanwhile, and on release hands the file and its length in seconds to the callback. Sliding up
 * off the button and releasing there cancels; a press under a second is dropped.
 */
package com.ilike.voicerecorder.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class VoiceRecorderView extends LinearLayout {
    public interface VoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private final TextView hint;
    private String moveUpToCancelHint = "";
    private String releaseToCancelHint = "";
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public VoiceRecorderView(Context context) {
        this(context, null);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        hint = new TextView(context);
        addView(hint);
        setVisibility(INVISIBLE);
    }

    public void setShowMoveUpToCancelHint(String text) {
        moveUpToCancelHint = text;
    }

    public void setShowReleaseToCancelHint(String text) {
        releaseToCancelHint = text;
    }

    public boolean onPressToSpeakBtnTouch(View button, MotionEvent event,
            VoiceRecorderCallback callback) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                button.setPressed(true);
                start();
                break;
            case MotionEvent.ACTION_MOVE:
                hint.setText(event.getY() < 0 ? releaseToCancelHint : moveUpToCancelHint);
                break;
            case MotionEvent.ACTION_UP:
                button.setPressed(false);
                int seconds = stop();
                if (event.getY() < 0 || seconds < 0) {
                    discard();
                } else if (seconds == 0) {
                    discard();
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                } else if (callback != null) {
                    callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
                }
                break;
            default:
                button.setPressed(false);
                stop();
                discard();
                break;
        }
        return true;
    }

    private void start() {
        stop();
        File dir = getContext().getExternalCacheDir();
        file = new File(dir != null ? dir : getContext().getCacheDir(),
                "voice_" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            hint.setText(moveUpToCancelHint);
            setVisibility(VISIBLE);
        } catch (Exception e) {
            Log.w("VoiceRecorderView", "could not start recording", e);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /** Stops a running recording: its length in whole seconds, or -1 if there was none. */
    private int stop() {
        setVisibility(INVISIBLE);
        if (recorder == null) {
            return -1;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            seconds = -1;
        }
        recorder.release();
        recorder = null;
        return seconds;
    }

    private void discard() {
        if (file != null) {
            file.delete();
        }
    }
}
