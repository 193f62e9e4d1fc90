package com.example.yuanren123.learnjanpanese.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.example.yuanren123.learnjanpanese.util.ToastUtil;

import java.io.File;

/**
 * Records the microphone to a new .m4a file from start until stopService. Every 100 ms it
 * broadcasts "com.Recording" with the loudness in dB as the double extra "count" (about 0 to 90).
 * On stop the file path and the length in ms are stored in the "sp_name_audio" preferences as
 * "audio_path" and "elpased", where the posting screens read them.
 */
public class RecordingService extends Service {

    /**
     * Non-null only while a recording is running; onStartCommand, the level runnable and onDestroy
     * all use it as the recording-in-progress flag.
     */
    private MediaRecorder recorder;
    /**
     * Null after a failed start and set to "" when stop fails; only a non-empty value points to a
     * usable file.
     */
    private String filePath;
    /**
     * Taken from elapsedRealtime, which only moves forward, so changing the wall clock during a
     * recording does not change the stored length.
     */
    private long startTime;
    /**
     * Bound to the main looper, so level runs on the same thread as the service callbacks and
     * never sees recorder change halfway through a run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself every 100 ms; the loop ends when recorder becomes null or onDestroy
     * removes the pending post.
     */
    private final Runnable level = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int amplitude = 0;
            try {
                // getMaxAmplitude gives the peak since the previous call and throws if the
                // recorder is in a wrong state; that failure is caught here and reported as 0.
                amplitude = recorder.getMaxAmplitude();
            } catch (RuntimeException ignored) {
            }
            // Converts the peak to dB as 20 * log10: a peak of 32767 gives about 90.3, 100 gives
            // 40, and 0 or 1 gives 0, which keeps log10(0), negative infinity, out of the
            // broadcast.
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            Intent intent = new Intent("com.Recording");
            // Limits delivery of the broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("count", db);
            sendBroadcast(intent);
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while recording is ignored, so the first file and start time are kept.
        if (recorder == null) {
            startRecording();
        }
        // A killed service is not restarted, so an interrupted recording is never resumed into a
        // new file.
        return START_NOT_STICKY;
    }

    private void startRecording() {
        // getExternalCacheDir returns null when shared storage is unavailable; the internal cache
        // is used then.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // A timestamp in the name gives each recording its own file; earlier recordings are not
        // overwritten or removed here.
        filePath = new File(dir, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then format, then encoder, then output file,
            // then prepare, then start; a call out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // Timed after start returns, so setup time is not counted in the stored length.
            startTime = SystemClock.elapsedRealtime();
            handler.post(level);
        } catch (Exception e) {
            // No microphone or no RECORD_AUDIO permission.
            recorder.release();
            // Clearing recorder makes onDestroy skip the preferences, so the last successful path
            // stays stored, and a later start can try again.
            recorder = null;
            filePath = null;
            ToastUtil.showShortToast("录音失败，请检查录音权限");
            // Stopping here runs onDestroy right away, with nothing to save.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Removed first so level cannot run against a recorder that is being stopped and released.
        handler.removeCallbacks(level);
        if (recorder != null) {
            // Measured before stop so the time spent stopping is not included.
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            try {
                // stop throws a RuntimeException when too little audio was captured, such as
                // stopping within a moment of starting.
                recorder.stop();
            } catch (RuntimeException e) {
                // stop right after start has no data: the file is useless.
                filePath = "";
            }
            recorder.release();
            recorder = null;
            // Saved with apply, which writes in the background; a 3.2 s recording stores its path
            // and 3200, and a failed stop stores "" and 0. The key "elpased" is kept as written,
            // and readers must use the same spelling.
            getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE).edit()
                    .putString("audio_path", filePath).putLong("elpased", filePath.isEmpty() ? 0 : elapsed).apply();
        }
        super.onDestroy();
    }
}
