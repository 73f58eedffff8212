/*
 * Shows two tournament opponents side by side, each as a box with avatar, name, the banker offer
 * for a round and an animated deal or no-deal marker. The outer group only forwards each call to
 * both OpponentView children, so both always share the same round. Call setOpponents before
 * setCurrentRound or the show and hide methods, because those read the stored player info.
 * setCurrentRound also fixes which round the show and hide calls check for an accepted offer.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.assets.NetworkTexture;
import com.quaratra.dond.assets.NetworkTextures;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.domain.Game;

import java.text.NumberFormat;
import java.util.Locale;

public class TournamentOpponentsView extends Group {

    private OpponentView opponent1View;
    private OpponentView opponent2View;

    public TournamentOpponentsView() {
        setName("tournament_opponents");

        opponent1View = new OpponentView();
        opponent1View.setName("opponent_1");
        opponent2View = new OpponentView();
        opponent2View.setName("opponent_2");

        addActor(opponent1View);
        addActor(opponent2View);
    }

    public void setOpponents(Game.PlayerInfo op1, Game.PlayerInfo op2) {
        opponent1View.setPlayerInfo(op1);
        opponent2View.setPlayerInfo(op2);
    }

    public void setCurrentRound(int round) {
        opponent1View.setLastRound(round);
        opponent2View.setLastRound(round);
    }

    public void showOpponentsLastRoundResult() {
        opponent1View.showLastRoundResult();
        opponent2View.showLastRoundResult();
    }

    public void hideOpponentsLastRoundResult() {
        opponent1View.hideLastRoundResult();
        opponent2View.hideLastRoundResult();
    }

    /**
     * One opponent's box; the round stored by setLastRound is the one whose result the markers
     * show.
     */
    private static class OpponentView extends Group {

        private Game.PlayerInfo playerInfo;
        private Image bg;
        private Image picture;
        private RectangleActor pictureBg;
        private AnimatedImage dealImg;
        private AnimatedImage noDealImg;
        private DondLabel nameLabel;
        private DondLabel cashLabel;

        private int lastRound;

        public OpponentView() {
            setWidth(241);
            setHeight(97);

            Assets assets = Assets.getInstance();

            // Added after the picture, so the box texture draws above the avatar and its grey
            // backing rectangle.
            bg = new Image(assets.getTextureRegion("tournament_opponent_box_dark"));

            picture = new Image(assets.getTextureRegion("default_avatar"));
            picture.setPosition(20, 40);
            picture.setSize(50, 50);

            // Grey rectangle with the same size and position as the avatar, drawn beneath it.
            pictureBg = new RectangleActor(picture.getWidth(), picture.getHeight(), new Color(0.75f, 0.75f, 0.75f, 1));
            pictureBg.setPosition(picture.getX(), picture.getY());

            dealImg = new AnimatedImage(assets.getTextureRegion("tournament_opponent_choice_deal"), 1, 5, 0.05f);
            dealImg.setPosition(86, 66);

            noDealImg = new AnimatedImage(assets.getTextureRegion("tournament_opponent_choice_nodeal"), 1, 5, 0.05f);
            // Both markers share one spot, and showLastRoundResult leaves only one of them
            // visible.
            noDealImg.setPosition(dealImg.getX(), dealImg.getY());

            nameLabel = DondLabel.build("", "eurostile_normal_fnt")
                    .withFontScale(0.34f)
                    .withFontColor(Color.WHITE)
                    .build();
            nameLabel.setPosition(10, 7);
            nameLabel.setSize(getWidth() - nameLabel.getX(), 25);

            cashLabel = DondLabel.build("$0", "eurostile_normal_fnt")
                    .withFontScale(0.4f)
                    .withFontColor(new Color(0.94f, 0.78f, 0.087f, 1))
                    .build();
            cashLabel.setPosition(85, 35);
            cashLabel.setSize(getWidth() - cashLabel.getX(), 25);

            addActor(pictureBg);
            addActor(picture);
            addActor(bg);
            addActor(nameLabel);
            addActor(cashLabel);
            addActor(dealImg);
            addActor(noDealImg);

            // The markers stay hidden until a result is shown.
            dealImg.setVisible(false);
            noDealImg.setVisible(false);
        }

        public void setPlayerInfo(Game.PlayerInfo playerInfo) {
            this.playerInfo = playerInfo;

            nameLabel.setText(playerInfo.getName());

            // The photo loads asynchronously, and only a successful load replaces the default
            // avatar, so with no photo the default stays.
            if (playerInfo.getPhoto() != null) {
                NetworkTextures.getInstance().loadTexture(playerInfo.getPhoto(), new NetworkTexture.LoadCallback() {
                    @Override
                    public void success(Texture texture) {
                        picture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                    }
                });
            }
        }

        public void setLastRound(int round) {
            this.lastRound = round;
            // Looks up the banker offer for the round and formats it with US digit grouping, so an
            // offer of 12500 shows as $12,500.
            cashLabel.setText("$" + NumberFormat.getInstance(Locale.US).format(playerInfo.getBankerOffers().get(round)));
        }

        public void showLastRoundResult() {
            // Hiding first clears the no-deal marker, and the deal marker unless the offer was
            // accepted, before one of them is shown again.
            hideLastRoundResult();

            if (playerInfo.isOfferAccepted(lastRound)) {
                // An accepted deal marker stays visible through hideLastRoundResult, so this check
                // runs the animation, the light box and the black cash text only the first time;
                // nothing here switches them back.
                if (!dealImg.isVisible()) {
                    dealImg.startAnimation();
                    bg.setDrawable(new TextureRegionDrawable(Assets.getInstance().getTextureRegion("tournament_opponent_box_light")));
                    cashLabel.setColor(Color.BLACK);
                }
                dealImg.setVisible(true);
            } else {
                // A declined round restarts the no-deal animation on every call.
                noDealImg.startAnimation();
                noDealImg.setVisible(true);
            }
        }

        public void hideLastRoundResult() {
            // Once the offer for lastRound is accepted, the deal marker stays on screen; only the
            // no-deal marker is hidden every time.
            if (!playerInfo.isOfferAccepted(lastRound)) {
                dealImg.setVisible(false);
            }
            noDealImg.setVisible(false);
        }
    }
}
