package com.quaratra.dond.display.threed.studio;

import android.games.gdx.g3d.loaders.pod.PODModel;
import android.games.gdx.g3d.loaders.pod.PODRenderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.Dond;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.threed.ThreeDView;
import com.quaratra.dond.domain.Model;

public class StudioView extends ThreeDView
{
	public final static String	CAMERA_TUTORIAL_CAM1					= "tutorial_camera1";
	public final static String	CAMERA_TUTORIAL_CAM2					= "tutorial_camera2";
	public final static String	CAMERA_BUTTON                 			= "button_camera1";
	public final static String	CAMERA_FRONT							= "front_camera1";
	public final static String	CAMERA_VAULT                  			= "vault_camera4";
	public final static String	CAMERA_BANKER							= "camera5";
	public final static String	CAMERA_PHONE							= "phone_camera5";
	public final static String	CAMERA_WIDE_PAN							= "camera6";
	public final static String	CAMERA_CASE                  			= "case_camera7";
	public final static String	CAMERA_STAGE_ZOOM            			= "stage_zoom_camera6";
	public final static String	CAMERA_MODEL_SWOOP           			= "model_swoop_camera7";
	public final static String	CAMERA_PHONE_SWOOP           			= "phone_swoop_camera8";
	public final static String	CAMERA_SWAP                  			= "keep_swap_camera8";
	public final static String	CAMERA_BUTTON_TO_STAGE					= "button_to_stage_camera9";

	// LED EFFECTS
	public enum LedEffect
	{
		NONE,
		INTRO,
		MODEL_INTRO,
		PICK_CASE,
		POWERCHIP,
		BANKER_OFFER,
		DOND,
		DEAL,
		NO_DEAL,
		KEEP_OR_SWAP,
		WIN,
		LOSE,
		MILLION_DOLLAR_WIN
	}

	public enum CameraDirection
	{
		FORWARD(1),
		BACKWARD(-1),
		REPEAT_FORWARD(1),
		REPEAT_BACKWARD(-1),
		PINGPONG_FORWARD(1),
		PINGPONG_BACKWARD(-1);

		private int	direction;

		CameraDirection(int direction)
		{
			this.direction = direction;
		}

		public int getDirection()
		{
			return direction;
		}
	}

	private StudioCameraController	cameraController;
	private StudioLedController		ledController;
	private PODModel				studioModel;
	private PODModel				buttonModel;							// Animatable model
	private PODModel				buttonLidModel;							// Animatable model
	private PODModel				caseModel;								// Animatable model

	private Array<ModelView>		modelViews;
	private FrameBuffer				fbo;
	private SpriteBatch				batch;
	private Texture					modelsTexture;

	private final Vector3			tmpV1	= new Vector3();
	private final Vector3			tmpV2	= new Vector3();
	private final Rectangle			tmpRect	= new Rectangle();

	private FPSLogger				fps;
	private boolean isPlayerCaseSet;	// Whether the player's case texture has been set; the case is only drawn once it is
	private boolean renderPlayerCase;

	// Phone flashing variables
	private boolean					phoneFlashing;
	private float					phoneIntensity;
	private int						phoneDirection;

	private boolean					lidAnimating;
	private boolean					buttonAnimating;

	public void initialize()
	{
		try
		{
			// Any load failure is rethrown unchecked, so the view is never left half initialized
			// with null models.
			studioModel = loader.readPOD(Gdx.files.internal("dond/3d/DoNd_studio.pod"), textureProvider, pfxProvider);
			studioModel.replaceTexture("scoreboard_screens.pvr", Assets.getInstance().getTexture("studio_info_panel"));
			// These studio meshes get their first float uniform set to 2.0 right after loading.
			studioModel.getMeshNode("DoNd_scoreboard_logo").getFloatUniforms()[0] = 2.0f;
			studioModel.getMeshNode("DoNd_banker_logo").getFloatUniforms()[0] = 2.0f;
			studioModel.getMeshNode("bankers_wall").getFloatUniforms()[0] = 2.0f;
			studioModel.getMeshNode("city_screens1").getFloatUniforms()[0] = 2.0f;
			studioModel.getMeshNode("DoNd_stage_center").getFloatUniforms()[0] = 2.0f;

			buttonModel = loader.readPOD(Gdx.files.internal("dond/3d/DoNd_button.pod"), textureProvider, pfxProvider);
			buttonLidModel = loader.readPOD(Gdx.files.internal("dond/3d/DoNd_button_case_lid.pod"), textureProvider, pfxProvider);
			caseModel = loader.readPOD(Gdx.files.internal("dond/3d/DoNd_case.pod"), textureProvider, pfxProvider);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}

		// The controllers need studioModel, so they are created only after the loads above have
		// succeeded.
		ledController = new StudioLedController();
		ledController.initialize(studioModel);
		cameraController = new StudioCameraController();
		cameraController.initialize(studioModel);
		batch = new SpriteBatch();
		fps = new FPSLogger();
	}
	
	public void update(float dt)
	{
		updateModels(dt);
		updatePhoneFlashing(dt);
		updateButtonAndLidAnimations(dt);
		ledController.update(dt);
		cameraController.update(dt);
	}

	@Override
	public void draw(float dt)
	{
		// The camera controller's state is applied and the camera matrices rebuilt before any
		// model is drawn.
		cameraController.applyToCamera(renderer.getCamera());
		renderer.getCamera().update();
		
		renderer.drawModel(studioModel, dt, true);
		
		// The case is drawn only once a case texture has been assigned and it is currently shown.
		if(isPlayerCaseSet && renderPlayerCase)
			renderer.drawModel(caseModel, dt);
		
		renderer.drawModel(buttonModel, dt);
		renderer.drawModel(buttonLidModel, dt, true);
	}
		

	public StudioCameraController getCameraController()
	{
		return cameraController;
	}

	public StudioLedController getLedController()
	{
		return ledController;
	}

	public void setupModels(Array<Model> models)
	{
		// Model i is bound to the studio mesh node "DoNd_model_" + (i + 1), so the model list
		// order must match the node numbering; for example index 0 uses "DoNd_model_1". Must run
		// after initialize, which loads studioModel.
		modelViews = new Array<ModelView>(models.size);
		for (int i = 0; i < models.size; i++)
			modelViews.add(new ModelView(models.get(i), studioModel.getMeshNode("DoNd_model_" + (i + 1))));

		setupModelsTexture();
	}

	private void setupModelsTexture()
	{
		// With frame buffer support the model images are rendered at runtime; otherwise a prebuilt
		// image is loaded. Either way the result replaces the "model_meshes.pvr" texture, and UVs
		// are then recomputed from its size.
		if (supportsFBO())
		{
			updateModelsTexture();
			modelsTexture = fbo.getColorBufferTexture();
		}
		else
		{
			modelsTexture = new Texture(Gdx.files.internal("dond/3d/studio_models.png"));
		}
		studioModel.replaceTexture("model_meshes.pvr", modelsTexture);

		for (int i = 0; i < modelViews.size; i++)
			modelViews.get(i).updateUV(modelsTexture.getWidth(), modelsTexture.getHeight());
	}

	public void updateModelsTexture()
	{
		// Each call allocates a new 1024x2048 RGBA frame buffer in place of the last one, which is
		// disposed; the color texture of this buffer is what the studio mesh samples once
		// setupModelsTexture has run.
		if (fbo != null)
			fbo.dispose();
		fbo = new FrameBuffer(Pixmap.Format.RGBA8888, 1024, 2048, false);
		fbo.begin();
		Gdx.gl20.glClearColor(0, 0, 0, 0);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.getProjectionMatrix().setToOrtho2D(0, 0, fbo.getColorBufferTexture().getWidth(), fbo.getColorBufferTexture().getHeight());
		batch.begin();
		batch.enableBlending();
		// Blending is enabled but the separate blend function copies source color and alpha
		// unchanged (ONE, ZERO), so each model image overwrites the cleared transparent target
		// rather than mixing with it.
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ZERO, GL20.GL_ONE, GL20.GL_ZERO);

		for (int i = 0; i < modelViews.size; i++)
			modelViews.get(i).drawModel(batch);

		batch.end();
		fbo.end();

		// Repeat wrapping is set after drawing; model views compute their UVs from this texture's
		// width and height.
		fbo.getColorBufferTexture().setWrap(com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat,
			com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat);

		// Rendering into the frame buffer changes GL viewport state, so the main display is
		// resized to the current screen size to restore it before the next frame.
		DondFacade.getInstance().getMainDisplay().resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	private void updateModels(float dt)
	{
		for (int i = 0; i < modelViews.size; i++)
			modelViews.get(i).update(dt);
	}

	// Reveal models line by line
	public void startRevealingModelsByLine()
	{
		float delay = 0.5f;
		for (int i = 0; i < modelViews.size; i++)
		{
			ModelView view = modelViews.get(i);
			// Models are revealed in four rows by index: 0-5 after 0.5 s, 6-12 after 1.0 s, 13-18
			// after 1.5 s, and 19 onward after 2.0 s.
			if (i < 6)
			{
				view.revealModelWithDelay(delay);
			}
			else if (i < 13)
			{
				view.revealModelWithDelay(delay * 2);
			}
			else if (i < 19)
			{
				view.revealModelWithDelay(delay * 3);
			}
			else
			{
				view.revealModelWithDelay(delay * 4);
			}
		}
	}
	
	public void setModelReveal(Model model, float reveal)
	{
		// The model's position is used directly as the index into modelViews, so it must lie in
		// 0..size-1.
		modelViews.get(model.getPosition()).setReveal(reveal);
	}

	public void setAllModelsReveal(float reveal)
	{
		for (int i = 0; i < modelViews.size; i++)
		{
			// Vanished and selected models keep their current reveal
			if (modelViews.get(i).getModel().getState() != Model.STATE_VANISHED && modelViews.get(i).getModel().getState() != Model.STATE_SELECTED)
			{
				modelViews.get(i).setReveal(reveal);
			}
		}
	}
	
	public void modelSelected(Model model)
	{
		// All other models are dimmed to 0.5 before the selected one is set to 1.5, so the
		// selected model ends up with the higher value even if it was dimmed first.
		setAllModelsReveal(0.5f);
		modelViews.get(model.getPosition()).setReveal(1.5f);
	}
	
	public void modelEliminated(Model model)
	{
		modelViews.get(model.getPosition()).eliminate();
	}
	
	public void setPlayerCase(int playerCase)
	{
		// Case numbers are zero-based here; case 0 uses texture "case_tex_1".
		caseModel.replaceTexture("case_01.pvr", Assets.getInstance().getTexture("case_tex_" + (playerCase + 1)));
		isPlayerCaseSet = true;
		showPlayerCase();
	}
	
	public void showPlayerCase()
	{
		renderPlayerCase = true;
	}
	
	public void hidePlayerCase()
	{
		renderPlayerCase = false;
	}

	public void resetButtonAndLidAnimations()
	{
		buttonModel.setFrame(0.0f);
		buttonLidModel.setFrame(0.0f);
		lidAnimating = false;
		buttonAnimating = false;
	}
	
	public void startButtonAnimation()
	{
		buttonModel.setFrame(0.0f);
		buttonAnimating = true;
	}

	public void startLidAnimation()
	{
		// The lid animation is not restarted when the lid already sits at frame 6.
		if (buttonLidModel.getFrame() != 6.0f)
			lidAnimating = true;
	}
	
	public boolean isButtonAnimating()
	{
		return buttonAnimating;
	}
	
	public boolean isLidAnimating()
	{
		return lidAnimating;
	}
	
	private void updateButtonAndLidAnimations(float dt)
	{
		if (buttonAnimating)
		{
			// Both animations advance at 30 frames per second of elapsed time; for example dt =
			// 0.1 moves 3 frames. When the next frame would reach the frame count, the flag is
			// cleared and the model stays on its last set frame.
			float increment = dt * 30.0f;
			float nextFrame = buttonModel.getFrame() + increment;
			if (nextFrame < buttonModel.getFramesCount())
			{
				buttonModel.setFrame(nextFrame);
			}
			else
			{
				buttonAnimating = false;
			}
		}

		if (lidAnimating)
		{
			float increment = dt * 30.0f;
			float nextFrame = buttonLidModel.getFrame() + increment;
			if (nextFrame < buttonLidModel.getFramesCount())
			{
				buttonLidModel.setFrame(nextFrame);
			}
			else
			{
				lidAnimating = false;
			}
		}
	}

	public void setLidAnimationPercent(float percent)
	{
		// Percent is scaled to whole frames 0..6 and truncated, for example 0.5 gives frame 3 and
		// 0.99 gives frame 5.
		int frame = (int)(6.0f * percent);
		buttonLidModel.setFrame(frame);
	}

	public void startPhoneFlashing()
	{
		phoneIntensity = 0.0f;
		phoneFlashing = true;
		phoneDirection = 1;
	}

	public void stopPhoneFlashing()
	{
		phoneFlashing = false;
		// Writing zero turns the phone effect fully off; while flashing, the value never drops
		// below 0.1.
		studioModel.getPFXEffect("Phone").getFloatUniforms()[0] = 0.0f;
	}

	private void updatePhoneFlashing(float dt)
	{
		if (phoneFlashing)
		{
			// Intensity changes by 0.2 per update regardless of dt, so the flash rate depends on
			// frame rate. It bounces between 0.1 and 1.0: starting at 0 it goes 0.2, 0.4, 0.6,
			// 0.8, 1.0, then back down to 0.1.
			phoneIntensity += 0.2f * phoneDirection;
			if (phoneIntensity >= 1.0f)
			{
				phoneIntensity = 1.0f;
				phoneDirection = -1;
			}
			else if (phoneIntensity <= 0.1f)
			{
				phoneIntensity = 0.1f;
				phoneDirection = 1;
			}
			studioModel.getPFXEffect("Phone").getFloatUniforms()[0] = phoneIntensity;
		}
	}

	public Array<ModelView> getModelViews()
	{
		return modelViews;
	}

	public ModelView getModelView(int position)
	{
		return modelViews.get(position);
	}
	
	public ModelView getModelView(Model model)
	{
		return modelViews.get(model.getPosition());
	}
	
	public float getStudioFrame()
	{
		return studioModel.getFrame();
	}
	
	/**
	 * Check to see if the button is under the given point x, y, and return the result.
	 * Note: This method is hard-coded and is based on specific pixel coordinates, so if models on stage change location, this method might break. 
	 * 
	 * @param x An x coordinate to check for containment in the red button box
	 * @param y A y coordinate to check for containment in the red button box
	 * @return {@code true} if point x, y is within the bounds of the red button.
	 */
	public boolean isRedButtonUnderPoint(float x, float y)
	{
		// On a 1136-pixel-wide app every hit box is shifted 88 pixels right; otherwise the
		// coordinates are used as given.
		float offset = Dond.APP_WIDTH == 1136 ? 88 : 0;
		Rectangle rect = new Rectangle(416 + offset, 256, 123, 94);
		return rect.contains(x, y);
	}
	
	/**
	 * Check to see if the deal text is under the given point x, y, and return the result.
	 * Note: This method is hard-coded and is based on specific pixel coordinates, so if models on stage change location, this method might break. 
	 * 
	 * @param x An x coordinate to check for containment in the deal with text
	 * @param y A y coordinate to check for containment in the deal with text
	 * @return {@code true} if point x, y is within the bounds of the deal text.
	 */
	public boolean isDealButtonUnderPoint(float x, float y)
	{
		float offset = Dond.APP_WIDTH == 1136 ? 88 : 0;
		Rectangle rect = new Rectangle(212 + offset, 312, 150, 28);
		return rect.contains(x, y);
	}
	
	/**
	 * Check to see if the no deal text is under the given point x, y, and return the result.
	 * Note: This method is hard-coded and is based on specific pixel coordinates, so if models on stage change location, this method might break. 
	 * 
	 * @param x An x coordinate to check for containment in the no deal text
	 * @param y A y coordinate to check for containment in the no deal text
	 * @return {@code true} if point x, y is within the bounds of the no deal text.
	 */
	public boolean isNoDealButtonUnderPoint(float x, float y)
	{
		float offset = Dond.APP_WIDTH == 1136 ? 88 : 0;
		Rectangle rect = new Rectangle(596 + offset, 312, 150, 28);
		return rect.contains(x, y);
	}

	/**
	 * Check to see if the swap text is under the given point x, y, and return the result.
	 * Note: This method is hard-coded and is based on specific pixel coordinates, so if models on stage change location, this method might break. 
	 * 
	 * @param x An x coordinate to check for containment in the swap text
	 * @param y A y coordinate to check for containment in the swap text
	 * @return {@code true} if point x, y is within the bounds of the swap text.
	 */
	public boolean inSwapArea(float x, float y)
	{
		float offset = Dond.APP_WIDTH == 1136 ? 88 : 0;
		Rectangle rect = new Rectangle(500 + offset, 400, 235, 50);
		return rect.contains(x, y);
	}

	/**
	 * Check to see if the keep text is under the given point x, y, and return the result.
	 * Note: This method is hard-coded and is based on specific pixel coordinates, so if models on stage change location, this method might break. 
	 * 
	 * @param x An x coordinate to check for containment in the keep text
	 * @param y A y coordinate to check for containment in the keep text
	 * @return {@code true} if point x, y is within the bounds of the keep text.
	 */
	public boolean inKeepArea(float x, float y)
	{
		float offset = Dond.APP_WIDTH == 1136 ? 88 : 0;
		Rectangle rect = new Rectangle(225 + offset, 400, 235, 50);
		return rect.contains(x, y);
	}

	public Model getModelUnderPoint(float x, float y)
	{
		for (int i = 0; i < modelViews.size; i++)
		{
			ModelView view = modelViews.get(i);
			BoundingBox bb = view.getNode().getMesh().getBoundingBox();
			Matrix4 matrix = view.getNode().getWorldTransformMatrix();
			tmpV1.set(bb.min);
			tmpV2.set(bb.max);
			tmpV1.prj(matrix);
			tmpV2.prj(matrix);
			// Mesh bounding box corners are moved into world space and projected onto a viewport
			// of APP_WIDTH x APP_HEIGHT. The screen rectangle spans the two projected corners, and the
			// first model whose rectangle contains the point wins; null is returned when none
			// does.
			PODRenderer.getInstance().getCamera().project(tmpV1, 0, 0, Dond.APP_WIDTH, Dond.APP_HEIGHT);
			PODRenderer.getInstance().getCamera().project(tmpV2, 0, 0, Dond.APP_WIDTH, Dond.APP_HEIGHT);
			tmpRect.set(tmpV1.x, tmpV1.y, tmpV2.x - tmpV1.x, tmpV2.y - tmpV1.y);
			if (tmpRect.contains(x, y))
			{
				return view.getModel();
			}

		}
		return null;
	}

	public Texture getModelsTexture()
	{
		return modelsTexture;
	}

	public boolean supportsFBO()
	{
		return Gdx.graphics.supportsExtension("OES_framebuffer_object");
	}

	@Override
	public void dispose()
	{
		super.dispose();
		if (modelViews != null)
		{
			for (int i = 0; i < modelViews.size; i++)
				modelViews.get(i).dispose();
		}
		if (modelsTexture != null)
		{
			modelsTexture.dispose();
		}

		if (fbo != null)
		{
			fbo.dispose();
		}

		// These members are disposed without null checks, so dispose must follow a successful
		// initialize.
		ledController.dispose();
		cameraController.dispose();
		batch.dispose();
		studioModel.dispose();
		buttonModel.dispose();
		buttonLidModel.dispose();
		caseModel.dispose();

		modelViews = null;
		modelsTexture = null;
		ledController = null;
		cameraController = null;
		fbo = null;
		batch = null;
		studioModel = null;
		buttonModel = null;
		buttonLidModel = null;
		caseModel = null;
		fps = null;
	}
}
