/*
 * Plays the tournament outcome for the host's ranking. First place gets the win theme, one of
 * three win voices and a feverish crowd; second place gets the win theme, the place voice and
 * applause; third gets the lose theme, the lose voice and a disappointed crowd. It then shows the
 * matching host text and opens the tournament results popup. The popup's callback ends the game,
 * and update and handleAction only defer to the base state.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.math.MathUtils;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class TournamentUpdateState extends BaseGameState {


	public TournamentUpdateState(GameController gc) {
		super(gc);

	}

	@Override
	public void begin() {
		super.begin();

		GameController.HostText text = null;
		switch (gameController.getTournament().getHost().getRanking()) {
			case FIRST:
				AudioHelper.getInstance().playMusic("music_titleandwintheme",1);
				// The bounds are inclusive, so the voice suffix is 1, 2 or 3.
				int randVoice = MathUtils.random(1, 3);
				gameController.playVoice("voice_tournament_win"+randVoice, 1.0f);
				AudioHelper.getInstance().playSfx("sfx_crowd_feverish",1);
				text = GameController.HostText.TOURNAMENT_1ST;
				break;
			case SECOND:
				AudioHelper.getInstance().playMusic("music_titleandwintheme",1);
				gameController.playVoice("voice_tournament_place",1.0f);
				AudioHelper.getInstance().playSfx("sfx_crowd_applause",1);
				text = GameController.HostText.TOURNAMENT_2ND;
				break;
			case THIRD:
				AudioHelper.getInstance().playMusic("music_losetheme", 1);
				gameController.playVoice("voice_tournament_lose",1.0f);
				AudioHelper.getInstance().playSfx("sfx_crowd_disappointed", 1);
				text = GameController.HostText.TOURNAMENT_3RD;
				break;
			default:
				break;
		}

		// Any ranking other than the three cases plays no audio and passes a null text.
		gameController.showHostText(text);

		// The state never moves on by itself; gameOver runs only when the popup invokes this
		// callback.
		DondFacade.getInstance().showTournamentResultsPopup(gameController.getTournament(), new Runnable() {
			@Override
			public void run() {
				gameController.gameOver();
			}
		});
	}

	@Override
	public void update(float dt) {
		super.update(dt);

	}

	@Override
	public boolean handleAction(StateAction action) {
		return super.handleAction(action);
	}

	@Override
	public void end() {
		super.end();
	}
}
