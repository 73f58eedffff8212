/*
 * Loads the game's asset catalogue and layouts under a bare libGDX host. It checks that every
 * catalogued asset is in exactly one group and loads, that textures are large enough for the
 * fixed-size regions cut from them, and that layouts carry the elements and transitions the
 * screens read. setUp starts the host first so Gdx.files and the graphics backend exist when
 * Assets initializes, and tearDown disposes the assets before stopping the host. The last test
 * checks that disposing a network texture also frees its pixmap.
 */
package com.quaratra.dond.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.games.gdx.layouting.LayoutElement;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.Dond;
import com.quaratra.dond.ImageProcessingServiceImpl;
import com.quaratra.dond.display.helpers.ModelRenderer;
import com.quaratra.dond.helpers.LayoutHelper;
import com.quaratra.dond.host.GdxHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	/** The groups in the order the game loads them: splash alone, then loading and common, menus, game. */
	private static final String[] GROUPS = { Assets.GROUP_SPLASH, Assets.GROUP_LOADING, Assets.GROUP_COMMON,
			Assets.GROUP_MENUS, Assets.GROUP_GAME };

	/** Every layout the code loads (LayoutHelper.loadLayout callers). */
	private static final String[] LAYOUTS = { "splash", "loading", "home", "spinner", "buy_tokens", "free_coins",
			"tournament", "settings", "credits", "fb_connect", "results", "powerchips", "studio", "popups/pause",
			"popups/low_tokens", "popups/no_ads", "popups/not_ready", "popups/free_spin", "popups/fb_connect",
			"popups/game_goal", "popups/game_goal_result", "popups/levelup", "popups/tournament_results" };

	private GdxHost host;
	private Assets assets;

	@Before
	public void setUp() throws Exception {
		// An empty ApplicationAdapter brings up only the libGDX backend, so no game screens load
		// assets alongside the ones loaded here.
		host = GdxHost.start(new ApplicationAdapter() {
		});
		// Assets is a singleton, so each test initializes it again and tearDown disposes it,
		// keeping one test's loaded textures out of the next.
		assets = Assets.getInstance();
		assets.initialize();
		assets.loadAssetsInfo();
	}

	@After
	public void tearDown() {
		// Disposed before host.stop so textures are released while the graphics backend still
		// exists.
		assets.dispose();
		host.stop();
	}

	@Test
	public void everyGroupLoadsInTurnAndHoldsWhatTheCodeCutsFromIt() {
		// The catalogue file is read on its own, so the groups are checked against the file rather
		// than against what Assets kept.
		JsonValue catalogue = new JsonReader().parse(Gdx.files.internal("dond/assets.json"));
		Set<String> grouped = new HashSet<>();
		for (String group : GROUPS) {
			// a missing file or an image that doesn't decode throws here
			assets.loadAssetsGroup(group);
			// finishLoading blocks until the queued group is done, so each group loads in turn and
			// isAssetLoaded can be checked right after it.
			assets.finishLoading();
			for (JsonValue name = catalogue.get("groups").get(group).child; name != null; name = name.next) {
				// Set.add returns false for a name already seen, which is how a name listed in two
				// groups is caught.
				assertTrue(name.asString() + " in two groups", grouped.add(name.asString()));
				assertTrue(name.asString(), assets.isAssetLoaded(name.asString()));
			}
		}
		// Since no name is counted twice, equal counts mean each name under assets also shows up
		// in some group.
		assertEquals("every catalogued name is in a group", catalogue.get("assets").size, grouped.size());

		// ModelRenderer cuts its sprites from the game textures once they are loaded
		ModelRenderer.getInstance().initialize();

		// regions cut at fixed sizes
		assertAtLeast("model_win_skin", 232 * 3, 283);
		assertAtLeast("model_win_dress-default", 232, 283);
		assertAtLeast("model_win_hair-sleek", 232 * 4, 283);
		assertAtLeast("settings_btn-up", 16, 59);
		assertAtLeast("popup_bg", 27, 79);
		Texture models = new Texture(Gdx.files.internal("dond/3d/studio_models.png"));
		// The studio models sheet must be at least 738 by 1170 pixels, room for 6 by 5 cells of
		// 123 by 234.
		assertTrue(models.getWidth() >= 6 * 123 && models.getHeight() >= 5 * 234);
		// This texture was loaded outside Assets, so the test disposes it itself.
		models.dispose();
	}

	@Test
	public void everyLayoutParsesAndHoldsTheElementsTheScreensLookUp() {
		for (String name : LAYOUTS) {
			// A null layout fails with the layout's name as the message.
			assertNotNull(name, LayoutHelper.loadLayout(name));
		}
		LayoutElement studio = LayoutHelper.loadLayout("studio");
		for (String view : new String[] { "tutorial", "game_info", "case_picked", "deal_no_deal", "keep_or_swap",
				"player_case", "scoreboard", "tournament_opponents" }) {
			// Each studio view needs both an in and an out transition, each with type, delay and
			// duration set.
			LayoutElement element = studio.getChildElement(view);
			assertTransition(view, element.getTransIn());
			assertTransition(view, element.getTransOut());
		}
		LayoutElement results = LayoutHelper.loadLayout("results");
		for (String name : new String[] { "result_bar", "cash_result", "tokens_result", "level_result" }) {
			assertNotNull(name, results.getChildElement(name).getBottom());
		}
		for (String name : new String[] { "header", "play_again_btn", "home_btn" }) {
			assertTransition(name, results.getChildElement(name).getTransIn());
		}
		assertNotNull(LayoutHelper.loadLayout("free_coins").getChildElement("earn_offer"));
	}

	@Test
	public void aDisposedNetworkTextureFreesItsPixmap() {
		// A Dond is built first with only the store and the image service given; the texture is
		// then created from a bundled image's bytes rather than from fetched data.
		new Dond(AppStore.GOOGLE_PLAY, null, null, null, null, null, null, new ImageProcessingServiceImpl());
		NetworkTexture texture = new NetworkTexture("https://graph.facebook.com/1/picture");
		texture.createTexture(Gdx.files.internal("dond/images/avatar_bg.png").readBytes());
		// consumePixmap returns the pixmap behind the loaded texture, so the test can check
		// afterwards whether dispose freed it too.
		Pixmap pixmap = texture.getLoadedTexture().getTextureData().consumePixmap();
		texture.dispose();
		assertTrue(pixmap.isDisposed());
	}

	private void assertAtLeast(String name, int width, int height) {
		Texture texture = assets.getTexture(name);
		// Only a lower bound is checked, so larger source images still pass.
		assertTrue(name, texture.getWidth() >= width && texture.getHeight() >= height);
	}

	private static void assertTransition(String name, LayoutElement.Transition transition) {
		assertNotNull(name, transition);
		assertNotNull(name, transition.getType());
		assertNotNull(name, transition.getDelay());
		assertNotNull(name, transition.getDuration());
	}
}
