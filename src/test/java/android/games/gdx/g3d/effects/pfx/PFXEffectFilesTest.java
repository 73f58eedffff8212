/*
 * Checks the shipped effect files with PFXParser: the effect names in file order, that no texture
 * blocks appear, that each effect's vertex and fragment shader names resolve to a shader block,
 * and that every attribute and uniform semantic names a PFXSemantic constant. A second test makes
 * every shader compile fail through a GL proxy and expects PFXLoader to return null.
 */
package android.games.gdx.g3d.effects.pfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.games.gdx.g3d.effects.pfx.parser.PFXEffectBlock;
import android.games.gdx.g3d.effects.pfx.parser.PFXParser;
import android.games.gdx.g3d.effects.pfx.parser.PFXShaderBlock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.host.StubGL;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PFXEffectFilesTest {

	/**
	 * Files are read relative to the working directory, so the tests must run from the module
	 * root.
	 */
	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/main/assets/dond/3d", file)), StandardCharsets.UTF_8);
	}

	private static PFXParser parse(String file) throws Exception {
		PFXParser parser = new PFXParser();
		parser.parse(read(file));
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
					// valueOf throws IllegalArgumentException on an unknown name, which fails the
					// test without an explicit assert.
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

	@Test
	public void anEffectWhoseShaderDoesNotCompileIsNotLoaded() throws Exception {
		// the stand-in GPU, except that no shader compiles
		GL20 stub = (GL20) StubGL.create(), gl = Gdx.gl, gl20 = Gdx.gl20;
		// The proxy forwards each call to the stub, and after a glGetShaderiv for
		// GL_COMPILE_STATUS it writes 0 into the output buffer's first slot. Both Gdx.gl and
		// Gdx.gl20 are swapped so that code using either one sees the failure.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> {
					Object result = method.invoke(stub, args);
					if (method.getName().equals("glGetShaderiv") && (Integer) args[1] == GL20.GL_COMPILE_STATUS) {
						((IntBuffer) args[2]).put(0, 0);
					}
					return result;
				});
		try {
			assertNull(new PFXLoader().loadPFX(read("dond_plain.pfx"), null));
		} finally {
			Gdx.gl = gl;
			Gdx.gl20 = gl20;
		}
	}

	private static String names(PFXParser parser) {
		Array<String> names = new Array<String>();
		for (PFXEffectBlock effect : parser.getEffectBlocks()) {
			names.add(effect.name);
		}
		return names.toString();
	}

	/**
	 * Returns null when no shader has that name, so the caller's assertNotNull fails; the first
	 * match wins.
	 */
	private static String code(Array<PFXShaderBlock> shaders, String name) {
		for (PFXShaderBlock shader : shaders) {
			if (shader.name.equals(name)) {
				return shader.glslCode;
			}
		}
		return null;
	}

	/**
	 * Name, value and index must all match on one uniform, not spread across different ones.
	 */
	private static boolean has(PFXEffectBlock effect, String name, String value, int idx) {
		for (PFXEffectBlock.SemanticInfo s : effect.uniforms) {
			if (s.name.equals(name) && s.value.equals(value) && s.idx == idx) {
				return true;
			}
		}
		return false;
	}
}
