package android.games.gdx.g3d.loaders.pod.parser;

/**
 * A camera: its field of view (radians), clipping planes and, if animated, a field of view per frame.
 */
public class PODCameraBlock
{
	/**
	 * -1 unless the file gives a target index.
	 */
	public int idxTarget = -1;
	public float fov;
	public float far;
	public float near;
	public float[] animFov;
}
