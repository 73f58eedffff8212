/*
 * Base for the 3D views. Each view gets its own POD loader but shares the single renderer
 * instance. It also shares two static providers used when loading models. Subclasses load in their
 * own initialize and must implement draw.
 */
package com.quaratra.dond.display.threed;

import android.games.gdx.g3d.loaders.pod.PODLoader;
import android.games.gdx.g3d.loaders.pod.PODRenderer;
import android.games.gdx.resources.FileProvider;
import android.games.gdx.resources.TextureProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;
import com.quaratra.dond.assets.Assets;

public abstract class ThreeDView implements Disposable {

	protected PODLoader loader;
	protected PODRenderer renderer; 
	
	/**
	 * Model texture names have ".pvr" stripped before lookup in Assets, so "a.pvr" resolves to the
	 * asset "a".
	 */
	protected static TextureProvider textureProvider = new TextureProvider() {
		@Override
		public Texture getTexture(String filename) {
			return Assets.getInstance().getTexture(filename.replace(".pvr", ""));
		}
	};
	
	/**
	 * Files a model refers to are read from the internal dond/3d/ folder.
	 */
	protected static FileProvider pfxProvider = new FileProvider() {
		@Override
		public FileHandle getFile(String filename) {
			return Gdx.files.internal("dond/3d/" + filename);
		}
	};

	public ThreeDView() {
		loader = new PODLoader();
		renderer = PODRenderer.getInstance();
	}
	
	public abstract void draw(float deltaTime);
	
	@Override
	public void dispose() {
		// Only drops references; subclasses dispose their own models after calling this.
		loader = null;
		renderer = null;
	}

}
