/*
 * Fills the actor's bounds with its colour by stretching one 1x1 white texture, which is created
 * on the first draw and shared by every instance through a static field; because the texel is
 * white, the batch tint alone sets the drawn colour.
 */
package com.quaratra.dond.display.common.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaratra.dond.assets.ManagedPixmapTextureData;

/**
 * An actor that fills its bounds with its own colour, faded by the parent's alpha.
 */
public class RectangleActor extends Actor {

	private static Texture pixel;

	public RectangleActor(Color color) {
		setColor(color);
	}

	public RectangleActor(float width, float height, Color color) {
		this(color);
		setSize(width, height);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// The copy matters because the batch may hand back its own colour object, which the next
		// setColor would overwrite before it could be restored.
		Color old = batch.getColor().cpy();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(getPixel(), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation(), 0, 0, 1, 1, false, false);
		batch.setColor(old);
	}

	private static Texture getPixel() {
		if (pixel == null) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			pixel = new Texture(new ManagedPixmapTextureData(pixmap, null, false, false));
		}
		return pixel;
	}
}
