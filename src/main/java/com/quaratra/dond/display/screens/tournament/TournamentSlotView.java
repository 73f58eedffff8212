/*
 * Builds one tournament level card showing the level, a first prize with a coin image chosen by
 * level, a second prize, and a scaled-down Play Now button with the entry cost. All values are
 * fixed per level inside initialize, which must be called once after construction.
 */
package com.quaratra.dond.display.screens.tournament;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;

public class TournamentSlotView extends Group {

    private Image bg;
    private DondLabel levelLabel;
    private Image prizeImage;
    private DondLabel prizeLabel;
    private Image secondPrizeImage;
    private DondLabel secondPrizeLabel;
    private PlayNowButton playNowButton;

    public void initialize(int level) {
        Assets assets = Assets.getInstance();

        int prize, secondPrize, playingPrice;
        String prizeImageName;

        // Levels 1 and 2 get their own values, and any other number, including 0 or 4, falls
        // through to the level 3 values. In each case the entry cost is half the first prize and
        // the second prize is a quarter of it; for example, level 2 has prize 800, second prize
        // 200 and cost 400.
        if (level == 1) {
            prize = 400;
            secondPrize = 100;
            playingPrice = 200;
            prizeImageName = "coins_lvl_1";
        } else if (level == 2) {
            prize = 800;
            secondPrize = 200;
            playingPrice = 400;
            prizeImageName = "coins_lvl_2";
        } else {
            prize = 1200;
            secondPrize = 300;
            playingPrice = 600;
            prizeImageName = "coins_lvl_3";
        }

        bg = new Image(assets.getTextureRegion("tournament_slot_bg"));
        bg.setName("bg");

        levelLabel = DondLabel.build("Level " + level, "eurostile_normal_fnt")
                .withFontScale(0.5f)
                .withName("level_label")
                .build();

        prizeImage = new Image(assets.getTextureRegion(prizeImageName));
        prizeImage.setName("prize_img");

        prizeLabel = DondLabel.build(String.valueOf(prize), "eurostile_normal_fnt")
                .withFontScale(0.63f)
                .withName("prize_label")
                .build();

        // The second prize always uses the level 1 coin image, whatever the level.
        secondPrizeImage = new Image(assets.getTextureRegion("coins_lvl_1"));
        secondPrizeImage.setName("second_prize_img");

        secondPrizeLabel = DondLabel.build(String.valueOf(secondPrize), "eurostile_normal_fnt")
                .withFontScale(0.4f)
                .withName("second_prize_label")
                .build();

        playNowButton = new PlayNowButton();
        playNowButton.setName("play_now_btn");
        playNowButton.setPlayCost(playingPrice);
        // On AMAZON_COPPER the displayed cost is overwritten with 0.
        if (DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)) {
            playNowButton.setPlayCost(0);
        }
        // Scaling draws the button at 70% size without changing its reported width and height.
        playNowButton.setScale(0.7f);

        addActor(bg);
        addActor(levelLabel);
        addActor(prizeImage);
        addActor(prizeLabel);
        addActor(secondPrizeImage);
        addActor(secondPrizeLabel);
        addActor(playNowButton);
    }
}
