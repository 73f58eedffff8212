/*
 * Shows one chosen case at large size. It starts closed with its number, then opens to show its
 * value, or in three-strikes games a move marker. An optional powerchip icon can be revealed with
 * a sparkle. setSelectedModel fills the labels and returns the view to the closed state 0. setWin
 * switches to the opened visuals and stores state 1 or 2. drawChildren passes the model and that
 * state to ModelRenderer after the child actors are drawn. showPowerchip and hidePowerchip toggle
 * the icon and sparkle independently of the case state.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.helpers.ModelRenderer;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.domain.Powerchip;
import com.quaratra.dond.domain.ThreeStrikesGame;
import com.quaratra.dond.game.GameController;

import java.text.NumberFormat;
import java.util.Locale;

public class CasePickedView extends Group {

    private Model selectedModel;
    /**
     * 0 after setSelectedModel, 1 after setWin(true), 2 after setWin(false); passed as-is to
     * drawBigModel.
     */
    private int state;

    private Image openedCaseImage;
    private Image closedCaseImage;
    private DondLabel caseNumberLabel;
    private DondLabel caseValueLabel;
    private DondLabel caseValueLabelBack;
    private PowerchipImage powerchipImage;
    private AnimatedImage sparkleAnim;

    /**
     * Chooses which label setWin reveals: true for the back/X label, false for the main value
     * label.
     */
    private boolean showCaseValueLabelBack;

    public CasePickedView() {
        initialize();
    }

    private void initialize() {
        setName("case_picked");

        final Assets assets = Assets.getInstance();

        openedCaseImage = new Image(assets.getTextureRegion("model_case_lg-open"));
        openedCaseImage.setName("opened_case");
        closedCaseImage = new Image(assets.getTextureRegion("model_case_lg-closed"));
        closedCaseImage.setName("closed_case");
        caseNumberLabel = DondLabel.build("1", "arial_stroke_fnt")
                .withName("case_number_label").build();
        caseNumberLabel.setAlignment(Align.center);
        caseValueLabel = DondLabel.build("$100", "arial_gradient_fnt")
                .withName("case_value_label").withFontScale(0.95f).build();
        caseValueLabel.setAlignment(Align.center);
        caseValueLabelBack = DondLabel.build("", "eurostile_glow_fnt")
                .withName("case_value_label_back").withFontScale(0.95f).build();
        caseValueLabelBack.setAlignment(Align.center);
        powerchipImage = new PowerchipImage();
        powerchipImage.setName("powerchip_image");
        sparkleAnim = new AnimatedImage(assets.getTextureRegion("sparkle_anim"), 3, 5, 0.1f);
        sparkleAnim.setName("powerchip_sparkle_anim");

        // Insertion order is draw order, so the opened case image draws over the closed one and
        // the sparkle over the powerchip icon.
        addActor(closedCaseImage);
        addActor(openedCaseImage);
        addActor(caseNumberLabel);
        addActor(caseValueLabel);
        addActor(caseValueLabelBack);
        addActor(powerchipImage);
        addActor(sparkleAnim);

        closedCaseImage.setVisible(false);
        caseNumberLabel.setVisible(false);
        powerchipImage.setVisible(false);
        sparkleAnim.setVisible(false);
    }

    public void setSelectedModel(Model model) {
        selectedModel = model;
        // Positions are zero-based for display, so a model at position 4 shows "5".
        caseNumberLabel.setText(String.valueOf(model.getPosition() + 1));
        if (GameController.getInstance().isThreeStrikes()) {
            ThreeStrikesGame game = (ThreeStrikesGame) GameController.getInstance().getGame();
            final int advanceNum = game.getAdvanceNumber(model.getCaseValue());
            // Reset before the switch so a flag from a previously selected model does not carry
            // over.
            showCaseValueLabelBack = false;
            // Negative results and 0 go to the back label; for example -1 shows "< BACK 1".
            // Results 1 to 3 write dollar signs into the main label; for example 2 shows "$$". Any
            // other result matches no case, so the main label keeps its previous text and is the
            // one setWin reveals.
            switch (advanceNum) {
                case -2:
                    caseValueLabelBack.setText("< BACK 2");
                    showCaseValueLabelBack = true;
                    break;
                case -1:
                    caseValueLabelBack.setText("< BACK 1");
                    showCaseValueLabelBack = true;
                    break;
                case 0:
                    caseValueLabelBack.setText("X");
                    showCaseValueLabelBack = true;
                    break;
                case 1: caseValueLabel.setText("$"); break;
                case 2: caseValueLabel.setText("$$"); break;
                case 3: caseValueLabel.setText("$$$"); break;
            }
        } else {
            showCaseValueLabelBack = false;
            // US grouping: a case value of 1000000 shows as "$1,000,000".
            caseValueLabel.setText("$" + NumberFormat.getNumberInstance(Locale.US).format(model.getCaseValue()));
        }
        // Both value labels stay hidden until setWin opens the case.
        openedCaseImage.setVisible(false);
        caseValueLabel.setVisible(false);
        caseValueLabelBack.setVisible(false);

        closedCaseImage.setVisible(true);
        caseNumberLabel.setVisible(true);

        state = 0;
    }

    /**
     * Expects setSelectedModel to have run first, since it decides which value label is revealed
     * here.
     */
    public void setWin(boolean win) {
        state = win ? 1 : 2;
        openedCaseImage.setVisible(true);
        if (showCaseValueLabelBack) {
            caseValueLabelBack.setVisible(true);
        } else {
            caseValueLabel.setVisible(true);
        }

        closedCaseImage.setVisible(false);
        caseNumberLabel.setVisible(false);
    }

    public void showPowerchip(Powerchip powerchip) {
        // Builds a new texture region for each call, and startAnimation restarts the reveal from
        // zero height.
        powerchipImage.setPowerchip(powerchip);
        powerchipImage.startAnimation();
        powerchipImage.setVisible(true);

        sparkleAnim.setVisible(true);
        sparkleAnim.startAnimation(true, 0);
    }

    public void hidePowerchip() {
        powerchipImage.setVisible(false);

        sparkleAnim.stopAnimation();
        sparkleAnim.setVisible(false);
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // Children are drawn first, so the big model rendered by ModelRenderer appears on top of
        // them.
        super.drawChildren(batch, parentAlpha);
        if (selectedModel != null) {
            ModelRenderer.getInstance().drawBigModel(batch, selectedModel, state);
        }
    }

    /**
     * Draws its texture region at the actor's position at the region's own pixel size, ignoring
     * the actor's width and height.
     */
    private class PowerchipImage extends Actor {

        private TextureRegion textureRegion;
        private boolean animating;

        public void setPowerchip(Powerchip powerchip) {
            String iconName = null;
            switch (powerchip.getType()) {
                case BANK_IT: iconName = "powerchip_bank_btn-up"; break;
                case BETTER_OFFER: iconName = "powerchip_better_btn-up"; break;
                case TOKENS: iconName = "powerchip_token_btn-up"; break;
                case CASE_VALUE: iconName = "powerchip_case_btn-up"; break;
            }
            // A region built from a whole texture spans v 0 to 1, so v2 alone controls how much of
            // the height is drawn.
            textureRegion = new TextureRegion(Assets.getInstance().getTexture(iconName));
        }

        public void startAnimation() {
            // With v2 equal to v the region has zero height, so the icon starts invisible.
            textureRegion.setV2(0);
            animating = true;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (animating) {
                // Grows by frame time divided by 0.5, reaching full height in half a second; at 60
                // fps each frame adds about 0.033, roughly 30 frames in all.
                float newV2 = textureRegion.getV2() + (Gdx.graphics.getDeltaTime() / 0.5f);
                // Clamped at 1, the full texture height, and the animation stops there.
                if (newV2 >= 1.0f) {
                    newV2 = 1.0f;
                    animating = false;
                }
                textureRegion.setV2(newV2);
            }
            // Still drawn each frame after the animation ends, at full height.
            batch.draw(textureRegion, getX(), getY());
        }

    }

}
