/*
 * Lays out two game mode tiles side by side, works out each tile's unlock level from the game
 * config with a minimum level per mode, and sets each tile's lock state from the player's level.
 * Clicks read the tile's state at click time and are routed to a not-ready popup, a locked popup
 * or the powerchips screen for that game type, with an analytics event. ChangeListener is a small
 * nested listener type that only reacts to its own ChangeEvent.
 */
package com.quaratra.dond.display.screens.home;

import android.games.gdx.layouting.L;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.domain.Player;

public class GameModeButtonsView extends Group {

    /**
     * Tiles with an index at or above this value are treated as not ready; with two tiles at
     * indices 0 and 1, neither reaches it.
     */
    public static int NOT_READY_INDEX = 2;

    private GameModeButtonView[] modes;

    private Player player;

    public GameModeButtonsView() {
        setName("modes");

        // The array length sets how many tiles initialize creates.
        modes = new GameModeButtonView[2];
    }

    public void initialize() {

        for(int i = 0; i < modes.length; i ++) {
            final GameModeButtonView mode = new GameModeButtonView(i);

            final float screenWidth = L.parentWidth(this);
            // Centers both tiles' widths, then shifts left by 50 so the second tile, moved by its
            // width plus 100, leaves a 100 gap; with screenWidth 1280 the tiles start at 355 and
            // 690, spanning 355 to 925 around the centre at 640.
            float x = (screenWidth - mode.getWidth() * 2) / 2 - 50;

            int lockedLevel = 0;

            switch(i) {
                case 0:
                    lockedLevel = DondFacade.getInstance().getGameConfig().knockOutLevelUnlock;
                    // Config values of 3 or less are raised to 3, so a config of 0 unlocks at
                    // level 3 and a config of 7 stays 7.
                    if (lockedLevel <= 3) { lockedLevel = 3; }
                break;
                case 1:
                    lockedLevel = DondFacade.getInstance().getGameConfig().threeStrikesLevelUnlock;
                    // Same floor for three strikes, with a minimum of 5.
                    if (lockedLevel <= 5) {lockedLevel = 5; }
                    x += mode.getWidth() + 100;
                break;
            }

            mode.setX(x);
            // setAsEmpty hides the overlay first; setLocked below shows it again only if the tile
            // is locked.
            mode.setAsEmpty();

            addActor(mode);
            modes[i] = mode;

            // The player is fetched on every pass, and the field keeps the last one.
            player = DondFacade.getInstance().getPlayer();
            modes[i].setLocked(lockedLevel, player.getLevel());

            // The listener reads index, lock state and level when clicked, so later setLocked
            // calls take effect without re-registering.
            mode.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    int index = mode.getIndex();
                    boolean isLocked = mode.isLocked();
                    int lockLevel = mode.getLockLevel();

                    modeClicked(index, isLocked, lockLevel);
                }
            });

        }
    }

    /**
     * Not-ready indices are checked before the lock, so a not-ready tile always gets the popup
     * with true; only ready, unlocked tiles open the powerchips screen for index 0 or 1.
     */
    private void modeClicked(int index, boolean locked, int locklevel) {
        DondFacade.getInstance();
        if (index >= NOT_READY_INDEX) {
            DondFacade.getInstance().showNotReadyYetPopup(locklevel, true);
        } else if (locked) {
            DondFacade.getInstance().showNotReadyYetPopup(locklevel, false);
        } else {
            switch(index) {
                case 0:
                    DondFacade.getInstance().showPowerchipsScreen(DondFacade.GameType.KNOCK_OUT);
                    DondFacade.getInstance().getAnalyticsService().logEvent("PlayKnockOutPressed");
                break;
                case 1:
                    DondFacade.getInstance().showPowerchipsScreen(DondFacade.GameType.THREE_STRIKES);
                    DondFacade.getInstance().getAnalyticsService().logEvent("PlayThreeStrikesPressed");
                break;
            }
        }
    }


    /**
     * Forwards only ChangeEvent instances to changed and returns false for any other event so it
     * passes on unhandled.
     */
    public static abstract class ChangeListener implements EventListener {
        /** Receives a {@link ChangeEvent}. Returns true to have the event {@link Event#handle() handled}. */
        @Override
        public boolean handle (Event event) {
            if (!(event instanceof ChangeEvent)) return false;
            changed((ChangeEvent)event);
            return true;
        }

        public abstract void changed (ChangeEvent event);

        /**
         * Carries no data; its type alone marks the change.
         */
        public static class ChangeEvent extends Event {
        }
    }
}
