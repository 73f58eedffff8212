/*
 * Draws the weekly leaderboard panel: a header, a Facebook connect prompt and a row of five
 * LeaderboardItemView cells. updateData() shows the prompt when there is no network or no valid
 * session. Otherwise it sets every cell to loading and requests the leaderboard with the session
 * token, then fills the cells from the result. Clicks on the connect button and on cells in the
 * invite state go to the Callback that HomeScreen supplies.
 */
package com.quaratra.dond.display.screens.home;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.FBConnectButton;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.network.LeaderboardPlayerInfo;
import com.quaratra.dond.network.NetworkManager;

public class LeaderboardView extends Group {

	private RectangleActor bg;
	private RectangleActor topLeftLine;
	private RectangleActor topRightLine;

	private Image headerBg;
	private DondLabel titleLabel;

	private Group fbConnectView;
	private RectangleActor fbConnectBG;
	private DondLabel fbConnectLabel;
	private FBConnectButton fbConnectBtn;

	private Callback callback;


	private LeaderboardItemView[] itemViews;

	/**
	 * The callback may be null; both click paths check for it before calling.
	 */
	public LeaderboardView(final Callback callback) {
		this.callback = callback;

		setName("leaderboard");

		bg = new RectangleActor(new Color(0, 0, 0, 0.8f));
		bg.setName("bg");

		topLeftLine = new RectangleActor(new Color(0.7764706f, 0.56078434f, 0.0f, 1.0f));
		topLeftLine.setName("top_left_line");

		topRightLine = new RectangleActor(new Color(0.7764706f, 0.56078434f, 0.0f, 1.0f));
		topRightLine.setName("top_right_line");

		// A nine-patch with 18-pixel borders lets the header stretch to any size without
		// distorting its corners.
		headerBg = new Image(new NinePatch(Assets.getInstance().getTextureRegion("home_leaderboard_title_bg"), 18, 18, 18, 18));
		headerBg.setName("title_bg");

		titleLabel = DondLabel.build("Weekly Score Total", "eurostile_normal_fnt").withName("title_label").withFontScale(0.43f).build();

		fbConnectView = new Group();
		fbConnectView.setName("fb_connect");

		fbConnectBG = new RectangleActor(new Color(0.0f, 0.0f, 0.63f, 0.6f));
		fbConnectBG.setName("bg");

		fbConnectLabel = DondLabel.build("Log into Facebook to play with your friends AND get tokens!",
				"eurostile_normal_fnt")
				.withFontColor(Color.WHITE).withFontScale(0.5f).withName("connect_label").build();
		fbConnectLabel.setAlignment(Align.center);

		fbConnectBtn = new FBConnectButton();
		fbConnectBtn.setName("connect_btn");
		fbConnectBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (callback != null) {
					callback.onFBConnect();
				}
			}
		});

		fbConnectView.addActor(fbConnectBG);
		fbConnectView.addActor(fbConnectLabel);
		fbConnectView.addActor(fbConnectBtn);

		addActor(bg);
		addActor(topLeftLine);
		addActor(topRightLine);
		addActor(headerBg);
		addActor(titleLabel);
		addActor(fbConnectView);

		// The cells sit side by side at x = width × i, so with 192-wide cells the fifth one starts
		// at 768.
		itemViews = new LeaderboardItemView[5];
		for (int i = 0; i < itemViews.length; i++) {
			final LeaderboardItemView itemView = new LeaderboardItemView();
			itemView.setX(itemView.getWidth() * i);
			itemView.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Clicks are ignored unless the cell is in the INVITE state.
					if (itemView.getState().equals(LeaderboardItemView.State.INVITE)) {
						inviteClicked();
					}
				}
			});
			addActor(itemView);
			itemViews[i] = itemView;
		}
	}

	public void updateData() {
		FBService fb = DondFacade.getInstance().getFbService();

		// Both the network and a valid session are required; if either is missing, the prompt
		// covers the panel and every cell is hidden.
		if (DondFacade.getInstance().isNetworkAvailable() && fb.hasValidSession()) {
			fbConnectView.setVisible(false);
			reloadData(fb.getActiveToken());
		} else {
			fbConnectView.setVisible(true);
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i].setVisible(false);
			}
		}
	}

	private void reloadData(String fbToken) {
		// All cells show spinners before the request starts, so stale entries are not visible
		// while it runs.
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i].setVisible(true);
			itemViews[i].showLoading();
		}

		DondFacade.getInstance().getNetworkManager().loadLeaderboard(fbToken, new NetworkManager.LeaderboardRequestCallback() {
			@Override
			public void onSuccess(Array<LeaderboardPlayerInfo> data) {
				for (int i = 0; i < itemViews.length; i++) {
					// Cells beyond the returned data switch to invite text. With three entries,
					// cells 0–2 show ranks 1–3 and cells 3 and 4 invite friends.
					if (data.size > i) {
						itemViews[i].showPlayerInfo(data.get(i), i + 1);
					} else {
						itemViews[i].showInviteText();
					}
				}
			}

			@Override
			public void onFailure() {
				// Without data every cell falls back to the invite text, as with an empty list.
				for (int i = 0; i < itemViews.length; i++) {
					itemViews[i].showInviteText();
				}
			}
		});
	}

	private void inviteClicked() {
		if (callback != null) {
			callback.onInvite();
		}
	}

	/**
	 * A class with empty methods, so a caller overrides only the events it needs.
	 */
	public static class Callback {
		public void onInvite() {

		}

		public void onFBConnect() {

		}
	}
}
