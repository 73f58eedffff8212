package android.games.gdx.g3d.loaders.pod.parser;

/**
 * A material: its diffuse texture, colours, blending and the PFX effect that draws it. Blend
 * factors and operations are the format's values (GL enums, or 2 and 3 for the blend factor
 * colour); they default to ONE, ZERO and FUNC_ADD.
 */
public class PODMaterialBlock
{
	public String name;
	/**
	 * -1 for no diffuse texture; otherwise an index into the scene's textures.
	 */
	public int idxTexDiffuse = -1;
	public float matOpacity = 1f;
	public float[] matAmbient;
	public float[] matDiffuse;
	public float[] matSpecular;
	public float matShininess;
	public String effectFile;
	public String effectName;
	public int blendSrcRGB = 1;
	public int blendSrcA = 1;
	public int blendDstRGB;
	public int blendDstA;
	public int blendOpRGB = 0x8006;
	public int blendOpA = 0x8006;
	public float[] blendColor;
	public float[] blendFactor;
	/**
	 * Bit 0x01 turns blending on when the renderer is asked to blend.
	 */
	public int flags;
}
