/*
 * Abstracts looking up a libGDX file handle by a string key.
 */
package android.games.gdx.resources;

import com.badlogic.gdx.files.FileHandle;

public interface FileProvider {
	FileHandle getFile(String key);
}
