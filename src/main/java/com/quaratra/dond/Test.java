/*
 * A standalone libGDX ApplicationListener that loads the common and game asset groups, generates
 * the models of a solo Game, renders them into a StudioView texture and draws that texture each
 * frame with a SpriteBatch. Its main method has nothing to do with the listener and prints the
 * colour channels of one packed int.
 */
package com.quaratra.dond;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.helpers.ModelRenderer;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.exceptions.AssetsException;

public class Test implements ApplicationListener {
	
	private SpriteBatch batch;
	
	private TextureRegion region;
	private StudioView studio;
	private Game game;
    private Rectangle viewport;	

	public static void main(String[] args) {
		// Splits a 0xAARRGGBB-style int by shifts; this value prints 1.0,1.0,0.0,1.0.
		int color = 0xFFFFFF00;
		int blue = color & 0x000000ff;
		int green = (color & 0x0000ff00) >> 8;
		int red = (color & 0x00ff0000) >> 16;
		// Unsigned shift: the masked value 0xFF000000 is negative as an int, so >> would give -1
		// where >>> gives 255.
		int alpha = (color & 0xff000000) >>> 24;
		
		System.out.println(red / 255f + "," + green / 255f + "," + blue / 255f + "," + alpha / 255f);
	}

	@Override
	public void create() {
		Assets.getInstance().initialize();
		// A failure to load the asset catalog prints its stack trace and exits the JVM before any
		// group is loaded.
		try {
			Assets.getInstance().loadAssetsInfo();
		} catch (AssetsException e) {
			e.printStackTrace();
			System.exit(0);
		}
		Assets.getInstance().loadAssetsGroup(Assets.GROUP_COMMON);
		Assets.getInstance().loadAssetsGroup(Assets.GROUP_GAME);
		// Blocks until the queued asset groups are loaded, before the models and the studio are
		// set up.
		Assets.getInstance().finishLoading();
		
		game = new Game(DondFacade.GameType.SOLO);
		game.generateModels(true, true);
		
		ModelRenderer.getInstance().initialize();

		batch = new SpriteBatch();
		
		studio = new StudioView();
		studio.initialize();
		studio.setupModels(game.getModels());
		region = new TextureRegion(studio.getModelsTexture());
		// Flipped on the y axis before it is drawn.
		region.flip(false, true);
		
	}
	
	@Override
	public void resize (int width, int height) {
		viewport = new Rectangle();
		// Fits the 960 by 640 logical size into the screen: for a 1280 by 720 screen, the scale
		// min(1.333, 1.125) gives 1080 by 720, with offsets of 100 and 0.
		Vector2 size = Scaling.fit.apply(Dond.APP_WIDTH, Dond.APP_HEIGHT, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		float viewportX = (Gdx.graphics.getWidth() - size.x) / 2;
		float viewportY = (Gdx.graphics.getHeight() - size.y) / 2;
		viewport.set(viewportX, viewportY, size.x, size.y);
		Gdx.gl20.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The projection maps one unit to one screen pixel from the bottom-left corner, so the
		// draw coordinates in render are pixels.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	@Override
	public void pause() {
		
		
	}

	@Override
	public void render() {
		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		
		batch.begin();
		// Draws at the bottom-left corner at 256 by 512 pixels, a quarter and a half of 1024.
		batch.draw(region, 0, 0, 1024 * 0.25f, 1024 * 0.5f);
		batch.end();
	}

	@Override
	public void resume() {
		
		
	}

	@Override
	public void dispose() {
		
		
	}

}
