/*
 * Runs the banker-offer decision of a round: begin() shows the offer, resets the flags and
 * attaches drag and gesture listeners to the screen's root view. A tap on the deal or no-deal
 * buttons, or an upward drag that lifts the case lid, goes through handleAction(), which plays the
 * audio, starts the button or lid animation and sets selectionMade. update() waits for the offer
 * reveal to finish before input is accepted, then, once the animations stop, switches to the next
 * state based on dealTaken and the game mode. It also rotates the game-info panel every four
 * seconds, and end() detaches the listeners.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.display.screens.studio.StudioScreen.GameInfo;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

import java.util.HashMap;

public class DealOrNoDealState extends BaseGameState {

    /**
     * Once true, update() returns at once and handleAction() ignores every action, so the switch
     * to the next state happens only once.
     */
    private boolean stateDone;
    /**
     * Set when the banker offer background animation has finished; taps and drags are ignored
     * until then.
     */
    private boolean readyToSelect;
    private boolean tookDeal;
    /**
     * Set by the first accepted Deal or No Deal; update() acts on it only after the button and lid
     * animations have stopped.
     */
    private boolean selectionMade;
    private boolean dealTaken;
    private DragListener dragListener;
    private ActorGestureListener gestureListener;
    /**
     * Negative means idle; set to 0 after a tournament deal, and 0.8 seconds later the state moves
     * on to the win screen.
     */
    private float voiceTimer;
    /**
     * Negative means idle; set to 0 when the offer reveal finishes and fires the host's offer
     * comment 0.8 seconds later.
     */
    private float dealVoiceTimer;
    private boolean hostVoicePlayed;

    private boolean hasBonusOffer;
    private boolean bonusShown;

    private float gameInfoTimer;
    /**
     * Holds the panel shown at the last rotation; update() uses it to pick the next panel every
     * four seconds.
     */
    private GameInfo gameInfoState;

    public DealOrNoDealState(final GameController gameController) {
        super(gameController);
    }

    @Override
    public void begin() {
        super.begin();

        // Number of cases to open
        if (gameController.getCurrRound() < GameController.CASE_PICKS.length) {
            // Remaining picks this round are the round's quota minus picks already made, e.g. a
            // quota of 5 with 2 made shows 3; past the end of CASE_PICKS the count is left
            // unchanged.
            screen.setCasesToOpen(GameController.CASE_PICKS[gameController.getCurrRound()] - gameController.getCurrPicks());
        }

        studio.getCameraController().startCameraAnimation("button_camera1", StudioView.CameraDirection.FORWARD);
        screen.showDealOrNoDeal();
        if (DondFacade.getInstance().getGameSettings().isTutorialEnabled()) {
            screen.showDealOrNoDealTutorial();
            // The flag is cleared and saved, so the tutorial is shown only on the first decision
            // with tutorials enabled.
            DondFacade.getInstance().getGameSettings().setTutorialEnabled(false);
            DondFacade.getInstance().saveGameSettings();
        } else {
            screen.hideDealOrNoDealTutorial();
        }
        screen.setBankerOffer(gameController.getBankerOffer());

        screen.setGameInfoBankerOffer(gameController.getBankerOfferWithBonus());
        // Stores the bonus-adjusted offer at the current round index of the player's offer
        // history.
        gameController.getPlayerStats().getBankerOffers().set(gameController.getCurrRound(), gameController.getBankerOfferWithBonus());

        studio.getLedController().startEffect(StudioView.LedEffect.DOND);

        stateDone = false;
        selectionMade = false;
        readyToSelect = false;
        dealTaken = false;
        // -0.001 rather than 0, so the timer checks in update() (>= 0) treat both timers as
        // stopped.
        voiceTimer = -0.001f;
        dealVoiceTimer = -0.001f;

        // The panel shown first is always CASES_TO_OPEN; this stored value only sets what the
        // first rotation picks, and either choice leads to BANKER_OFFER.
        if (gameController.getRemainingPowerchipsCount() > 0) {
            gameInfoState = GameInfo.POWERCHIPS;
        } else {
            gameInfoState = GameInfo.CASES_TO_OPEN;
        }
        screen.showGameInfo(GameInfo.CASES_TO_OPEN);

        // The bonus is a multiplier; only values above 1 show a bonus, e.g. 1.25 is later shown as
        // 25 percent.
        if (gameController.getBankerOfferBonus() > 1) {
            hasBonusOffer = true;
            bonusShown = false;
        }

        if (gameController.isTournament()) {
            screen.setTournamentOpponentsRound(gameController.getCurrRound(), false);
        }

        dragListener = new DragListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer can drag, and a touch over the red button is refused here
                // so that handleTouch() can read it as a Deal press.
                if (pointer != 0 || studio.isRedButtonUnderPoint(x, y)) {
                    return false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            public void drag(InputEvent event, float x, float y, int pointer) {
                if (!readyToSelect || selectionMade) {
                    return;
                }

                // Upward movement from the touch-down point lifts the lid: under 30 units it stays
                // shut, from 30 to 160 it opens in proportion (80 gives 0.5), and past 160 it is
                // fully open.
                float delta = y - getTouchDownY();
                if (delta > 160) {
                    studio.setLidAnimationPercent(1.0f);
                } else if (delta > 30) {
                    float percent = delta / 160.0f;
                    percent = MathUtils.clamp(percent, 0, 1);
                    studio.setLidAnimationPercent(percent);
                } else {
                    studio.setLidAnimationPercent(0.0f);
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                if (!readyToSelect || selectionMade) {
                    return;
                }

                // Releasing more than 160 units above the touch-down point counts as No Deal; any
                // shorter drag lets the lid fall shut again.
                float delta = y - getTouchDownY();
                if (delta > 160) {
                    handleAction(StateAction.NO_DEAL);
                } else {
                    studio.setLidAnimationPercent(0.0f);
                }
            }

        };
        screen.getRootView().addListener(dragListener);

        gestureListener = new ActorGestureListener() {
        };
        screen.getRootView().addListener(gestureListener);
    }

    @Override
    public boolean handleAction(StateAction action) {
        // Returns true even when ignored, so a repeated or late action never reaches the base
        // class.
        if (stateDone || selectionMade) {
            return true;
        }
        if (!selectionMade) {
            // MathUtils.random with two ints includes both ends, so one of three voice variants is
            // picked.
            int randVoice = MathUtils.random(1, 3);
            if (action.type.equals("no_deal")) {
                // No Deal
                AudioHelper.getInstance().stopMusic("music_choiceloop");
                AudioHelper.getInstance().playSfx("sfx_nodeal", 1.0f);
                gameController.playVoice("voice_dealdeclined" + randVoice, 1.0f);
                if (gameController.isTournament()) {
                    screen.setTournamentOpponentsRound(gameController.getCurrRound(), true);
                }

                // No Deal lifts the lid while Deal presses the button; update() waits for
                // whichever animation runs before leaving.
                studio.startLidAnimation();
                screen.hideDealOrNoDeal();
                screen.hideScoreboard();
                selectionMade = true;
                dealTaken = false;
                return true;
            }
            if (action.type.equals("deal")) {
                // Deal
                AudioHelper.getInstance().stopMusic("music_choiceloop");
                AudioHelper.getInstance().playSfx("sfx_deal", 1.0f);
                gameController.playVoice("voice_dealaccepted" + randVoice, 1.0f);
                if (gameController.isTournament()) {
                    screen.setTournamentOpponentsRound(gameController.getCurrRound(), true);
                }

                studio.startButtonAnimation();
                screen.hideDealOrNoDeal();
                selectionMade = true;
                dealTaken = true;
                return true;
            }
        }
        // Actions other than deal and no_deal fall through to the base state.
        return super.handleAction(action);
    }

    @Override
    public void handleTouch(float x, float y) {
        super.handleTouch(x, y);
        // Taps before the offer reveal ends or after a choice are ignored.
        if (selectionMade || !readyToSelect) {
            return;
        }
        // The release at the end of a drag also arrives here; skipping it stops a lid drag from
        // also counting as a tap.
        if (dragListener != null && dragListener.isDragging()) {
            return;
        }
        // The red button and the deal button both mean Deal.
        if (studio.isRedButtonUnderPoint(x, y) || studio.isDealButtonUnderPoint(x, y)) {
            // Deal
            handleAction(StateAction.DEAL);
        } else if (studio.isNoDealButtonUnderPoint(x, y)) {
            // No Deal
            handleAction(StateAction.NO_DEAL);
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (stateDone) {
            return;
        }

        // Runs on the first update after the offer reveal ends: selection opens, the offer comment
        // timer starts and the choice music loops; hostVoicePlayed keeps it from running again.
        if (screen.isBankerOfferBgAnimFinished() && !hostVoicePlayed) {
            readyToSelect = true;
            if (tookDeal) {
                handleAction(StateAction.DEAL);
                return;
            }
            hostVoicePlayed = true;
            dealVoiceTimer = 0.0f;
            AudioHelper.getInstance().playMusic("music_choiceloop", true, 0.5f);
        } else {
            // The reveal sound is tied to the background animation being on this frame.
            if (screen.getBankerOfferBgFrame() == 11) {
                AudioHelper.getInstance().playSfx("sfx_offerreveal", 0.5f);
            }

            // Because the first finished frame takes the branch above, the bonus appears on the
            // next update; the percent is (bonus - 1) * 100, e.g. 1.1 gives 10.
            if (hasBonusOffer && !bonusShown && screen.isBankerOfferBgAnimFinished()) {
                bonusShown = true;
                float bonusPercent = (gameController.getBankerOfferBonus() - 1.0f) * 100.0f;
                screen.showBankerOfferBonus(((int) bonusPercent), gameController.getBankerOfferWithBonus());
            }
        }

        if (selectionMade && !studio.isButtonAnimating() && !studio.isLidAnimating()) {
            // Knock-out and three-strikes modes record the choice in the controller, since their
            // flow continues after a deal.
            if (gameController.isKnockOut() || gameController.isThreeStrikes()) {
                gameController.setTookDeal(dealTaken);
            }
            if (!dealTaken) {
                studio.getLedController().startEffect(StudioView.LedEffect.NO_DEAL);
                stateDone = true;
                // When currRound equals CASE_PICKS.length in standard mode, a No Deal goes to the
                // keep-or-swap step with the last two cases after a timed camera move of 2
                // seconds.
                if (gameController.getCurrRound() == GameController.CASE_PICKS.length && !gameController.isKnockOut() && !gameController.isThreeStrikes()) {
                    GameState nextState = new WaitForCameraState(gameController, new KeepOrSwapState(gameController),
                            StateMachine.SwitchType.TIMED, 2.0f,
                            "keep_swap_camera8", StudioView.CameraDirection.FORWARD,
                            GameController.HostText.LAST_2_CASES);
                    stateMachine.setState(nextState);
                    DondFacade.getInstance().getAnalyticsService().logEvent("RoundStart", new HashMap<String, String>() {
                        {
                            // Logged as currRound + 1, the round the player is moving into.
                            put("round_number", String.valueOf(gameController.getCurrRound() + 1));
                        }
                    });
                    selectionMade = false;
                    return;
                }

                Array<GameController.HostText> hostTexts = new Array<GameController.HostText>();
                int rand = MathUtils.random(1, 3);
                if (rand == 1) {
                    hostTexts.add(GameController.HostText.PICK_NEXT_CASE_1);
                } else if (rand == 2) {
                    hostTexts.add(GameController.HostText.PICK_NEXT_CASE_2);
                } else {
                    hostTexts.add(GameController.HostText.PICK_NEXT_CASE_3);
                }
                // Defaults to one case; the quota-based count is used only while currRound is
                // below CASE_PICKS.length - 1.
                int casesToOpen = 1;
                if (gameController.getCurrRound() < GameController.CASE_PICKS.length - 1) {
                    casesToOpen = GameController.CASE_PICKS[gameController.getCurrRound()] - gameController.getCurrPicks();
                }
                screen.setCasesToOpen(casesToOpen);

                GameState nextState = new WaitForHostTextState(gameController, new RoundBeginState(gameController), hostTexts);
                GameState cameraState = new WaitForCameraState(gameController, nextState, "button_to_stage_camera9", StudioView.CameraDirection.FORWARD);
                stateMachine.setState(cameraState);
                return;
            }

            studio.getLedController().startEffect(StudioView.LedEffect.DEAL);
            selectionMade = false;
            readyToSelect = false;

            if (!gameController.isTournament()) {
                if (gameController.isKnockOut() || gameController.isThreeStrikes()) {
                    Array<GameController.HostText> hostTexts = new Array<GameController.HostText>();
                    hostTexts.add(GameController.HostText.PICK_REMAINING_KO);
                    // After a deal in knock-out or three-strikes mode, the player opens all
                    // remaining cases but one.
                    screen.setCasesToOpen(gameController.getGame().getRemainingCasesCount() - 1);
                    GameState nextState = new WaitForHostTextState(gameController, new RoundBeginState(gameController), hostTexts);
                    GameState cameraState = new WaitForCameraState(gameController, nextState, "button_to_stage_camera9", StudioView.CameraDirection.FORWARD);
                    stateMachine.setState(cameraState);
                    return;
                }
                screen.hideScoreboard();

                GameController.HostText hostText = GameController.HostText.OFFER_ACCEPTED;
                GameState nextState = new WaitForCameraState(gameController, new DetermineWinState(gameController, true, false),
                        StateMachine.SwitchType.INSTANT, 0.0f,
                        "keep_swap_camera8", StudioView.CameraDirection.FORWARD,
                        hostText);
                stateMachine.setState(nextState);
                return;
            } else {
                // In a tournament a deal does not switch state here; the voiceTimer branch below
                // does it 0.8 seconds later with the tournament camera.
                voiceTimer = 0.0f;
            }
        }

        if (dealVoiceTimer >= 0.0f) {
            dealVoiceTimer += dt;
            if (dealVoiceTimer >= 0.8f) {
                dealVoiceTimer = -0.001f;
                // A previous offer of -1 plays the generic prompt; otherwise a higher offer plays
                // the high line and an equal or lower one the low line, e.g. 20000 then 25000 is
                // high.
                int prevOffer = gameController.getPrevBankerOffer();
                int currOffer = gameController.getBankerOfferWithBonus();
                if (prevOffer == -1) {
                    GameController.getInstance().playVoice("voice_dealornodeal-prompt", 1.0f);
                } else if (currOffer > prevOffer) {
                    GameController.getInstance().playVoice("voice_bankersofferishigh", 1.0f);
                } else {
                    GameController.getInstance().playVoice("voice_bankerofferislow", 1.0f);
                }
            }
        }

        if (voiceTimer >= 0.0f) {
            voiceTimer += dt;
            if (voiceTimer >= 0.8f) {
                voiceTimer = -0.001f;
                gameController.playVoice("voice_tournament_results1", 1.0f);

                GameController.HostText hostText;
                String camera;

                if (gameController.isTournament()) {
                    hostText = GameController.HostText.OFFER_ACCEPTED;
                    camera = "camera6";
                } else {
                    screen.hideScoreboard();
                    hostText = GameController.HostText.OFFER_ACCEPTED;
                    camera = "keep_swap_camera8";
                }
                GameState nextState = new WaitForCameraState(gameController, new DetermineWinState(gameController, true, false),
                        StateMachine.SwitchType.INSTANT, 0.0f, camera, StudioView.CameraDirection.FORWARD, hostText);
                stateMachine.setState(nextState);
                return;
            }
        }

        // Game info
        gameInfoTimer += dt;
        // With powerchips left the panel cycles BANKER_OFFER, CASES_TO_OPEN, POWERCHIPS; without
        // them it alternates between BANKER_OFFER and CASES_TO_OPEN.
        if (gameInfoTimer > 4.0f) {
            gameInfoTimer = 0.0f;
            switch (gameInfoState) {
                case POWERCHIPS:
                    gameInfoState = GameInfo.BANKER_OFFER;
                    break;
                case BANKER_OFFER:
                    gameInfoState = GameInfo.CASES_TO_OPEN;
                    break;
                case CASES_TO_OPEN:
                    if (gameController.getRemainingPowerchipsCount() > 0) {
                        gameInfoState = GameInfo.POWERCHIPS;
                    } else {
                        gameInfoState = GameInfo.BANKER_OFFER;
                    }
                    break;
            }
            screen.showGameInfo(gameInfoState);
        }
    }

    @Override
    public void end() {
        super.end();
        // Removes the drag and gesture listeners so they cannot act on the root view in later
        // states, nor pile up there round after round.
        if (dragListener != null) {
            screen.getRootView().removeListener(dragListener);
        }
        screen.getRootView().removeListener(gestureListener);
        // Hides the bonus banner and stops the choice music even when the state ends before a
        // choice was made.
        screen.hideBankerOfferBonus();
        AudioHelper.getInstance().stopMusic("music_choiceloop");
    }
}
