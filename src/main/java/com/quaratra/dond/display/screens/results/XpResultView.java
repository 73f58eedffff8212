/*
 * Result view for experience amounts: result text in its own colour, an xp icon at (447, 9), and a
 * starting title of "Experience" with 0 until callers set their own.
 */
package com.quaratra.dond.display.screens.results;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;

public class XpResultView extends BaseResultView {
    public XpResultView(boolean hasBg) {
        super(hasBg);
    }

    @Override
    protected void initialize(boolean hasBg) {
        super.initialize(hasBg);

        setTitle("Experience");
        // Starts at zero, so a fresh view shows 0 until setResult is called with an amount.
        setResult(0);
    }

    @Override
    protected void initializeResultLabel() {
        initializeResultLabel(new Color(0.8784314f, 0.8039216f, 0.32156864f, 1));
    }

    @Override
    protected void initializeIcon() {
        icon = new Image(Assets.getInstance().getTextureRegion("xp"));
        icon.setX(447);
        icon.setY(9);
    }
}
