package com.quaratra.dond.network;

/**
 * One row of the weekly leaderboard, as NetworkManager reads it from the server.
 */
public class LeaderboardPlayerInfo {

	/**
	 * Rows are filled through setters; unset strings stay null and cash stays 0.
	 */
	private String id;
	private String name;
	private int cash;
	private String picture;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
