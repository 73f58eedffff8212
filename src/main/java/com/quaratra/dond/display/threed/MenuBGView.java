/*
 * Draws the menu background model through a camera taken from the model's own "camera1" node. Over
 * it, two light sprites sweep left to right in screen space using a custom blend, and their
 * positions advance every frame. initialize must run before draw because it loads the model and
 * creates the batch, the ortho camera and the light texture region.
 */
package com.quaratra.dond.display.threed;

import android.games.gdx.g3d.loaders.pod.PODCameraNode;
import android.games.gdx.g3d.loaders.pod.PODModel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.quaratra.dond.Dond;
import com.quaratra.dond.assets.Assets;

public class MenuBGView extends ThreeDView {

	private PODModel menuBGModel;

	private OrthographicCamera orthoCamera;
	private TextureRegion menuBgLightTexture;
	private SpriteBatch batch;

	/**
	 * Horizontal positions of the two lights, starting 70 pixels apart.
	 */
	private float menuBgLight1Pos = 0;
	private float menuBgLight2Pos = -70;

	public void initialize() {
		try {
			menuBGModel = loader.readPOD(Gdx.files.internal("dond/3d/DoNd_background.pod"), textureProvider, pfxProvider);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		batch = new SpriteBatch();
		// Viewport of APP_WIDTH by APP_HEIGHT, centred at x = APP_WIDTH/2 and y = 320.
		orthoCamera = new OrthographicCamera(Dond.APP_WIDTH, Dond.APP_HEIGHT);
		orthoCamera.position.set(Dond.APP_WIDTH / 2.0f, 320.0f, 0);

		menuBgLightTexture = Assets.getInstance().getTextureRegion("menu_bg_spotest");
	}

	@Override
	public void draw(float deltaTime) {
		PODCameraNode camNode = (PODCameraNode) menuBGModel.getNode("camera1");
		// The node writes its target point into the direction vector, and the next line subtracts
		// the position to turn that point into a real direction.
		camNode.loadCameraData(renderer.getCamera().position, renderer.getCamera().direction, renderer.getCamera().up);
		renderer.getCamera().direction.sub(renderer.getCamera().position);
		renderer.getCamera().near = 10f;
		renderer.getCamera().far = 90000f;
		// The node's field of view is in radians, and the camera expects degrees.
		renderer.getCamera().fieldOfView = camNode.getFOV() * MathUtils.radiansToDegrees;

		renderer.getCamera().update();

		renderer.drawModel(menuBGModel, Gdx.graphics.getDeltaTime());

		// Draw overlay lights
		orthoCamera.update();
		batch.setProjectionMatrix(orthoCamera.combined);
		batch.begin();
		// DST_COLOR with SRC_ALPHA scales what is already on screen by the sprite colour plus its
		// alpha, which brightens the background under each light.
		batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_SRC_ALPHA);
		
		// Lights grow slightly away from the centre. At x = APP_WIDTH/2 the scale is 2.0, and at
		// APP_WIDTH/2 ± APP_WIDTH it is 2.25. Each 100x100 region is stretched twice as much
		// vertically.
		float scale = 2.0f + (Math.abs(menuBgLight1Pos - Dond.APP_WIDTH / 2.0f) / Dond.APP_WIDTH) * 0.25f;
		batch.draw(menuBgLightTexture, menuBgLight1Pos, 150f, 0f, 0f, 100f, 100f, scale, 2.0f * scale, 0f, true);
		
		scale = 2.0f + (Math.abs(menuBgLight2Pos - Dond.APP_WIDTH / 2.0f) / Dond.APP_WIDTH) * 0.25f;
		batch.draw(menuBgLightTexture, menuBgLight2Pos, 0f, 0f, 0f, 100f, 100f, scale, 2.0f * scale, 0f, true);
		
		batch.end();
		// The batch flushes in end(), so the GL blend state is reset here so that later drawing
		// does not use the lighting blend.
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		// Each light moves 1600 pixels per second, about 26.7 pixels at 60 fps. Past 4900 it jumps
		// back to -100, and any overshoot is dropped.
		menuBgLight1Pos += Gdx.graphics.getDeltaTime() * 80 * 20;
		if (menuBgLight1Pos > 49 * 100) {
			menuBgLight1Pos = -100;
		}
		menuBgLight2Pos += Gdx.graphics.getDeltaTime() * 80 * 20;
		if (menuBgLight2Pos > 49 * 100) {
			menuBgLight2Pos = -100;
		}
		
	}

	@Override
	public void dispose() {
		super.dispose();
		
		menuBGModel.dispose();
		
		batch.dispose();
		
		orthoCamera = null;
		menuBgLightTexture = null;
	}

}
