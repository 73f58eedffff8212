/*
 * Plays sound effects and music tracks taken from the shared Assets, but only when the matching
 * game setting allows it. Every music instance started through playMusic is kept in
 * currentPlayingMusics, so stopAll, muteAll and unmuteAll can act on all of them together.
 * stopMusic and stopAll remove entries from that list, and update drops entries that are no longer
 * playing. A single lazily created instance holds the list.
 */
package com.quaratra.dond.helpers;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;

public class AudioHelper {

	private static AudioHelper instance;
	private Assets assets = Assets.getInstance();
	
	/**
	 * Each entry is a Music started by playMusic and appears at most once; contains and
	 * removeValue with identity false compare entries with equals.
	 */
	private Array<Music> currentPlayingMusics = new Array<Music>();
	
	public static AudioHelper getInstance() {
		if (instance == null) {
			instance = new AudioHelper();
		}
		return instance;
	}
	
	/**
	 * When sound effects are disabled, nothing plays and nothing is reported back.
	 */
	public void playSfx(String name, float volume) {
		if (DondFacade.getInstance().getGameSettings().isSfxEnabled()) {
			assets.getSound(name).play(volume);
		}
	}
	
	public Sound getSfx(String name) {
		return assets.getSound(name);
	}
	
	public Music playMusic(String name, float volume) {
		return playMusic(name, false, volume);
	}
	
	/**
	 * Returns null and leaves the track alone when its setting is off: a name starting with voice_
	 * needs sound effects enabled, and any other name needs music enabled. Calling stopMusic
	 * before play restarts a track that is already playing from its beginning, because libGDX
	 * resets a stopped Music to the start.
	 */
	public Music playMusic(String name, boolean loop, float volume) {
		Music music = null;
		// voice tracks follow the sfx setting, everything else follows the music setting
		if ( (!name.startsWith("voice_") || DondFacade.getInstance().getGameSettings().isSfxEnabled())
			&& (name.startsWith("voice_") || DondFacade.getInstance().getGameSettings().isMusicEnabled())
			) {	
			music = assets.getMusic(name);
			stopMusic(name);
			music.play();
			music.setLooping(loop);
			music.setVolume(volume);
			
			// stopMusic only removes a track that was playing, so a stopped track can still be
			// listed; this check keeps it from being added twice.
			if (!currentPlayingMusics.contains(music, false)) {
				currentPlayingMusics.add(music);
			}
		}
		
		return music;
	}
	
	public Music getMusic(String name) {
		return assets.getMusic(name);
	}
	
	/**
	 * A track that is not playing is left in the list; update removes it later.
	 */
	public void stopMusic(String name) {
		Music music = assets.getMusic(name);
		if (music.isPlaying()) {
			music.stop();
			
			if (currentPlayingMusics.contains(music, false)) {
				currentPlayingMusics.removeValue(music, false);
			}
		}
	}
	
	public void stopAll() {
		
		for (int i = 0; i < currentPlayingMusics.size; i++) {
			Music music = currentPlayingMusics.get(i);
			if (music.isPlaying()) {
				music.stop();
			}
		}
		
		currentPlayingMusics.clear();
	}
	
	public void muteAll() {
		for (int i = 0; i < currentPlayingMusics.size; i++) {
			// just mute current playing musics
			if (currentPlayingMusics.get(i).isPlaying()) {
				currentPlayingMusics.get(i).setVolume(0);
			}
		}
	}
	
	/**
	 * This restores full volume 1, not the volume that was passed to playMusic.
	 */
	public void unmuteAll() {
		for (int i = 0; i < currentPlayingMusics.size; i++) {
			// just unmute current playing musics
			if (currentPlayingMusics.get(i).isPlaying()) {
				currentPlayingMusics.get(i).setVolume(1);
			}
		}
	}
	
	public void update() {
		// remove musics that have finished playing from the list
		for (int i = currentPlayingMusics.size - 1; i >= 0; i--) {
			Music music = currentPlayingMusics.get(i);
			if (!music.isPlaying()) {
				music.stop();
				if (currentPlayingMusics.size > i) {
					currentPlayingMusics.removeIndex(i);
				}
			}
		}
	}
	
	public void dispose() {
		System.out.println("DISPOSE music stop all");
		stopAll();
		currentPlayingMusics.clear();
	}
	
}
