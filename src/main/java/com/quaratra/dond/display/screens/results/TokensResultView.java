/*
 * Result view for token amounts: result text in its own colour, a coins icon at (447, 9), and a
 * starting title of "Tokens Won" with 0 until callers set their own.
 */
package com.quaratra.dond.display.screens.results;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;

public class TokensResultView extends BaseResultView {
    public TokensResultView(boolean hasBg) {
        super(hasBg);
    }

    @Override
    protected void initialize(boolean hasBg) {
        super.initialize(hasBg);

        setTitle("Tokens Won");
        // Starts at zero, so a fresh view shows 0 until setResult is called with an amount.
        setResult(0);
    }

    @Override
    protected void initializeResultLabel() {
        initializeResultLabel(new Color(0.5568628f, 0.9843137f, 0, 1));
    }

    @Override
    protected void initializeIcon() {
        icon = new Image(Assets.getInstance().getTextureRegion("coins"));
        icon.setX(447);
        icon.setY(9);
    }
}
