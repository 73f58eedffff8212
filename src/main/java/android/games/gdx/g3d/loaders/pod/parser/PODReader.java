package android.games.gdx.g3d.loaders.pod.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian primitives of a POD file from a stream.
 */
public class PODReader
{
	private InputStream in;

	public PODReader(InputStream in)
	{
		this.in = in;
	}

	public void close() throws IOException
	{
		in.close();
	}
}
