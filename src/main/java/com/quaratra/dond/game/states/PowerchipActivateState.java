/*
 * Activates a powerchip the player found, shows it with the host text matching its type and waits
 * for continue. The continue hides the found panel and the text, switches the info panel to
 * powerchips and moves to the supplied next state after three seconds. stateDone then absorbs
 * later actions, and end() clears the screen and restores the cases-to-open info.
 */
package com.quaratra.dond.game.states;

import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.domain.Powerchip;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class PowerchipActivateState extends BaseGameState {
	private Powerchip powerchip;
	
	private boolean stateDone;
	private GameState nextState;
	
	public PowerchipActivateState(GameController gameController, GameState nextState, Powerchip powerchip) {
		super(gameController);

		this.nextState = nextState;
		this.powerchip = powerchip;
		this.stateDone = false;
	}
	
	@Override
	public void begin() {
		super.begin();

		AudioHelper.getInstance().playSfx("sfx_powerchip", 1.0f);
		
		// activate the powerchip and work out text to display
		gameController.activatePowerchip(powerchip);
		GameController.HostText hostText = null;
		switch (powerchip.getType()) {
			case TOKENS:
				hostText = GameController.HostText.POWERCHIP_TOKENS;
				break;
			case CASE_VALUE:
				hostText = GameController.HostText.POWERCHIP_CASEVALUE;
				break;
			case BETTER_OFFER:
				hostText = GameController.HostText.POWERCHIP_BETTEROFFER;
				break;
			case BANK_IT:
				hostText = GameController.HostText.POWERCHIP_BANK_IT;
				break;
		}
		
		screen.showPowerchipFound(powerchip);
		screen.powerchipActivated(powerchip);
		
		gameController.showHostText(hostText);
		stateDone = false;
	}

	@Override
	public boolean handleAction(StateAction action) {
		boolean handled = true;
		
		if (!stateDone) {
			if (action.type.equals("continue")) {
				stateDone = true;
				
				screen.hidePowerchipFound();
				screen.hideHostText();
				// The call with no argument runs first, then the powerchips panel is selected.
				screen.showGameInfo();
				screen.showGameInfo(StudioScreen.GameInfo.POWERCHIPS);
				
				stateMachine.setState(nextState, StateMachine.SwitchType.TIMED, 3.0f);			
			}
			else {
				handled = super.handleAction(action);
			}
		}
		
		return handled;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
	}

	@Override
	public void end() {
		super.end();
		
		screen.hideCasePicked();
		screen.hideModal();
		screen.hideScoreboard();
		screen.hideHostText();
		
		// show the cases to open text instead of powerchips
		screen.showGameInfo(StudioScreen.GameInfo.CASES_TO_OPEN);
		
		screen.hidePowerchipFound();
	}
}
