package android.games.gdx.g3d.loaders.pod.parser;

/**
 * A mesh: vertex, normal and texture coordinate data (floats) and a triangle list of faces.
 */
public class PODMeshBlock
{
	public int numVertex;
	public int numFaces;
	public int numUVW;
	public PODDataBlock vertex;
	public PODDataBlock normals;
	public PODDataBlock faces;
	public PODDataBlock[] uvw;
	/**
	 * Empty, not null, when the file has no interleaved block.
	 */
	public byte[] interleaved = new byte[0];
}
