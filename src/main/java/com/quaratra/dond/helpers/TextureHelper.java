/*
 * Cuts a texture region into a grid of equal tiles that share its texture, either from a given
 * region or after looking one up by name in Assets.
 */
package com.quaratra.dond.helpers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.quaratra.dond.assets.Assets;

public class TextureHelper {
	public static TextureRegion[][] split(TextureRegion region, int tileRows,
			int tileColumns, boolean swapAxis) {
		int x = region.getRegionX();
		int y = region.getRegionY();
		int width = region.getRegionWidth();
		int height = region.getRegionHeight();

		// Integer division drops leftover pixels: a 100x50 region split into 2 rows and 3 columns
		// gives 33x25 tiles, and the rightmost pixel column is unused.
		int tileWidth = width / tileColumns;
		int tileHeight = height / tileRows;

		int startX = x;

		TextureRegion[][] tiles = null;
		// With swapAxis the result is indexed [column][row], otherwise [row][column].
		if (swapAxis)
			tiles = new TextureRegion[tileColumns][tileRows];
		else
			tiles = new TextureRegion[tileRows][tileColumns];
		for (int row = 0; row < tileRows; row++, y += tileHeight) {
			x = startX;
			for (int column = 0; column < tileColumns; column++, x += tileWidth) {
				if (swapAxis)
					tiles[column][row] = new TextureRegion(
							region.getTexture(), x, y, tileWidth, tileHeight);
				else
					tiles[row][column] = new TextureRegion(
							region.getTexture(), x, y, tileWidth, tileHeight);

			}
		}
		return tiles;
	}

	public static TextureRegion[][] split(String name, int tileRows,
			int tileColumns, boolean swapAxis) {
		return split(Assets.getInstance().getTextureRegion(name), tileRows, tileColumns, swapAxis);
	}
}
