/*
 * Settles a game once the player has either taken the banker's offer (deal) or kept or swapped to
 * open the final cases. While the state is not GAME_RESULT, update sends a CONTINUE to
 * handleAction every 2 seconds, stepping DEAL_CASE, SHOW_CASE, DISPLAY_RESULT and then
 * GAME_RESULT. In the no-deal path, activated Bank It and then Case Value powerchips are queued
 * and applied one by one to the player's case value during DISPLAY_RESULT, and the outcome is only
 * decided once powerchipsDone is true. The DISPLAY_RESULT step picks audio, host text, the won
 * flag and LED effect, and the GAME_RESULT step fills GameResults and leaves for
 * TournamentUpdateState or gameOver.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameResults;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.domain.Powerchip;
import com.quaratra.dond.domain.PowerchipType;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class DetermineWinState extends BaseGameState {

    /**
     * Sub-steps of this state, advanced by handleAction on each CONTINUE.
     */
    private enum State {
        DEAL_CASE, SHOW_CASE, DISPLAY_RESULT, GAME_RESULT
    }

    /**
     * True when the player accepted the banker's offer; false means the last cases are opened
     * instead.
     */
    private boolean deal;
    private boolean won;
    /**
     * Only chooses between the swap and keep host texts; the values compared are the same either
     * way.
     */
    private boolean swap;

    private State state;
    /**
     * Seconds since the last automatic CONTINUE; reset to zero on each tick at 2 seconds.
     */
    private float timer;

    /**
     * FIFO queue of activated powerchips still to show; only built in the no-deal path, so it
     * stays null after a deal.
     */
    private Array<Powerchip> powerchips;
    /**
     * Time the current processed powerchip has stayed on screen; it leaves at 0.8 seconds.
     */
    private float powerchipTimer;
    private Powerchip currentPowerchip;
    /**
     * Gate for DISPLAY_RESULT: the result is not decided until every queued powerchip has been
     * applied and removed.
     */
    private boolean powerchipsDone;

    /**
     * deal and swap are fixed for the life of the state and steer every later branch.
     */
    public DetermineWinState(GameController gameController, boolean deal, boolean swap) {
        super(gameController);
        this.deal = deal;
        this.swap = swap;
    }

    @Override
    public void begin() {
        super.begin();
        // Game info and the player's case are hidden in both paths before the case reveal.
        screen.hideGameInfo();
        studio.hidePlayerCase();

        // See if we are starting off on the swap case opening state or the deal case opening state
        if (!deal) {
            // No deal, straight to showing the case
            AudioHelper.getInstance().playMusic("music_caseopen_start", 1f);

            // Build a list of activated Bank It and Case Value powerchips
            powerchips = new Array<Powerchip>();
            // Two separate passes put every Bank It before any Case Value, so the flat bonus is
            // added before the percentage applies. Example: case 1000, Bank It bonus 500, Case
            // Value bonus 50 gives (1000+500)*1.5 = 2250, not 1000*1.5+500 = 2000.
            for (int i = 0; i < gameController.getModels().size; i++) {
                Powerchip p = gameController.getModels().get(i).getPowerchip();
                if (p != null && p.isActivated() && p.getType().equals(PowerchipType.BANK_IT)) {
                    powerchips.add(p);
                }
            }
            for (int i = 0; i < gameController.getModels().size; i++) {
                Powerchip p = gameController.getModels().get(i).getPowerchip();
                if (p != null && p.isActivated() && p.getType().equals(PowerchipType.CASE_VALUE)) {
                    powerchips.add(p);
                }
            }
            // With no activated chips, DISPLAY_RESULT can move straight on to the result.
            powerchipsDone = powerchips.size == 0;

            // No-deal skips DEAL_CASE; the first 2-second tick opens the keep-or-swap cases.
            state = State.SHOW_CASE;
        } else {
            // The deal path never applies powerchips, so the result gate is open from the start.
            powerchipsDone = true;
            screen.hideDealOrNoDeal();
            screen.hideScoreboard();
            screen.hideGameInfo();

            // Tournament, knock-out and three-strikes games skip both case-opening steps; because
            // powerchipsDone is already true, the first tick after 2 seconds decides the result.
            if (gameController.isTournament() || (gameController.isKnockOut() || gameController.isThreeStrikes())) {
                state = State.DISPLAY_RESULT;
            } else {
                // Classic deal games first show the player's case with its value, then open it one
                // tick later in SHOW_CASE.
                screen.setPlayerCaseData(gameController.getPlayerCase(), gameController.getGame().
                        getPlayerCaseModel().getCaseValue());
                screen.showPlayerCase();
                state = State.DEAL_CASE;
            }
        }
        // Restarting the timer makes the first automatic step fire a full 2 seconds after begin.
        timer = 0.0f;
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // Once GAME_RESULT is reached, automatic continues stop, so the final tally waits for a
        // CONTINUE sent from elsewhere.
        if (!state.equals(State.GAME_RESULT)) {
            timer += dt;
            if (timer >= 2f) {
                timer = 0;
                handleAction(StateAction.CONTINUE);
            }
        }

        // Runs only in DISPLAY_RESULT of a no-deal game; checking currentPowerchip as well lets
        // the last chip finish after the queue is empty.
        if (powerchips != null && state.equals(State.DISPLAY_RESULT) && (powerchips.size != 0 || currentPowerchip != null)) {
            // Check if we are currently showing a powerchip
            if (currentPowerchip == null) {
                // Start the next Bank It or Case Value powerchip
                currentPowerchip = powerchips.removeIndex(0);
                // One chip at a time: the next one is only taken after currentPowerchip is cleared
                // below.
                screen.showResultPowerchip(currentPowerchip);
            } else {
                // See if the powerchip animation is finished
                if (screen.isResultPowerchipAnimFinished()) {
                    // The animation-finished check stays true on many frames; the processed flag
                    // makes the bonus apply once and resets the hold timer only on that first
                    // frame.
                    if (!currentPowerchip.isProcessed()) {
                        currentPowerchip.setProcessed(true);

                        // The running value is read back from the model each time, so bonuses
                        // stack in queue order.
                        int value = gameController.getGame().getPlayerCaseModel().getCaseValue();

                        // process powerchip
                        if (currentPowerchip.getType().equals(PowerchipType.BANK_IT)) {
                            value += DondFacade.getInstance().getGameConfig().powerchips.bankIt.bonus;
                        } else if (currentPowerchip.getType().equals(PowerchipType.CASE_VALUE)) {
                            // Compound assignment to an int truncates the float product. Example:
                            // value 750 with bonus 25 gives 750*1.25 = 937.5, stored as 937.
                            value *= 1 + (((float) DondFacade.getInstance().getGameConfig().powerchips.caseValue.bonus / 100));
                        }
                        // The boosted value is written to the model, so the later win checks and
                        // cash earned use it.
                        gameController.getGame().getPlayerCaseModel().setCaseValue(
                                value);
                        screen.setKeepOrSwapPlayerCaseValue(value);

                        // Only start timer if case value has been updated
                        powerchipTimer = 0.0f;
                    }
                    // Leave powerchips up briefly after processing
                    powerchipTimer += dt;
                    // After 0.8 seconds the chip is released; if the queue is empty this also
                    // opens the powerchipsDone gate for the next 2-second tick.
                    if (powerchipTimer >= 0.8f) {
                        currentPowerchip = null;

                        if (powerchips.size == 0) {
                            powerchipsDone = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean handleAction(StateAction action) {
        // Only "continue" actions move this state; any other action goes to the base class.
        if (action.type.equals("continue")) {
            Model playerModel = gameController.getGame().getPlayerCaseModel();
            // getLastModel is the other unopened case, compared against the player's case in the
            // no-deal path.
            Model lastModel = gameController.getLastModel();

            switch (state) {
                // Opening the player's case after a deal: music starts, and the timer restarts so
                // the reveal shows 2 seconds later.
                case DEAL_CASE:
                    // Open player case
                    AudioHelper.getInstance().playMusic("music_caseopen_start", 1f);
                    timer = 0.0f;
                    state = State.SHOW_CASE;
                    return true;
                case SHOW_CASE:
                    // The state changes first, so from the next tick DISPLAY_RESULT and the
                    // powerchip loop in update are active.
                    state = State.DISPLAY_RESULT;
                    AudioHelper.getInstance().stopMusic("music_caseopen_start");
                    // Show last model case and prepare powerchips to display
                    if (!deal) {
                        screen.setKeepOrSwapData(playerModel.getPosition(),
                                playerModel.getCaseValue(),
                                lastModel.getPosition(),
                                lastModel.getCaseValue());
                        screen.openKeepOrSwapCases();
                        // No-deal: the bad cue plays when the player's case is lower than the
                        // other case; a tie plays the good cue.
                        if (playerModel.getCaseValue() < lastModel.getCaseValue()) {
                            AudioHelper.getInstance().playMusic("music_caseopen_bad", 1f);
                            AudioHelper.getInstance().playSfx("sfx_crowd_disappointed", 1f);
                        } else {
                            AudioHelper.getInstance().playMusic("music_caseopen_good", 1f);
                            AudioHelper.getInstance().playSfx("sfx_crowd_feverish", 1f);
                        }
                    } else {
                        screen.openPlayerCase();
                        // Deal: a case worth less than the offer (with bonus) means the deal paid
                        // off, so the good cue plays.
                        if (playerModel.getCaseValue() < (gameController.getBankerOfferWithBonus())) {
                            AudioHelper.getInstance().playMusic("music_caseopen_good", 1f);
                            AudioHelper.getInstance().playSfx("sfx_crowd_feverish", 1f);
                        } else {
                            AudioHelper.getInstance().playMusic("music_caseopen_bad", 1f);
                            AudioHelper.getInstance().playSfx("sfx_crowd_disappointed", 1f);
                        }
                    }
                    break;
                case DISPLAY_RESULT:
                    // While powerchips are still running, this CONTINUE does nothing here and
                    // falls through to the base class.
                    if (powerchipsDone) {
                        // Setting GAME_RESULT here stops the 2-second ticks, whichever branch
                        // follows.
                        state = State.GAME_RESULT;
                        if (!gameController.isTournament()) {
                            screen.hideKeepOrSwap();
                            screen.hidePlayerCase();
                            screen.hideModal();
                            screen.hideScoreboard();
                        }

                        GameController.HostText hostText;

                        // determine if the player won.
                        won = false;
                        // hostText stays null only in a tournament deal, which makes the tally
                        // below run in this same call.
                        hostText = null;
                        if (!deal) {
                            screen.hideKeepSwapButtons();
                            // Strictly greater: a tie between the two cases takes the losing
                            // branch.
                            boolean beatTheBanker = (playerModel.getCaseValue() > lastModel.getCaseValue());

                            if (beatTheBanker) {
                                if (gameController.isTournament()) {
                                    // The top prize is matched exactly on the value after
                                    // powerchip bonuses.
                                    if (playerModel.getCaseValue() == 1000000) {
                                        AudioHelper.getInstance().playSfx("sfx_crowd_feverish", 1f);
                                        // Picks voice clip suffix 1 or 2; MathUtils.random with
                                        // ints includes both ends.
                                        int randVoice = MathUtils.random(1, 2);
                                        GameController.getInstance().playVoice("voice_win_million" + randVoice, 1f);
                                    } else {
                                        GameController.getInstance().playVoice("voice_tournament_results1", 1f);
                                    }
                                    if (swap) {
                                        hostText = GameController.HostText.TOURNAMENT_SWAP_GOOD;
                                    } else {
                                        hostText = GameController.HostText.TOURNAMENT_KEEP_GOOD;
                                    }
                                } else {
                                    // Only non-tournament games set won here; tournaments force it
                                    // true further down.
                                    won = true;
                                    if (swap) {
                                        hostText = GameController.HostText.SWAP_WIN;
                                    } else {
                                        hostText = GameController.HostText.KEEP_WIN;
                                    }

                                    AudioHelper.getInstance().playMusic("music_titleandwintheme", 1f);
                                    if (playerModel.getCaseValue() == 1000000) {
                                        int randVoice = MathUtils.random(1, 2);
                                        GameController.getInstance().playVoice("voice_win_million" + randVoice, 1f);
                                    } else if (playerModel.getCaseValue() >= 100000) {
                                        GameController.getInstance().playVoice("voice_win_high", 1f);
                                    } else {
                                        GameController.getInstance().playVoice("voice_win_low", 1f);
                                    }
                                }
                            } else {
                                AudioHelper.getInstance().playSfx("sfx_crowd_murmur", 1f);
                                if (gameController.isTournament()) {
                                    if (swap) {
                                        hostText = GameController.HostText.TOURNAMENT_SWAP_BAD;
                                    } else {
                                        hostText = GameController.HostText.TOURNAMENT_KEEP_BAD;
                                    }
                                    GameController.getInstance().playVoice("voice_tournament_results2", 1f);
                                } else {
                                    GameController.getInstance().playVoice("voice_lose", 1f);
                                    AudioHelper.getInstance().playMusic("music_losetheme", 1f);
                                    if (swap) {
                                        hostText = GameController.HostText.SWAP_LOSE;
                                    } else {
                                        hostText = GameController.HostText.KEEP_LOSE;
                                    }
                                }
                            }
                        } else {
                            // Take the offer, so did the player win?
                            if (!gameController.isTournament()) {
                                // Same comparison as the SHOW_CASE cue: taking an offer above the
                                // case's value is a win; a tie is a loss.
                                if (playerModel.getCaseValue() < gameController.getBankerOfferWithBonus()) {
                                    AudioHelper.getInstance().playMusic("music_titleandwintheme", 1f);
                                    if (gameController.getBankerOfferWithBonus() >= 100000) {
                                        gameController.playVoice("voice_win_high", 1f);
                                    } else {
                                        gameController.playVoice("voice_win_low", 1f);
                                    }
                                    won = true;
                                    hostText = GameController.HostText.OFFER_ACCEPT_WIN;
                                } else {
                                    AudioHelper.getInstance().playMusic("music_losetheme", 1f);
                                    hostText = GameController.HostText.OFFER_ACCEPT_LOSE;
                                }
                            }
                        }

                        if (gameController.isTournament()) {
                            // Tournament games always take the won branch, so their LED effect
                            // comes from the ranking, and they get the win tally below.
                            won = true;
                        }

                        if (won) {
                            if (!gameController.isTournament()) {
                                if (playerModel.getCaseValue() == 1000000) {
                                    studio.getLedController().startEffect(StudioView.LedEffect.MILLION_DOLLAR_WIN);
                                } else {
                                    studio.getLedController().startEffect(StudioView.LedEffect.WIN);
                                }
                            } else {
                                int cashEarned;
                                if (deal) {
                                    // Tournament cash is the offer with bonus after a deal, else
                                    // the boosted case value, matching the GAME_RESULT tally.
                                    cashEarned = gameController.getBankerOfferWithBonus();
                                } else {
                                    cashEarned = gameController.getGame().getPlayerCaseModel().getCaseValue();
                                }

                                // The ranking is read only after completeTournament has been given
                                // the cash.
                                gameController.getTournament().completeTournament(cashEarned);
                                // Only FIRST, SECOND and THIRD start an effect; any other ranking
                                // leaves the LEDs unchanged.
                                switch (gameController.getTournament().getHost().getRanking()) {
                                    case FIRST:
                                    case SECOND:
                                        studio.getLedController().startEffect(StudioView.LedEffect.WIN);
                                        break;
                                    case THIRD:
                                        studio.getLedController().startEffect(StudioView.LedEffect.LOSE);
                                        break;
                                }
                            }
                        } else {
                            studio.getLedController().startEffect(StudioView.LedEffect.LOSE);
                        }

                        if (gameController.isTournament()) {
                            // move to game results
                            state = State.GAME_RESULT;
                        } else {
                            // Non-tournament games pull the camera back while the host text is
                            // shown.
                            studio.getCameraController().startCameraAnimation("camera6", StudioView.CameraDirection.BACKWARD);
                        }

                        // Returning here leaves the tally for a later CONTINUE; the state is
                        // already GAME_RESULT, so update will not send it.
                        if (hostText != null) {
                            gameController.showHostText(hostText);
                            return true;
                        }
                    }
                    break;
                // Nothing to do in the first switch; the second switch handles GAME_RESULT.
                case GAME_RESULT:
            }

            // Reached either on a later CONTINUE, or in the same call when DISPLAY_RESULT just set
            // GAME_RESULT with no host text.
            switch(state) {
                case GAME_RESULT:
                    GameConfig gameConfig = DondFacade.getInstance().getGameConfig();

                    // tally up won results, cash, tokens, and xp
                    GameResults results = gameController.getGameResults();
                    results.setWon(won);

                    // Cash earned is the offer with bonus after a deal, otherwise the player's
                    // case value after any powerchips.
                    if (deal) {
                        results.setCashEarned(gameController.getBankerOfferWithBonus());
                    } else {
                        results.setCashEarned(gameController.getGame().getPlayerCaseModel().getCaseValue());
                    }

                    // Base XP for opening cases is given whether the player won or lost.
                    int xpEarned = gameController.getCaseOpenedXp();

                    if (won) {
                        // Beat-banker tokens only go to solo, knock-out and three-strikes wins,
                        // while bonus tokens and win XP go to any win, including every tournament.
                        if (gameController.getGame().isSolo() || gameController.getGame().isKnockOut() || gameController.getGame().isThreeStrikes()) {
                            results.setTokensEarned(
                                    gameConfig.beatBankerBonus);
                        }
                        results.setBonusTokens(gameController.getBonusTokens());
                        xpEarned += gameConfig.playerXP.gameWinBonus;
                    }

                    results.setXpEarned(xpEarned);

                    // continue to update state.
                    screen.hideHostText();
                    // Tournaments carry on in TournamentUpdateState; other modes end the game
                    // through gameOver.
                    if (gameController.isTournament()) {
                        stateMachine.setState(new TournamentUpdateState(gameController));
                    } else {
                        // switch to game results
                        gameController.gameOver();
                    }
                    return true;
            }
        }
        return super.handleAction(action);
    }

    @Override
    public void end() {
        super.end();
        // The modal is left up in tournaments, matching the hiding in DISPLAY_RESULT, which also
        // skips tournaments.
        if (!gameController.isTournament()) {
            screen.hideModal();
        }
    }
}
