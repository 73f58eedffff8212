/*
 * Holds one tournament: its game type, the host and opponents as PlayerInfo entries, and a
 * completed flag. completeTournament sets the host's cash, ranks all players together by cash
 * earned, and takes the prizes from the GameConfig tournament that matches the game type. First
 * place gets the prize, second the secondary prize, and third gets none. setOpponents makes each
 * opponent calculate its cash before storing them, so they can be ranked.
 */
package com.quaratra.dond.domain;

import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;

import java.util.Comparator;

public class Tournament
{
	private DondFacade.GameType gameType;
	
	private Game.PlayerInfo host;
	private Array<Game.PlayerInfo> opponents;

	private boolean completed;

	public void setOpponents(Array<Game.PlayerInfo> opponents)
	{
		for (Game.PlayerInfo op: opponents)
			op.calculateCashEarned();
		
		this.opponents = opponents;
	}

	public Array<Game.PlayerInfo> getOpponents()
	{
		return opponents;
	}
	
	public void generateOpponents()
	{
		
	}
	
	public void completeTournament(int cashEarned)
	{
		completed = true;
		
		host.setCashEarned(cashEarned);
		
		Array<Game.PlayerInfo> allPlayers = new Array<Game.PlayerInfo>();
		
		allPlayers.addAll(opponents);
		allPlayers.add(host);
		
		allPlayers.sort(new Comparator<Game.PlayerInfo>()
		{
			@Override
			public int compare(Game.PlayerInfo o1, Game.PlayerInfo o2) 
			{
				// Sorts by cash, highest first: comparing 5000 with 3000 returns 3000 - 5000, a
				// negative value, so 5000 comes first.
				return o2.getCashEarned() - o1.getCashEarned();
			}
		});
		
		// These three calls need at least three players in total; players below third keep their
		// current ranking.
		allPlayers.get(0).setRanking(Game.PlayerInfo.Ranking.FIRST);
		allPlayers.get(1).setRanking(Game.PlayerInfo.Ranking.SECOND);
		allPlayers.get(2).setRanking(Game.PlayerInfo.Ranking.THIRD);
		
		GameConfig.TournamentInfo info = null;
		
		// TOURNAMENT_1 to TOURNAMENT_3 map to configured tournaments 0 to 2; any other type leaves
		// info null.
		switch (gameType)
		{
			case TOURNAMENT_1:
				info = DondFacade.getInstance().getGameConfig().tournaments.get(0);
				break;
			case TOURNAMENT_2:
				info = DondFacade.getInstance().getGameConfig().tournaments.get(1);
				break;
			case TOURNAMENT_3:
				info = DondFacade.getInstance().getGameConfig().tournaments.get(2);
				break;
			default:
				break;
		}
		
		allPlayers.get(0).setTokensEarned(info.prize);
		allPlayers.get(1).setTokensEarned(info.secondaryPrize);
		allPlayers.get(2).setTokensEarned(0);
		
	}

	public boolean isCompleted()
	{
		return completed;
	}

	public Game.PlayerInfo getHost()
	{
		return host;
	}

	public void setHost(Game.PlayerInfo host)
	{
		this.host = host;
	}

	public DondFacade.GameType getGameType()
	{
		return gameType;
	}

	public void setGameType(DondFacade.GameType gameType)
	{
		this.gameType = gameType;
	}
}
