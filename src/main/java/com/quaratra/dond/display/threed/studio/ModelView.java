package com.quaratra.dond.display.threed.studio;

import android.games.gdx.g3d.loaders.pod.PODMeshNode;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.quaratra.dond.display.helpers.ModelRenderer;
import com.quaratra.dond.domain.Model;

/**
 * Binds one domain Model to a mesh node; float uniforms 0 to 3 hold its UV rectangle and uniform 4
 * holds the reveal amount.
 */
public class ModelView implements Disposable {

	private Model model;
	private PODMeshNode node;

	private float reveal;
	private float revealDelay;
	private float animationTimer;

	public ModelView(Model model, PODMeshNode node) {
		this.model = model;
		this.node = node;
	}

	/**
	 * Cells are 123 by 234 pixels, six to a row. For example, position 7 gives column 1 and row 1,
	 * so u runs from 123/w to 246/w. STATE_ELIMINATED leaves all UVs at zero.
	 */
	public void updateUV(float textureWidth, float textureHeight) {
		int position = model.getPosition();

		float u1 = 0;
		float u2 = 0;
		float v1 = 0;
		float v2 = 0;
		if (model.getState() != Model.STATE_ELIMINATED) {
			u1 = (position % 6) * ModelRenderer.MODEL_WIDTH / textureWidth;
			v1 = 1.0f - ((((float) Math.floor(position / 6.0f)) + 1.0f) * ModelRenderer.MODEL_HEIGHT) / textureHeight;
			u2 = ((position % 6) + 1) * ModelRenderer.MODEL_WIDTH / textureWidth;
			v2 = v1 + ModelRenderer.MODEL_HEIGHT / textureHeight;

			// Flips v so that the origin is at the top of the texture.
			v1 = 1.0f - v1;
			v2 = 1.0f - v2;
		}

		node.getFloatUniforms()[0] = u1;
		node.getFloatUniforms()[1] = v1;
		node.getFloatUniforms()[2] = u2;
		node.getFloatUniforms()[3] = v2;
		node.getFloatUniforms()[4] = 0;
	}

	public void update(float deltaTime) {
		// When the delay runs out the model enters STATE_REVEAL, which starts the reveal animation
		// below.
		if (revealDelay > 0) {
			revealDelay = Math.max(revealDelay - deltaTime, 0.0f);

			if (revealDelay == 0) {
				model.setState(Model.STATE_REVEAL);
			}
		}

		if (model.getState() == Model.STATE_REVEAL) {
			animationTimer += deltaTime;
			// Steps of 0.1 at most every 10 ms, so one full fade takes at least ten steps.
			if (animationTimer > 10.0 / 1000.0) {
				animationTimer = 0;
				setReveal(reveal + 0.1f);
				if (reveal >= 1.0f) {
					reveal = 1.0f;
					model.setState(Model.STATE_IDLE);
				}
			}
		} else if (model.getState() == Model.STATE_VANISHING) {
			animationTimer += deltaTime;
			if (animationTimer > 10.0 / 1000.0) {
				animationTimer = 0;
				setReveal(reveal - 0.1f);
				if (reveal <= 0.0f) {
					reveal = 0.0f;
					model.setState(Model.STATE_VANISHED);
				}
			}
		}
	}

	public void eliminate() {
		// Passing zero sizes would divide by zero, but this is safe only if the model is already
		// in STATE_ELIMINATED, so that all UVs are simply zeroed.
		updateUV(0, 0);
	}

	public void drawModel(SpriteBatch batch) {
		ModelRenderer.getInstance().drawModel(batch, model, (model.getPosition() % 6) * ModelRenderer.MODEL_WIDTH, (model.getPosition() / 6) * ModelRenderer.MODEL_HEIGHT);
	}

	public Model getModel() {
		return model;
	}

	public PODMeshNode getNode() {
		return node;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public float getReveal() {
		return reveal;
	}

	public void setReveal(float reveal) {
		this.reveal = reveal;
		node.getFloatUniforms()[4] = reveal;
	}

	public void revealModelWithDelay(float delay) {
		this.revealDelay = delay;
	}

	@Override
	public void dispose() {
		this.model = null;
		this.node = null;
	}

}
