/*
 * Shows a queue of host texts one at a time, then switches instantly to the next state. Each
 * continue shows the next text, and the continue after the last text switches. begin sends the
 * first continue itself, so the first text appears at once, and an empty queue switches during
 * begin. With autoSkip, update sends continue whenever a current voice exists and has stopped
 * playing.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.game.GameController;

public class WaitForHostTextState extends BaseGameState {
    private GameState nextState;
    private Array<GameController.HostText> hostTexts;
    private boolean autoSkip;

    public WaitForHostTextState(GameController gc, GameState nextState, Array<GameController.HostText> hostTexts) {
        this(gc, nextState, hostTexts, false);
    }

    public WaitForHostTextState(GameController gc, GameState nextState, Array<GameController.HostText> hostTexts, boolean autoSkip) {
        super(gc);
        this.nextState = nextState;
        this.hostTexts = hostTexts;
        this.autoSkip = autoSkip;
    }

    @Override
    public void begin() {
        super.begin();
        handleAction(StateAction.CONTINUE);
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        if (autoSkip && gameController.getCurrentVoice() != null && !gameController.getCurrentVoice().isPlaying()) {
            handleAction(StateAction.CONTINUE);
        }
    }

    @Override
    public boolean handleAction(StateAction action) {
        boolean result = false;
        if (action.type.equals(StateAction.TYPE_CONTINUE)) {
            if (hostTexts.size == 0) {
                stateMachine.setState(nextState);
            } else {
                // removeIndex empties the array passed in as texts are shown. With two texts,
                // begin shows the first, one continue shows the second, and the next continue
                // switches.
                gameController.showHostText(hostTexts.removeIndex(0));
            }
            result = true;
        } else result = super.handleAction(action);

        return result;
    }

    @Override
    public void end() {
        super.end();

        // Hides whichever text was shown last when the state is left.
        screen.hideHostText();
    }
}
