package android.games.gdx.g3d.loaders.pod;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.quaratra.dond.Dond;

/**
 * Draws POD models with their materials' PFX effects through one shared camera.
 */
public class PODRenderer
{
	private static PODRenderer instance;

	private final PerspectiveCamera camera = new PerspectiveCamera(67, Dond.APP_WIDTH, 640);
	private final Color ambientColor = new Color(Color.WHITE);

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

	public void drawModel(PODModel model, float dt)
	{
		drawModel(model, dt, false);
	}

	public void drawModel(PODModel model, float dt, boolean blending)
	{
	}
}
