/*
 * One shared renderer keeps the camera, the ambient colour and a running time that every model
 * draw uses. For each mesh node, drawModel sets blending, starts the effect's shader, binds
 * textures, composes the world matrix, sets uniforms, fills the attribute location table and then
 * binds, renders and unbinds the mesh, in that order. The world matrix, the scratch matrix and the
 * location table are fields reused across nodes, so each node's values overwrite the last. Depth
 * testing, blending, the blend equation and the active texture unit are reset at the end of every
 * draw.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.effects.pfx.PFXEffect;
import android.games.gdx.g3d.effects.pfx.PFXEffect.TextureInfo;
import android.games.gdx.g3d.effects.pfx.PFXEffect.UniformInfo;
import android.games.gdx.g3d.effects.pfx.PFXSemantic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.Dond;

/**
 * Draws POD models with their materials' PFX effects through one shared camera. Each mesh node is
 * drawn with its effect's shader: attributes bound by semantic, textures on their units (the
 * material's diffuse texture on unit 0 when the effect names none there), uniforms by semantic.
 * MFVALUE, MIVALUE and MCOLOR take the node's user values, FVALUE, IVALUE and COLOR the effect's.
 * Frames are not advanced here: the views set them.
 */
public class PODRenderer
{
	/**
	 * These are the POD values for the blend factor colour and its complement, which blendFactor
	 * maps to GL's constant-colour factors; every other value passes through unchanged.
	 */
	private static final int POD_BLEND_FACTOR = 2, POD_ONE_MINUS_BLEND_FACTOR = 3;

	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static PODRenderer instance;

	/**
	 * Used by every draw for the matrix and eye-position uniforms; drawModel never calls update on
	 * it, so its matrices are whatever the caller last computed.
	 */
	private final PerspectiveCamera camera = new PerspectiveCamera(67, Dond.APP_WIDTH, Dond.APP_HEIGHT);
	/**
	 * Returned by reference, so callers change it in place; it is sent for the AMBIENTCOLOR
	 * semantic.
	 */
	private final Color ambientColor = new Color(Color.WHITE);

	/**
	 * Holds the model transform times the current node's world transform, rebuilt for each node
	 * before the uniforms read it.
	 */
	private final Matrix4 world = new Matrix4();
	/**
	 * Scratch matrix for the world-view and world-view-projection products; each use sets it
	 * afresh.
	 */
	private final Matrix4 tmp = new Matrix4();
	/**
	 * Shader locations for the current mesh, index-aligned with its vertex attributes and
	 * rewritten by bindAttributes before each bind.
	 */
	private final int[] locations = new int[16];
	/**
	 * Sum of every dt passed to drawModel across all models, sent for the TIME semantic; it is
	 * never reset.
	 */
	private float time;

	public static PODRenderer getInstance()
	{
		if (instance == null)
		{
			instance = new PODRenderer();
		}
		return instance;
	}

	public PerspectiveCamera getCamera()
	{
		return camera;
	}

	public Color getAmbientColor()
	{
		return ambientColor;
	}

	/**
	 * Draws with blending off, whatever the materials' flags say.
	 */
	public void drawModel(PODModel model, float dt)
	{
		drawModel(model, dt, false);
	}

	/**
	 * Draws every mesh node with depth testing; blending as the materials ask only when blending
	 * is true. GL is left as SpriteBatch expects: no depth test, no blending, texture unit 0.
	 */
	public void drawModel(PODModel model, float dt, boolean blending)
	{
		// Time advances even when no node is drawn, so every model's TIME uniform runs on the same
		// clock.
		time += dt;
		GL20 gl = Gdx.gl20;
		gl.glEnable(GL20.GL_DEPTH_TEST);
		// With LEQUAL and depth writes on, a later node at the same depth still draws over an
		// earlier one.
		gl.glDepthFunc(GL20.GL_LEQUAL);
		gl.glDepthMask(true);

		Array<PODMeshNode> nodes = model.getMeshNodes();
		for (int i = 0; i < nodes.size; i++)
		{
			PODMeshNode node = nodes.get(i);
			PODMaterial material = node.getMaterial();
			PFXEffect effect = material == null ? null : material.getEffect();
			// Nodes without a material, or whose material has no effect, are skipped entirely.
			if (effect == null) continue;

			// Set per node before the shader starts; an opaque node disables GL_BLEND itself, so
			// one node's blending never carries over to the next.
			setBlending(gl, material, blending);
			ShaderProgram shader = effect.getShader();
			shader.begin();
			bindTextures(material, effect);
			// This must come before setUniforms, which reads world for the WORLD and
			// combined-matrix semantics.
			world.set(model.getTransform()).mul(node.getWorldTransformMatrix());
			setUniforms(shader, model, node, material, effect);

			Mesh mesh = node.getMesh().getGdxMesh();
			// locations must be filled before bind; render is then told not to bind again (last
			// argument false), so these locations stay in effect.
			bindAttributes(mesh, effect);
			mesh.bind(shader, locations);
			mesh.render(shader, GL20.GL_TRIANGLES, 0, mesh.getNumIndices(), false);
			mesh.unbind(shader, locations);
			shader.end();
		}

		// Texture binds above may have switched the active unit, so unit 0 is made active again
		// along with depth and blending off and an additive equation.
		gl.glDisable(GL20.GL_DEPTH_TEST);
		gl.glDisable(GL20.GL_BLEND);
		gl.glBlendEquation(GL20.GL_FUNC_ADD);
		gl.glActiveTexture(GL20.GL_TEXTURE0);
	}

	private void setBlending(GL20 gl, PODMaterial material, boolean blending)
	{
		// Bit 0x01 of the material flags turns blending on; when blending is false or the bit is
		// clear, the node is drawn opaque.
		if (!blending || (material.getFlags() & 0x01) == 0)
		{
			gl.glDisable(GL20.GL_BLEND);
			return;
		}
		gl.glEnable(GL20.GL_BLEND);
		gl.glBlendFuncSeparate(blendFactor(material.getBlendSrcRGB()), blendFactor(material.getBlendDstRGB()),
			blendFactor(material.getBlendSrcA()), blendFactor(material.getBlendDstA()));
		gl.glBlendEquationSeparate(material.getBlendOpRGB(), material.getBlendOpA());
		float[] factor = material.getBlendFactor();
		// With fewer than four blend factor values, GL keeps whatever blend colour was set before.
		if (factor != null && factor.length >= 4) gl.glBlendColor(factor[0], factor[1], factor[2], factor[3]);
	}

	/**
	 * POD blend factors are GL's, but for the blend factor colour (2 and 3), which is GL's
	 * constant colour.
	 */
	private static int blendFactor(int podFactor)
	{
		// For example a source factor of 2 becomes GL_CONSTANT_COLOR, while 1 (GL_ONE) is returned
		// as is.
		if (podFactor == POD_BLEND_FACTOR) return GL20.GL_CONSTANT_COLOR;
		if (podFactor == POD_ONE_MINUS_BLEND_FACTOR) return GL20.GL_ONE_MINUS_CONSTANT_COLOR;
		return podFactor;
	}

	private void bindTextures(PODMaterial material, PFXEffect effect)
	{
		// Records whether any effect texture went to unit 0, so the material's diffuse texture
		// only fills that unit when it is free.
		boolean unit0 = false;
		Array<TextureInfo> textures = effect.getTextures();
		for (int i = 0; i < textures.size; i++)
		{
			TextureInfo info = textures.get(i);
			// Entries with no loaded texture are skipped and do not claim their unit.
			if (info.texture == null || info.texture.getTexture() == null) continue;
			info.texture.getTexture().bind(info.number);
			unit0 |= info.number == 0;
		}
		PODTexture diffuse = material.getTexDiffuse();
		// A null diffuse texture, or one not loaded, leaves unit 0 as it was.
		if (!unit0 && diffuse != null && diffuse.getTexture() != null) diffuse.getTexture().bind(0);
	}

	/**
	 * Fills locations with the shader's attribute location for each of the mesh's attributes
	 * (aliases inVertex, inNormal, inTexCoord<n>), -1 where the effect binds none.
	 */
	private void bindAttributes(Mesh mesh, PFXEffect effect)
	{
		VertexAttributes attributes = mesh.getVertexAttributes();
		for (int i = 0; i < attributes.size(); i++)
		{
			String alias = attributes.get(i).alias;
			// The default of -1 stays for any attribute that no effect entry names.
			locations[i] = -1;
			Array<UniformInfo> bound = effect.getAttributes();
			for (int j = 0; j < bound.size; j++)
			{
				UniformInfo a = bound.get(j);
				// A UV entry with idx 1 matches the alias inTexCoord1; other semantics map to
				// null, which never equals an alias, and when several entries match, the last one
				// wins.
				if (alias.equals(a.semantic == PFXSemantic.POSITION ? "inVertex"
					: a.semantic == PFXSemantic.NORMAL ? "inNormal"
					: a.semantic == PFXSemantic.UV ? "inTexCoord" + a.idx : null))
					locations[i] = a.location;
			}
		}
	}

	private void setUniforms(ShaderProgram shader, PODModel model, PODMeshNode node, PODMaterial material, PFXEffect effect)
	{
		Array<UniformInfo> uniforms = effect.getUniforms();
		for (int i = 0; i < uniforms.size; i++)
		{
			UniformInfo u = uniforms.get(i);
			int loc = u.location;
			switch (u.semantic)
			{
				case WORLD: shader.setUniformMatrix(loc, world); break;
				case VIEW: shader.setUniformMatrix(loc, camera.view); break;
				case PROJECTION: shader.setUniformMatrix(loc, camera.projection); break;
				case VIEWPROJECTION: shader.setUniformMatrix(loc, camera.combined); break;
				// tmp is set fresh on each use, so view times world here and combined times world
				// below do not interfere.
				case WORLDVIEW: shader.setUniformMatrix(loc, tmp.set(camera.view).mul(world)); break;
				case WORLDVIEWPROJECTION: shader.setUniformMatrix(loc, tmp.set(camera.combined).mul(world)); break;
				case EYEPOSWORLD: shader.setUniformf(loc, camera.position); break;
				case MATERIALOPACITY: shader.setUniformf(loc, material.getMatOpacity()); break;
				case MATERIALSHININESS: shader.setUniformf(loc, material.getMatShininess()); break;
				case MATERIALCOLORAMBIENT: setColor(shader, loc, material.getMatAmbient(), 1f); break;
				// Diffuse takes the material opacity as its alpha, while ambient and specular use
				// 1.
				case MATERIALCOLORDIFFUSE: setColor(shader, loc, material.getMatDiffuse(), material.getMatOpacity()); break;
				case MATERIALCOLORSPECULAR: setColor(shader, loc, material.getMatSpecular(), 1f); break;
				case AMBIENTCOLOR: shader.setUniformf(loc, ambientColor); break;
				case MODELCOLOR: shader.setUniformf(loc, model.getModelColor()); break;
				case TIME: shader.setUniformf(loc, time); break;
				// The sampler uniform is set to texture unit idx.
				case TEXTURE: shader.setUniformi(loc, u.idx); break;
				// idx indexes the value arrays directly, so it must lie within the array's length
				// or an ArrayIndexOutOfBoundsException is thrown.
				case FVALUE: shader.setUniformf(loc, effect.getFloatUniforms()[u.idx]); break;
				case IVALUE: shader.setUniformi(loc, effect.getIntUniforms()[u.idx]); break;
				case COLOR: setColor(shader, loc, effect.getColorUniforms()[u.idx]); break;
				case MFVALUE: shader.setUniformf(loc, node.getFloatUniforms()[u.idx]); break;
				case MIVALUE: shader.setUniformi(loc, node.getIntUniforms()[u.idx]); break;
				case MCOLOR: setColor(shader, loc, node.getColorUniforms()[u.idx]); break;
				// Semantics not listed here leave their uniform untouched.
				default: break;
			}
		}
	}

	private static void setColor(ShaderProgram shader, int loc, Color color)
	{
		// A null colour leaves the uniform at its previous value.
		if (color != null) shader.setUniformf(loc, color);
	}

	private static void setColor(ShaderProgram shader, int loc, float[] rgb, float alpha)
	{
		// Arrays shorter than three are ignored; for example {0.2, 0.4, 0.6} with alpha 0.5 sends
		// (0.2, 0.4, 0.6, 0.5).
		if (rgb != null && rgb.length >= 3) shader.setUniformf(loc, rgb[0], rgb[1], rgb[2], alpha);
	}
}
