/*
 * Runs the opening of a game. The first begin starts the welcome host text, LED and camera
 * effects, music and, in tournaments, the opponent display. update waits for the camera to finish,
 * then shows the goal popup or the tournament intro, and "continue" actions step through the
 * tutorial until a "finished" action chains into the next state for the game mode. The initialized
 * flag lets the same instance be begun again: the tutorial's WaitForHostTextState is given this
 * state as its next state, and a repeat begin just sends CONTINUE, which from TUTORIAL finishes
 * the intro.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class IntroState extends BaseGameState {
    private enum State {
        WELCOME,
        GAME_GOAL,
        TOURNAMENT_INTRO,
        TUTORIAL,
        SCOREBOARD_REVEAL,
        PICK_CASE_INTRO,
        DONE
    }

    private State state;
    /**
     * Set after the first begin so that re-entering skips the welcome set-up.
     */
    private boolean initialized;

    public IntroState(GameController gameController) {
        super(gameController);
    }

    @Override
    public void begin() {
        super.begin();
        if (!initialized) {
            if (gameController.isTournament()) {
                Array<Game.PlayerInfo> opponents = gameController.getTournament().getOpponents();
                // Needs at least two opponents: it reads indexes 0 and 1.
                screen.setTournamentOpponents(opponents.get(0), opponents.get(1));
                screen.showTournamentOpponents();
            }

            state = State.WELCOME;
            if (gameController.isKnockOut()) {
                gameController.showHostText(GameController.HostText.WELCOME_KO);
                // Knock-out and three-strikes show player case 0 on screen at the start.
                gameController.getStudioScreen().setPlayerCase(0);
            } else if (gameController.isThreeStrikes()) {
                gameController.showHostText(GameController.HostText.START_3S);
                gameController.getStudioScreen().setPlayerCase(0);
            } else {
                gameController.showHostText(GameController.HostText.WELCOME);
            }
            studio.getLedController().startEffect(StudioView.LedEffect.INTRO);
            studio.getCameraController().startCameraAnimation("camera6", StudioView.CameraDirection.FORWARD);
            AudioHelper.getInstance().playMusic("music_titleandwintheme", 1f);
            initialized = true;
        } else {
            handleAction(StateAction.CONTINUE);
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // Polled every frame while in WELCOME; the state change below makes it run only once.
        if (state.equals(State.WELCOME) && studio.getCameraController().isAnimationFinished()) {
            if (!gameController.isTournament()) {
                screen.hideHostText();

                // The popup's callback sends the CONTINUE that leaves GAME_GOAL.
                DondFacade.getInstance().showGameGoalPopup(gameController.getGame().getGoal(), new Runnable() {
                    @Override
                    public void run() {
                        handleAction(StateAction.CONTINUE);
                    }
                });
                state = State.GAME_GOAL;
            } else {
                gameController.showHostText(GameController.HostText.TOURNAMENT_INTRO);
                state = State.TOURNAMENT_INTRO;
            }
        }
    }

    @Override
    public boolean handleAction(StateAction action) {
        if (action.type.equals("continue")) {
            if (state.equals(State.GAME_GOAL)) {
                // The tutorial only runs outside tournaments and when the player's settings enable
                // it.
                if (!gameController.isTournament() && DondFacade.getInstance().getGameSettings().isTutorialEnabled()) {
                    Array<GameController.HostText> hostTexts = new Array<GameController.HostText>();
                    hostTexts.add(GameController.HostText.TUTORIAL_1);
                    hostTexts.add(GameController.HostText.TUTORIAL_2);
                    hostTexts.add(GameController.HostText.TUTORIAL_3);

                    // This instance is the next state, so after the three tutorial texts begin
                    // runs again and sends CONTINUE while in TUTORIAL.
                    stateMachine.setState(new WaitForHostTextState(gameController, this, hostTexts));
                    state = State.TUTORIAL;
                } else if (gameController.isTournament()) {
                    gameController.showHostText(GameController.HostText.TOURNAMENT_INTRO);
                    state = State.TOURNAMENT_INTRO;
                } else {
                    // No tutorial: finish at once.
                    handleAction(StateAction.FINISHED);
                }
            } else if (state.equals(State.TUTORIAL)) {
                handleAction(StateAction.FINISHED);
            } else if (state.equals(State.TOURNAMENT_INTRO)) {
                handleAction(StateAction.FINISHED);
            }
        } else if (action.type.equals("finished")) {
            GameState nextState;
            Array<GameController.HostText> hostTexts = new Array<GameController.HostText>();

            // Chain in what the player should do next
            if (gameController.isKnockOut()) {
                hostTexts.add(GameController.HostText.DIVIDE_KO);
                nextState = new WaitForCameraState(gameController, new KnockOutDivideBoardState(gameController), StateMachine.SwitchType.INSTANT, 1f, "model_swoop_camera7", StudioView.CameraDirection.FORWARD);

                // Set up the UI for Pick Cases
                gameController.setCurrRound(0);
                gameController.setCurrPicks(0);
                screen.setCasesToOpen(GameController.CASE_PICKS[0]);
                screen.showGameInfo(StudioScreen.GameInfo.CASES_TO_OPEN);
            } else if (gameController.isThreeStrikes()) {
                hostTexts.add(GameController.HostText.DIVIDE_3S);
                nextState = new WaitForCameraState(gameController, new ThreeStrikesStartState(gameController), StateMachine.SwitchType.INSTANT, 1f, "model_swoop_camera7", StudioView.CameraDirection.FORWARD);

                // Set up the UI for Pick Cases
                gameController.setCurrRound(0);
                gameController.setCurrPicks(0);
                screen.setCasesToOpen(GameController.CASE_PICKS[0]);
                screen.showGameInfo(StudioScreen.GameInfo.CASES_TO_OPEN);
            } else {
                // Classic games start the effects here and go to FirstPickState after the host
                // text, with no camera wrapper.
                studio.getLedController().startEffect(StudioView.LedEffect.PICK_CASE);
                studio.getCameraController().startCameraAnimation("model_swoop_camera7", StudioView.CameraDirection.FORWARD);
                studio.startRevealingModelsByLine();
                hostTexts.add(GameController.HostText.PICK_PLAYER_CASE);
                nextState = new FirstPickState(gameController);
            }

            stateMachine.setState(new WaitForHostTextState(gameController, nextState, hostTexts, false));
            return true;
        }
        return super.handleAction(action);
    }

    @Override
    public void end() {
        super.end();
    }
}
