package android.games.gdx.g3d.loaders.pod.parser;

/**
 * A node of the scene: the index of its mesh, light or camera, its material and parent (-1 for
 * none) and its animation, per frame where the matching PODAnimationFlags bit is set.
 */
public class PODNodeBlock
{
	/**
	 * -1 unless the file gives an index.
	 */
	public int idx = -1;
	public String name;
	public int idxMaterial = -1;
	public int idxParent = -1;
	/**
	 * PODAnimationFlags bits; where a bit is clear, the matching array holds one static value.
	 */
	public int animFlags;
	public float[] animPosition;
	public float[] animRotation;
	public float[] animScale;
	public int[] animPositionIdx;
	public int[] animRotationIdx;
	public int[] animScaleIdx;
}
