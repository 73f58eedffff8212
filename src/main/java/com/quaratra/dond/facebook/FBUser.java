package com.quaratra.dond.facebook;

/**
 * The signed-in user: id, display name and the URL of the profile picture.
 */
public class FBUser {

	private String id;
	private String name;
	private String pictureUrl;

	/**
	 * All fields are set only here. FBServiceImpl builds a new instance from the account each time
	 * a session opens.
	 */
	public FBUser(String id, String name, String pictureUrl) {
		this.id = id;
		this.name = name;
		this.pictureUrl = pictureUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
