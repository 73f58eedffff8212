/*
 * Holds one TEXTURES line: its name, its file, filter codes, a mip limit, and wrap codes where 1
 * is repeat and 0 is clamp.
 */
package android.games.gdx.g3d.effects.pfx.parser;

public class PFXTextureBlock {
    public String name;
    public String file;
    public int min;
    public int mag;
    public int mip;
    public int maxMip;
    public int wrapS;
    public int wrapT;
    public int wrapR;

    public PFXTextureBlock() {}
}
