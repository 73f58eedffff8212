/*
 * Game variant that carries a Tournament, given the same game type so prize lookup matches;
 * setTournament replaces it.
 */
package com.quaratra.dond.domain;

import com.quaratra.dond.DondFacade;

public class TournamentGame extends Game
{
	private Tournament tournament = new Tournament();
	
	public TournamentGame(DondFacade.GameType gameType)
	{
		super(gameType);
		tournament.setGameType(gameType);
	}
	
	public void setTournament(Tournament tournament)
	{
		this.tournament = tournament;
	}
	
	public Tournament getTournament()
	{
		return tournament;
	}
}
