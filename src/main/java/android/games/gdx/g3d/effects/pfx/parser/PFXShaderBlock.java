/*
 * Holds one shader section: its NAME, its FILE and its joined GLSL_CODE lines, each null when
 * absent.
 */
package android.games.gdx.g3d.effects.pfx.parser;

public class PFXShaderBlock {
    public String name;
    public String fileName;
    public String glslCode;

    public PFXShaderBlock() {}
}
