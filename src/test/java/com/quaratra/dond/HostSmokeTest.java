package com.quaratra.dond;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaratra.dond.host.GdxHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostSmokeTest {
	@Test
	public void runs() {
		final int[] frames = {0};
		GdxHost host = GdxHost.start(new ApplicationAdapter() {
			SpriteBatch batch; BitmapFont font; Texture tex; Stage stage;
			public void create() {
				batch = new SpriteBatch(); font = new BitmapFont();
				Pixmap p = new Pixmap(4, 4, Pixmap.Format.RGBA8888); p.fill(); tex = new Texture(p);
				stage = new Stage();
			}
			public void render() {
				frames[0]++;
				batch.begin(); batch.draw(tex, 0, 0); font.draw(batch, "hi", 10, 10); batch.end();
				stage.act(); stage.draw();
			}
		});
		assertTrue(host.runUntil(() -> frames[0] >= 5, 5000));
		assertEquals(960, Gdx.graphics.getWidth());
		host.stop();
	}
}
