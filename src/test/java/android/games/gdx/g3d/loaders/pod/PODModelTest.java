/*
 * Loads the game's .pod models inside a GdxHost run by Robolectric, started for each test with an
 * empty ApplicationAdapter and stopped after it. The tests check what the game relies on: named
 * mesh and camera nodes, frame counts, the textures requested, the Phone effect, the camera
 * animation and controller, and the GL calls PODRenderer makes. Textures are answered with 1x1
 * pixmaps whose requested names are recorded, and GL calls are observed by swapping Gdx.gl for a
 * recording proxy.
 */
package android.games.gdx.g3d.loaders.pod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;
import com.quaratra.dond.display.threed.studio.StudioCameraController;
import com.quaratra.dond.host.GdxHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PODModelTest {

	private GdxHost host;
	/**
	 * Collects texture file names across every load in one test; JUnit makes a fresh instance for
	 * each test, so tests don't share the list.
	 */
	private final List<String> textures = new ArrayList<String>();

	@Before
	public void setUp() {
		host = GdxHost.start(new ApplicationAdapter() {
		});
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Loads a model as ThreeDView does, with 1x1 textures. */
	private PODModel load(String name) throws Exception {
		// The second lambda records each texture name and returns a 1x1 texture for it; the third
		// resolves other referenced files under dond/3d.
		return new PODLoader().readPOD(Gdx.files.internal("dond/3d/" + name), file -> {
			textures.add(file);
			return new Texture(new Pixmap(1, 1, Pixmap.Format.RGBA8888));
		}, file -> Gdx.files.internal("dond/3d/" + file));
	}

	@Test
	public void thePlaceholderModelsLoadWithTheNodesTheGameLooksUp() throws Exception {
		PODModel studio = load("DoNd_studio.pod");
		List<String> meshNodes = new ArrayList<String>();
		Collections.addAll(meshNodes, "DoNd_scoreboard_logo", "DoNd_banker_logo", "bankers_wall", "city_screens1",
				"DoNd_stage_center");
		// Counting each name family over i = 1..28 gives 26 models, 25 light panels (26 minus
		// panel 08), 14 stair fronts, 14 bottom panels and 28 stair ends, which make 107; the 5
		// fixed names bring it to the 112 asserted below.
		for (int i = 1; i <= 28; i++) {
			if (i <= 26) {
				meshNodes.add("DoNd_model_" + i);
			}
			if (i <= 26 && i != 8) {
				meshNodes.add(String.format("DoNd_light_panel_%02d", i));
			}
			if (i <= 14) {
				meshNodes.add(String.format("model_stairs_front_%02d", i));
				meshNodes.add(String.format("DoNd_light_panels_bttm_%02d", i));
			}
			meshNodes.add(String.format("model_stairs_front_end_%02d", i));
		}
		assertEquals(112, meshNodes.size());
		for (String name : meshNodes) {
			assertNotNull(name, studio.getMeshNode(name));
		}
		for (String name : new String[] {"camera6", "button_camera1", "model_swoop_camera7", "phone_swoop_camera8",
				"keep_swap_camera8", "case_camera7", "button_to_stage_camera9"}) {
			assertNotNull(name, studio.getCameraNode(name));
		}
		assertTrue(studio.getFramesCount() >= 120);
		assertNotNull(studio.getPFXEffect("Phone"));
		// Sorting removes any dependence on load order, and the exact two-entry list also shows
		// that each texture was requested once.
		Collections.sort(textures);
		assertEquals("[model_meshes.pvr, scoreboard_screens.pvr]", textures.toString());

		assertTrue(load("DoNd_button.pod").getFramesCount() > 0);
		assertEquals(7, load("DoNd_button_case_lid.pod").getFramesCount());
		// Cleared so the next check sees only the textures the case model asks for, not the ones
		// from the button models.
		textures.clear();
		load("DoNd_case.pod");
		assertEquals("[case_01.pvr]", textures.toString());
		assertNotNull(load("DoNd_case_logo.pod").getNode("DoNd_case_menuscreen"));
		PODCameraNode menuCamera = (PODCameraNode) load("DoNd_background.pod").getNode("camera1");
		// getFOV multiplies the stored field of view by ten: it comes out as the studio's 70.8 degrees
		assertEquals(1.2356931f, menuCamera.getFOV(), 1e-5f);
	}

	@Test
	public void aStudioCameraFollowsItsAnimationFrameByFrame() throws Exception {
		PODModel studio = load("DoNd_studio.pod");
		Vector3 position = new Vector3(), target = new Vector3(), up = new Vector3();

		// halfway through model_swoop_camera7, from (0, 130, 420) looking at (0, 45, -60) to
		// (0, 125, 130) looking at (0, 110, -150): frame 12 is at the middle of both
		studio.setFrame(12);
		// At frame 12 the position is (0, 127.5, 275) and the animated target is (0, 77.5, -105).
		// The asserted target lies one unit from the position along (0, -50, -380), the direction
		// between those two points.
		studio.getCameraNode("model_swoop_camera7").loadCameraData(position, target, up);
		assertVector(0, 127.5f, 275, position);
		Vector3 forward = new Vector3(0, -50, -380).nor();
		assertVector(forward.x, 127.5f + forward.y, 275 + forward.z, target);
		assertEquals(0, up.dot(forward), 1e-4f);

		// the controller's last frame of the swoop
		StudioCameraController controller = new StudioCameraController();
		controller.initialize(studio);
		// The end view runs from (0, 125, 130) toward (0, 110, -150), which is the (0, -15, -280)
		// direction checked below.
		controller.goToCameraEnd("model_swoop_camera7");
		PerspectiveCamera camera = new PerspectiveCamera();
		controller.applyToCamera(camera);
		assertVector(0, 125, 130, camera.position);
		forward.set(0, -15, -280).nor();
		assertVector(forward.x, forward.y, forward.z, camera.direction);
		assertEquals(70.8f, camera.fieldOfView, 1e-3f);
	}

	@Test
	public void theRendererDrawsEveryMeshNodeAndLeavesGlAsSpriteBatchExpects() throws Exception {
		PODModel studio = load("DoNd_studio.pod");
		List<String> calls = new ArrayList<String>();
		GL20 stub = Gdx.gl20;
		GL20 recorder = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> {
					// Each entry is the method name plus its first argument, so "glDrawElements 4"
					// is a draw in GL_TRIANGLES mode.
					calls.add(method.getName() + (args == null ? "" : " " + args[0]));
					return method.invoke(stub, args);
				});
		Gdx.gl = Gdx.gl20 = recorder;
		try {
			PODRenderer.getInstance().drawModel(studio, 0.016f, false);
			// There must be exactly one triangle draw for each mesh node.
			assertEquals(studio.getMeshNodes().size, Collections.frequency(calls, "glDrawElements 4"));
			assertFalse(calls.contains("glEnable " + GL20.GL_BLEND));
			assertLeftForSpriteBatch(calls);

			// with blending, the models' pictures blend as their material asks
			calls.clear();
			PODRenderer.getInstance().drawModel(studio, 0.016f, true);
			assertTrue(calls.contains("glEnable " + GL20.GL_BLEND));
			assertTrue(calls.contains("glBlendFuncSeparate " + GL20.GL_SRC_ALPHA));
			assertLeftForSpriteBatch(calls);
		} finally {
			Gdx.gl = Gdx.gl20 = stub;
		}
	}

	/**
	 * Looks only at calls from the last draw onward: the depth test and blending must end disabled
	 * and texture unit 0 must be active. If there was no draw at all, lastIndexOf returns -1 and
	 * subList throws.
	 */
	private static void assertLeftForSpriteBatch(List<String> calls) {
		int lastDraw = calls.lastIndexOf("glDrawElements 4");
		List<String> after = calls.subList(lastDraw, calls.size());
		assertTrue(after.contains("glDisable " + GL20.GL_DEPTH_TEST));
		assertTrue(after.contains("glDisable " + GL20.GL_BLEND));
		assertTrue(after.contains("glActiveTexture " + GL20.GL_TEXTURE0));
	}

	private static void assertVector(float x, float y, float z, Vector3 actual) {
		assertEquals("x", x, actual.x, 1e-3f);
		assertEquals("y", y, actual.y, 1e-3f);
		assertEquals("z", z, actual.z, 1e-3f);
	}
}
