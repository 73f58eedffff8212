package android.games.gdx.g3d.loaders.pod.parser;

/**
 * Thrown when a file is not a POD file or is cut short.
 */
public class PODParseException extends Exception
{
	public PODParseException(String message)
	{
		super(message);
	}
}
