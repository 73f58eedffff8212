package com.quaratra.dond.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Json;
import com.quaratra.dond.DondFacade.GameType;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GameConfigTest {

	@Test
	public void theServedConfigParsesAsNetworkManagerParsesItAndMakesAPlayableGame() throws Exception {
		// The path is relative, so it resolves against the working directory, and the test finds
		// the file only when run from the project root.
		String text = new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), StandardCharsets.UTF_8);
		// as NetworkManager.loadGameConfig: a key GameConfig lacks would throw here
		GameConfig config = new Json().fromJson(GameConfig.class, text);
		assertNotNull("NetworkManager accepts a config only with playerLevels", config.playerLevels);

		// the entries the code indexes
		assertEquals(3, config.tournaments.size);
		assertTrue(config.tokenPrices.size >= 3);
		assertTrue(config.powerchipSlots.size >= 3);
		assertTrue(config.playerLevels.levelUpRewards.size >= 3);
		assertTrue(config.spinner.reels.size >= 6);
		GameConfig.PowerchipInfo[] chips = { config.powerchips.tokens, config.powerchips.betterOffer,
				config.powerchips.caseValue, config.powerchips.bankIt };
		// Every GameType value is checked, so a value added to the enum needs a positive cost in
		// each of the four chips and a token bonus.
		for (GameType type : GameType.values()) {
			for (GameConfig.PowerchipInfo chip : chips) {
				assertTrue(chip.getCost(type) > 0);
			}
			assertNotNull(config.powerchips.tokens.getBonus(type));
		}
		assertNotNull(config.ads.interstitial);
		assertNotNull(config.ads.nativeX);

		// a new player's first-spin bonus pays for a solo game (PowerchipsScreen charges at least 200)
		assertTrue(Math.max(200, config.soloGameCost) <= config.spinner.newUserBonus);
		// knock-out and three strikes unlock within a few games' XP
		int gameXp = config.playerXP.gameWinBonus + 10 * config.playerXP.caseOpenedBonus;
		assertTrue(config.playerLevels.getLevelXp(config.knockOutLevelUnlock) <= 5 * gameXp);
		assertTrue(config.playerLevels.getLevelXp(config.threeStrikesLevelUnlock) <= 12 * gameXp);
	}
}
