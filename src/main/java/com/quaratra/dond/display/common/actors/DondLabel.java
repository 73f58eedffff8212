/*
 * Creates labels through a small builder. build takes the text and a font, given directly or
 * looked up by name in the asset store, and the with-methods set an optional colour, scale and
 * actor name before build() makes the label. Options left unset keep the Label defaults.
 */
package com.quaratra.dond.display.common.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quaratra.dond.assets.Assets;

public class DondLabel extends Label {
	public static class Builder {
		private String text;
		private BitmapFont font;
		private Color fontColor;
		private float fontScale;
		private String name;

		public Builder withTextAndFont(String text, BitmapFont font) {
			this.text = text;
			this.font = font;
			return this;
		}

		public Builder withFontColor(Color fontColor) {
			this.fontColor = fontColor;
			return this;
		}

		public Builder withFontScale(float fontScale) {
			this.fontScale = fontScale;
			return this;
		}

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public DondLabel build() {
			LabelStyle labelStyle = new LabelStyle();

			// The color is set in the style only: Label multiplies it by the actor's color when
			// drawing, so the actor's color stays white.
			if (fontColor != null)
				labelStyle.fontColor = fontColor;
			labelStyle.font = font;

			// Each label gets its own new style object, so changing one label's style leaves the
			// others as they are.
			DondLabel label = new DondLabel(text, labelStyle);

			// A scale of 0 means none was set; otherwise the label is resized to its scaled
			// preferred size, so text at 0.55 gets a box fitted to the scaled text.
			if (fontScale != 0) {
				label.setFontScale(fontScale);
				label.setWidth(label.getPrefWidth());
				label.setHeight(label.getPrefHeight());
			}

			// Without a name the label keeps none, so lookups by name will not find it.
			if (name != null)
				label.setName(name);
			return label;
		}
	}

	public DondLabel(String text, LabelStyle style) {
		super(text, style);
	}

	public static Builder build(String text, String fontName) {
		return new Builder().withTextAndFont(text, Assets.getInstance().getFont(fontName));
	}

	public static Builder build(String text, BitmapFont font) {
		return new Builder().withTextAndFont(text, font);
	}
}
