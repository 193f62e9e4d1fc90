package com.example.yuanren123.learnjanpanese.kt.video.video.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Every player event of a CusIjkPlayer, handed to one listener (usually the hosting screen).
 */
public interface VideoListener extends IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
}
