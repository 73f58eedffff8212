/*
 * Holds the knock-out mode's running totals and remaining case counts, which callers set through
 * the setters, and turns them into a banker offer. requestNewOffer saves the current offer as the
 * previous one. It then scales the player's total by the share of cases the player still holds and
 * by a random, round-dependent factor, and rounds the result before storing it.
 */
package com.quaratra.dond.domain;

import com.badlogic.gdx.math.MathUtils;
import com.quaratra.dond.DondFacade;

public class KnockOutGame extends Game {
	
	private int playerTotal;
	private int bankerTotal;
	private int playerCasesLeft;
	private int bankerCasesLeft;

	public KnockOutGame() {
		super(DondFacade.GameType.KNOCK_OUT);
	}

	public int getKnockOutPlayerTotal() {
		return playerTotal;
	}
	
	public int getKnockOutBankerTotal() {
		return bankerTotal;
	}
	
	public int getKnockOutPlayerCasesLeft() {
		return playerCasesLeft;
	}
	
	public int getKnockOutBankerCasesLeft() {
		return bankerCasesLeft;
	}
	
	public void setKnockOutPlayerTotal(int total) {
		playerTotal = total;
	}

	public void setKnockOutBankerTotal(int total) {
		bankerTotal = total;
	}
	
	public void setKnockOutPlayerCasesLeft(int cases) {
		playerCasesLeft = cases;
	}

	public void setKnockOutBankerCasesLeft(int cases) {
		bankerCasesLeft = cases;
	}
	
	@Override
	public Model getPlayerCaseModel() {
		return null;
	}

	@Override
	public void requestNewOffer() {
		// The previous offer is saved before it is overwritten at the end of this method, so
		// getPrevBankerOffer reflects the offer from the last call.
		setPrevBankerOffer(getBankerOffer());
		int bankerCases = getKnockOutBankerCasesLeft();
		int playerCases = getKnockOutPlayerCasesLeft();
		int totalCases = playerCases + bankerCases;
		
		// Share of the remaining cases held by the player; if both counts are zero, the float
		// division gives NaN, the int cast below yields 0, and the floor at the end lifts the
		// offer to 1.
		double odds = (float)playerCases/totalCases;
		
		int playersTotal = getKnockOutPlayerTotal();
		
		double adjustment = 1.0f;
		// The factor range rises with each round, from about 5% in round 1 to nearly 100% in round
		// 9; any other round keeps the neutral 1.0.
		switch(getCurrRound()) {
			case 1: adjustment = MathUtils.random(0.04f, 0.07f); break;
			case 2: adjustment = MathUtils.random(0.1f, 0.15f); break;
			case 3: adjustment = MathUtils.random(0.25f, 0.3f); break;
			case 4: adjustment = MathUtils.random(0.35f, 0.4f); break;
			case 5: adjustment = MathUtils.random(0.45f, 0.5f); break;
			case 6: adjustment = MathUtils.random(0.55f, 0.6f); break;
			case 7: adjustment = MathUtils.random(0.65f, 0.75f); break;
			case 8: adjustment = MathUtils.random(0.8f, 0.9f); break;
			case 9: adjustment = MathUtils.random(0.95f, 0.99f); break;
			default:
		}
		
		
		// Example: a total of 400000, 2 of 5 cases held (odds 0.4) and an adjustment of 0.12 give
		// 19200, which the rounding below floors to 19000.
		int bankerOffer = (int)(playersTotal * adjustment * odds); 			
		
		//rounding
		if (bankerOffer >= 250000) {
			bankerOffer = (bankerOffer/5000)*5000;
		} else if (bankerOffer >= 10000) {
			bankerOffer = (bankerOffer/1000)*1000;
		} else if (bankerOffer >= 1000) { 
			bankerOffer = (bankerOffer/100)*100;
		} else if (bankerOffer >= 100) {
			bankerOffer = (bankerOffer/10)*10;
		} else if (bankerOffer < 1){
			bankerOffer = 1;
		}
		 
		
		setBankerOffer(bankerOffer);
	}

}
