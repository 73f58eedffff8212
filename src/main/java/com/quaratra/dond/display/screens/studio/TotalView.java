/*
 * Shows a total amount as black text over a footer image in a 183x57 group. setTotal stores the
 * number and writes it with US digit grouping.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * View of a players case total value.
 */
public class TotalView extends Group {
    
    private Image bg;
    private DondLabel cashLabel;
    private int total;
    
    public TotalView() {
        initialize();
    }
    
    private void initialize() {
        setWidth(183);
        setHeight(57);
        Assets assets = Assets.getInstance();
        
        bg = new Image(assets.getTextureRegion("total_footer"));
        
        // The label shows the placeholder text "CASES" until setTotal is called.
        cashLabel = DondLabel.build("CASES", "microgramma_normal_fnt")
                .withFontColor(Color.BLACK)
                .withFontScale(0.25f)
                .build();
        
        cashLabel.setWidth(getWidth() - 5);
        cashLabel.setHeight(getHeight());
        // The label is 5 units narrower than the group and right-aligned, which leaves a small
        // margin at the right edge.
        cashLabel.setAlignment(Align.right, Align.center);
        cashLabel.setY(-13);

        addActor(bg);
        addActor(cashLabel);
    }

    public void setTotal(int total) {
        this.total = total;
        // Formats with US grouping whatever the device locale is, so 1250000 shows as "1,250,000".
        cashLabel.setText(NumberFormat.getNumberInstance(Locale.US).format(total));
    }
    
    public int getTotal() {
        return total;
    }
    
    /**
     * Returns the same stored total as getTotal.
     */
    public int getCaseValue() {
        return total;
    }
}
