package android.games.gdx.g3d.loaders.pod.parser;

/**
 * A light: colour and type (0 point, 1 directional, 2 spot).
 */
public class PODLightBlock
{
	/**
	 * -1 unless the file gives a target index.
	 */
	public int idxTarget = -1;
	public float[] colour;
	public int type;
}
