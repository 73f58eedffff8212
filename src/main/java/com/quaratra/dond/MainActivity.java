/*
 * Android launcher Activity that builds the platform services, registers the lifecycle-aware ones
 * as listeners, and starts the Dond game through libGDX's AndroidApplication. Each Activity
 * callback runs the superclass handler first and then fans out to the listeners in registration
 * order. Back presses go to the listeners first and then to the game's render thread.
 */
package com.quaratra.dond;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AndroidApplication {
	
	/**
	 * Null until the end of onCreate, and while it is null onBackPressed falls back to the default
	 * back handling.
	 */
	private Dond game;
	
	/**
	 * Registration order sets the order of every callback fan-out, including which listener may
	 * consume a back press first.
	 */
	private List<ActivityLifecycleListener> listeners = new ArrayList<ActivityLifecycleListener>();
	
    @Override
    public void onCreate(Bundle savedInstanceState){
    	
    	// Keeps the screen on while this Activity's window is visible.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
    	
        // Must come before initialize below, since Android only accepts window features before the
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        FBServiceImpl fbService = new FBServiceImpl();
        AndroidPlatformService platformService = new AndroidPlatformService();
        AdsServiceImpl adsService = new AdsServiceImpl();
        AnalyticsServiceImpl analyticsService = new AnalyticsServiceImpl();
        BillingServiceImpl billingService = new BillingServiceImpl();
        
        // The order is Facebook, platform, billing, analytics, then ads, and the tracking and
        // image services are not lifecycle listeners.
        registerLifecycleListener(fbService);
        registerLifecycleListener(platformService);
        registerLifecycleListener(billingService);
        registerLifecycleListener(analyticsService);
        registerLifecycleListener(adsService);
        
        super.onCreate(savedInstanceState);
        // Listeners see onActivityCreated after the superclass has run and before the game exists,
        // so AdsServiceImpl initializes its wrappers ahead of Dond.create.
        callOnCreateListeners(savedInstanceState);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        
        // The Dond constructor publishes the game through Dond.getInstance, and initialize then
        // starts libGDX, which later calls Dond.create.
        game = new Dond(AppStore.GOOGLE_PLAY, fbService, platformService, adsService, analyticsService, billingService, new TrackingServiceImpl(), new ImageProcessingServiceImpl());
        initialize(game, cfg);
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		callOnStartListeners();
	}

	@Override
	protected void onResume() {
        super.onResume();
        callOnResumeListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		callOnPauseListeners();
		
	}	
	
	@Override
    protected void onStop() {
        super.onStop();
        callOnStopListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callOnDestroyListeners();
        // Kills the process once the listeners have handled destroy, so the next launch starts in
        // a fresh process with static state such as Dond.instance reset.
        android.os.Process.killProcess(android.os.Process.myPid());
    }	    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        callOnSaveInstanceStateListeners(outState);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callOnActivityResultListeners(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
    	// A listener that consumes the back key (Chartboost closing its ad) keeps it from the game;
    	// otherwise the game handles it, and super.onBackPressed runs only when no game exists.
    	boolean consumed = callOnBackPressedListeners(); 
        if (!consumed) {
        	if (game != null) {
        		game.handleBack();
        	}
        	else {
        		super.onBackPressed();
        	}
        }
    }
	
	public void registerLifecycleListener(ActivityLifecycleListener listener) {
		// Checks with equals through contains, so registering the same listener twice has no
		// effect and it still receives each callback once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	private void callOnCreateListeners(Bundle savedInstanceState) {
    	for (ActivityLifecycleListener listener : listeners) {
    		listener.onActivityCreated(this, savedInstanceState);
    	}
    }	
	
	private void callOnStartListeners() {
		for (ActivityLifecycleListener listener : listeners) {
			listener.onActivityStarted(this);
		}
	}
	
	private void callOnResumeListeners() {
		for (ActivityLifecycleListener listener : listeners) {
			listener.onActivityResumed(this);
		}
	}
	
	private void callOnPauseListeners() {
		for (ActivityLifecycleListener listener : listeners) {
			listener.onActivityPaused(this);
		}
	}
	
	private void callOnStopListeners() {
    	for (ActivityLifecycleListener listener : listeners) {
    		listener.onActivityStopped(this);
    	}
    }
    
    private void callOnDestroyListeners() {
    	for (ActivityLifecycleListener listener : listeners) {
    		listener.onActivityDestroyed(this);
    	}
    }    
    
    private void callOnSaveInstanceStateListeners(Bundle outState) {
    	for (ActivityLifecycleListener listener : listeners) {
    		listener.onActivitySaveInstanceState(this, outState);
    	}
    }        
    
    private void callOnActivityResultListeners(int requestCode, int resultCode, Intent data) {
    	for (ActivityLifecycleListener listener : listeners) {
    		listener.onActivityResult(this, requestCode, resultCode, data);
    	} 	
    }
    
    private boolean callOnBackPressedListeners() {
    	// Listeners are asked in registration order; the first that consumes the back press ends it.
    	for (ActivityLifecycleListener listener : listeners) {
    		if (listener.onBackPressed()) {
    			return true;
    		}
    	}
    	return false;
    }	    
	

}
