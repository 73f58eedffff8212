/*
 * Shows one leaderboard cell in one of three states: loading, player data or invite text. Each
 * state only switches which children are visible. showPlayerInfo() fills the name, cash and
 * position labels, highlights the signed-in user's own row and loads the avatar asynchronously.
 * LeaderboardView creates these cells and drives their state changes.
 */
package com.quaratra.dond.display.screens.home;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.Dond;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.assets.NetworkTexture;
import com.quaratra.dond.assets.NetworkTextures;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.common.actors.SpinnerAnim;
import com.quaratra.dond.network.LeaderboardPlayerInfo;

import java.text.NumberFormat;
import java.util.Locale;

public class LeaderboardItemView extends Group {

	private Group contentGroup;

	private RectangleActor markedBg;

	private Image nameBg;
	private DondLabel nameLabel;

	private DondLabel positionLabel;
	private Image positionBg;

	private Image picture;
	private Image pictureBg;

	private DondLabel cashLabel;

	private RectangleActor separator1;
	private RectangleActor separator2;

	private DondLabel inviteLabel;

	private SpinnerAnim spinner;

	private State state;

	private LeaderboardPlayerInfo playerInfo;

	public LeaderboardItemView() {
		// With five cells side by side, the row is 1135 wide on the 1136 layout (5 × 227) and 960
		// otherwise (5 × 192).
		setWidth(Dond.APP_WIDTH == 1136.0f ? 227.0f : 192.0f);
		setHeight(120.0f);

		contentGroup = new Group();
		contentGroup.setWidth(getWidth());
		contentGroup.setHeight(getHeight());

		spinner = new SpinnerAnim();
		spinner.setWidth(80.0f);
		spinner.setHeight(80.0f);
		// Centres the spinner in the cell; for a width of 192 its x is (192 − 80) / 2 = 56.
		spinner.setX((getWidth() - spinner.getWidth()) / 2);
		spinner.setY((getHeight() - spinner.getHeight()) / 2);

		markedBg = new RectangleActor(new Color(0.78f, 0.57f, 0.0f, 0.8f));
		markedBg.setWidth(getWidth());
		markedBg.setHeight(getHeight());

		nameBg = new Image(Assets.getInstance().getTextureRegion("blue_gradient"));
		// The name bar is inset by 1 on each side, so it spans x 1 to width − 1.
		nameBg.setWidth(getWidth() - 2.0f);
		nameBg.setX(1.0f);
		nameBg.setHeight(40.0f);

		nameLabel = DondLabel.build("", "eurostile_glow_fnt").build();
		nameLabel.setWidth(getWidth());
		nameLabel.setAlignment(Align.center);
		nameLabel.setHeight(40.0f);

		positionBg = new Image(Assets.getInstance().getTextureRegion("blue_badge_bg"));
		positionBg.setX(55.0f);
		positionBg.setY(42.0f);

		positionLabel = DondLabel.build("", "eurostile_normal_fnt").withFontScale(0.4f).build();
		positionLabel.setAlignment(Align.center);
		positionLabel.setWidth(positionBg.getWidth());
		positionLabel.setHeight(positionBg.getHeight());
		// The label has the same bounds as the badge, so the centred rank number sits on top of
		// the badge.
		positionLabel.setX(positionBg.getX());
		positionLabel.setY(positionBg.getY());

		pictureBg = new Image(Assets.getInstance().getTextureRegion("avatar_bg"));
		pictureBg.setX(11.0f);
		pictureBg.setY(52.0f);

		picture = new Image(Assets.getInstance().getTextureRegion("default_avatar"));
		picture.setWidth(50.0f);
		picture.setHeight(50.0f);
		picture.setX(17.0f);
		picture.setY(59.0f);

		cashLabel = DondLabel.build("", "eurostile_normal_fnt").withFontScale(0.32f).build();
		cashLabel.setAlignment(Align.center);
		cashLabel.setWidth(120.0f);
		cashLabel.setHeight(21.0f);
		cashLabel.setX(70.0f);
		cashLabel.setY(79.0f);

		inviteLabel = DondLabel.build("Invite more\nfriends!", "eurostile_normal_fnt").withFontScale(0.35f).build();
		inviteLabel.setAlignment(Align.center);
		inviteLabel.setWidth(getWidth());
		inviteLabel.setHeight(40.0f);
		inviteLabel.setY(42.0f);

		separator1 = new RectangleActor(1.0f, getHeight(), Color.BLACK);
		separator1.setX(getWidth() - 1.0f);

		separator2 = new RectangleActor(1.0f, getHeight(), new Color(0.88f, 0.80f, 0.32f, 0.4f));
		separator2.setX(0.0f);

		// Actors added later draw on top, so the avatar frame is drawn over the picture and the
		// rank label over its badge.
		contentGroup.addActor(markedBg);
		contentGroup.addActor(nameBg);
		contentGroup.addActor(nameLabel);
		contentGroup.addActor(picture);
		contentGroup.addActor(pictureBg);
		contentGroup.addActor(positionBg);
		contentGroup.addActor(positionLabel);
		contentGroup.addActor(cashLabel);

		// The invite label and spinner sit outside contentGroup, so hiding contentGroup in the
		// loading and invite states leaves them free to show.
		addActor(contentGroup);
		addActor(inviteLabel);
		addActor(spinner);
		addActor(separator1);
		addActor(separator2);

		// Every new cell starts in the LOADING state with only the spinner visible.
		showLoading();
	}

	public void showLoading() {
		state = State.LOADING;
		contentGroup.setVisible(false);
		spinner.setVisible(true);
		inviteLabel.setVisible(false);
	}

	public void showPlayerInfo(LeaderboardPlayerInfo playerInfo, int position) {
		state = State.DATA;
		this.playerInfo = playerInfo;
		contentGroup.setVisible(true);
		spinner.setVisible(false);
		inviteLabel.setVisible(false);

		// This dereferences the session user, so it relies on the session that LeaderboardView
		// checks before it loads any data.
		markedBg.setVisible(playerInfo.getId().equals(DondFacade.getInstance().getFbService().getSessionUser().getId()));
		nameLabel.setText(playerInfo.getName());
		// Formatting uses US grouping, so cash of 1234567 reads "$1,234,567".
		cashLabel.setText("$" + NumberFormat.getInstance(Locale.US).format(playerInfo.getCash()));
		// The caller passes a 1-based rank.
		positionLabel.setText(String.valueOf(position));


		// A reused cell is reset to the default avatar first, so the previous player's picture
		// never shows while the new one loads.
		picture.setDrawable(new TextureRegionDrawable(Assets.getInstance().getTextureRegion("default_avatar")));
		// If the cell is refilled before this load finishes, the late callback finds another player
		// in the cell and leaves the picture alone.
		NetworkTextures.getInstance().loadTexture(playerInfo.getPicture(), new NetworkTexture.LoadCallback() {
			@Override
			public void success(Texture texture) {
				// The check compares by reference, so even an equal entry from a later reload
				// counts as a different player.
				if (LeaderboardItemView.this.playerInfo == playerInfo) {
					picture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
				}
			}
		});
	}

	/**
	 * LeaderboardView reacts to clicks on a cell only when it is in this state.
	 */
	public void showInviteText() {
		state = State.INVITE;
		contentGroup.setVisible(false);
		spinner.setVisible(false);
		inviteLabel.setVisible(true);
	}

	public State getState() {
		return state;
	}

	public enum State {
		LOADING, DATA, INVITE
	}

}
