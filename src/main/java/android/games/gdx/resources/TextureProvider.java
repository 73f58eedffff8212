/*
 * Abstracts looking up a libGDX texture by a string key.
 */
package android.games.gdx.resources;

import com.badlogic.gdx.graphics.Texture;

public interface TextureProvider {
	Texture getTexture(String key);
}
