/*
 * Keeps one parsed light block together with the model it belongs to; dispose drops both
 * references.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.loaders.pod.parser.PODLightBlock;

/**
 * A light of a POD model.
 */
public class PODLight
{
	private PODModel model;
	private PODLightBlock data;

	public PODLight(PODModel model, PODLightBlock data)
	{
		this.model = model;
		this.data = data;
	}

	public PODLightBlock getData()
	{
		return data;
	}

	public void dispose()
	{
		model = null;
		data = null;
	}
}
