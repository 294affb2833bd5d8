/*
 * Plays raw sound resources one at a time through a single reusable MediaPlayer that play creates
 * on demand and release frees.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundPlayer {
	
	private MediaPlayer player = null;
	
	private Context context = null;
	
	public SoundPlayer(Context context) {
		this.context = context;
	}
	
	public void play(int soundId) {
		if (player == null)
			player = new MediaPlayer();
		try {
			if(player.isPlaying()){
				player.stop();
			}
			// Stopping and then resetting returns the shared player to idle, so a new source can
			// be set even while an earlier sound is playing.
			player.reset();
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundId);
			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setLooping(false);
			player.prepare();
			player.start();
			player.setVolume(0, 1);
		} catch (Exception e) {
			Logger.warning("MediaPlayerCtrl", "playSound Exception", e);
		}
	}
	
	/**
	 * Nulling the player lets a later play call create a fresh one.
	 */
	public void release(){
		if (player != null) {
			if(player.isPlaying()){
				player.stop();
			}
			player.release();
			player = null;
		}
	}

}
