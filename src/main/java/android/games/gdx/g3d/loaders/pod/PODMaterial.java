/*
 * Material of a POD model. It wraps a parsed material block and, at construction, resolves its
 * diffuse texture from the model's texture list and its PFX effect from the model's effect files.
 * Getters forward the block's colour, opacity, shininess, blend and flag values. Texture data is
 * loaded only by loadMaterial or loadTextures, and dispose drops references without disposing the
 * texture or effect objects themselves.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.effects.pfx.PFXEffect;
import android.games.gdx.g3d.loaders.pod.parser.PODMaterialBlock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;

public class PODMaterial implements Disposable {
    /**
     * Every value getter reads this block, so after dispose those getters throw
     * NullPointerException.
     */
    private PODMaterialBlock podData;
    private PODTexture texDiffuse;
    /**
     * Private and never assigned in this class, so these fields stay null and the checks in
     * loadTextures skip them.
     */
    private PODTexture texAmbient;
    private PODTexture texSpecularColor;
    private PODTexture texSpecularLevel;
    private PODTexture texBump;
    private PODTexture texEmissive;
    private PODTexture texGlossiness;
    private PODTexture texOpacity;
    private PFXEffect effect; 
    /**
     * Set only by loadMaterial; calling loadTextures alone leaves it false.
     */
    private boolean loaded;

    public PODMaterial(PODModel model, PODMaterialBlock podData) {
        this.podData = podData;
        // Both steps read from the model, so the model must already hold its texture list and
        // effect files before materials are built.
        initTextures(model);
        initEffect(model);
    }

    private void initTextures(PODModel model) {
        // -1 means there is no diffuse texture; any other value indexes the model's texture list.
        if (podData.idxTexDiffuse != -1)
            texDiffuse = model.getTextures().get(podData.idxTexDiffuse);
    }

    private void initEffect(PODModel model) {
        // An effect is looked up only when both the file and the effect name are present.
        if (podData.effectFile == null || podData.effectName == null)
            return;
        
        // The file lookup result is used without a null check, so any effect file named here must
        // already be known to the model.
        effect = model.getPFXEffectsFile(podData.effectFile).getEffect(podData.effectName);
    }

    public void loadMaterial() {
        // A second call logs an error and returns, so textures are not loaded twice through this
        // path.
        if (loaded) {
            Gdx.app.error("pod loader", "material is already loaded");
            return;
        }
        
        loadTextures();
        
        loaded = true;
    }

    /**
     * Loads each assigned texture that reports it is not yet loaded, so repeated calls do no extra
     * work. It can be called without loadMaterial.
     */
    public void loadTextures() {
        if (texDiffuse != null && !texDiffuse.isLoaded())
            texDiffuse.loadTexture();
        if (texAmbient != null && !texAmbient.isLoaded())
            texAmbient.loadTexture();
        if (texSpecularColor != null && !texSpecularColor.isLoaded())
            texSpecularColor.loadTexture();
        if (texSpecularLevel != null && !texSpecularLevel.isLoaded())
            texSpecularLevel.loadTexture();
        if (texBump != null && !texBump.isLoaded())
            texBump.loadTexture();
        if (texEmissive != null && !texEmissive.isLoaded())
            texEmissive.loadTexture();
        if (texGlossiness != null && !texGlossiness.isLoaded())
            texGlossiness.loadTexture();
        if (texOpacity != null && !texOpacity.isLoaded())
            texOpacity.loadTexture();
    }

    public boolean isLoaded() {
        return loaded;
    }
    
    public PODMaterialBlock getPODData() {
        return podData;
    }

    public PFXEffect getEffect() {
        return effect;
    }

    public PODTexture getTexDiffuse() {
        return texDiffuse;
    }

    public PODTexture getTexAmbient() {
        return texAmbient;
    }

    public PODTexture getTexSpecularColor() {
        return texSpecularColor;
    }

    public PODTexture getTexSpecularLevel() {
        return texSpecularLevel;
    }

    public PODTexture getTexBump() {
        return texBump;
    }

    public PODTexture getTexEmissive() {
        return texEmissive;
    }

    public PODTexture getTexGlossiness() {
        return texGlossiness;
    }

    public PODTexture getTexOpacity() {
        return texOpacity;
    }

    public String getName() {
        return podData.name;
    }

    public float getMatOpacity() {
        return podData.matOpacity;
    }

    /**
     * Returns the block's own array, so changing its elements changes the material data.
     */
    public float[] getMatAmbient() {
        return podData.matAmbient;
    }

    public float[] getMatDiffuse() {
        return podData.matDiffuse;
    }

    public float[] getMatSpecular() {
        return podData.matSpecular;
    }

    public float getMatShininess() {
        return podData.matShininess;
    }

    /**
     * Blend values are returned as stored in the block, without conversion.
     */
    public int getBlendSrcRGB() {
        return podData.blendSrcRGB;
    }

    public int getBlendSrcA() {
        return podData.blendSrcA;
    }

    public int getBlendDstRGB() {
        return podData.blendDstRGB;
    }

    public int getBlendDstA() {
        return podData.blendDstA;
    }

    public int getBlendOpRGB() {
        return podData.blendOpRGB;
    }

    public int getBlendOpA() {
        return podData.blendOpA;
    }

    public float[] getBlendColor() {
        return podData.blendColor;
    }

    public float[] getBlendFactor() {
        return podData.blendFactor;
    }

    public int getFlags() {
        return podData.flags;
    }

    @Override
    public void dispose() {
        // Dropping podData makes later getter calls fail, so nothing should use the material after
        // dispose.
        texDiffuse = null;
        effect = null;
        podData = null;
    }
}
