package android.games.gdx.g3d.loaders.pod.parser;

/**
 * One attribute of a mesh: n components, stride in bytes and the data: an Integer offset into
 * the mesh's interleaved bytes, a byte[] of its own, or a short[] for faces.
 */
public class PODDataBlock
{
	/**
	 * Format type code; the parser leaves 1 (float) unless the file gives one.
	 */
	public int type;
	public int n;
	/**
	 * Bytes from one vertex's data to the next.
	 */
	public int stride;
	public Object data;
}
