package android.games.gdx.g3d.loaders.pod.parser;

/**
 * Name and length of a block in a POD file.
 */
public class PODBlockMarker
{
    /**
     * Block identifier read from the file, paired with the length of its data.
     */
    public long name;
    public int length;
}
