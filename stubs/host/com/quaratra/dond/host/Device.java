/*
 * Stand-in for the device (part of the Robolectric host, not of the game): it starts MainActivity
 * (or, with -Dapp=Test, the com.quaratra.dond.Test harness) on the stand-in GPU with the server
 * stand-in running, drives its frames in real time, and stands in for the screen and the touch panel.
 * The screen: whenever what it shows changes, it prints the current screen, the open popups and any
 * Android dialog, with their visible labels and buttons by name and text. The touch panel: taps go
 * as MotionEvents to the GL view, the real input path; back goes to the activity; dialogs and text
 * prompts are answered through their own buttons.
 * As a test (the README's start command, -Pstart) it runs the steps given in -Dsteps; the game's own
 * output goes to target/device.log. Tests use the same steps through its methods.
 */
package com.quaratra.dond.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.games.gdx.g3d.loaders.pod.PODRenderer;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.Dond;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.MainActivity;
import com.quaratra.dond.display.MainDisplay;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.screens.Screen;
import com.quaratra.dond.display.screens.loading.LoadingScreen;
import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.display.threed.studio.ModelView;
import com.quaratra.dond.display.threed.studio.StudioView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Device {

	/** How long a step waits for what it needs (an actor to tap, a dialog, a screen). */
	public static final long STEP_TIMEOUT_MS = 40000;

	private final Class<? extends AndroidApplication> activityClass;
	private final ApplicationListener listener;
	private GdxHost host;
	private PrintStream out;
	private long startTime;
	private String shown = "";
	private String pending;
	private long pendingSince;
	private String lastBounds;
	private long stillSince;
	private boolean loading;

	/** The README's start command: runs the steps in -Dsteps on MainActivity, or on Test with -Dapp=Test. */
	public Device() {
		this(null, null);
	}

	private Device(Class<? extends AndroidApplication> activityClass, ApplicationListener listener) {
		this.activityClass = activityClass;
		this.listener = listener;
	}

	/** Starts MainActivity as the device would launch it, with the server stand-in running. */
	public static Device start() {
		return start(MainActivity.class, null);
	}

	/** Starts a libGDX application that runs the given listener (such as the Test harness). */
	public static Device start(ApplicationListener listener) {
		return start(null, listener);
	}

	private static Device start(Class<? extends AndroidApplication> activityClass, ApplicationListener listener) {
		StubServer.start();
		// A new device has an id of its own, and with it its own user of the sign-in service.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				Long.toHexString(new Random().nextLong()));
		Device device = new Device(activityClass, listener);
		device.launch();
		return device;
	}

	private void launch() {
		startTime = System.currentTimeMillis();
		// With -Dseed the game's draws (libGDX's MathUtils) repeat from run to run, so the same steps play the same game.
		if (System.getProperty("seed") != null) {
			MathUtils.random.setSeed(Long.getLong("seed"));
		}
		host = listener != null ? GdxHost.start(listener) : GdxHost.start(activityClass);
	}

	@Test
	public void run() throws Exception {
		PrintStream console = System.out;
		Path log = Paths.get("target/device.log");
		String app = System.getProperty("app", "MainActivity");
		String steps = System.getProperty("steps", "").trim();
		console.println("device: " + app + " on a " + GdxHost.WIDTH + "x" + GdxHost.HEIGHT + " screen; game output in " + log);
		try (PrintStream gameOutput = new PrintStream(new FileOutputStream(log.toFile()), true)) {
			System.setOut(gameOutput);
			try {
				Device device = app.equals("Test") ? start(new com.quaratra.dond.Test()) : start();
				device.out = console;
				for (String step : steps.isEmpty() ? new String[] {"wait:30"} : steps.split(";")) {
					if (!step.trim().isEmpty()) {
						console.println("> " + step.trim());
						device.step(step.trim());
					}
				}
				device.run(3000);
			} finally {
				System.setOut(console);
			}
		}
	}

	/** One step: wait:SECONDS, wait:SCREEN, tap:NAME, touch:X,Y, back, dialog:BUTTON, text:VALUE, restart. */
	public void step(String step) {
		int colon = step.indexOf(':');
		String verb = colon < 0 ? step : step.substring(0, colon);
		String arg = colon < 0 ? "" : step.substring(colon + 1).trim();
		switch (verb) {
			case "wait":
				if (arg.matches("\\d+(\\.\\d+)?")) {
					run((long) (Double.parseDouble(arg) * 1000));
				} else {
					waitFor(arg);
				}
				break;
			case "tap":
				tap(arg);
				break;
			case "touch":
				String[] xy = arg.split(",");
				touch(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
				break;
			case "back":
				back();
				break;
			case "restart":
				restart();
				break;
			case "dialog":
				dialog(arg);
				break;
			case "text":
				text(arg);
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Runs frames for the given time. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		until(() -> System.currentTimeMillis() >= end, ms + 1000);
	}

	/** Runs frames until the named screen or popup (its class name) is shown and settled. */
	public void waitFor(String screen) {
		require(() -> display() != null && !display().isChangingScreen() && layers().stream()
				.anyMatch(s -> s.getClass().getSimpleName().equalsIgnoreCase(screen)), "screen " + screen);
	}

	/** Taps the named actor (its name, or a button's text) in the topmost layer that has it. */
	public void tap(String name) {
		Vector2 point = new Vector2();
		require(() -> tappable(name, point) != null, "an actor named " + name + " that a touch reaches");
		touch(point.x, point.y);
	}

	/** A touch at that point of the screen (pixels from its top left), as the touch panel sends it. */
	public void touch(float x, float y) {
		print(true);
		View view = ((AndroidGraphics) host.getActivity().getGraphics()).getView();
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		host.frame();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, y, 0));
		host.frame();
	}

	/** Presses the device's back key. */
	public void back() {
		print(true);
		host.getActivity().onBackPressed();
		host.frame();
	}

	/** Presses a button of the open dialog: its text, or yes/ok (positive), no/cancel (negative). */
	public void dialog(String answer) {
		Button[] button = new Button[1];
		require(() -> (button[0] = dialogButton(answer)) != null, "a dialog with a button " + answer);
		print(true);
		button[0].performClick();
		host.frame();
	}

	/** Types the value into the open text prompt and confirms it. */
	public void text(String value) {
		EditText[] field = new EditText[1];
		require(() -> openDialog() != null && (field[0] = find(openDialog().getWindow().getDecorView(), EditText.class)) != null,
				"a text prompt");
		field[0].setText(value);
		dialog("yes");
	}

	/** Ends the activity as the device would; MainActivity ends the process with it. */
	public void stop() {
		host.stop();
	}

	/** Stops the activity and with it the process, then starts it again; the app's files stay. */
	public void restart() {
		stop();
		GdxHost.clearSingletons();
		shown = "";
		launch();
	}

	/** What the screen shows now, as the runner prints it. */
	public String screen() {
		StringBuilder text = new StringBuilder();
		MainDisplay display = display();
		if (display == null) {
			text.append("screen: ").append(listener != null ? listener.getClass().getSimpleName() : "none").append('\n');
		} else {
			for (Screen layer : layers()) {
				text.append(layer == layers().get(0) ? "screen: " : "  popup: ").append(layer.getClass().getSimpleName()).append('\n');
				if (layer.getRootView() != null) {
					describe(layer.getRootView(), text);
					if (layer instanceof StudioScreen) {
						cases(layer.getRootView(), text);
					}
				}
			}
		}
		AlertDialog dialog = openDialog();
		if (dialog != null) {
			text.append("  dialog: \"").append(shadowOf(dialog).getTitle()).append("\" \"")
					.append(shadowOf(dialog).getMessage()).append("\"");
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
					text.append(" [").append(button.getText()).append(']');
				}
			}
			EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
			if (field != null) {
				text.append(" text \"").append(field.getText()).append('"');
			}
			text.append('\n');
		}
		return text.toString();
	}

	/** Runs frames until the condition holds, printing the screen when it changes. */
	private boolean until(BooleanSupplier condition, long timeoutMs) {
		return host.runUntil(() -> {
			reseed();
			print(false);
			return condition.getAsBoolean();
		}, timeoutMs);
	}

	/**
	 * With -Dseed, each loading screen (before a game, and before the menus after it) starts the
	 * draws from the seed again: a game plays the same whatever the timing drew before it.
	 */
	private void reseed() {
		boolean now = System.getProperty("seed") != null && !layers().isEmpty() && layers().get(0) instanceof LoadingScreen;
		if (now && !loading) {
			MathUtils.random.setSeed(Long.getLong("seed"));
		}
		loading = now;
	}

	private void require(BooleanSupplier condition, String what) {
		if (!until(condition, STEP_TIMEOUT_MS)) {
			throw new AssertionError("waited " + STEP_TIMEOUT_MS / 1000 + " s for " + what + "; the screen shows:\n" + screen());
		}
	}

	/**
	 * Prints the screen once a change has held for a third of a second (not every animation step),
	 * or at once when a step is about to act on it.
	 */
	private void print(boolean now) {
		if (out == null) {
			return;
		}
		String screen = screen();
		long time = System.currentTimeMillis();
		if (!screen.equals(pending)) {
			pending = screen;
			pendingSince = time;
		}
		if (!screen.equals(shown) && (now || time - pendingSince >= 300)) {
			shown = screen;
			out.printf("[%.1fs] %s", (time - startTime) / 1000f, screen);
		}
	}

	private static MainDisplay display() {
		return Dond.getInstance() == null ? null : Dond.getInstance().getMainDisplay();
	}

	/** The current screen, then the open popups, bottom to top. */
	@SuppressWarnings("unchecked")
	private static List<Screen> layers() {
		List<Screen> layers = new ArrayList<>();
		try {
			Field current = MainDisplay.class.getDeclaredField("currentScreen");
			Field popups = MainDisplay.class.getDeclaredField("openPopups");
			current.setAccessible(true);
			popups.setAccessible(true);
			if (display() != null && current.get(display()) != null) {
				layers.add((Screen) current.get(display()));
				for (Screen popup : (Array<Screen>) popups.get(display())) {
					layers.add(popup);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return layers;
	}

	/** Lists the visible labels and buttons under the actor, a button with the texts of its labels (and whether it is checked). */
	private static void describe(Actor actor, StringBuilder text) {
		if (!actor.isVisible() || actor.getColor().a < 0.01f) {
			return;
		}
		if (isButton(actor)) {
			text.append("    button ").append(name(actor));
			String label = labels(actor);
			if (!label.isEmpty()) {
				text.append(" \"").append(label).append('"');
			}
			if (actor instanceof DondButton && ((DondButton) actor).isChecked()) {
				text.append(" checked");
			}
			text.append('\n');
		} else if (actor instanceof Label && ((Label) actor).getText().length > 0) {
			text.append("    label ").append(name(actor)).append(" \"").append(oneLine(((Label) actor).getText())).append("\"\n");
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				if (!(isButton(actor) && child instanceof Label)) {
					describe(child, text);
				}
			}
		}
	}

	/**
	 * The studio's cases that a touch can pick now (not yet opened), each with its number as the game
	 * shows it and the screen point where StudioView.getModelUnderPoint finds it: the middle of the
	 * case's projected box, or another point of it where an overlapping case doesn't win.
	 */
	private static void cases(Actor root, StringBuilder text) {
		StudioView studio = DondFacade.getInstance().getStudioView();
		if (studio == null || studio.getModelViews() == null || root.getStage() == null) {
			return;
		}
		Vector3 min = new Vector3();
		Vector3 max = new Vector3();
		for (ModelView view : studio.getModelViews()) {
			if (view.getModel().isEliminated()) {
				continue;
			}
			BoundingBox box = view.getNode().getMesh().getBoundingBox();
			min.set(box.min).prj(view.getNode().getWorldTransformMatrix());
			max.set(box.max).prj(view.getNode().getWorldTransformMatrix());
			PODRenderer.getInstance().getCamera().project(min, 0, 0, Dond.APP_WIDTH, 640);
			PODRenderer.getInstance().getCamera().project(max, 0, 0, Dond.APP_WIDTH, 640);
			Vector2 point = null;
			for (int i = 0; i < 25 && point == null; i++) {
				float[] at = {0.5f, 0.3f, 0.7f, 0.1f, 0.9f};
				float x = min.x + (max.x - min.x) * at[i % 5];
				float y = min.y + (max.y - min.y) * at[i / 5];
				if (studio.getModelUnderPoint(x, y) == view.getModel()) {
					point = root.getStage().stageToScreenCoordinates(root.localToStageCoordinates(new Vector2(x, y)));
				}
			}
			if (point != null && point.x >= 0 && point.y >= 0 && point.x < GdxHost.WIDTH && point.y < GdxHost.HEIGHT) {
				text.append("    case ").append(view.getModel().getPosition() + 1)
						.append(" touch:").append(Math.round(point.x)).append(',').append(Math.round(point.y)).append('\n');
			}
		}
	}

	private static String labels(Actor button) {
		StringBuilder text = new StringBuilder();
		if (button instanceof Group) {
			for (Actor child : ((Group) button).getChildren()) {
				if (child instanceof Label && child.isVisible() && ((Label) child).getText().length > 0) {
					text.append(text.length() > 0 ? " " : "").append(((Label) child).getText());
				}
			}
		}
		return oneLine(text);
	}

	private static String oneLine(CharSequence text) {
		return text.toString().replaceAll("\\s+", " ").trim();
	}

	private static boolean isButton(Actor actor) {
		if (actor instanceof DondButton || actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Button) {
			return true;
		}
		for (EventListener listener : actor.getListeners()) {
			if (listener instanceof ClickListener) {
				return true;
			}
		}
		return false;
	}

	private static String name(Actor actor) {
		return actor.getName() != null ? actor.getName() : "(" + actor.getClass().getSimpleName() + ")";
	}

	/**
	 * The named actor in the topmost layer that has it, if its centre is on the screen and a touch there would reach it now;
	 * point is then set to that centre in screen coordinates.
	 */
	private Actor tappable(String name, Vector2 point) {
		MainDisplay display = display();
		if (display == null || display.isChangingScreen() || openDialog() != null) {
			return null;
		}
		List<Screen> layers = layers();
		for (int i = layers.size() - 1; i >= 0; i--) {
			Actor actor = layers.get(i).getRootView() == null ? null : find(layers.get(i).getRootView(), name);
			if (actor != null) {
				Stage stage = display.getStage();
				Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
				Vector2 corner = actor.localToStageCoordinates(new Vector2(0, 0));
				String bounds = actor + " " + centre + " " + corner;
				if (!bounds.equals(lastBounds)) {
					// wait for it to stand still: a tap while it moves or grows in may miss it
					lastBounds = bounds;
					stillSince = System.currentTimeMillis();
					return null;
				}
				Actor hit = stage.hit(centre.x, centre.y, true);
				boolean onScreen = centre.x >= 0 && centre.y >= 0 && centre.x < stage.getWidth() && centre.y < stage.getHeight();
				if (System.currentTimeMillis() - stillSince < 250 || !onScreen || hit == null || !hit.isDescendantOf(actor)) {
					return null;
				}
				point.set(stage.stageToScreenCoordinates(centre));
				return actor;
			}
		}
		return null;
	}

	/** The visible actor of that name, else a button with that text, else one whose name contains it. */
	private static Actor find(Actor root, String name) {
		List<Actor> visible = new ArrayList<>();
		collect(root, visible);
		for (Actor actor : visible) {
			if (name.equals(actor.getName())) {
				return actor;
			}
		}
		for (Actor actor : visible) {
			if (isButton(actor) && labels(actor).equalsIgnoreCase(name)) {
				return actor;
			}
		}
		for (Actor actor : visible) {
			if (actor.getName() != null && actor.getName().contains(name)) {
				return actor;
			}
		}
		return null;
	}

	private static void collect(Actor actor, List<Actor> visible) {
		if (actor.isVisible()) {
			visible.add(actor);
			if (actor instanceof Group) {
				for (Actor child : ((Group) actor).getChildren()) {
					collect(child, visible);
				}
			}
		}
	}

	private static AlertDialog openDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static Button dialogButton(String answer) {
		AlertDialog dialog = openDialog();
		if (dialog == null) {
			return null;
		}
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
			Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0
					&& (button.getText().toString().equalsIgnoreCase(answer)
					|| which == AlertDialog.BUTTON_POSITIVE && answer.matches("(?i)yes|ok|confirm")
					|| which == AlertDialog.BUTTON_NEGATIVE && answer.matches("(?i)no|cancel"))) {
				return button;
			}
		}
		return null;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
