package com.quaratra.dond.domain;

/**
 * The player's settings, saved by Persistance with libGDX Json. Everything is on for a new player:
 * the tutorial turns itself off after the first game.
 */
public class GameSettings {

	/**
	 * A new player and any saved file missing a key get these initial values, because Json sets
	 * only the fields it finds.
	 */
	private boolean musicEnabled = true;
	private boolean sfxEnabled = true;
	private boolean tutorialEnabled = true;

	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	public void setMusicEnabled(boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
	}

	public boolean isSfxEnabled() {
		return sfxEnabled;
	}

	public void setSfxEnabled(boolean sfxEnabled) {
		this.sfxEnabled = sfxEnabled;
	}

	public boolean isTutorialEnabled() {
		return tutorialEnabled;
	}

	public void setTutorialEnabled(boolean tutorialEnabled) {
		this.tutorialEnabled = tutorialEnabled;
	}
}
