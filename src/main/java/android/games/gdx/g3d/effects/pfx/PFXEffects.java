/*
 * Owns all textures and effects built from one parsed PFX source and serves as the name lookup
 * they use while being built. Textures are created first so that each PFXEffect can resolve its
 * texture names through getTexture. The parser is kept so that shader sources can be looked up on
 * demand. Every lookup is a linear scan that returns the first match or null, and dispose releases
 * effects before textures.
 */
package android.games.gdx.g3d.effects.pfx;

import android.games.gdx.g3d.effects.pfx.parser.PFXEffectBlock;
import android.games.gdx.g3d.effects.pfx.parser.PFXParser;
import android.games.gdx.g3d.effects.pfx.parser.PFXShaderBlock;
import android.games.gdx.g3d.effects.pfx.parser.PFXTextureBlock;
import android.games.gdx.resources.TextureProvider;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class PFXEffects implements Disposable {
	private PFXParser parser;
	private Array<PFXTexture> textures;
	private Array<PFXEffect> effects;
	private TextureProvider texProvider;

	public PFXEffects(PFXParser pfxParser, TextureProvider texProvider) {
		this.parser = pfxParser;
		this.texProvider = texProvider;
		initTextures();
		initEffects();
		
		System.out.println("HOHOHOOOO");
	}

	private void initTextures() {
		textures = new Array<PFXTexture>();
		for( PFXTextureBlock tBlock: parser.getTextureBlocks() ) {
			PFXTexture t = new PFXTexture(this, tBlock );
			textures.add(t);
		}
	}
	
	private void initEffects() {
		effects = new Array<PFXEffect>();
		try {
			for( PFXEffectBlock eBlock: parser.getEffectBlocks() ) {
				PFXEffect e = new PFXEffect(this, eBlock );
				effects.add(e);
			}
		} catch( RuntimeException ex ) {
			// The effects built so far are freed, since no PFXEffects is returned to dispose them.
			for( PFXEffect e: effects )
				e.dispose();
			throw ex;
		}
	}
	
	/**
	 * With duplicate names, the earlier block wins.
	 */
	public PFXTexture getTexture( String name ) {
		for( PFXTexture t: this.textures ) {
			if( t.getName().equals(name) )
				return t;
		}
		return null;
	}
	
	public PFXEffect getEffect( String name ) {
		for( PFXEffect e: this.effects ) {
			if( e.getName().equals(name) )
				return e;
		}
		return null;
	}
	
	/**
	 * Null when nothing matches; that null is passed on to the ShaderProgram constructor.
	 */
	public String getVShader( String name ) {
		for( PFXShaderBlock s: parser.getVShaderBlocks() ) {
			if( s.name.equals(name) )
				return s.glslCode;
		}
		return null;
	}
	
	public String getFShader( String name ) {
		for( PFXShaderBlock s: parser.getFShaderBlocks() ) {
			if( s.name.equals(name) )
				return s.glslCode;
		}
		return null;
	}

	public TextureProvider getTexProvider() {
		return this.texProvider;
	}
	
	@Override
	public void dispose() {
		for( int i = 0; i < effects.size; i++) {
			PFXEffect e = effects.get( i );
			e.dispose();
		}
		effects = null;
		for( int i = 0; i < textures.size; i++) {
			PFXTexture t = textures.get( i );
			t.dispose();
		}
		textures = null;
		texProvider = null;
		parser = null;
	}
}
