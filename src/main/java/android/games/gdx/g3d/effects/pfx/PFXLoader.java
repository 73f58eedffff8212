/*
 * Parses PFX text from a file or a string and builds a PFXEffects from it. If parsing or building
 * throws, it prints the stack trace and returns null, so callers must check the result.
 */
package android.games.gdx.g3d.effects.pfx;

import android.games.gdx.g3d.effects.pfx.parser.PFXParser;
import android.games.gdx.resources.TextureProvider;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

public class PFXLoader {
	public PFXEffects loadPFX( FileHandle pfxFile ){
		// The default provider creates a new Texture from each file name on every request.
		return loadPFX(pfxFile, new TextureProvider(){
			@Override
			public Texture getTexture(String fileName) {
				return new Texture(fileName);
			}			
		});
	}
	
	public PFXEffects loadPFX( FileHandle pfxFile, TextureProvider texProvider ) {
		try {
			PFXParser parser = new PFXParser();
			parser.parse(pfxFile.readString());
			return new PFXEffects( parser, texProvider );
		} catch( Exception e ) {
			e.printStackTrace();
			return null;
		}
	}
	
	public PFXEffects loadPFX( String pfxStringData, TextureProvider texProvider ) {
		try {
			PFXParser parser = new PFXParser();
			parser.parse( pfxStringData );
			return new PFXEffects( parser, texProvider );
		} catch( Exception e ) {
			e.printStackTrace();
			return null;
		}
	}
}
