/*
 * Stand-in for the device's screen and GL thread (part of the Robolectric host, not of the game).
 * It starts a libGDX AndroidApplication under Robolectric with the stand-in GPU (StubGL), gives it a
 * 960x640 surface, which calls the game's create() and resize(), and runs frames as the GL thread
 * would: posted runnables, queued input and render(), with what other threads posted to the main
 * looper run in between. Frames take real time, as animations do.
 */
package com.quaratra.dond.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.microedition.khronos.opengles.GL10;

public class GdxHost {

	public static final int WIDTH = 960;
	public static final int HEIGHT = 640;

	private final ActivityController<? extends AndroidApplication> controller;
	private final AndroidGraphics graphics;
	private final Object gl = StubGL.create();
	private long lastFrame = System.nanoTime();

	private GdxHost(Class<? extends AndroidApplication> activityClass) {
		// Robolectric's MediaPlayer refuses a data source it knows nothing of: every track lasts 2 s.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			ShadowMediaPlayer.MediaInfo track = new ShadowMediaPlayer.MediaInfo(2000, 0);
			// At its end a track stops and tells its listener; a looping one plays on from 0, and the
			// player schedules its next end once (Robolectric's own restart schedules it twice a loop).
			track.events.clear();
			track.scheduleEventAtOffset(2000, (player, shadow) -> {
				if (player.isLooping()) {
					ReflectionHelpers.setField(shadow, "startTime", SystemClock.uptimeMillis());
					shadow.setCurrentPosition(0);
				} else {
					shadow.doStop();
					shadow.invokeCompletionListener();
				}
			});
			return track;
		});
		// The device is on Wi-Fi: the active network is connected and has its type's name.
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		controller = Robolectric.buildActivity(activityClass).setup();
		graphics = (AndroidGraphics) controller.get().getGraphics();
		graphics.setGL20((GL20) gl);
		graphics.onSurfaceChanged((GL10) gl, WIDTH, HEIGHT);
		idle();
	}

	/** Starts an activity of the given class, such as MainActivity. */
	public static GdxHost start(Class<? extends AndroidApplication> activityClass) {
		return new GdxHost(activityClass);
	}

	/** Starts a libGDX application that runs the given listener. */
	public static GdxHost start(ApplicationListener listener) {
		HostActivity.listener = listener;
		return new GdxHost(HostActivity.class);
	}

	/**
	 * A process starts without the singletons an earlier one left in this JVM: each app class's
	 * static field "instance" of its own type is cleared (HostApplication, Device.restart).
	 */
	static void clearSingletons() {
		Path classes = Paths.get("target/classes");
		try (Stream<Path> files = Files.walk(classes)) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
				Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, GdxHost.class.getClassLoader());
				for (Field field : type.getDeclaredFields()) {
					int mods = field.getModifiers();
					if (field.getName().equals("instance") && field.getType() == type && Modifier.isStatic(mods)
							&& !Modifier.isFinal(mods)) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public AndroidApplication getActivity() {
		return controller.get();
	}

	/**
	 * Runs one frame, then whatever other threads posted to the main looper. The game reads
	 * Robolectric's clock, which stands still unless moved: it is moved on by the real time since
	 * the last frame.
	 */
	public void frame() {
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(1000000, now - lastFrame)));
		lastFrame = now;
		graphics.onDrawFrame((GL10) gl);
		idle();
		startActivities(controller.get());
	}

	/**
	 * The device starts the activities the app asked for (its own screens, such as an ad's): each is
	 * created and resumed, and once it has finished, its result goes back to the activity that asked
	 * for one. This device has no other apps: an intent meant for one is written to the game's output
	 * (target/device.log) and goes no further.
	 */
	private void startActivities(Activity from) {
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
			ComponentName component = next.intent.getComponent();
			if (component == null || !component.getPackageName().equals(from.getPackageName())) {
				System.out.println("device: no app here to take " + next.intent.getAction() + " " + next.intent.getDataString());
				continue;
			}
			try {
				Activity started = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class),
						next.intent).setup().get();
				idle();
				startActivities(started);
				if (started.isFinishing() && next.requestCode >= 0) {
					shadowOf(from).receiveResult(next.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
					idle();
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs frames until the condition holds; false if it still doesn't after timeoutMs. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			frame();
			sleep(16);
		}
		return true;
	}

	/** Runs frames for the given time. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		runUntil(() -> System.currentTimeMillis() >= end, ms + 1000);
	}

	/**
	 * Pauses and destroys the activity. AndroidGraphics waits for the GL thread to pause and dispose
	 * the game, so a stand-in GL thread runs frames meanwhile.
	 */
	public void stop() {
		AtomicBoolean stopped = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!stopped.get()) {
				if (flag("pause") || flag("destroy")) {
					graphics.onDrawFrame((GL10) gl);
				}
				sleep(5);
			}
		}, "GLThread");
		glThread.start();
		try {
			controller.pause().stop().destroy();
		} finally {
			stopped.set(true);
			try {
				glThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private boolean flag(String name) {
		try {
			Field field = AndroidGraphics.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.getBoolean(graphics);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
