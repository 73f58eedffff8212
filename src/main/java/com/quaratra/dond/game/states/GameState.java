/*
 * Contract for every game state: begin, frame update, touch, actions, end.
 */
package com.quaratra.dond.game.states;

public interface GameState {
    void begin();
    void update(float dt);
    void handleTouch(float x, float y);
    boolean handleAction(StateAction action);
    void end();
}
