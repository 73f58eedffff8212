/*
 * Checked exception that PFXParser throws for a malformed or unterminated section, with one fixed
 * message and no line number.
 */
package android.games.gdx.g3d.effects.pfx.parser;

public class PFXParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public PFXParseException() {
        super("error parsing pfx file");
    }
}
