/*
 * Turns one parsed effect block into a compiled shader plus lookup tables of its textures, vertex
 * attributes and uniforms. The constructor runs its steps in order: textures are resolved by name
 * through the owning PFXEffects, then the shader is compiled from the named vertex and fragment
 * sources. Attribute and uniform locations are queried last, because that needs the compiled
 * program. Lazily created arrays hold per-effect float, color and int values.
 */
package android.games.gdx.g3d.effects.pfx;

import android.games.gdx.g3d.effects.pfx.parser.PFXEffectBlock;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class PFXEffect implements Disposable {
	private PFXEffectBlock pfxData;
	private ShaderProgram shader;
	private Array<TextureInfo> textures;
	private Array<UniformInfo> uniforms;
	private Array<UniformInfo> attributes;
	private float[] floatUniforms;
	private Color[] colorUniforms;
	private int[] intUniforms;
	
	/**
	 * Links a name declared in the effect to its shader location, semantic and the index given in
	 * the block.
	 */
	public class UniformInfo {
		public String name;
		public int location;
		public PFXSemantic semantic;
		public int idx;
	}
	
	public class TextureInfo {
		public PFXTexture texture;
		public int number;
	}
	
	public PFXEffect(PFXEffects pfx, PFXEffectBlock pfxEffectBlock) {
		pfxData = pfxEffectBlock;
		initTextures(pfx);
		initShader(pfx);
		initUniforms();
	}
	
	public String getName() {
		return pfxData.name;
	}
	
	public ShaderProgram getShader() {
		return shader;
	}
	
	public Array<TextureInfo> getTextures() {
		return textures;
	} 
	
	public Array<UniformInfo> getAttributes() {
		return attributes;
	}
	
	public Array<UniformInfo> getUniforms() {
		return uniforms;
	}
	
	private void initTextures(PFXEffects pfx) {
		textures = new Array<TextureInfo>();
		for( PFXEffectBlock.TextureInfo tInfo: pfxData.textures ) {
			TextureInfo t = new TextureInfo();
			// Null when no texture block has this name; the entry is still added.
			t.texture = pfx.getTexture(tInfo.name);
			t.number = tInfo.number;
			textures.add(t);
		}
	}
	
	private void initShader(PFXEffects pfx) {
		shader = new ShaderProgram( pfx.getVShader(pfxData.vShaderName), pfx.getFShader(pfxData.fShaderName) );
		// Throwing here ends construction with the shader log, which PFXEffects catches.
		if( !shader.isCompiled() )
			throw new GdxRuntimeException( "effect " + pfxData.name + ": " + shader.getLog() );
	}
	
	private void initUniforms() {
		attributes = new Array<UniformInfo>();
		for( PFXEffectBlock.SemanticInfo sInfo: pfxData.attributes ) {
			int loc = shader.getAttributeLocation(sInfo.name);
			// Names without a location (-1) are dropped rather than stored.
			if( loc != -1 ) {
				UniformInfo u = new UniformInfo();
				u.name = sInfo.name;
				u.location = loc;
				// valueOf throws IllegalArgumentException when the value names no PFXSemantic
				// constant.
				u.semantic = PFXSemantic.valueOf(sInfo.value);
				u.idx = sInfo.idx;
				attributes.add(u);
			}
		}
		uniforms = new Array<UniformInfo>();
		for( PFXEffectBlock.SemanticInfo sInfo: pfxData.uniforms ) {
			int loc = shader.getUniformLocation(sInfo.name);
			if( loc != -1 ) {
				UniformInfo u = new UniformInfo();
				u.name = sInfo.name;
				u.location = loc;
				u.semantic = PFXSemantic.valueOf(sInfo.value);
				u.idx = sInfo.idx;
				uniforms.add(u);
			}
		}
	}
	
	/**
	 * Created with 10 slots on first call and reused afterwards, so indexes must stay below 10.
	 */
	public float[] getFloatUniforms() {
		if( floatUniforms == null )
			floatUniforms = new float[10];
		return floatUniforms;
	}
	
	public Color[] getColorUniforms() {
		if( colorUniforms == null )
			colorUniforms = new Color[10];
		return colorUniforms;
	}
	
	public int[] getIntUniforms() {
		if( intUniforms == null )
			intUniforms = new int[10];
		return intUniforms;
	}

	@Override
	public void dispose() {
		pfxData = null;
		textures = null;
		attributes = null;
		uniforms = null;
		floatUniforms = null;
		colorUniforms = null;
		intUniforms = null;
		// Only the shader is disposed here; the textures are disposed by PFXEffects.
		shader.dispose();
		shader = null;		
	}
}
