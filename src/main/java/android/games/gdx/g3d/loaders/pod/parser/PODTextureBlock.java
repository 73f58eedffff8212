package android.games.gdx.g3d.loaders.pod.parser;

/**
 * A texture of the scene, by file name.
 */
public class PODTextureBlock
{
	/**
	 * Cut at the first NUL; null if the texture has no name block.
	 */
	public String name;
}
