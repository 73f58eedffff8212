/*
 * Parses PFX effect text line by line into texture, shader and effect blocks. parse splits and
 * trims the input and dispatches on each top-level start tag to a section method. Every section
 * method reads from the shared cursor currLine until it reaches its end tag, adds its block to the
 * matching list and returns with the cursor past that tag. Reaching the end of input inside a
 * section, or meeting an unknown key, throws PFXParseException. The result lists are never
 * cleared, so a second call to parse appends to them.
 */
package android.games.gdx.g3d.effects.pfx.parser;

import com.badlogic.gdx.utils.Array;

public class PFXParser {
    /**
     * Index of the next line to read; it is shared by parse and all section methods.
     */
    private int currLine;
    private String[] pfxLines;
    private int linesCount;

    private PFXHeaderBlock header;
    private Array<PFXTextureBlock> textures = new Array<PFXTextureBlock>();
    private Array<PFXShaderBlock> vShaders = new Array<PFXShaderBlock>();
    private Array<PFXShaderBlock> fShaders = new Array<PFXShaderBlock>();
    private Array<PFXEffectBlock> effects = new Array<PFXEffectBlock>();

    public PFXHeaderBlock getHeaderBlock() {
        return header;
    }

    public Array<PFXTextureBlock> getTextureBlocks() {
        return textures;
    }

    public Array<PFXShaderBlock> getVShaderBlocks() {
        return vShaders;
    }

    public Array<PFXShaderBlock> getFShaderBlocks() {
        return fShaders;
    }

    public Array<PFXEffectBlock> getEffectBlocks() {
        return effects;
    }

    public void parse(String pfxStr) throws PFXParseException {
        // Splits on runs of CR and LF, so consecutive line breaks produce no empty lines, but
        // lines holding only spaces stay and become empty after trimming. The array is empty when
        // the input has only line-break characters.
        pfxLines = pfxStr.split("[\\r\\n]+");
        if (pfxLines.length == 0)
            return;

        int lineLen;
        for (int i = 0; i < pfxLines.length; i++) {
            // Trimming lets tags match indented lines, and it also removes indentation from GLSL
            // code.
            pfxLines[i] = pfxLines[i].trim();
        }

        String line;
        currLine = 0;
        linesCount = pfxLines.length;
        while (currLine < linesCount) {
            line = pfxLines[currLine];
            currLine++;

            lineLen = line.length();
            if (lineLen == 0)
                continue;

            if (line.equals(PFXBlockType.BLOCK_HEADER_START)) {
                parseHeader();
                continue;
            }

            if (line.equals(PFXBlockType.BLOCK_TEXTURES_START)) {
                parseTextures();
                continue;
            }

            if (line.equals(PFXBlockType.BLOCK_VERTEXSHADER_START)) {
                parseShader(PFXBlockType.BLOCK_VERTEXSHADER);
                continue;
            }

            if (line.equals(PFXBlockType.BLOCK_FRAGMENTSHADER_START)) {
                parseShader(PFXBlockType.BLOCK_FRAGMENTSHADER);
                continue;
            }

            if (line.equals(PFXBlockType.BLOCK_EFFECT_START)) {
                parseEffect();
                continue;
            }

            // Any other non-empty top-level line is rejected, including a TEXTURE tag or a stray
            // end tag.
            throw new PFXParseException();
        }
        System.out.println("PARRSEEED!");
    }

    /**
     * Skips every line up to the HEADER end tag without storing anything, and throws if the input
     * ends first.
     */
    private void parseHeader() throws PFXParseException {
        String line;
        while (currLine < linesCount) {
            line = pfxLines[currLine];
            currLine++;

            if (line.equals(PFXBlockType.BLOCK_HEADER_END))
                return;
        }
        throw new PFXParseException();
    }

    private void parseTextures() throws PFXParseException {
        String line;
        String[] parts;
        while (currLine < linesCount) {
            line = pfxLines[currLine];
            currLine++;

            if (line.length() == 0)
                continue;

            if (line.equals(PFXBlockType.BLOCK_TEXTURES_END))
                return;

            parts = splitLine(line);
            // A non-empty line that does not start with FILE leaves the loop and reaches the throw
            // below.
            if (!parts[0].equals("FILE"))
                break;

            parseTextureFromLine(parts);
        }
        throw new PFXParseException();
    }

    /**
     * Expects the tokens "FILE name file [min-mag-mip [S-T[-R]]]". For example, "FILE base a.png
     * LINEAR-NEAREST-LINEAR CLAMP-REPEAT" gives min 1, mag 0, mip 2, wrapS 0, wrapT 1 and wrapR 1.
     * A filter field needs three dash-separated parts and a wrap field at least two; fewer throw
     * ArrayIndexOutOfBoundsException rather than PFXParseException.
     */
    private void parseTextureFromLine(String parts[]) {
        PFXTextureBlock tex = new PFXTextureBlock();

        // default values: nearest filtering, no mipmapping, repeat wrapping
        tex.min = 0;
        tex.mag = 0;
        tex.mip = 0;
        // No flag sets this value.
        tex.maxMip = 1000;
        tex.wrapS = 1;
        tex.wrapT = 1;
        tex.wrapR = 1;

        tex.name = parts[1];
        tex.file = parts[2];
        if (parts.length > 3) {
            String[] filterFlags = parts[3].split("-");

            if (filterFlags[0].equals("LINEAR")) {
                tex.min = 1;
            }
            if (filterFlags[1].equals("LINEAR")) {
                tex.mag = 1;
            }
            // Mip mode is 2 for LINEAR and 1 for NEAREST; any other third flag keeps 0, meaning no
            // mipmapping.
            if (filterFlags[2].equals("LINEAR")) {
                tex.mip = 2;
            } else if (filterFlags[2].equals("NEAREST")) {
                tex.mip = 1;
            }

            if (parts.length > 4) {
                String[] wrapFlags = parts[4].split("-");

                if (wrapFlags[0].equals("CLAMP")) {
                    tex.wrapS = 0;
                }
                if (wrapFlags[1].equals("CLAMP")) {
                    tex.wrapT = 0;
                }
                // The third wrap flag is optional, so two-part wrap fields leave wrapR at repeat.
                if (wrapFlags.length > 2 && wrapFlags[2].equals("CLAMP")) {
                    tex.wrapR = 0;
                }
            }
        }

        textures.add(tex);
    }

    /**
     * The type selects both the end tag to look for and the list that receives the block. The
     * block is added only when that end tag is found.
     */
    private void parseShader(String type) throws PFXParseException {
        String endTag;
        if (type.equals(PFXBlockType.BLOCK_FRAGMENTSHADER)) {
            endTag = PFXBlockType.BLOCK_FRAGMENTSHADER_END;
        } else {
            endTag = PFXBlockType.BLOCK_VERTEXSHADER_END;
        }

        String[] parts;
        PFXShaderBlock shader = new PFXShaderBlock();
        String line;
        while (currLine < linesCount) {
            line = pfxLines[currLine];
            currLine++;

            if (line.length() == 0)
                continue;

            if (line.equals(endTag)) {
                if (type.equals(PFXBlockType.BLOCK_FRAGMENTSHADER)) {
                    fShaders.add(shader);
                } else {
                    vShaders.add(shader);
                }
                return;
            }

            parts = splitLine(line);
            // NAME and FILE take only the second token, so a value containing spaces is cut at the
            // first space.
            if (parts[0].equals("NAME")) {
                shader.name = parts[1];
                continue;
            }

            if (parts[0].equals("FILE")) {
                shader.fileName = parts[1];
                continue;
            }

            if (parts[0].equals(PFXBlockType.BLOCK_GLSL_CODE_START)) {
                parseGLSLCode(shader);
                continue;
            }
            // An unknown key leaves the loop and reaches the throw below.
            break;
        }
        throw new PFXParseException();
    }

    /**
     * Unlike the other section methods, this one keeps empty lines. It appends each trimmed line
     * followed by "\n", so the lines "void main(){" and "}" become "void main(){\n}\n".
     */
    private void parseGLSLCode(PFXShaderBlock shader) throws PFXParseException {
        com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
        String line;
        while (currLine < linesCount) {
            line = pfxLines[currLine];
            currLine++;

            if (line.equals(PFXBlockType.BLOCK_GLSL_CODE_END)) {
                shader.glslCode = builder.toString();
                return;
            }

            builder.append(line);
            builder.append("\n");
        }
        throw new PFXParseException();
    }

    private void parseEffect() throws PFXParseException {
        String line;
        String[] parts;
        PFXEffectBlock effect = new PFXEffectBlock();
        while (currLine < linesCount) {
            line = pfxLines[currLine];
            currLine++;

            if (line.length() == 0)
                continue;

            if (line.equals(PFXBlockType.BLOCK_EFFECT_END)) {
                effects.add(effect);
                return;
            }

            parts = splitLine(line);
            if (parts[0].equals("VERTEXSHADER")) {
                effect.vShaderName = parts[1];
                continue;
            }

            if (parts[0].equals("FRAGMENTSHADER")) {
                effect.fShaderName = parts[1];
                continue;
            }

            if (parts[0].equals("TEXTURE")) {
                PFXEffectBlock.TextureInfo texture = new PFXEffectBlock.TextureInfo();
                // The line has the form "TEXTURE number name"; a number that is not an integer
                // throws NumberFormatException.
                texture.name = parts[2];
                texture.number = Integer.parseInt(parts[1]);
                effect.textures.add(texture);
                continue;
            }

            if (parts[0].equals("NAME")) {
                effect.name = parts[1];
                continue;
            }

            if (parts[0].equals("UNIFORM")) {
                parseSemantic(effect, parts);
                continue;
            }

            if (parts[0].equals("ATTRIBUTE")) {
                // UNIFORM and ATTRIBUTE lines share one path; parseSemantic uses parts[0] to
                // choose the target list.
                parseSemantic(effect, parts);
                continue;
            }

            System.out.print("AA");
            break;
        }
        throw new PFXParseException();
    }

    /**
     * Scans the value from its end to split off a trailing decimal index. For "TEXTURE3" the scan
     * stops at 'E' with i=6, and i becomes 7, so idx is 3 and value is "TEXTURE". For "WORLDVIEW"
     * i becomes 9, the length, so idx is 0 and the whole string is the value.
     */
    private void parseSemantic(PFXEffectBlock effect, String[] parts) throws PFXParseException {
        PFXEffectBlock.SemanticInfo semantic = new PFXEffectBlock.SemanticInfo();
        semantic.name = parts[1];

        String val = parts[2];
        int i = val.length();
        while (i != 0) {
            i--;
            if (!Character.isDigit(val.charAt(i)))
                break;
        }

        // Stopping at index 0 throws. This covers all-digit values such as "12", single characters
        // such as "A", and one non-digit followed only by digits, such as "A1".
        if (i == 0)
            throw new PFXParseException();

        i++;
        if (i == val.length()) {
            semantic.idx = 0;
            semantic.value = val;
        } else {
            semantic.idx = Integer.parseInt(val.substring(i));
            semantic.value = val.substring(0, i);
        }

        // Any key other than UNIFORM goes to the attributes list.
        if (parts[0].equals("UNIFORM")) {
            effect.uniforms.add(semantic);
        } else {
            effect.attributes.add(semantic);
        }
    }

    private String[] splitLine(String line) {
        // The line is already trimmed, so splitting on whitespace runs never yields an empty first
        // token.
        return line.split("\\s+");
    }
}
