/*
 * Plays one sound at a time through a single MediaPlayer field: each start releases the previous
 * player and, if musicId is non-zero, creates and starts a new one. When the sound finishes the
 * service asks to stop itself, and onDestroy releases whatever player is left.
 */
package com.example.yuanren123.learnjanpanese.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the raw sound given as the int extra "musicId" once; a new start replaces the sound
 * playing, and stopService stops it.
 */
public class VideoService extends Service {
    /**
     * Null when nothing is playing; at most one player exists at a time.
     */
    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or extra gives 0, which only silences the current sound and leaves the
        // service running.
        int musicId = intent == null ? 0 : intent.getIntExtra("musicId", 0);
        // Released before the new sound is made, so two sounds never overlap and the old player's
        // completion callback cannot stop the service.
        release();
        if (musicId != 0) {
            // MediaPlayer.create returns a player already prepared, or null when the resource
            // cannot be opened, in which case nothing plays.
            player = MediaPlayer.create(this, musicId);
            if (player != null) {
                // stopSelf(startId) stops the service only if no newer start has arrived since
                // this one.
                player.setOnCompletionListener(mp -> stopSelf(startId));
                player.start();
            }
        }
        return START_NOT_STICKY;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
