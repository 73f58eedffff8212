/*
 * Base scene node tying a node block to its model. The constructor loads the node's material once,
 * when it is not yet loaded, and creates a PODNodeAnimation that gives the local transform for the
 * current frame. World matrices are cached and composed as parent world times local, recursing up
 * the parent chain. Parents are linked later by findAndSetParent, and initialize is a hook that
 * subclasses fill in during construction.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.loaders.pod.parser.PODNodeBlock;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class PODNode implements Disposable
{
	protected PODModel model;
	protected PODNodeBlock podData;
	protected PODMaterial material;
	protected PODNodeAnimation animation;

	protected PODNode parent;

	protected Matrix4 worldMatrix;

	final Matrix4 tmpMatrix = new Matrix4();

	public PODNode(PODModel model, PODNodeBlock data)
	{
		this.model = model;
		this.podData = data;
		// An index of -1 means no material; a material shared by several nodes is loaded only by
		// the first of them.
		if (podData.idxMaterial != -1)
		{
			this.material = model.getMaterials().get(podData.idxMaterial);
			if (!material.isLoaded()) material.loadMaterial();
		}
		this.animation = new PODNodeAnimation(this);
		// Called from the constructor, so an override runs before the subclass constructor body.
		initialize();
		setFrame(0.0f);
		// No parent is linked yet, so this first world matrix is the local transform alone.
		getWorldTransformMatrix();
	}

	protected void initialize()
	{
		//Override
	}

	public void findAndSetParent()
	{
		if (podData.idxParent != -1) parent = model.getAllNodes().get(podData.idxParent);
	}

	public PODMaterial getMaterial()
	{
		return material;
	}

	public PODNodeBlock getPODData()
	{
		return podData;
	}

	public PODModel getModel()
	{
		return model;
	}

	public String getName()
	{
		return podData.name;
	}

	public PODNodeAnimation getAnimation()
	{
		return animation;
	}

	public void setFrame(float frame)
	{
		animation.setFrame(frame);
	}

	public Matrix4 getTransformMatrix()
	{
		return animation.getTransformMatrix();
	}

	public Matrix4 getWorldTransformMatrix()
	{
		if (worldMatrix == null) worldMatrix = new Matrix4();
		if (!animation.isCalculated())
		{
			worldMatrix.set(getTransformMatrix());
			if (parent != null)
			{
				// The local matrix is saved so worldMatrix can be overwritten with the parent's
				// world matrix and then post-multiplied, giving parent × local.
				tmpMatrix.set(worldMatrix);
				worldMatrix.set(parent.getWorldTransformMatrix());
				worldMatrix.mul(tmpMatrix);
			}
		}
		return worldMatrix;
	}

	public void setWorldTransformMatrix(Matrix4 matrix)
	{
		// Stores the caller's matrix itself, so later recomputations write into that matrix.
		this.worldMatrix = matrix;
	}

	@Override
	public void dispose()
	{
		model = null;
		podData = null;
		material = null;
		parent = null;
		worldMatrix = null;

		animation.dispose();
		animation = null;
	}
}
