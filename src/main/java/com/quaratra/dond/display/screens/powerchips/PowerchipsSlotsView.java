/*
 * Shows a row of five powerchip slots and keeps them in step with the player's unlocked slot
 * count, tokens and wildcard powerchips. initialize must run once before any other method, because
 * it creates the slot actors that resetSlots, powerchipSelected, slotClicked and getPowerchips all
 * index into. Clicks and selections change slot contents and fire a ChangeEvent that bubbles up to
 * any ChangeListener. resetSlots redraws the slots from player data without firing an event, and
 * getPowerchips reads the chosen powerchips back by position.
 */
package com.quaratra.dond.display.screens.powerchips;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.domain.PowerchipType;
import com.quaratra.dond.helpers.AudioHelper;

import java.util.HashMap;

public class PowerchipsSlotsView extends Group {
	public abstract static class ChangeListener implements EventListener {
		@Override
		public boolean handle (Event event) {
			// Returns true only for ChangeEvent, which marks it handled; other events pass on to
			// further listeners.
			if (event instanceof ChangeEvent) {
				changed((ChangeEvent)event);
				return true;
			}
			return false;
		}

		public abstract void changed (ChangeEvent event);

		/** Fired when the content of the slots changes. */
		static public class ChangeEvent extends Event {
		}
	}
	
	private PowerchipSlotItemView[] slots;
	private Player player;
	
	public PowerchipsSlotsView() {
		setName("slots");
		
		player = DondFacade.getInstance().getPlayer();
		
		// The size is fixed at five, and the end-slot checks in initialize and resetSlots depend
		// on it.
		slots = new PowerchipSlotItemView[5];
	}
	
	public void initialize() {
		for (int i = 0; i < slots.length; i++) {
			final String position;
			// Index 0 and index 4 each get their own marker, while the three middle slots share
			// "c".
			if (i == 0) position = "l";
			else if (i == 4) position = "r";
			else position = "c";
			final PowerchipSlotItemView slot = new PowerchipSlotItemView(i, position);
			// Places the slots edge to edge: with a slot width of 100, slot 3 sits at x 300.
			slot.setX(slot.getWidth() * i);
			slot.setAsEmpty();
			slot.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					slotClicked(slot);
				}
			});
			addActor(slot);
			slots[i] = slot;
		}
		
		//TODO set powerchips states
		slots[0].setPowerchip(PowerchipType.BANK_IT);
		slots[1].setPowerchip(PowerchipType.CASE_VALUE);
		slots[2].setLocked(5, 250);
		slots[3].setLocked(10, 500);
		slots[4].setWildcardPowerchips(2);
	}

	/**
	 * Clicking a filled slot clears it. Clicking a locked slot starts an unlock that is paid in
	 * tokens and saved. Clicks on any other content are ignored.
	 */
	private void slotClicked(final PowerchipSlotItemView slot) {
		if (slot.getContent().equals(PowerchipSlotItemView.Content.POWERCHIP)) {
			AudioHelper.getInstance().playSfx("sfx_mouseovercase", 1.0f);
			slot.setAsEmpty();
            fire(new ChangeListener.ChangeEvent());
		}
		else if (slot.getContent().equals(PowerchipSlotItemView.Content.LOCKED)) {
			//find first locked slot
			PowerchipSlotItemView slotToUnlock = null;
			// Slots unlock in order: the leftmost locked slot opens, which is not always the
			// clicked one. The clicked slot is itself locked, so the scan always finds a slot.
			for (int i = 0; i< slots.length; i++) {
				if (slots[i].getContent().equals(PowerchipSlotItemView.Content.LOCKED)) {
					slotToUnlock = slots[i];
					break;
				}
			}
			
			// Config entries begin at slot 2, so slot 2 reads entry 0 and slot 3 reads entry 1.
			final int unlockCost = DondFacade.getInstance().getGameConfig().powerchipSlots.get(slotToUnlock.getIndex() - 2).unlockCost;
			// If the player has too few tokens, nothing changes and no event fires.
			if (player.getTokens() >= unlockCost) {
				player.takeTokens(unlockCost);
				player.setPowerchipSlots(player.getPowerchipSlots() + 1);
				// The player is saved before the view is updated.
				DondFacade.getInstance().savePlayer();
				
				slotToUnlock.setAsEmpty();
                fire(new ChangeListener.ChangeEvent());
                
                // The event name carries the new slot count, so going from 3 to 4 slots logs
                // GoldSpent_SlotUnlock4.
                DondFacade.getInstance().getAnalyticsService().logEvent("GoldSpent_SlotUnlock" + player.getPowerchipSlots(), 
    					new HashMap<String, String>() {
    						{
    							put("Amount Spent", String.valueOf(unlockCost));
    						}
    					});
    			DondFacade.getInstance().getAnalyticsService().logEvent("GoldSpent", 
    					new HashMap<String, String>() {
    						{
    							put("Spend Event", String.format("Slot %d Unlock", player.getPowerchipSlots()));
    						}
    					});
			}
		}
	}

	/**
	 * Slots below the player's slot count are shown empty. Past that, the last slot shows the
	 * wildcard count when the player has any, and the other slots show as locked with their
	 * configured level and cost. With 3 slots and no wildcards, slots 3 and 4 read config entries
	 * 1 and 2.
	 */
	public void resetSlots() {
		for (int i = 0; i < slots.length; i++) {
			if (i < player.getPowerchipSlots()) {
				slots[i].setAsEmpty();
			}
			else if (i == slots.length - 1 && player.getWildcardPowerchips() != 0) {
				slots[i].setWildcardPowerchips(player.getWildcardPowerchips());
			}
			else {
				final GameConfig.PowerchipSlotInfo info = DondFacade.getInstance().getGameConfig().powerchipSlots.get(i-2);
				slots[i].setLocked(info.unlockLevel, info.unlockCost);
			}
		}
	}

	/**
	 * Fills the leftmost empty slot. If no slot is empty, nothing changes and no event fires.
	 */
	public void powerchipSelected(PowerchipType powerchip) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i].getContent().equals(PowerchipSlotItemView.Content.EMPTY)) {
				slots[i].setPowerchip(powerchip);
	            fire(new ChangeListener.ChangeEvent());
				return;
			}
		}
	}
	
	/**
	 * The result always has one entry per slot, with null for any slot that holds no powerchip, so
	 * each index matches a slot position.
	 */
	public Array<PowerchipType> getPowerchips() {
		final Array<PowerchipType> powerchips = new Array<PowerchipType>(slots.length);
		for (int i = 0; i < slots.length; i++) {
			if (slots[i].getContent().equals(PowerchipSlotItemView.Content.POWERCHIP)) {
				powerchips.add(slots[i].getPowerchip());
			} else {
				powerchips.add(null);
			}
		}
		
		return powerchips;
	}
}
