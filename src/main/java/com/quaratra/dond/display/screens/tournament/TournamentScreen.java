/*
 * Builds the tournament menu: a header with a back button, title and coin panel, three level slots
 * and a tip banner, all placed in the root view. Clicking a slot opens the powerchips screen for
 * that tournament level, and the back button returns to the previous screen. The coin count is
 * refreshed on every show, while everything else is built once in initialize.
 */
package com.quaratra.dond.display.screens.tournament;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BaseMenuScreen;

public class TournamentScreen extends BaseMenuScreen {

    private Group header;
    private RectangleActor headerBg;
    private DondButton backBtn;
    private DondLabel titleLabel;
    private TokensInfoView tokensInfo;

    private TournamentSlotView lvl1Slot;
    private TournamentSlotView lvl2Slot;
    private TournamentSlotView lvl3Slot;
    private TipView tip;

    @Override
    protected void initialize() {
        super.initialize();

        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("tournament");

        // Translucent black strip, 60% opaque, behind the header controls.
        headerBg = new RectangleActor(new Color(0, 0, 0, 0.6f));
        headerBg.setName("bg");

        backBtn = new DondButton(assets.getTextureRegion("back_btn-up"), assets.getTextureRegion("back_btn-down"));
        backBtn.setName("back_btn");
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                facade.showPreviousScreen();
            }
        });

        titleLabel = DondLabel.build("Tournament", "eurostile_gradient_fnt")
                .withName("title_label")
                .build();

        tokensInfo = new TokensInfoView();
        // TokensInfoView builds nothing in its constructor, so initialize must run before the
        // panel is added or show calls setTokens.
        tokensInfo.initialize();

        header = new Group();
        header.setName("header");
        header.addActor(headerBg);
        header.addActor(backBtn);
        header.addActor(titleLabel);
        header.addActor(tokensInfo);

        getRootView().addActor(header);

        lvl1Slot = new TournamentSlotView();
        lvl1Slot.setName("level_1_slot");
        // The level passed here sets the prize and cost the slot shows, and each slot pairs it
        // with the matching TOURNAMENT GameType in its listener.
        lvl1Slot.initialize(1);
        lvl1Slot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                facade.showPowerchipsScreen(DondFacade.GameType.TOURNAMENT_1);
            }
        });

        lvl2Slot = new TournamentSlotView();
        lvl2Slot.setName("level_2_slot");
        lvl2Slot.initialize(2);
        lvl2Slot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                facade.showPowerchipsScreen(DondFacade.GameType.TOURNAMENT_2);
            }
        });

        lvl3Slot = new TournamentSlotView();
        lvl3Slot.setName("level_3_slot");
        lvl3Slot.initialize(3);
        lvl3Slot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                facade.showPowerchipsScreen(DondFacade.GameType.TOURNAMENT_3);
            }
        });

        getRootView().addActor(lvl1Slot);
        getRootView().addActor(lvl2Slot);
        getRootView().addActor(lvl3Slot);

        tip = new TipView();
        // TipView's actors exist only after initialize, so it is called before the tip is added.
        tip.initialize();
        getRootView().addActor(tip);
    }

    @Override
    public void show(Runnable completeHandler, Object... params) {
        // Reads the current balance on every show, so a balance changed elsewhere appears when
        // returning here; only completeHandler is passed on, not params.
        tokensInfo.setTokens(facade.getPlayer().getTokens());
        super.show(completeHandler);
    }
}
