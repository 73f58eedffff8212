/*
 * Base for game states: the constructor copies the controller's state machine, studio view and
 * screen into protected fields that subclasses use for transitions and visuals. Each lifecycle
 * hook does nothing, and handleAction returns false unless a subclass overrides it.
 */
package com.quaratra.dond.game.states;

import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.game.GameController;

public class BaseGameState implements GameState
{
	protected GameController gameController;
	protected StateMachine stateMachine;
	protected StudioView studio;
	protected StudioScreen screen;

	public BaseGameState(GameController gameController)
	{
		this.gameController = gameController;
		this.stateMachine = gameController.getStateMachine();
		this.studio = gameController.getStudioView();
		this.screen = gameController.getStudioScreen();
	}

	@Override
	public void begin()
	{

	}

	@Override
	public void update(float dt)
	{

	}

	@Override
	public void end()
	{

	}

	@Override
	public boolean handleAction(StateAction action)
	{
		return false;
	}

	@Override
	public void handleTouch(float x, float y)
	{

	}
}
