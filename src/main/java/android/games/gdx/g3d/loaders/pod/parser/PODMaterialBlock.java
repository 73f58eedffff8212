package android.games.gdx.g3d.loaders.pod.parser;

/**
 * A material: its diffuse texture, colours, blending and the PFX effect that draws it.
 */
public class PODMaterialBlock
{
	public String name;
	public int idxTexDiffuse = -1;
	public float matOpacity = 1f;
	public float[] matAmbient;
	public float[] matDiffuse;
	public float[] matSpecular;
	public float matShininess;
	public String effectFile;
	public String effectName;
	public int blendSrcRGB;
	public int blendSrcA;
	public int blendDstRGB;
	public int blendDstA;
	public int blendOpRGB;
	public int blendOpA;
	public float[] blendColor;
	public float[] blendFactor;
	public int flags;
}
