/*
 * Shows a modal notice that a game mode is locked. `initialize` builds a dimmed full-screen
 * backdrop and a content group with the background, title, info text, a close button and an OK
 * button; both buttons only hide the popup. Each call to `show` reads a level and a coming-soon
 * flag from its parameters and rewrites the title and info labels before the base class shows the
 * popup. The label actors are built once and reused, so their text always reflects the latest
 * call. The nested `ActionButton` lays out a coin icon beside a shifted label.
 */
package com.quaratra.dond.display.screens.popups.notready;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DefaultButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.OkButton;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;

public class NotReadyYetPopup extends BasePopup
{
    private RectangleActor modal;
    private Group content;
    private Image contentBg;
    private DondLabel titleLabel;
    private DondLabel infoLabel;
    private CloseButton closeBtn;
    private OkButton okBtn;
    private int level;

    protected void initialize()
    {
        super.initialize();

        // Sized before the backdrop is built, because the backdrop copies the root's width and
        // height.
        getRootView().setSize(getDisplayWidth(), getDisplayHeight());

        loadLayout("popups/not_ready");

        modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(),
                                        new Color(0f, 0f, 0f, 0.6f));
        modal.setName("modal");

        content = new Group();
        content.setName("content");

        // `NinePatch` borders of 13, 13, 65 and 13 pixels (left, right, top, bottom) keep the
        // frame edges fixed while the middle stretches.
        contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"),
                13, 13, 65, 13)));
        contentBg.setName("bg");

        titleLabel = DondLabel.build("No Deal!", "eurostile_gradient_glow_fnt").withName("title_label").build();
        titleLabel.setAlignment(Align.center);

        // The default text names level 5; `show` replaces it with the level it is given.
        infoLabel = DondLabel.build("Reach level 5\nto unlock this mode!", "eurostile_normal_fnt")
                .withFontScale(0.44f).withName("info_label").withFontColor(Color.WHITE).build();
        infoLabel.setAlignment(Align.center);

        closeBtn = new CloseButton();
        closeBtn.setName("close_btn");
        closeBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                hidePopup();
            }
        });

        // OK and close behave the same: each only hides the popup, with no extra callback.
        okBtn = new OkButton();
        okBtn.setName("ok_btn");
        okBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                hidePopup();
            }
        });

        content.addActor(contentBg);
        content.addActor(titleLabel);
        content.addActor(infoLabel);
        content.addActor(closeBtn);
        content.addActor(okBtn);

        // The backdrop is added first, so the content draws over it.
        getRootView().addActor(modal);
        getRootView().addActor(content);
    }

    @Override
    public void show(Runnable completeHandler, Object... params)
    {
        // `params` needs at least two entries: an `Integer` level and a `Boolean` flag. A null in
        // either throws `NullPointerException` on unboxing, and a wrong type throws
        // `ClassCastException`.
        int level = (Integer) params[0];
        boolean comingsoon = (Boolean) params[1];

        // The coming-soon case replaces both the title and the info text. The other case puts the
        // default title back and rewrites the info text with the given level, for example "Reach
        // level 7\nto unlock this mode!" for 7.
        if (comingsoon)
        {
            titleLabel.setText("Almost Ready!");
            infoLabel.setText("This mode will be\nunleashed in a future release!");
        }
        else
        {
            titleLabel.setText("No Deal!");
            infoLabel.setText("Reach level " + level + "\nto unlock this mode!");
        }

        super.show(completeHandler, params);
    }

    /**
     * Same layout as the action button in the low-tokens popup: an 80x80 coin icon fitted at x =
     * 5, a label at 0.6 font scale starting at x = 35, and a default size of 200x75.
     */
    private static class ActionButton extends DefaultButton
    {
        private Image tokensImage;

        public ActionButton(String text)
        {
            super(text);

            label.setFontScale(0.6f);

            tokensImage = new Image(Assets.getInstance().getTextureRegion("coins_6"));
            tokensImage.setScaling(Scaling.fit);
            tokensImage.setSize(80, 80);
            tokensImage.setX(5);
            addActor(tokensImage);

            setSize(200, 75);
        }

        @Override
        public void setSize(float width, float height)
        {
            // Runs on every resize, including the 200x75 set in the constructor. For that size the
            // label is 165 wide at x = 35, and `invalidate` makes it lay out its text again.
            super.setSize(width, height);

            label.setWidth(getWidth() - 35);
            label.setX(35);
            label.invalidate();
        }
    }
}
