package android.games.gdx.g3d.loaders.pod.parser;

/**
 * The scene of a POD file: its textures, materials, meshes, lights, cameras and nodes. Lights,
 * cameras and nodes are never null; nodes are ordered meshes, lights, cameras, others.
 */
public class PODSceneBlock
{
	public float[] clearColour;
	public float[] ambient;
	/**
	 * As stated by the file; the first numMeshNode nodes are mesh nodes.
	 */
	public int numMeshNode;
	public int numFrame;
	/**
	 * Frames per second, 30 when the file gives none.
	 */
	public int fps;
	public int flags;
	public PODCameraBlock[] cameras;
	public PODLightBlock[] lights;
	public PODMeshBlock[] meshes;
	public PODNodeBlock[] nodes;
	public PODTextureBlock[] textures;
	public PODMaterialBlock[] materials;
}
