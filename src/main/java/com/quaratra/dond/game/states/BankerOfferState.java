package com.quaratra.dond.game.states;

import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.game.GameController;

public class BankerOfferState extends BaseGameState
{
	public BankerOfferState(GameController gameController)
	{
		super(gameController);
	}

	@Override
	public void begin()
	{
		super.begin();

		// Eliminate the cases played this round
		Array<Model> models = gameController.getModels();

		for (int i = 0; i < models.size; i++)
		{
			Model model = models.get(i);

			// Models in STATE_VANISHED are this round's picks; they move to STATE_ELIMINATED once
			// eliminated.
			if (model.getState() == Model.STATE_VANISHED)
			{
				model.setEliminated(true);
				model.setState(Model.STATE_ELIMINATED);
				studio.modelEliminated(model);
			}
		}

		studio.getLedController().startEffect(StudioView.LedEffect.BANKER_OFFER);
	}

	@Override
	public void update(float dt)
	{
		super.update(dt);

		// Proceed to the deal or no deal decision once the camera animation is finished
		if (studio.getCameraController().isAnimationFinished() && stateMachine.getNextState() == null)
			stateMachine.setState(new DealOrNoDealState(gameController), StateMachine.SwitchType.TIMED, 1f);

	}

	@Override
	public boolean handleAction(StateAction action)
	{
		if (action.type.equals("continue"))
		{
			// A short delay skips the wait for the camera animation.
			stateMachine.setState(new DealOrNoDealState(gameController), StateMachine.SwitchType.TIMED, 0.01f);
		}

		return super.handleAction(action);
	}

	@Override
	public void end()
	{
		super.end();

		studio.stopPhoneFlashing();
	}
}
