package com.quaratra.dond.assets;

/**
 * One entry of the asset catalogue (dond/assets.json): its name, its path under the assets root
 * and what kind of asset it is.
 */
public class AssetInfo {

	public enum Type {
		TEXTURE, PIXMAP, ATLAS, SKIN, FONT, SOUND, MUSIC
	}

	/**
	 * Every field stays null until its setter runs; the no-argument constructor and setters let a
	 * catalogue reader fill an entry field by field.
	 */
	private String name;
	private String path;
	private Type type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
}
