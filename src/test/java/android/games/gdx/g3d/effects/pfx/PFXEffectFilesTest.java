package android.games.gdx.g3d.effects.pfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.games.gdx.g3d.effects.pfx.parser.PFXEffectBlock;
import android.games.gdx.g3d.effects.pfx.parser.PFXParser;
import android.games.gdx.g3d.effects.pfx.parser.PFXShaderBlock;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PFXEffectFilesTest {

	private static PFXParser parse(String file) throws Exception {
		PFXParser parser = new PFXParser();
		parser.parse(new String(Files.readAllBytes(Paths.get("src/main/assets/dond/3d", file)), StandardCharsets.UTF_8));
		return parser;
	}

	@Test
	public void theEffectFilesParseIntoEffectsWithShadersAndKnownSemantics() throws Exception {
		PFXParser studio = parse("dond_studio.pfx");
		assertEquals("[Solid, Phone, Screen, Model]", names(studio));
		assertEquals("[Plain, Textured]", names(parse("dond_plain.pfx")));

		for (String file : new String[] {"dond_studio.pfx", "dond_plain.pfx"}) {
			PFXParser parser = parse(file);
			assertEquals(0, parser.getTextureBlocks().size);
			for (PFXEffectBlock effect : parser.getEffectBlocks()) {
				assertNotNull(code(parser.getVShaderBlocks(), effect.vShaderName));
				assertNotNull(code(parser.getFShaderBlocks(), effect.fShaderName));
				for (PFXEffectBlock.SemanticInfo s : effect.attributes) {
					PFXSemantic.valueOf(s.value);
				}
				for (PFXEffectBlock.SemanticInfo s : effect.uniforms) {
					PFXSemantic.valueOf(s.value);
				}
			}
		}

		// the phone's flash is the effect's first float, a model's reveal the node's fifth
		PFXEffectBlock phone = studio.getEffectBlocks().get(1);
		assertTrue(has(phone, "Flash", "FVALUE", 0));
		assertTrue(has(studio.getEffectBlocks().get(3), "Reveal", "MFVALUE", 4));
	}

	private static String names(PFXParser parser) {
		Array<String> names = new Array<String>();
		for (PFXEffectBlock effect : parser.getEffectBlocks()) {
			names.add(effect.name);
		}
		return names.toString();
	}

	private static String code(Array<PFXShaderBlock> shaders, String name) {
		for (PFXShaderBlock shader : shaders) {
			if (shader.name.equals(name)) {
				return shader.glslCode;
			}
		}
		return null;
	}

	private static boolean has(PFXEffectBlock effect, String name, String value, int idx) {
		for (PFXEffectBlock.SemanticInfo s : effect.uniforms) {
			if (s.name.equals(name) && s.value.equals(value) && s.idx == idx) {
				return true;
			}
		}
		return false;
	}
}
