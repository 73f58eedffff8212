package android.games.gdx.g3d.loaders.pod.parser;

import java.io.IOException;

/**
 * Parses a POD file into a PODSceneBlock.
 */
public class PODParser
{
	public PODSceneBlock read(PODReader reader) throws IOException, PODParseException
	{
		throw new PODParseException("not a POD file");
	}
}
