/*
 * Wraps one parsed texture block and the Texture that a provider returns for its file. The texture
 * is fetched during construction through the owning PFXEffects' provider. Wrap and filter settings
 * are then applied from the block's numeric flags.
 */
package android.games.gdx.g3d.effects.pfx;

import android.games.gdx.g3d.effects.pfx.parser.PFXTextureBlock;
import android.games.gdx.resources.TextureProvider;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Disposable;

public class PFXTexture implements Disposable{
	private PFXTextureBlock pfxData;
	private Texture texture;
	
	public PFXTexture(PFXEffects pfx, PFXTextureBlock pfxTexBlock) {
		pfxData = pfxTexBlock;
		loadTexture( pfx.getTexProvider() );
	}

	public PFXTextureBlock getPFXData() {
		return pfxData;
	}
	
	public String getName() { return pfxData.name; }
	public String getFileName() { return pfxData.file; }
	public Texture getTexture() { return texture; }
	public void setTexture( Texture texture ) { this.texture = texture; }
	
	private void loadTexture( TextureProvider provider ) {
		texture = provider.getTexture(pfxData.file);
		
		// A flag of 0 selects ClampToEdge and any other value Repeat; for example, wrapS 0 with
		// wrapT 1 clamps horizontally and repeats vertically.
		Texture.TextureWrap uWrap = pfxData.wrapS == 0 ? Texture.TextureWrap.ClampToEdge : Texture.TextureWrap.Repeat;
		Texture.TextureWrap vWrap = pfxData.wrapT == 0 ? Texture.TextureWrap.ClampToEdge : Texture.TextureWrap.Repeat;		
		texture.setWrap(uWrap, vWrap);
		
		// The computed filter is not applied; the texture always uses linear filtering.
		Texture.TextureFilter filter = pfxData.min == 0 ? TextureFilter.Nearest : TextureFilter.Linear;
		// mip picks the filter family and min picks the variant, so mip 1 with min 1 gives
		// MipMapLinearNearest; a mip outside 0 to 2 keeps the value chosen from min.
		switch( pfxData.mip ) {
			case 0: filter = pfxData.min == 0 ? TextureFilter.Nearest : TextureFilter.Linear; break;
			case 1: filter = pfxData.min == 0 ? TextureFilter.MipMapNearestNearest : TextureFilter.MipMapLinearNearest; break;
			case 2: filter = pfxData.min == 0 ? TextureFilter.MipMapNearestLinear : TextureFilter.MipMapLinearLinear; break;
		}
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	@Override
	public void dispose() {
		// Only references are dropped; dispose is not called on the Texture.
		texture = null;
		pfxData = null;
	}
	
}
