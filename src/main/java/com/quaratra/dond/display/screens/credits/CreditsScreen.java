/*
 * Builds a credits screen with a header row (a translucent strip, a back button to the previous
 * screen and a title) over a content group. The content group holds a nine-patch backdrop, three
 * logo-plus-scrolling-text credit panels and two black divider bars. initialize runs the base
 * setup, sizes the root view to the display and loads the "credits" layout, then creates and names
 * each actor, and attaches header and content to the root view only at the end. Each panel is a
 * fixed 285 by 485 group of its own, so its logo and text are placed without reading the screen's
 * size.
 */
package com.quaratra.dond.display.screens.credits;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BaseMenuScreen;

public class CreditsScreen extends BaseMenuScreen {

    private Group header;
    private RectangleActor headerBg;
    private DondButton backBtn;
    private DondLabel titleLabel;

    private Image contentBg;
    private Group content;
    private CreditsInfo iwinInfo;
    private CreditsInfo babarogaInfo;
    private CreditsInfo endemolInfo;
    private RectangleActor divider1;
    private RectangleActor divider2;

    @Override
    protected void initialize() {
        super.initialize();

        // The root view takes the full display size before the layout is loaded and before any
        // child actor exists.
        getRootView().setSize(getDisplayWidth(), getDisplayHeight());

        loadLayout("credits");

        header = new Group();
        header.setName("header");
        // Black at 40% alpha, so whatever lies under the header shows through dimmed rather than
        // hidden.
        headerBg = new RectangleActor(new Color(0.0f, 0.0f, 0.0f, 0.4f));
        headerBg.setName("bg");

        backBtn = new DondButton(assets.getTextureRegion("back_btn-up"), assets.getTextureRegion("back_btn-down"));
        backBtn.setName("back_btn");
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Goes back through the facade instead of naming a target screen, so the button
                // returns to whichever screen was shown before.
                facade.showPreviousScreen();
            }
        });

        titleLabel = DondLabel.build("Credits", "eurostile_gradient_fnt").withName("title_label").build();

        header.addActor(headerBg);
        header.addActor(backBtn);
        header.addActor(titleLabel);

        // The nine-patch keeps 13-pixel borders on every side fixed while only the centre and edge
        // strips stretch, so a 13-pixel corner stays 13 pixels at any size.
        contentBg = new Image(new NinePatch(assets.getTextureRegion("spinner_content_bg"), 13, 13, 13, 13));
        contentBg.setName("content_bg");

        content = new Group();
        content.setName("content");

        // Each panel takes a logo region name and a newline-separated credit list; blank lines in
        // the string become empty rows in the centred label.
        endemolInfo = new CreditsInfo("splash_endemol_logo",
                "ENDEMOL\n"
                + "LICENSING TEAM\n"
                + "\n"
                + "Chairman & CEO\n"
                + "Endemol North\n"
                + "America\n"
                + "Alan Marsh\n"
                + "\n"
                + "VP Social Media &\n"
                + "Interactivity\n"
                + "Rita Crane\n"
                + "\n"
                + "Director Digital Media\n"
                + "Nemo");
        endemolInfo.setName("endemol_credits");

        // The string ends in two newlines, which leaves empty rows at the bottom of the scrollable
        // text.
        iwinInfo = new CreditsInfo("splash_iwin_logo",
                "IWIN\n"
                + "PUBLISHING TEAM\n"
                + "\n"
                + "President\n"
                + "Victor Halden\n"
                + "\n"
                + "VP Publishing\n"
                + "RT Birch\n"
                + "\n"
                + "VP Creative\n"
                + "Marisol Quent\n"
                + "\n"
                + "Project Manager\n"
                + "Owen Tarrell\n"
                + "\n"
                + "Associate Producer\n"
                + "Felix Ravenel\n"
                + "\n"
                + "UI Designer\n"
                + "Ka Wen Tao\n"
                + "\n"
                + "QA Lead\n"
                + "Glen Porter\n"
                + "\n"
                + "Special Thanks\n"
                + "VMC Labs\n"
                + "\n");
        iwinInfo.setName("iwin_credits");

        babarogaInfo = new CreditsInfo("splash_babaroga_logo",
                "DOUBLE COCONUT\n"
                + "\n"
                + "Cross-Platform Code\n"
                + "Special Play Modes\n"
                + "Social Hookup\n"
                + "\n"
                + "\n"
                + "BABAROGA\n"
                + "iOS\n"
                + "DEVELOPMENT TEAM\n"
                + "\n"
                + "Executive Producer\n"
                + "Milan Varga\n"
                + "\n"
                + "Producer\n"
                + "Colin Ashby\n"
                + "\n"
                + "Creative Director\n"
                + "Neil Castor\n"
                + "\n"
                + "Art Team\n"
                + "Simon Yardley\n"
                + "Ray Holst\n"
                + "Greta Lind\n"
                + "Karel Novy\n"
                + "KB Odell\n"
                + "\n"
                + "Programming Team\n"
                + "Dean Archer\n"
                + "Hugo Fairley\n"
                + "Lewis Grant\n"
                + "Mark Tolliver\n"
                + "\n"
                + "Quality Assurance\n"
                + "Eric Dunmore\n"
                + "Remy Faucher\n"
                + "Paul Stroud\n"
        );
        babarogaInfo.setName("babaroga_credits");

        // Two plain black bars; neither their position nor their size is set here.
        divider1 = new RectangleActor(Color.BLACK);
        divider1.setName("divider_1");
        divider2 = new RectangleActor(Color.BLACK);
        divider2.setName("divider_2");

        // Add order is draw order, so the backdrop goes in first to sit behind the panels, and the
        // dividers go in last to be drawn over them.
        content.addActor(contentBg);
        content.addActor(endemolInfo);
        content.addActor(iwinInfo);
        content.addActor(babarogaInfo);
        content.addActor(divider1);
        content.addActor(divider2);

        // Header is added before content, so wherever the two overlap the content group is drawn
        // on top.
        getRootView().addActor(header);
        getRootView().addActor(content);
    }

    /**
     * Fixed 285 x 485 panel: the logo fills the top 100 pixels (y 385 to 485) and the scroll pane
     * fills the 385 pixels below it, so 385 + 100 = 485 covers the group exactly.
     */
    private static class CreditsInfo extends Group {
        private Image logo;
        private DondLabel textLabel;
        private ScrollPane scrollPane;

        public CreditsInfo(String logoResource, String text) {
            setSize(285.0f, 485.0f);

            logo = new Image(Assets.getInstance().getTextureRegion(logoResource));
            // Scaling.fit keeps the logo's aspect ratio inside the 285 x 100 box; for example, a
            // 570 x 100 region scales by min(285/570, 100/100) = 0.5 and is drawn at 285 x 50.
            logo.setScaling(Scaling.fit);

            logo.setSize(getWidth(), 100.0f);
            logo.setY(385.0f);

            // The label starts empty and gets its text only after its width and alignment are set,
            // so the text is centred across the fixed 285-pixel width.
            textLabel = DondLabel.build("", "eurostile_normal_fnt")
                    .withFontColor(Color.WHITE)
                    .withFontScale(0.36f)
                    .build();
            textLabel.setWidth(285.0f);
            textLabel.setAlignment(Align.center);
            textLabel.setText(text);

            Drawable scrollBarDrawable = new TextureRegionDrawable(Assets.getInstance().getTextureRegion("scroller_bar"));
            // ScrollPaneStyle takes a background, a horizontal bar, a horizontal knob, a vertical
            // bar and a vertical knob. Only the vertical knob is given here, so the pane draws no
            // background and no horizontal bar.
            scrollPane = new ScrollPane(textLabel, new ScrollPane.ScrollPaneStyle(null, null, null, null, scrollBarDrawable));

            scrollPane.setSize(285.0f, 385.0f);
            // Keeps the knob drawn at all times instead of fading it out when scrolling stops.
            scrollPane.setFadeScrollBars(false);

            addActor(logo);
            addActor(scrollPane);
        }

        /**
         * Replaces the credit text after construction; the label keeps the width and centre
         * alignment set in the constructor.
         */
        public void setText(String text) {
            textLabel.setText(text);
        }

    }

}
