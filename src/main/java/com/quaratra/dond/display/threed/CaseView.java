/*
 * Draws the case model spun about one axis, seen from a fixed camera. setRotation stores an angle
 * in radians, and draw builds the node's world matrix from it. draw then sets up the shared
 * renderer camera and renders. initialize must run before draw, and dispose releases the model
 * after the base class drops its loader and renderer.
 */
package com.quaratra.dond.display.threed;

import android.games.gdx.g3d.loaders.pod.PODModel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class CaseView extends ThreeDView {

	private PODModel caseModel;

	/**
	 * Roll angle in radians, passed to Math.cos and Math.sin in createTransformMatrix.
	 */
	private float rotation;
	
	private final Matrix4 tmpMatrix = new Matrix4();
	private final Matrix4 tmp2Matrix = new Matrix4();

	private final Vector3 tmpVec = new Vector3();

	public void initialize() {
		try {
			// Checked load failures are rethrown unchecked, so a missing or bad asset stops
			// initialization.
			caseModel = loader.readPOD(Gdx.files.internal("dond/3d/DoNd_case_logo.pod"), textureProvider, pfxProvider);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	
	@Override
	public void draw(float deltaTime) {
		// Only roll is non-zero, so cx=1, sx=0, cy=1 and sy=0, which gives val[0]=cos r,
		// val[1]=-sin r, val[4]=sin r, val[5]=cos r and val[10]=1: a rotation about z.
		createTransformMatrix(tmpMatrix, 0.0f, 0.0f, rotation, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
		// All angles zero and unit scale give the identity matrix here.
		createTransformMatrix(tmp2Matrix, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
		tmpMatrix.mul(tmp2Matrix);
		caseModel.getNode("DoNd_case_menuscreen").setWorldTransformMatrix(tmpMatrix);

		// The camera comes from a shared renderer that other views also set up, so every frame
		// rewrites all of its fields: a 70.8 degree field of view, looking from (0,30,0) toward
		// the origin with z as up.
		renderer.getCamera().fieldOfView = 141.6f/2.f;
		renderer.getCamera().near = 1f;
		renderer.getCamera().far = 10000f;
		renderer.getCamera().position.set(0,30,0);
		renderer.getCamera().direction.set(tmpVec.set(0, 0, 0).sub(renderer.getCamera().position));
		renderer.getCamera().up.set(0,0,1);
		renderer.getCamera().update();
		renderer.drawModel(caseModel, deltaTime);
	}

	/**
	 * Writes a rotation built from the three angles into the 16-float val array, with x, y and z
	 * as translation in slots 12 to 14. It fills retMat in place and returns it, so it allocates
	 * nothing.
	 */
	private Matrix4 createTransformMatrix(Matrix4 retMat, float pitch, float yaw, float roll, float scaleX, float scaleY,
			float scaleZ, float x, float y, float z) {
		float cx = (float) Math.cos(pitch);
		float sx = (float) Math.sin(pitch);
		float cy = (float) Math.cos(yaw);
		float sy = (float) Math.sin(yaw);
		float cz = (float) Math.cos(roll);
		float sz = (float) Math.sin(roll);
		float cycz = cy * cz;
		float cysz = cy * sz;
		float sxsy = sx * sy;
		float cxsy = cx * sy;

		retMat.val[0] = cycz * scaleX;
		retMat.val[1] = -cysz * scaleY;
		retMat.val[2] = sy * scaleZ;
		retMat.val[3] = 0;

		retMat.val[4] = sxsy * cz + cx * sz * scaleX;
		retMat.val[5] = -sxsy * sz + cx * cz * scaleY;
		retMat.val[6] = -sx * cy * scaleZ;
		retMat.val[7] = 0;

		retMat.val[8] = -cxsy * cz + sx * sz * scaleX;
		retMat.val[9] = cxsy * sz + sx * cz * scaleY;
		retMat.val[10] = cx * cy * scaleZ;
		retMat.val[11] = 0;

		retMat.val[12] = x;
		retMat.val[13] = y;
		retMat.val[14] = z;
		retMat.val[15] = 1;

		return retMat;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		caseModel.dispose();
	}

}
