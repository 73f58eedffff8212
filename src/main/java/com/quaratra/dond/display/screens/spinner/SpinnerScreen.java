/*
 * Runs a daily slot-machine screen as a three-state machine (NONE, SPINNING, FINISHED), driven by
 * the spin button and the slot view's completion callback. When the screen is shown in NONE, the
 * info bars are reset and a one-time new-user bonus may be granted. Each finished spin adds capped
 * friend and day bonuses to the slot payout, credits and saves the player, and fills the bars.
 * From FINISHED, the spin button buys another spin (on one app store it starts one directly). The
 * home button is the only way out, and it returns to NONE so the next show resets everything.
 */
package com.quaratra.dond.display.screens.spinner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.Dond;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.billing.BillingService;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BaseScreen;
import com.quaratra.dond.display.screens.popups.earntokens.EarnTokensPopup;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.helpers.AudioHelper;

import java.util.HashMap;

public class SpinnerScreen extends BaseScreen {
	/**
	 * Click handlers read this state to decide what a button press means.
	 */
	private enum State {
		NONE, SPINNING, FINISHED
	}
	
	private Group content;
	private RectangleActor divider;
	private State state;
	private DondLabel titleLabel;
	private Image contentBg;
	private DondButton homeBtn;
	private SlotMachineView slotMachineView;
	private SpinnerInfoBar priorSpinsBar, slotPayoutBar, daysBonusBar, friendsBonusBar, totalEarningsBar;
	private WelcomeBonusInfoBar welcomeBonusBar;
	/**
	 * totalEarnings sums the spin totals of this visit, including friend and day bonuses but not
	 * the new-user bonus. newUserBonus is non-zero only between a reset that granted it and the
	 * next finished spin.
	 */
	private int totalEarnings, lastSpinWinnings, newUserBonus;
	private SpinButton spinBtn;
	private DondLabel comeBackLabel;
	/**
	 * Counts finished spins since the last reset; the count is logged when the player leaves
	 * through the home button.
	 */
	private int totalSpins;
	private TokensInfoView tokensInfo;

	@Override
	protected void initialize() {
		super.initialize();
		
		getRootView().setWidth(getDisplayWidth());
		getRootView().setHeight(getDisplayHeight());

		loadLayout("spinner");
		
		homeBtn = new DondButton(assets.getTextureRegion("home_btn-up"), assets.getTextureRegion("home_btn-down"));
		homeBtn.setName("home_btn");
		homeBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Home is ignored while idle or spinning, so the player cannot leave before a
				// spin's winnings are shown.
				if (state.equals(State.FINISHED)) {
					facade.showHomeScreen();
					facade.getAnalyticsService().logEvent("TotalSpins", new HashMap<String, String>() {{
						put("spin_amount", String.valueOf(totalSpins));
					}});

					// Returning to NONE makes the next show() call run reset().
					state = State.NONE;
				}
			}
		});
		
		titleLabel = DondLabel.build("Daily Spin!", "eurostile_gradient_fnt")
				.withName("title_label")
				.build();
		
		tokensInfo = new TokensInfoView();
		tokensInfo.initialize();
		
		contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("spinner_content_bg"), 13, 13, 13, 13)));
		contentBg.setName("bg");
		
		slotMachineView = new SlotMachineView();
		slotMachineView.setName("slot_machine");
		
		priorSpinsBar = new SpinnerInfoBar();
		priorSpinsBar.setName("prior_bar");
		
		welcomeBonusBar = new WelcomeBonusInfoBar();
		welcomeBonusBar.setName("welcome_bar");

		slotPayoutBar = new SpinnerInfoBar();
		slotPayoutBar.setName("payout_bar");
		
		daysBonusBar = new SpinnerInfoBar();
		daysBonusBar.setName("days_bar");

		friendsBonusBar = new SpinnerInfoBar();
		friendsBonusBar.setName("friends_bar");
		
		totalEarningsBar = new SpinnerInfoBar();
		totalEarningsBar.setName("total_bar");
		
		divider = new RectangleActor(Color.WHITE);
		divider.setName("bars_divider");
		
		spinBtn = new SpinButton();
		spinBtn.setName("spin_btn");
		spinBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				handleSpinBtnClick();
			}
		});
		
		comeBackLabel = DondLabel.build("Come back everyday to\nspin for more FREE\nTOKENS!", "eurostile_normal_fnt")
				.withFontColor(new Color(0.98f, 0.94f, 0.00f, 1f))
				.withFontScale(0.47f)
				.withName("come_back_label")
				.build();
		// centered
		comeBackLabel.setAlignment(Align.center);
		comeBackLabel.setVisible(false);
		
		content = new Group();
		content.setName("content");
		content.addActor(contentBg);
		content.addActor(slotMachineView);
		content.addActor(priorSpinsBar);
		content.addActor(welcomeBonusBar);
		content.addActor(slotPayoutBar);
		content.addActor(daysBonusBar);
		content.addActor(friendsBonusBar);
		content.addActor(totalEarningsBar);
		content.addActor(divider);
		content.addActor(spinBtn);
		content.addActor(comeBackLabel);
		
		getRootView().addActor(content);
		getRootView().addActor(homeBtn);
		getRootView().addActor(titleLabel);
		getRootView().addActor(tokensInfo);
		
		// Runs only after every named actor has been attached under the root view.
		applyLayout();
		
		// Starting in NONE lets the first show() run reset().
		state = State.NONE;	
	}
	
	/**
	 * Zeroes this visit's counters and refills the bar titles from the player's stats, leaving the
	 * value fields empty until a spin finishes.
	 */
	private void reset() {
		state = State.NONE;
		
		totalEarnings = 0;
		totalSpins = 0;

		priorSpinsBar.setTitle("Prior Spins:");
		priorSpinsBar.setValue(totalEarnings);
		priorSpinsBar.setVisible(true);
		welcomeBonusBar.setTitle("First Time Bonus:");
		welcomeBonusBar.clearValue();
		welcomeBonusBar.setVisible(false);
		slotPayoutBar.setTitle("Slot Payout:");
		slotPayoutBar.clearValue();
		daysBonusBar.setTitle("Day " + player.getStats().consecutiveDays + ":");
		daysBonusBar.clearValue();
		friendsBonusBar.setTitle(player.getStats().friendsCount + " Friends:");
		friendsBonusBar.clearValue();
		totalEarningsBar.setTitle("Total:");
		totalEarningsBar.clearValue();

		spinBtn.setLabel("Free Spin!");
		spinBtn.setVisible(true);
		comeBackLabel.setVisible(false);
		
		newUserBonus = 0;
		// funnel event 3: new user spin bonus
		if (player.hasReachedFunnelEvent(Player.FUNNEL_STATE_SPINNER_PRESENTED)) {
			// Completing the funnel step here means the bonus is offered at most once per player.
			// The save persists that step, and the welcome bar takes the place of the prior-spins
			// bar.
			player.completeFunnelEvent(Player.FUNNEL_STATE_SPINNER_PRESENTED);
			newUserBonus = gameConfig.spinner.newUserBonus;
			facade.savePlayer();
			welcomeBonusBar.setVisible(true);
			priorSpinsBar.setVisible(false);
			facade.getAnalyticsService().logEvent("FirstDailySpinnerPresented");
		}
	}
	
	private void handleSpinBtnClick() {
		// In NONE a press starts a spin, in SPINNING it asks the reels to stop, and in FINISHED it
		// leads to another, usually paid, spin.
		if (state.equals(State.NONE)) {					
			startSpinning();
		}
		else if (state.equals(State.SPINNING)) {
			slotMachineView.stopSpinning();
		}
		else if (state.equals(State.FINISHED)) {
			final String spinsku = "slot_spin";

			if (DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)) {
				// On this store the extra spin starts without a purchase, but it still goes
				// through the render thread.
				Dond.getInstance().runOnRenderThread(new Runnable() {
					@Override
					public void run() {
						startSpinning();
					}
				});
			} else {
				// The spin starts only if the callback reports this same product id. startSpinning
				// changes scene actors, so it is posted to the render thread.
				facade.getBillingService().purchaseProduct(spinsku, new BillingService.Callback() {
					@Override
					public void onSuccess(final String sku) {
						if ("slot_spin".equals(sku)) {
							facade.getAnalyticsService().trackPurchase(0.99f, "slot_spin");
							Dond.getInstance().runOnRenderThread(new Runnable() {
								@Override
								public void run() {
									startSpinning();
								}
							});
						}
					}

					@Override
					public void onFailure() {
						// A failed purchase leaves the state at FINISHED, so the player can press
						// again.
						DondFacade.getInstance().showEarnedTokensPopup(EarnTokensPopup.ResultType.PURCHASE_FAILED, 0);
					}
				});
			}
		}
	}
	
	private void startSpinning() {
		spinBtn.setLabel("STOP");
		
		// Shows the earnings from earlier spins of this visit before the new spin adds to them.
		priorSpinsBar.setValue(totalEarnings);
		
		// Stops the reels first, then restarts them with a listener that moves to FINISHED and
		// pays out.
		slotMachineView.stopSpinning();
		slotMachineView.startSpinning(new SlotMachineView.SlotMachineListener() {
			@Override
			public void doneSpinning(int winnings) {
				state = State.FINISHED;
				showWinnings(winnings);
			}
		});
		
		AudioHelper.getInstance().playMusic("music_spinner_loop", true, 1.0f);
		
		// Set after the reels start. Until doneSpinning sets FINISHED, another press routes to
		// stopSpinning.
		state = State.SPINNING;
	}
	
	private void showWinnings(int winnings) {
		AudioHelper.getInstance().stopMusic("music_spinner_loop");
		AudioHelper.getInstance().playSfx("sfx_cha_ching", 1.0f);

		// Each bonus grows with its stat and is capped by its max. E.g. 4 friends with friendBonus
		// 50 and maxFriends 150 give min(200, 150) = 150.
		int friendsBonus = Math.min(player.getStats().friendsCount * gameConfig.spinner.friendBonus, gameConfig.spinner.maxFriends);
		int daysBonus = Math.min(player.getStats().consecutiveDays * gameConfig.spinner.dayBonus, gameConfig.spinner.maxDays);
		
		// The new-user bonus is kept out of total so it can be credited and logged separately
		// below.
		final int total = winnings + friendsBonus + daysBonus;
		
		slotPayoutBar.setValue(winnings);
		friendsBonusBar.setValue(friendsBonus);
		daysBonusBar.setValue(daysBonus);
		// Shows earlier spins plus this spin plus any new-user bonus. E.g. 300 earlier, 500 now
		// and a 1000 bonus display "1,800".
		totalEarningsBar.setValue(totalEarnings + total + newUserBonus);
		
		player.addTokens(total);

		facade.getAnalyticsService().logEvent("TokensEarned", new HashMap<String, String>() {{
			put("event", "Daily Spin");
		}});
		facade.getAnalyticsService().logEvent("TokensEarned_DailySpin", new HashMap<String, String>() {{
			put("Amount awarded", String.valueOf(total));
		}});

		boolean firstTime = false;
		// This is positive only on the first spin after a reset that granted the bonus.
		if (newUserBonus > 0) {
			// funnel event 4: first spin completed
			if (player.hasReachedFunnelEvent(Player.FUNNEL_STATE_SPINNER_COMPLETED)) {
				player.completeFunnelEvent(Player.FUNNEL_STATE_SPINNER_COMPLETED);

				facade.getAnalyticsService().logEvent("FirstDailySpinnerComplete", new HashMap<String, String>() {{
					put("Tokens Awarded", String.valueOf(total + newUserBonus));
				}});
			}
			player.addTokens(newUserBonus);
			facade.getAnalyticsService().logEvent("TokensEarned", new HashMap<String, String>() {{
				put("event", "New user grant");
			}});
			facade.getAnalyticsService().logEvent("TokensEarned_NewUserGrant", new HashMap<String, String>() {{
				put("Amount awarded", String.valueOf(newUserBonus));
			}});
			welcomeBonusBar.setValue(newUserBonus);
			firstTime = true;
		}
		// Zeroed so later spins in this visit neither credit nor display the bonus again.
		newUserBonus = 0;
		
		player.getStats().lastSpinDate = System.currentTimeMillis();
		
		// One save covers the tokens, funnel step and spin date set above.
		facade.savePlayer();
		tokensInfo.setTokens(player.getTokens());
		totalEarnings += total;
		totalSpins++;
		
		// After a first-time bonus, or without a network, the spin button is replaced by the
		// come-back message.
		if (!firstTime && facade.isNetworkAvailable()) {
			spinBtn.setLabel("Spin Again!", "$0.99");
			if (DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)) {
				// This store overrides the price text just set on the button.
				spinBtn.setLabel("Spin Again!", "$0.00");
			}
			spinBtn.setVisible(true);
			comeBackLabel.setVisible(false);
		}
		else {
			spinBtn.setVisible(false);
			comeBackLabel.setVisible(true);
		}

		// The email offer appears at most once, because the asked flag is set before the popup
		// opens.
		if ((!DondFacade.getInstance().getPlayer().getSubscribedEmail()) && (!DondFacade.getInstance().getPlayer().getSubscribedEmailAsked())) {
			DondFacade.getInstance().getPlayer().setSubscribedEmailAsked(true);
			facade.showFreeSpinPopup(new Runnable() {
				@Override
				public void run() {
					System.out.println("Got Free Spin! " + player.getSubscribedEmail());
					// A subscription makes the next press a free spin, since NONE sends the click
					// to startSpinning without a purchase. The counters keep adding up because
					// reset() is not called.
					if (player.getSubscribedEmail()) {
						spinBtn.setLabel("Free Spin!");
						state = State.NONE;
						spinBtn.setVisible(true);
						comeBackLabel.setVisible(false);
					}
				}
			});
		}
	}
	
	@Override
	public void show(Runnable completeHandler, Object... params) {
		super.show(completeHandler, params);
		
		tokensInfo.setTokens(player.getTokens());
		
		// Only an idle screen is reset, so coming back during or after a spin keeps the bars as
		// they were.
		if (state.equals(State.NONE)) {
			reset();
		}
	}
	
	@Override
	public void hide(Runnable completeHandler) {
		super.hide(completeHandler);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		slotMachineView.dispose();
	}
}
