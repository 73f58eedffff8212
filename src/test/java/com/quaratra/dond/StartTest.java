package com.quaratra.dond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Json;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.host.Device;
import com.quaratra.dond.host.StubServer;
import com.quaratra.dond.persistance.Persistance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** A first start as a guest: splash, loading, sign-in choice, the day's spin, then home. */
	private static Device startToHome() {
		Device device = Device.start();
		device.waitFor("FBConnectScreen");
		device.tap("play_as_guest_btn");
		device.waitFor("SpinnerScreen");
		device.tap("spin_btn");
		device.waitFor("FreeSpinPopup");
		device.tap("close_btn");
		device.tap("home_btn");
		device.waitFor("HomeScreen");
		return device;
	}

	private static void assertHomeShows(Device device, Player player) {
		String screen = device.screen();
		assertTrue(screen, screen.contains("label coins_label \"" + NumberFormat.getInstance(Locale.US).format(player.getTokens()) + "\""));
		assertTrue(screen, screen.contains("label level_label \"LVL " + player.getLevel() + "\""));
	}

	@Test
	public void startsToTheHomeScreenWithThePlayersTokensAndLevel() {
		Device device = startToHome();
		Player player = DondFacade.getInstance().getPlayer();
		assertTrue(player.getTokens() > 0);
		assertHomeShows(device, player);
	}

	@Test
	public void configAndPlayerSurviveARestart() throws Exception {
		Device device = startToHome();
		Json json = new Json();
		String served = json.toJson(json.fromJson(GameConfig.class, Files.readString(StubServer.DIR.resolve("config.json"))));
		assertEquals(served, json.toJson(Persistance.getInstance().loadGameConfig()));
		Player before = DondFacade.getInstance().getPlayer();
		int tokens = before.getTokens();
		int xp = before.getXp();
		// a later config, saved as the game saves the server's answers (the shipped one costs 200 a game)
		GameConfig later = Persistance.getInstance().loadGameConfig();
		later.soloGameCost = 150;
		Persistance.getInstance().saveGameConfig(later);

		StubServer server = StubServer.start();
		server.down = true;
		try {
			device.restart();
			device.waitFor("FBConnectScreen");
			// the config host is down: the config is the one saved last
			assertEquals(json.toJson(later), json.toJson(DondFacade.getInstance().getGameConfig()));
			// today's spin was saved with the player, so home comes next
			device.tap("play_as_guest_btn");
			device.waitFor("HomeScreen");
		} finally {
			server.down = false;
		}
		Player after = DondFacade.getInstance().getPlayer();
		assertTrue(after != before);
		assertEquals(tokens, after.getTokens());
		assertEquals(xp, after.getXp());
		assertHomeShows(device, after);
	}
}
