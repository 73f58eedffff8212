/*
 * Runs the game as a libGDX ApplicationListener and holds the platform services handed in by the
 * launcher. The constructor stores the services and publishes the object through getInstance, and
 * create then builds the MainDisplay and starts DondFacade with this object. Each render first
 * runs the Runnables that other threads queued through runOnRenderThread, then updates the facade
 * and renders the display with the frame delta. dispose logs session events, disposes the facade
 * and drops the services, so nothing may be queued after it.
 */
package com.quaratra.dond;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.analytics.AnalyticsService;
import com.quaratra.dond.billing.BillingService;
import com.quaratra.dond.display.MainDisplay;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.image.ImageProcessingService;
import com.quaratra.dond.platform.PlatformService;
import com.quaratra.dond.tracking.TrackingService;

import java.util.HashMap;

/**
 * The entry point of the game.
 */
public class Dond implements ApplicationListener {

	/**
	 * Set by the constructor, so getInstance returns null until a Dond has been built and returns
	 * the last one built after that.
	 */
	private static Dond instance;
	
	/** Width of the application. */
	public static float APP_WIDTH = 960.0f;
	
	/**
	 * Logical height, which with APP_WIDTH gives 960 by 640, or 1136 by 640 after create widens
	 * the width.
	 */
	public static final float APP_HEIGHT = 640.0f;
	
	/** Main display of the application. */
	private MainDisplay display;

	/** Facade of the application. */
	private DondFacade facade;
	
	/** App store */
	private AppStore appStore;

	/** Facebook service */
	private FBService fbService;
	
	private PlatformService platformService;
	
	/** Ads service */
	private AdsService adsService;
	
	/** Analytics service */
	private AnalyticsService analyticsService;
	
	/** Billing service */
	private BillingService billingService;
	
	private TrackingService trackingService;
	
	private ImageProcessingService imageProcessingService;
	
	/** List of pending runnables */
	private Array<Runnable> renderThreadPendingRunnables;
	
	/**
	 * Wall-clock time at which create ran, which dispose uses to report the session length in
	 * whole seconds.
	 */
	private long sessionStartTime;
	
	public static Dond getInstance() {
		return instance;
	}

	public Dond(AppStore appStore, FBService fbService, 
			PlatformService platformService, 
			AdsService adsService, 
			AnalyticsService analyticsService, 
			BillingService billingService,
			TrackingService trackingService,
			ImageProcessingService imageProcessingService) {
		this.appStore = appStore;
		this.fbService = fbService;
		this.platformService = platformService;
		this.adsService = adsService;
		this.analyticsService = analyticsService;
		this.billingService = billingService;
		this.trackingService = trackingService;
		this.imageProcessingService = imageProcessingService;
		renderThreadPendingRunnables = new Array<Runnable>();
		instance = this;
	}

	public MainDisplay getMainDisplay() {
		return display;
	}
	
	public FBService getFbService() {
		return fbService;
	}
	
	public PlatformService getPlatformService() {
		return platformService;
	}
	
	public AdsService getAdsService() {
		return adsService;
	}

	public AnalyticsService getAnalyticsService() {
		return analyticsService;
	}
	
	public BillingService getBillingService() {
		return billingService;
	}
	
	public TrackingService getTrackingService() {
		return trackingService;
	}
	
	public AppStore getAppStore() {
		return appStore;
	}
	
	public ImageProcessingService getImageProcessingService() {
		return imageProcessingService;
	}	
	
	@Override
	public void create () {
		
		// Only a screen exactly 1136 pixels wide widens the logical width, and because APP_WIDTH
		// is not final, every later reader such as Test.resize sees the new value.
		if(Gdx.graphics.getWidth() == 1136){
			 APP_WIDTH = 1136;
			 System.out.println("Tall Screen Support");
		}	

		sessionStartTime = System.currentTimeMillis();
		// The display is built before facade.startup, so getMainDisplay already returns it during
		// startup.
		display = new MainDisplay();
		facade = DondFacade.getInstance();
		facade.startup(this);
	
	}

	@Override
	public void render () {
		
		// Locks the same monitor as runOnRenderThread, so another thread can't add to the Array
		// while it is drained. Null entries are skipped, and the queue is emptied after the run.
		synchronized (this) {
			if (renderThreadPendingRunnables.size > 0) {
				for (Runnable r : renderThreadPendingRunnables) {
					if (r != null) {
						r.run();
					}
				}
				renderThreadPendingRunnables.clear();
			}
		}		
		
		// Seconds since the previous frame, which the facade uses to update before the display
		// draws.
		float dt = Gdx.graphics.getDeltaTime();
		facade.update(dt);
		display.render(dt);		
	}

	@Override
	public void resize (int width, int height) {
		display.resize(width, height);
	}	
	
	@Override
	public void pause() {
		display.pause();
		facade.getAnalyticsService().logEvent("PauseGame");
	}

	@Override
	public void resume() {
		display.resume();
		facade.getAnalyticsService().logEvent("ResumeGame");
	}
	
	@Override
	public void dispose () {
		// Both events are logged before facade.dispose, because they reach the analytics service
		// through the facade and read its games-per-session count.
		facade.getAnalyticsService().logEvent("GamesPerSession_Free", new HashMap<String, String>() {
			{
				put("Games Per Session", String.valueOf(facade.getGamesPerSession()));
			}
		});
		facade.getAnalyticsService().logEvent("AppQuit", new HashMap<String, String>() {
			{
				// Integer division truncates, so a session of 125900 ms reports "125".
				put("session_length_seconds", String.valueOf((System.currentTimeMillis() - sessionStartTime) / 1000));
			}
		});
		facade.dispose();
		fbService = null;
		platformService = null;
		analyticsService = null;
		adsService = null;
		billingService = null;
		// The queue is gone from here on, so runOnRenderThread, and handleBack through it, throw
		// NullPointerException after dispose.
		renderThreadPendingRunnables = null;
		display.dispose();
	}

	/**
	 * Handles the back key by forwarding it to the display on the rendering thread.
	 */
	public void handleBack() {
		// Before create the display is null and the back press is dropped; otherwise it is
		// deferred so display.handleBack runs on the render thread, not on the Android UI thread
		// that calls this.
		if (display != null) {
			runOnRenderThread(new Runnable() {
				public void run() {
					display.handleBack();
				}
			});
		}
	}

	/**
	 * Executes {@link Runnable} on rendering thread in main loop.
	 * 
	 * @param runnable {@link Runnable}
	 */
	public synchronized void runOnRenderThread(Runnable runnable) {
		// Synchronized with render(), as libGDX Array is not thread-safe.
		renderThreadPendingRunnables.add(runnable);
	}
	
}
