/*
 * Lazily creates one shared MediaPlayer set to the music stream. getInstance is synchronized, so
 * concurrent first calls still build only one player.
 */
package com.eldero.android.widget.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 全局唯一的音频播放器
 */
public class AudioPlayer {
	private static AudioPlayer instance;

	public MediaPlayer mediaPlayer;

	private AudioPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}
}
