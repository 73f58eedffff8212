/*
 * Holds what the parser reads from one EFFECT section: its name, the names of its vertex and
 * fragment shaders, its numbered textures, and its uniform and attribute semantics.
 */
package android.games.gdx.g3d.effects.pfx.parser;

import com.badlogic.gdx.utils.Array;

public class PFXEffectBlock {
    // blocks
    public final static class SemanticInfo {
        public String name;
        public String value;
        /**
         * Trailing decimal digits split off the semantic value, or 0 when the value has none.
         */
        public int idx;
    }

    public final static class TextureInfo {
        /**
         * Parsed with Integer.parseInt from the first argument of a TEXTURE line.
         */
        public int number;
        public String name;
    }

    // members
    public String annotation;
    public String name;
    public String vShaderName;
    public String fShaderName;
    public Array<TextureInfo> textures;
    public Array<SemanticInfo> uniforms;
    public Array<SemanticInfo> attributes;

    // constructors
    public PFXEffectBlock() {
        // The lists start empty so that parseEffect can add to them without null checks.
        textures = new Array<PFXEffectBlock.TextureInfo>();
        uniforms = new Array<PFXEffectBlock.SemanticInfo>();
        attributes = new Array<PFXEffectBlock.SemanticInfo>();
    }
}
