/*
 * Tracks a three-strikes round as a slot in CASE_VALUES that moves forward or back, a strike count
 * and a budget of backward moves, and builds banker offers from them. getAdvanceNumber turns a
 * revealed value into a step, advanceCasesData applies that step or records a strike, and
 * incrementIndex saves the old slot before clamping the new one. requestNewOffer then reads the
 * current and previous slots, strikes, back moves, round and picks. makeSureNotBackOne uses
 * GameController to swap model values when a backward step would start from slot 0.
 */
package com.quaratra.dond.domain;

import com.badlogic.gdx.math.MathUtils;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.game.GameController;

public class ThreeStrikesGame extends Game
{
	
	/**
	 * Index into CASE_VALUES; setCaseIndex keeps it between 0 and the last index.
	 */
	private int activeSlot = 0;
	/**
	 * Slot held before the latest incrementIndex; requestNewOffer compares it with activeSlot.
	 */
	private int lastSlot = 0;
	private int numStrikes = 0;
	/**
	 * Decremented once per backward advance; the offer only reacts to 0, 1 or 2.
	 */
	private int backOnesLeft = 2;
	
	public ThreeStrikesGame()
	{
		super(DondFacade.GameType.THREE_STRIKES);
	}
	
	public int getThreeStrikesCaseValue() 
	{
		return CASE_VALUES[activeSlot];
	}
	
	public int getCaseIndex() 
	{
		return activeSlot;
	}

	public void setCaseIndex(int slot) 
	{
		activeSlot =  slot;
		
		// A slot past the end becomes the last index and a negative slot becomes 0.
		if (activeSlot >= CASE_VALUES.length)
			activeSlot = CASE_VALUES.length - 1;
		else if (activeSlot < 0)
			activeSlot = 0;
	}

	public void advanceCasesData (int amount)
	{
		// An advance of 0 is a strike
		if (amount == 0)
		{
			numStrikes++;
		}
		else
		{
			// A negative amount moves backwards and uses up one of the back moves
			if (amount <= -1)
				backOnesLeft--;

			incrementIndex(amount);					// Amount is negative if we go backwards.
		}
	}

	@Override
	public void generateModels(boolean cheat, boolean random) 
	{
		super.generateModels(cheat, random);
		
		DondFacade.getInstance();
	}
	
	public int getPreviousCaseIndex()
	{
		return lastSlot;
	}
	
	public void setPreviousCaseIndex(int slot)
	{
		lastSlot = slot;
	}

	/**
	 * Saves the current slot before moving, so a move of -1 from slot 4 leaves lastSlot 4 and
	 * activeSlot 3.
	 */
	public void incrementIndex(int amount)
	{
		lastSlot = activeSlot;
		setCaseIndex(activeSlot + amount);
	}
	
	public int getThreeStrikesStrikes()
	{
		return numStrikes;
	}

	public int getThreeStrikesBackOnesLeft()
	{
		return backOnesLeft;
	}

	public void setThreeStrikesBackOnesLeft(int left)
	{
		backOnesLeft = left;
	}
	
	//
	// Return the number of slots that should advance
	//
	public int getAdvanceNumber(int value)
	{
		// Maps the value to its position and then buckets it: index 18 advances 2, index 22 goes
		// back 1, and index 23 is a strike.
		int index = getCaseIndexFromValue(value);
		
		if ((index <= 15))  // advance 1 (0 to 15)
			return 1;
		else if (index <= 19) // advance 2 (16 to 19)
			return 2;
		else if (index <= 20) // advance 3 (20)
			return 3;
		else if (index <= 22) // go back 1 (21 to 22)
			return -1;

		return 0; // strike (23 and above)
	}

	@Override
	public void requestNewOffer() 
	{
		setPrevBankerOffer( getBankerOffer() );
	
		double psychologyAdjustment = 1.0;
		int prevCaseIndex = getPreviousCaseIndex();
		int caseIndex = getCaseIndex();
		int numStrikes = getThreeStrikesStrikes();
		int numBackOnesLeft = getThreeStrikesBackOnesLeft();
		
		// Lower offers the further the player has moved back
		if (prevCaseIndex == caseIndex)
			psychologyAdjustment = 0.85;
		else if (prevCaseIndex == caseIndex + 1)
			psychologyAdjustment = 0.75;
		else if (prevCaseIndex == caseIndex + 2)
			psychologyAdjustment = 0.65;
		else if (prevCaseIndex == caseIndex + 3)
			psychologyAdjustment = 0.55;

		// baseValue is inherited and grows on each call, capped at 45000.
		baseValue += 	MathUtils.random(5000, 8000);
		
		if (baseValue > 45000)
			baseValue = 45000;
		
		int extraMarginBasedOnRound = 0;
		
		if (getCurrRound() == 1)
			extraMarginBasedOnRound += 2000;
		else if (getCurrRound() == 2)
			extraMarginBasedOnRound += 1000;
			
		// For example, baseValue 20000 in round 1 at slot 5 gives (20000 + 2000) * 5 = 110000
		// before any factors; slot 0 gives 0.
		int bankerOfferValue = (baseValue + extraMarginBasedOnRound) * caseIndex;
		
		// More strikes lower the offer
		double strikesFactor = MathUtils.random(0.90f, 1.00f);
		
		if (numStrikes == 1)
			strikesFactor = MathUtils.random(0.60f, 0.75f);
		else if (numStrikes == 2)
			strikesFactor = MathUtils.random(0.40f, 0.50f);

		// Factor based on the number of back moves left
		double backOnesFactor = 1.0;
		
		if (numBackOnesLeft == 0)
			backOnesFactor = 0.70;
		else if (numBackOnesLeft == 1)
			backOnesFactor = 0.80f;
		else if (numBackOnesLeft == 2)
			backOnesFactor = 0.90f;
		
		// Only the first matching branch adds its bonus, so round 4 with no strikes gets 0.20 and
		// not 0.12.
		if (getCurrRound() == 2 && numStrikes == 0)
			strikesFactor += 0.05f;
		else if (getCurrRound() == 3 && numStrikes == 0)
			strikesFactor += 0.15f;
		else if (getCurrRound() == 4 && numStrikes == 0)
			strikesFactor += 0.20f;
		else if (getCurrRound() == 4 && numStrikes == 1)
			strikesFactor += 0.12f;
		
		else if (getCurrRound() >= 5 && numStrikes == 0)
			strikesFactor += 0.20f;
		else if (getCurrRound() >= 5 && numStrikes == 1)
			strikesFactor += 0.20f;
		
		// Continuing the example with strikesFactor 0.95, two back moves left and no move back:
		// 110000 * 0.95 * 0.90 * 1.0 = 94050.
		double bankerOfferDouble = ((bankerOfferValue) * strikesFactor) * backOnesFactor * psychologyAdjustment;
		
		if (bankerOfferDouble > 750000.0)
			bankerOfferDouble = 750000.0;
		
		int casesRevealed = getCurrPicks();
		
		int casesRemaining = CASE_VALUES.length - casesRevealed;
		
		// With two cases left the offer is replaced by about 475000 to 515000, and the earlier cap
		// does not apply.
		if (casesRemaining == 2)
			bankerOfferDouble = 500000 * MathUtils.random(0.95f, 1.03f);
		
		// Round the offer down depending on its size
		if (bankerOfferDouble >= 250000)
			bankerOfferDouble = (int) (bankerOfferDouble / 5000) * 5000;
		else if (bankerOfferDouble >= 10000)
			bankerOfferDouble = (int) (bankerOfferDouble / 1000) * 1000;
		else if (bankerOfferDouble >= 1000)
			bankerOfferDouble = (int) (bankerOfferDouble / 100) * 100;
		else if (bankerOfferDouble >= 100)
			bankerOfferDouble = (int) (bankerOfferDouble / 10) * 10;
		else if (bankerOfferDouble < 1)
			bankerOfferDouble = 1;

		// The offer has been rounded down to a step that grows with its size, so 94050 becomes
		// 94000, and anything below 1 becomes 1.
		setBankerOffer((int) bankerOfferDouble);
	}
	
	/**
	 * Stepping back from slot 0 would only be clamped to 0, so the selected and last models trade
	 * values, which leaves the set of values unchanged.
	 */
	public void makeSureNotBackOne()
	{
		GameController gc = GameController.getInstance();
		int curVal = gc.getSelectedModel().getCaseValue();
		if (activeSlot == 0 && getAdvanceNumber(curVal) < 0)
		{
			int lastModelVal = gc.getLastModel().getCaseValue();
			gc.getSelectedModel().setCaseValue(lastModelVal);
			gc.getLastModel().setCaseValue(curVal);
		}
	}
	
	@Override
	public Model getPlayerCaseModel() {
		return null;
	}
	
}
