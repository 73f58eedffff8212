/*
 * A scene node that draws one mesh, picked from the model by the node's index. It keeps a
 * world-space bounding box that is rebuilt whenever its world matrix is recomputed or set
 * directly. It also hands out lazily created ten-slot arrays of float, colour and int uniform
 * values.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.loaders.pod.parser.PODNodeBlock;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.collision.BoundingBox;

public class PODMeshNode extends PODNode
{
	private PODMesh mesh;
	private BoundingBox boundingBox;

	private float[] floatUniforms;
	private Color[] colorUniforms;
	private int[] intUniforms;

	public PODMeshNode(PODModel model, PODNodeBlock data)
	{
		super(model, data);
	}

	@Override
	protected void initialize()
	{
		// Runs from the PODNode constructor, before its first world-matrix call, so mesh and
		// boundingBox already exist there. The model's meshes are built before its nodes.
		mesh = model.getMeshes().get(podData.idx);
		boundingBox = new BoundingBox();
		boundingBox.set(mesh.getBoundingBox());
	}

	public PODMesh getMesh()
	{
		return mesh;
	}

	public float[] getFloatUniforms()
	{
		if (floatUniforms == null) floatUniforms = new float[10];
		return floatUniforms;
	}

	public Color[] getColorUniforms()
	{
		if (colorUniforms == null)
		{
			colorUniforms = new Color[10];
			// Only slot 0 gets a colour; the other nine stay null until a caller fills them.
			colorUniforms[0] = new Color(0.0f, 0.0f, 0.0f, 0.0f);
		}
		return colorUniforms;
	}

	public int[] getIntUniforms()
	{
		if (intUniforms == null) intUniforms = new int[10];
		return intUniforms;
	}

	@Override
	public Matrix4 getWorldTransformMatrix()
	{
		// The flag is read before the super call, which may recompute the matrix, so the box is
		// rebuilt only when the matrix was stale at entry.
		boolean updated = animation.isCalculated();
		Matrix4 mat = super.getWorldTransformMatrix();
		if (!updated)
		{
			// The box is reset from the mesh-local box before multiplying, so repeated updates
			// don't compound transforms.
			boundingBox.set(mesh.getBoundingBox());
			boundingBox.mul(mat);
		}
		return mat;
	}

	@Override
	public void setWorldTransformMatrix(Matrix4 matrix)
	{
		super.setWorldTransformMatrix(matrix);
		boundingBox.set(mesh.getBoundingBox());
		boundingBox.mul(matrix);
	}

	public BoundingBox getBoundingBox()
	{
		return boundingBox;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		mesh = null;
		boundingBox = null;
		floatUniforms = null;
		colorUniforms = null;
		intUniforms = null;
	}
}
