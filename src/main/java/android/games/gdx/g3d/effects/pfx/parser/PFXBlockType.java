/*
 * Holds the bracketed tag strings that open and close each section of a PFX text file. Every
 * section name X gets a start tag "[X]" and an end tag "[/X]", both built from the name, so
 * renaming a section changes both tags together. The parser compares whole trimmed lines against
 * these tags with equals, so a tag must stand alone on its line, in exact case.
 */
package android.games.gdx.g3d.effects.pfx.parser;

public class PFXBlockType {
    public static final String BLOCK_HEADER = "HEADER";
    public static final String BLOCK_HEADER_START = "["+BLOCK_HEADER+"]";
    public static final String BLOCK_HEADER_END = "[/"+BLOCK_HEADER+"]";

    public static final String BLOCK_TEXTURE = "TEXTURE";
    public static final String BLOCK_TEXTURE_START = "["+BLOCK_TEXTURE+"]";
    public static final String BLOCK_TEXTURE_END = "[/"+BLOCK_TEXTURE+"]";

    /**
     * A TEXTURES section holds one FILE line per texture.
     */
    public static final String BLOCK_TEXTURES = "TEXTURES";
    public static final String BLOCK_TEXTURES_START = "["+BLOCK_TEXTURES+"]";
    public static final String BLOCK_TEXTURES_END = "[/"+BLOCK_TEXTURES+"]";

    public static final String BLOCK_TARGET = "TARGET";
    public static final String BLOCK_TARGET_START = "["+BLOCK_TARGET+"]";
    public static final String BLOCK_TARGET_END = "[/"+BLOCK_TARGET+"]";

    public static final String BLOCK_VERTEXSHADER = "VERTEXSHADER";
    public static final String BLOCK_VERTEXSHADER_START = "["+BLOCK_VERTEXSHADER+"]";
    public static final String BLOCK_VERTEXSHADER_END = "[/"+BLOCK_VERTEXSHADER+"]";

    public static final String BLOCK_FRAGMENTSHADER = "FRAGMENTSHADER";
    public static final String BLOCK_FRAGMENTSHADER_START = "["+BLOCK_FRAGMENTSHADER+"]";
    public static final String BLOCK_FRAGMENTSHADER_END = "[/"+BLOCK_FRAGMENTSHADER+"]";

    /**
     * GLSL_CODE tags are matched only inside a vertex or fragment shader section, not at the top
     * level of the file.
     */
    public static final String BLOCK_GLSL_CODE = "GLSL_CODE";
    public static final String BLOCK_GLSL_CODE_START = "["+BLOCK_GLSL_CODE+"]";
    public static final String BLOCK_GLSL_CODE_END = "[/"+BLOCK_GLSL_CODE+"]";

    public static final String BLOCK_EFFECT = "EFFECT";
    public static final String BLOCK_EFFECT_START = "["+BLOCK_EFFECT+"]";
    public static final String BLOCK_EFFECT_END = "[/"+BLOCK_EFFECT+"]";
}
