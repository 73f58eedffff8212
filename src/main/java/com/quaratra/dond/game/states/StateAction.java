/*
 * Names an action, by one of the TYPE_ strings, with an optional data payload, and passes it to
 * the state machine and the game states, which compare type with equals. Shared instances cover
 * the actions that carry no data; SELECT has no shared instance here.
 */
package com.quaratra.dond.game.states;

public class StateAction {
	public static final String TYPE_CONTINUE = "continue";

	public static final String TYPE_DEAL = "deal";
	public static final String TYPE_NO_DEAL = "no_deal";
	public static final String TYPE_KEEP = "keep";
	public static final String TYPE_SWAP = "swap";
	public static final String TYPE_FINISHED = "finished";
	public static final String TYPE_SELECT = "select";

	public static final StateAction CONTINUE = new StateAction(TYPE_CONTINUE);
	public static final StateAction DEAL = new StateAction(TYPE_DEAL);
	public static final StateAction NO_DEAL = new StateAction(TYPE_NO_DEAL);
	public static final StateAction KEEP = new StateAction(TYPE_KEEP);
	public static final StateAction SWAP = new StateAction(TYPE_SWAP);
	public static final StateAction FINISHED = new StateAction(TYPE_FINISHED);

	public String type;
	/**
	 * Stays null when the one-argument constructor is used.
	 */
	public Object data;

    public StateAction(String type) {
        this.type = type;
    }

    public StateAction(String type, Object data) {
        this.type = type;
        this.data = data;
    }
}
