/*
 * Shows a tournament's final standings as three result rows over a fully transparent modal, with a
 * numbers image and an OK button. show expects a Tournament and a Runnable in its params and fills
 * the rows before the base class shows the popup. updateData gathers the host and the opponents,
 * sorts them by ascending ranking value and gives the first three to rows item_1 to item_3. Hiding
 * the popup runs the stored callback after the base class hides it. Each row formats a player's
 * name, cash and tokens, and swaps in the player's photo when it finishes loading.
 */
package com.quaratra.dond.display.screens.popups.tournamentresults;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.assets.NetworkTexture;
import com.quaratra.dond.assets.NetworkTextures;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.OkButton;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.Tournament;

import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Locale;

public class TournamentResultsPopup extends BasePopup {
    private RectangleActor modal;
    private Image numbersImg;
    private TournamentResultItemView[] itemViews;
    private OkButton okBtn;
    private Runnable callback;

    @Override
    protected void initialize() {
        super.initialize();

        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("popups/tournament_results");

        // Zero alpha keeps the modal in the tree without dimming the screen behind it.
        modal = new RectangleActor(new Color(0, 0, 0, 0));
        modal.setName("modal");
        getRootView().addActor(modal);

        numbersImg = new Image(assets.getTextureRegion("tournament_results_numbers"));
        numbersImg.setName("numbers_img");

        okBtn = new OkButton();
        okBtn.setName("ok_btn");
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hidePopup();
            }
        });

        // The row count is fixed at three, and updateData fills every row by index. A tournament
        // with fewer than three players, host included, makes Array.get throw.
        itemViews = new TournamentResultItemView[3];
        for (int i = 0; i < itemViews.length; i++) {
            TournamentResultItemView itemView = new TournamentResultItemView();
            // Names run from one, item_1 to item_3, while the array index runs from zero.
            itemView.setName("item_" + (i + 1));
            getRootView().addActor(itemView);
            itemViews[i] = itemView;
        }

        // Added after the rows so the numbers image and the OK button draw on top of them.
        getRootView().addActor(numbersImg);
        getRootView().addActor(okBtn);
    }

    @Override
    public void show(Runnable completeHandler, Object... params) {
        // params[0] must be a Tournament and params[1] a Runnable, possibly null. A shorter array
        // or a wrong type throws here, before anything is shown. The callback is stored first so
        // that hidePopup can find it.
        callback = (Runnable) params[1];
        Tournament tournament = (Tournament) params[0];
        updateData(tournament);
        super.show(completeHandler, params);
    }

    private void updateData(Tournament tournament) {
        Array<Game.PlayerInfo> players = new Array<Game.PlayerInfo>();
        players.add(tournament.getHost());
        players.addAll(tournament.getOpponents());
        // Subtraction gives an ascending order, so the lowest ranking value comes first. Rankings
        // 3, 1 and 2 sort to 1, 2 and 3, and the player ranked 1 fills item_1.
        players.sort(new Comparator<Game.PlayerInfo>() {
            @Override
            public int compare(Game.PlayerInfo o1, Game.PlayerInfo o2) {
                return o1.getRanking().getValue() - o2.getRanking().getValue();
            }
        });

        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i].setPlayerInfo(players.get(i));
        }
    }

    @Override
    public void hidePopup() {
        // The callback runs only after the base hide. It is not cleared, so it runs on every
        // hidePopup until a later show replaces it.
        super.hidePopup();
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * An inner, non-static class, so the constructor can reach the enclosing popup's getRootView
     * and display size.
     */
    private class TournamentResultItemView extends Group {
        private Image bg;
        private Image pictureFrame;
        private Image picture;
        private DondLabel nameLabel;
        private DondLabel cashLabel;
        private DondLabel tokensTextLabel;
        private Image tokensImg;
        private DondLabel tokensLabel;
        private Game.PlayerInfo playerInfo;

        public TournamentResultItemView() {
            Assets assets = Assets.getInstance();
            // This sizes the enclosing popup's root view, not the row, and repeats what initialize
            // already set.
            getRootView().setSize(getDisplayWidth(), getDisplayHeight());

            bg = new Image(assets.getTextureRegion("tournament_results_item_bg"));
            // The row takes the background texture's size, and the fixed coordinates below are
            // offsets inside that area.
            setSize(bg.getWidth(), bg.getHeight());

            pictureFrame = new Image(assets.getTextureRegion("tournament_results_item_picture_frame"));
            pictureFrame.setPosition(6, 9);

            // The 104-pixel avatar sits at 10,12, inside the frame at 6,9. The frame is added
            // after the picture so it draws over the avatar's edges.
            picture = new Image(assets.getTextureRegion("default_avatar"));
            picture.setSize(104, 104);
            picture.setPosition(10, 12);

            nameLabel = DondLabel.build("", "eurostile_normal_fnt")
                    .withFontScale(0.4f)
                    .withFontColor(Color.BLACK)
                    .build();
            nameLabel.setSize(150, 30);
            nameLabel.setPosition(120, 77);

            cashLabel = DondLabel.build("", "microgramma_normal_fnt")
                    .withFontScale(0.38f)
                    .withFontColor(Color.BLACK)
                    .build();
            cashLabel.setSize(205, 32);
            cashLabel.setPosition(286, 75);
            // Right alignment inside a 205-wide box starting at x 286 makes the cash amount end at
            // x 491.
            cashLabel.setAlignment(Align.right);

            tokensTextLabel = DondLabel.build("Tokens Won:", "eurostile_normal_fnt")
                    .withFontScale(0.47f)
                    .withFontColor(Color.WHITE)
                    .build();
            tokensTextLabel.setSize(220, 30);
            tokensTextLabel.setPosition(123, 23);

            tokensImg = new Image(assets.getTextureRegion("coins"));
            tokensImg.setPosition(350, 13);

            tokensLabel = DondLabel.build("0", "eurostile_normal_fnt")
                    .withFontScale(0.45f)
                    .withFontColor(new Color(0.56f, 0.98f, 0f, 1f))
                    .build();
            tokensLabel.setSize(90, 25);
            tokensLabel.setPosition(406, 23);

            addActor(bg);
            addActor(picture);
            addActor(pictureFrame);
            addActor(nameLabel);
            addActor(cashLabel);
            addActor(tokensTextLabel);
            addActor(tokensImg);
            addActor(tokensLabel);
        }

        public void setPlayerInfo(final Game.PlayerInfo playerInfo) {
            nameLabel.setText(playerInfo.getName());
            // The US locale groups digits with commas, so 1234567 becomes "$1,234,567" whatever
            // the device locale is.
            cashLabel.setText("$" + NumberFormat.getInstance(Locale.US).format(playerInfo.getCashEarned()));
            tokensLabel.setText(NumberFormat.getInstance(Locale.US).format(playerInfo.getTokensEarned()));
            // The row goes back to the default avatar, which stays without a photo. The texture
            // loads asynchronously, and success replaces the image if the row still shows this
            // player.
            this.playerInfo = playerInfo;
            picture.setDrawable(new TextureRegionDrawable(Assets.getInstance().getTextureRegion("default_avatar")));
            if (playerInfo.getPhoto() != null) {
                NetworkTextures.getInstance().loadTexture(playerInfo.getPhoto(), new NetworkTexture.LoadCallback() {
                    @Override
                    public void success(Texture texture) {
                        // The check compares the row's current field with the player captured by
                        // this callback. If setPlayerInfo ran again before the load finished, the
                        // stale photo is dropped.
                        if (picture != null && TournamentResultItemView.this.playerInfo == playerInfo) {
                            picture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                        }
                    }
                });
            }
        }
    }
}
