/*
 * Keeps the current game state and at most one pending state. INSTANT switches end the old state
 * and begin the new one immediately. TIMED switches fire from update once their delay has passed.
 * A CONTINUE action fires a pending USER_INPUT switch, and fires any other pending switch unless
 * blockInstant was set. update and handleTouch forward to the current state, so a state must be
 * set before either is called.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.utils.Disposable;

/**
 * State machine for managing game states.
 */
public class StateMachine implements Disposable {
    private GameState currentState;
    private GameState nextState;
    private boolean blockInstant;

    private SwitchType switchType;
    private float switchTimer;
    private float switchDelay;

    public void setState(GameState newState) {
        setState(newState, SwitchType.INSTANT, 0);
    }

    public void setState(GameState newState, SwitchType switchType, float delay) {
        setState(newState, switchType, delay, false);
    }

    /**
     * currentState is assigned and nextState is cleared before begin runs, so a begin that itself
     * calls setState or schedules a switch is not overwritten. Any deferred call replaces the
     * pending state, and the delay is only used for TIMED.
     */
    public void setState(GameState newState, SwitchType switchType, float delay, boolean blockInstant) {
        if (switchType.equals(SwitchType.INSTANT)) {
            if (currentState != null) currentState.end();
            currentState = newState;
            nextState = null;
            currentState.begin();
        } else {
            nextState = newState;
            this.blockInstant = blockInstant;
            this.switchType = switchType;
            if (switchType.equals(SwitchType.TIMED)) {
                switchTimer = 0;
                switchDelay = delay;
            }
        }
    }

    public void handleTouch(float x, float y) {
        currentState.handleTouch(x, y);
    }

    // switches to nextState if action StateAction.CONTINUE is sent (or simply passes other actions on to the currentState)
    public boolean handleAction(StateAction action) {
        // For example, a TIMED switch with blockInstant false can be skipped early by CONTINUE,
        // while one with blockInstant true passes CONTINUE to the current state.
        if (action.type.equals(StateAction.TYPE_CONTINUE) && nextState != null &&
                (switchType.equals(SwitchType.USER_INPUT) || !blockInstant)) {
            setState(nextState);
            return true;
        } else {
            return currentState.handleAction(action);
        }
    }

    public GameState getState() {
        return currentState;
    }

    public GameState getNextState() {
        return nextState;
    }

    public void update(float dt) {
        if (nextState != null && switchType.equals(SwitchType.TIMED)) {
            switchTimer += dt;
            // The comparison is strict, so a zero delay fires on the first update with a positive
            // dt. The new state then gets its first update in the same frame.
            if (switchTimer > switchDelay) {
                setState(nextState);
            }
        }
        currentState.update(dt);
    }

    @Override
    public void dispose() {
        // Only drops the references; end is not called on the current state.
        currentState = null;
        nextState = null;
    }

    public enum SwitchType {
        INSTANT, TIMED, USER_INPUT, EVENT
    }
}
