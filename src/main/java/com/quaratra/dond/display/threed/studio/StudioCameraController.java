/*
 * Plays camera animations stored in a POD studio model by stepping the model's frame. After each
 * step it copies that camera node's position, target, up and field of view into its own vectors.
 * applyToCamera then writes them into a PerspectiveCamera. initialize must come first.
 * startCameraAnimation begins playback, update advances it and handles the end according to the
 * direction, and goToCameraStart/End jump to a still frame.
 */
package com.quaratra.dond.display.threed.studio;

import android.games.gdx.g3d.loaders.pod.PODCameraNode;
import android.games.gdx.g3d.loaders.pod.PODModel;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;
import com.quaratra.dond.display.threed.studio.StudioView.CameraDirection;

import java.util.HashMap;
import java.util.Map;

public class StudioCameraController implements Disposable {
	
	public StudioCameraController() {
	}
	
	/**
	 * Filled in place by loadCameraData. target is a point, not a direction.
	 */
	private Vector3 position, target, up;
	private float fov;
	private PODModel studioModel;
	
	/**
	 * null means no animation is running; update then does nothing and isAnimationFinished reports
	 * true.
	 */
	private String currentCamera;
	private StudioView.CameraDirection currentDirection;

	/**
	 * Last frame for each named camera; names not listed use the model's total frame count.
	 */
	private Map<String, Float> endFrames = new HashMap<String, Float>();

	public void initialize(PODModel studioModel) {
		this.studioModel = studioModel;
		
		// In radians, about 70.8 degrees after conversion in applyToCamera.
		this.fov = 1.2356931f;
		this.position = new Vector3(0, 0, 0);
		this.target = new Vector3(0, 0, 0);
		this.up = new Vector3(0, 1, 0);
		
		endFrames.put("front_camera1", 72f);
		endFrames.put("camera5", 72f);
		endFrames.put("button_camera1", 25f);
		endFrames.put("phone_camera5", 72f);
		endFrames.put("case_camera7", 50f);
		endFrames.put("keep_swap_camera8", 60f);
		endFrames.put("stage_zoom_camera6", 11f);
		endFrames.put("camera6", 120f);
		endFrames.put("model_swoop_camera7", 25f);
		endFrames.put("phone_swoop_camera8", 100f);
		endFrames.put("button_to_stage_camera9", 50f);
	}
	
	public void goToCameraStart(String cameraName) {
		// Clearing the camera first makes this a still jump, so update will not move it
		// afterwards.
		currentCamera = null;

		studioModel.setFrame(0.0f);

		loadCameraData(cameraName);
	}

	public void goToCameraEnd(String cameraName) {
		currentCamera = null;

		// Shows the last frame before the end, so case_camera7 with end 50 goes to frame 49.
		studioModel.setFrame(getCameraEndFrame(cameraName) - 1);

		loadCameraData(cameraName);
	}

	public void startCameraAnimation(String cameraName, CameraDirection direction) {
		// Set before the no-argument getCameraEndFrame below so that lookup uses this camera.
		currentCamera = cameraName;
		currentDirection = direction;
		if (direction.getDirection() > 0) {
			studioModel.setFrame(0.0f);
		} else {
			studioModel.setFrame(getCameraEndFrame() - 1);
		}
		loadCameraData(cameraName);
	}

	public boolean isAnimationFinished() {
		return isAnimationFinished(studioModel.getFrame());
	}

	private boolean isAnimationFinished(float frame) {
		// Playable frames are 0 up to, but not including, the end frame.
		return currentCamera == null || frame < 0 || frame >= getCameraEndFrame();
	}

	private void loadCameraData(String cameraName) {
		PODCameraNode cameraNode = studioModel.getCameraNode(cameraName);

		cameraNode.loadCameraData(position, target, up);
		fov = cameraNode.getFOV();

		// These three cameras get a fixed offset added to both position and target, which moves
		// the camera without changing where it looks.
		if (cameraName.equals("front_camera1")) {
			position.add(-1.2f, -15.4f, 172.5f);
			target.add(-1.2f, -15.4f, 172.5f);
		} else if (cameraName.equals("phone_camera5")) {
			position.add(-49.66f, 66.76f, -14.31f);
			target.add(-49.66f, 66.76f, -14.31f);
		} else if (cameraName.equals("vault_camera4")) {
			position.add(28.5f, 49.3f, 0f);
			target.add(28.5f, 49.3f, 0f);
		}
	}

	private float getCameraEndFrame() {
		return getCameraEndFrame(null);
	}

	private float getCameraEndFrame(String cameraName) {
		if (cameraName == null) {
			cameraName = currentCamera;
		}

		float endFrame = (float) studioModel.getFramesCount();
		if (cameraName != null && endFrames.containsKey(cameraName)) {
			endFrame = endFrames.get(cameraName);
		}
		return endFrame;
	}

	public void update(float deltaTime) {
		
		if (currentCamera != null) {
			// Plays at 30 frames per second, but at most 15 frames per update. A 0.1 s step gives
			// 3 frames, and a 1 s step gives 15 rather than 30.
			float increment = Math.min(30f * deltaTime, 15f);
			float frame = studioModel.getFrame() + ((float) currentDirection.getDirection() * increment);

			// Example: button_camera1 ends at 25, so frame 24 plus 3 gives 27, which finishes.
			// FORWARD and BACKWARD then hold the last or first frame and stop. The REPEAT cases
			// restart in the same direction, and the PINGPONG cases restart in the opposite one.
			if (isAnimationFinished(frame)) {
				switch (currentDirection) {
				case FORWARD:
					goToCameraEnd(currentCamera);
					break;
				case BACKWARD:
					goToCameraStart(currentCamera);
					break;
				case REPEAT_FORWARD:
					startCameraAnimation(currentCamera, CameraDirection.REPEAT_FORWARD);
					break;
				case REPEAT_BACKWARD:
					startCameraAnimation(currentCamera, CameraDirection.REPEAT_BACKWARD);
					break;
				case PINGPONG_FORWARD:
					startCameraAnimation(currentCamera, CameraDirection.PINGPONG_BACKWARD);
					break;
				case PINGPONG_BACKWARD:
					startCameraAnimation(currentCamera, CameraDirection.PINGPONG_FORWARD);
					break;
				}
			} else {
				studioModel.setFrame(frame);
				// The node data depends on the frame just set, so it is reloaded after every step.
				loadCameraData(currentCamera);
			}
		}
	}

	public String getCurrentCameraAnimation() {
		return currentCamera;
	}
	
	public void applyToCamera(PerspectiveCamera camera) {
		camera.position.set(position);
		// The direction is taken as target minus position, and the radians field of view is
		// converted to degrees.
		camera.direction.set(target).sub(position);
		camera.up.set(up);
		camera.fieldOfView = fov * MathUtils.radiansToDegrees;
		camera.update();
	}

	@Override
	public void dispose() {
		// The vectors and current camera name are kept; only the model, direction and end-frame
		// map are dropped.
		studioModel = null;
		currentDirection = null;
		endFrames = null;
	}
	
}
