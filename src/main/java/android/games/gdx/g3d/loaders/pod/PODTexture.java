/*
 * Wraps one texture entry of a POD model, holding its block data and, once loadTexture runs, the
 * Texture the model's texture provider returns for the entry's name.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.loaders.pod.parser.PODTextureBlock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

public class PODTexture
    implements
        Disposable
{
    private Texture texture;
    private boolean loaded;
    private PODModel model;
    private PODTextureBlock podData;

    public PODTexture(PODModel model, PODTextureBlock podData)
    {
        this.model = model;
        this.podData = podData;
    }

    public void loadTexture()
    {
        // A second call only logs an error and keeps the first texture.
        if (loaded)
            Gdx.app.error("pod loader", "texture already loaded");
        else
        {
            texture = model.getTexProvider().getTexture(podData.name);
            // Linear filtering and repeat wrapping are applied to whatever Texture the provider
            // returns.
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

            loaded = true;
        }
    }

    public String getName()
    {
        return podData.name;
    }

    public PODTextureBlock getPODData()
    {
        return podData;
    }

    public Texture getTexture()
    {
        return texture;
    }

    public void setTexture(Texture texture)
    {
        // Replaces the texture without changing the loaded flag.
        this.texture = texture;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    @Override
    public void dispose()
    {
        // Clears references only; the Texture itself is not disposed here.
        texture = null;
        podData = null;
        model = null;
    }
}
