/*
 * Plays short effects through an Android SoundPool and looping background music through a single
 * MediaPlayer. The constructor loads every effect once into a map with keys 1 to 15. Callers pass
 * a zero-based index, and the play methods store the returned stream ID under that index so stop
 * and volume calls can reach it later. Music is released before a new track starts. The two switch
 * flags block new playback, and the music switch also pauses or resumes the current track.
 */
package com.MellaNo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	
	/**
	 * playMusic finds these names as raw resources, so index 0 plays "intro" and index 5 plays
	 * "game_intro".
	 */
	static String[] music_res = { 
	    "intro",
		"normal",
		"boss",
		"game_over",
		"game_end",
		"game_intro"
	};
	
	Context mContext;
	int soundTotal = 15; 
	SoundPool mSoundPool;
	HashMap<Integer, Integer> mSoundPoolMap;
	MediaPlayer mp;
	/**
	 * Holds the last stream ID for each zero-based effect index, so valid indices run from 0 to
	 * 14.
	 */
	int[] streamID = new int[soundTotal];
	float soundVolume;
	float musicVolume;
	boolean musicSwitch;
	boolean soundSwitch;

	public SoundManager(Context mContext) {
		this.mContext = mContext;
		//SoundPool(int maxStreams, int streamType, int srcQuality)
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		
		// Keys start at 1, so the zero-based index 0 reaches button_select.
		mSoundPoolMap.put(1, mSoundPool.load(this.mContext, R.raw.button_select, 1));
		mSoundPoolMap.put(2, mSoundPool.load(this.mContext, R.raw.button_exit, 1));
		mSoundPoolMap.put(3, mSoundPool.load(this.mContext, R.raw.worm_shoot, 1));
		mSoundPoolMap.put(4, mSoundPool.load(this.mContext, R.raw.boss_shoot, 1));
		mSoundPoolMap.put(5, mSoundPool.load(this.mContext, R.raw.worm_touche, 1));
		mSoundPoolMap.put(6, mSoundPool.load(this.mContext, R.raw.worm_bloc, 1));
		mSoundPoolMap.put(7, mSoundPool.load(this.mContext, R.raw.worm_speed_hi, 1));
		mSoundPoolMap.put(8, mSoundPool.load(this.mContext, R.raw.worm_speed_lo, 1));
		mSoundPoolMap.put(9, mSoundPool.load(this.mContext, R.raw.worm_vie, 1));
		mSoundPoolMap.put(10, mSoundPool.load(this.mContext, R.raw.worm_energie, 1));
		mSoundPoolMap.put(11, mSoundPool.load(this.mContext, R.raw.worm_shoot_blocs, 1));
		mSoundPoolMap.put(12, mSoundPool.load(this.mContext, R.raw.worm_shoot_boss, 1));
		mSoundPoolMap.put(13, mSoundPool.load(this.mContext, R.raw.worm_jeep, 1));
		mSoundPoolMap.put(14, mSoundPool.load(this.mContext, R.raw.explosion, 1));
		mSoundPoolMap.put(15, mSoundPool.load(this.mContext, R.raw.point_anim, 1));

		soundVolume = 0.5f;
		musicVolume = 1.0f;
		musicSwitch = true;
		soundSwitch = true;
	}	
	
	public void playSound(int index) {
		if ( soundSwitch ) {
			// For example, playSound(4) plays key 5 once (loop 0) and stores its stream in
			// streamID[4].
			streamID[index] = mSoundPool.play(mSoundPoolMap.get(index+1), soundVolume, soundVolume, 1, 0, 1f);
		}
	}
	
	public void playLoopSound(int index) {
		if ( soundSwitch ) {
			// A loop of -1 repeats until stopLoopSound with the same index stops the stored
			// stream.
			streamID[index] = mSoundPool.play(mSoundPoolMap.get(index+1), soundVolume, soundVolume, 1, -1, 1f);
		}
	}

	public void stopSound(int index){
		// When an index has played twice, only its latest stream ID is kept, so only that stream
		// stops.
		mSoundPool.stop(streamID[index]);
	}
	
	public void stopLoopSound(int index){
		stopSound(index);
	}

	public void playMusic(int index) {
		//in case it was already playing
		if ( mp != null ) {
			mp.stop();
			mp.release();
			mp = null;
		}

		if ( musicSwitch ) {
			
			// If create returns null, no music plays and mp stays null.
			mp = MediaPlayer.create(mContext, mContext.getResources().getIdentifier(
				    music_res[index],"raw","com.MellaNo"));
			
			if ( mp != null) {
				mp.setLooping(true);
				mp.setVolume(musicVolume, musicVolume);
				mp.start();
			}
		}	
	}

	public void stopMusic() {
		if ( mp != null ) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}
	
	public void pauseOnMusic() {
		if ( mp != null) mp.pause();
	}
	
    public void pauseOffMusic() {
		if ( mp != null) mp.start();
	}	

	public void stopAllSound() {
		for (int i = 0;i<soundTotal;i++) {
			stopSound(i);
		}
	}	
	
	public void setSoundVolume(float volume) {
		soundVolume = volume;
		for (int i = 0;i<soundTotal;i++) {
			mSoundPool.setVolume(streamID[i], soundVolume, soundVolume);
		}
	}

	public void setMusicVolume(float volume) {
		musicVolume = volume;
		if ( mp != null ) mp.setVolume(musicVolume, musicVolume);
	}
	
	public void setSoundSwitch(boolean switcher) {
		soundSwitch = switcher;
	}	
	
	/**
	 * Unlike setSoundSwitch, this acts at once, pausing or resuming the current track without
	 * releasing it.
	 */
	public void setMusicSwitch(boolean switcher) {
		musicSwitch = switcher;
		if ( mp != null ) {
			if ( musicSwitch) {
				mp.start();
			} else {
				mp.pause();
			} 
		}
	}	
	
	
}
