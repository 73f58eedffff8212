/*
 * Implements a layered push button as a scene2d group: a list of layers draws the background for
 * each state, and child actors draw on top. Each frame, drawChildren packs pressed, disabled and
 * checked into a bit mask and hands it to every layer in list order, and each layer picks which of
 * its images to draw for that state. A layer draws either drawables or actors at its own x and y,
 * optionally stretched to the button's size. The preferred size is the largest of the layers'
 * sizes, and a click plays a sound unless the button is disabled.
 */
package com.quaratra.dond.display.common.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.quaratra.dond.helpers.AudioHelper;

public class DondButton extends Group {
	public static class DondButtonActorLayer extends DondButtonLayer {
		/**
		 * getPrefWidth and getPrefHeight read up, so up must be set; any other slot may be null
		 * and is then passed over in draw.
		 */
		public Actor up, down, disabled, checked, checkedDown, checkedDisabled;

		public DondButtonActorLayer(Actor up, Actor down) {
			this.up = up;
			this.down = down;
		}

		@Override
		public void draw(DondButton button, Batch batch, float parentAlpha,
				int buttonState) {
			boolean isPressed = isPressed(buttonState);
			boolean isDisabled = isDisabled(buttonState);
			boolean isChecked = isChecked(buttonState);

			Actor background = null;
			// The order of choice is pressed (when not disabled), then disabled, then checked,
			// then up. Pressed and checked uses checkedDown or else checked; pressed alone uses
			// down or falls back to up; disabled and checked uses checkedDisabled or else
			// disabled.
			if (isPressed && !isDisabled) {
				if (isChecked && (checkedDown != null || checked != null)) {
					background = checkedDown != null ? checkedDown : checked;
				} else {
					background = down == null ? up : down;
				}
			} else if (isDisabled && disabled != null) {
				if (isChecked && checkedDisabled != null) {
					background = checkedDisabled;
				} else {
					background = disabled;
				}
			} else if (isChecked && checked != null) {
				background = checked;
			} else {
				background = up;
			}

			if (background != null) {
				Color color = button.getColor();

				// The actor is moved to the layer offset on each draw, so any position set on it
				// elsewhere is overwritten.
				background.setX(x);
				background.setY(y);

				// With fillParent the actor is resized to the button every frame.
				if (fillParent)
					background.setSize(button.getWidth(), button.getHeight());

				// The actor draws with the button's alpha times the parent's.
				background.draw(batch, color.a * parentAlpha);
			}
		}

		@Override
		public float getPrefWidth() {
			return up.getWidth();
		}

		@Override
		public float getPrefHeight() {
			return up.getHeight();
		}
	}

	public static class DondButtonDrawableLayer extends DondButtonLayer {
		public Drawable up, down, disabled, checked, checkedDown,
				checkedDisabled;

		public DondButtonDrawableLayer(Drawable up, Drawable down) {
			this.up = up;
			this.down = down;
		}

		public DondButtonDrawableLayer(TextureRegion up, TextureRegion down) {
			this.up = new TextureRegionDrawable(up);
			this.down = new TextureRegionDrawable(down);
		}

		@Override
		public void draw(DondButton button, Batch batch, float parentAlpha,
				int buttonState) {
			boolean isPressed = isPressed(buttonState);
			boolean isDisabled = isDisabled(buttonState);
			boolean isChecked = isChecked(buttonState);

			Drawable background = null;

			if (isPressed && !isDisabled) {
				if (isChecked && (checkedDown != null || checked != null)) {
					background = checkedDown != null ? checkedDown : checked;
				} else {
					background = down == null ? up : down;
				}
			} else if (isDisabled && disabled != null) {
				if (isChecked && checkedDisabled != null) {
					background = checkedDisabled;
				} else {
					background = disabled;
				}
			} else if (isChecked && checked != null) {
				background = checked;
			} else {
				background = up;
			}

			if (background != null) {
				float w, h;
				// Without fillParent the drawable is drawn at its minimum size from the layer
				// offset.
				if (fillParent)
					w = button.getWidth();
				else
					w = background.getMinWidth();

				if (fillParent)
					h = button.getHeight();
				else
					h = background.getMinHeight();

				Color color = button.getColor();

				// The batch takes the button's tint and combined alpha before drawing.
				batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
				background.draw(batch, x, y, w, h);
			}
		}

		@Override
		public float getPrefWidth() {
			return up.getMinWidth();
		}

		@Override
		public float getPrefHeight() {
			return up.getMinHeight();
		}
	}

	/**
	 * Base for a background layer: x and y offset it inside the button, and fillParent stretches
	 * it to the button's size.
	 */
	public static abstract class DondButtonLayer {
		public float x;
		public float y;
		public boolean fillParent;

		protected boolean isPressed(int state) {
			return (state & DondButtonStates.DOWN) != 0;
		}

		protected boolean isDisabled(int state) {
			return (state & DondButtonStates.DISABLED) != 0;
		}

		protected boolean isChecked(int state) {
			return (state & DondButtonStates.CHECKED) != 0;
		}

		public abstract void draw(DondButton button, Batch batch,
				float parentAlpha, int buttonState);

		public abstract float getPrefWidth();

		public abstract float getPrefHeight();
	}

	public static class DondButtonStates {
		/**
		 * Bit flags combined in drawChildren; pressed and checked together give 2 | 4 = 6.
		 */
		public static final int DOWN = 2, DISABLED = 8, CHECKED = 4;
	}

	protected Array<DondButtonLayer> layers;

	protected boolean isChecked;
	protected boolean isDisabled;

	protected ClickListener clickListener;

	public DondButton(TextureRegion up, TextureRegion down) {
		this(new TextureRegionDrawable(up), new TextureRegionDrawable(down));
	}

	public DondButton(Drawable up, Drawable down) {
		this(new DondButtonDrawableLayer(up, down));
	}

	public DondButton(Actor up, Actor down) {
		this(new DondButtonActorLayer(up, down));
	}

	/**
	 * Layers are added before sizing because the size comes from them; the no-argument constructor
	 * leaves the button with no layers and zero size.
	 */
	public DondButton(DondButtonLayer... layers) {
		initialize();

		this.layers.addAll(layers);
		
		setWidth(getPrefWidth());
		setHeight(getPrefHeight());
	}

	public DondButton() {
		initialize();
	}

	protected void initialize() {
		layers = new Array<DondButtonLayer>();
		// The listener is kept so that isPressed can ask it whether a touch is held on the button.
		addListener(clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A disabled button still receives clicks here but plays no sound.
				if (!isDisabled)
					playClickSound();
			}
		});
	}

	protected void playClickSound() {
		AudioHelper.getInstance().playSfx("sfx_click", 0.6f);
	}

	public void setChecked(boolean isChecked) {
		// Setting the value it already has does nothing and fires no event.
		if (this.isChecked == isChecked)
			return;

		this.isChecked = isChecked;
		// If the checked value was toggled via a programmer method, still run the
		// ChangeListener.
		if (isDisabled)
			return;
		// While disabled, the new value is kept and no event fires; otherwise a pooled ChangeEvent
		// is fired, and if a listener cancels it, fire returns true and the value flips back.
		ChangeEvent changeEvent = Pools.obtain(ChangeEvent.class);
		if (fire(changeEvent))
			this.isChecked = !isChecked;
		Pools.free(changeEvent);
	}

	public void toggle() {
		setChecked(!isChecked);
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isPressed() {
		return clickListener.isPressed();
	}

	public boolean isDisabled() {
		return isDisabled;
	}

	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public DondButton addLayer(Drawable up) {
		return addLayer(new DondButtonDrawableLayer(up, null));
	}

	public DondButton addLayer(Drawable up, Drawable down) {
		return addLayer(new DondButtonDrawableLayer(up, down));
	}

	public DondButton addLayer(Actor up) {
		return addLayer(new DondButtonActorLayer(up, null));
	}

	public DondButton addLayer(Actor up, Actor down) {
		return addLayer(new DondButtonActorLayer(up, down));
	}

	public DondButton addLayer(DondButtonLayer layer) {
		layers.add(layer);
		return this;
	}

	public void addLayerAt(DondButtonLayer layer, int index) {
		layers.insert(index, layer);
	}

	public void removeLayer(DondButtonLayer layer) {
		layers.removeValue(layer, false);
	}

	public Array<DondButtonLayer> getLayers() {
		return layers;
	}

	/**
	 * Largest preferred width over all layers: layers of 100 by 40 and 80 by 60 give 100 here and
	 * 60 from getPrefHeight, and no layers give 0.
	 */
	public float getPrefWidth() {
		float prefWidth = 0;
		for (int i = 0; i < layers.size; ++i) {
			prefWidth = Math.max(prefWidth, layers.get(i).getPrefWidth());
		}

		return prefWidth;
	}

	public float getPrefHeight() {
		float prefHeight = 0;
		for (int i = 0; i < layers.size; ++i) {
			prefHeight = Math.max(prefHeight, layers.get(i).getPrefHeight());
		}

		return prefHeight;
	}

	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		// The state is rebuilt each frame from the listener and the flags, so pressed while
		// checked gives 6.
		int state = 0;
		if (isPressed())
			state |= DondButtonStates.DOWN;
		if (isDisabled)
			state |= DondButtonStates.DISABLED;
		if (isChecked)
			state |= DondButtonStates.CHECKED;

		for (int i = 0; i < layers.size; ++i) {
			layers.get(i).draw(this, batch, parentAlpha, state);
		}

		// Child actors such as a label draw after the layers, so they appear on top.
		super.drawChildren(batch, parentAlpha);
	}
}
