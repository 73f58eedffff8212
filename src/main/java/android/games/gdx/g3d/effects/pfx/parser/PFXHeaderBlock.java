/*
 * Has no fields; the parser reads past the lines of a HEADER section without storing them.
 */
package android.games.gdx.g3d.effects.pfx.parser;

public class PFXHeaderBlock {
    public PFXHeaderBlock() {}
}
