/*
 * Runs ad mediation for a host app: it downloads a remote configuration, builds one adapter per
 * configured ad provider, asks the adapters in configured order whether they can show an ad, shows
 * through the first that can, and turns completed views into virtual-currency rewards. Each public
 * entry point re-posts itself onto the main thread. It then checks, in turn, whether the SDK is
 * disabled, the OS is unsupported, the SDK is uninitialized, or a call is already busy, before
 * doing any work. initialize, checkInventory and showAd set the busy flag, and their completion
 * callbacks or the adapter delegate's finish and failure events clear it. Shared settings live in
 * SdkConfig, and InitResponseHandler, PollingRetry and LifecycleTracker feed results back into
 * this class.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.draratix.android.sdk.utility.FetchGAIDTask;
import com.draratix.android.sdk.utility.Utils;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HyprMediate {
	/**
	 * Thrown by reportInvalidAdapter in debug builds, so an unusable adapter class fails loudly
	 * out of createAdapter instead of only being reported.
	 */
	public static class InvalidAdapterException extends RuntimeException {
		InvalidAdapterException(String message) {
			super(message);
		}
	}

	/**
	 * Created lazily by getInstance; the instance fields below are read and written through
	 * methods that first call ThreadGuard's verifyThread.
	 */
	private static HyprMediate instance;

	private HyprMediateListener      listener;
	/**
	 * The most recently resumed activity, updated by LifecycleTracker; showAd compares it with the
	 * activity passed to initialize.
	 */
	private Activity                 activity;
	/**
	 * Registered on the application during the first session only, so resume and pause events
	 * reach setActivity and the adapters.
	 */
	private Application.ActivityLifecycleCallbacks   lifecycleCallbacks;
	/**
	 * Replaced with a fresh list on each accepted configuration response; it is null before the
	 * first one, which every loop over getAdapters checks for.
	 */
	private List<HyprMediateAdapter> adapters;

	/**
	 * True while initialize, checkInventory or showAd waits for an asynchronous result; new calls
	 * are refused with a log line or a listener error meanwhile. After a successful showAd it
	 * stays true until the adapter reports that display finished or failed.
	 */
	private boolean busy;

	/**
	 * Per-adapter answer slots used by checkAvailability; UNKNOWN means the adapter has neither
	 * answered nor timed out yet.
	 */
	protected enum AvailabilityState {
		MEDIATION_AVAILABILITY_STATE_UNKNOWN
		, MEDIATION_AVAILABILITY_STATE_AVAILABLE
		, MEDIATION_AVAILABILITY_STATE_UNAVAILABLE
	}

	/**
	 * Set by InitResponseHandler when a configuration response with errors arrives with status
	 * 406; after that, the public calls return early.
	 */
	boolean disabled;

	/**
	 * Scratch holder filled by the value callbacks in createAdapter, then copied into the
	 * adapter's AdapterEntry by registerAdapterInfo.
	 */
	protected static class GatherAdapterInfo {
		public String _name;
		public double _eCPM;
		public long   _adProviderId;
	}

	/**
	 * The single delegate passed to every adapter's init, turning adapter events into listener
	 * calls, analytics events and busy-flag changes.
	 */
	private AdapterDelegate delegate = new AdapterDelegate();

	final class AdapterDelegate implements HyprMediateAdapterDelegate {

		/**
		 * The error is added to SdkConfig's configuration error list for the session instead of
		 * being sent to the listener; InitResponseHandler treats a non-empty list as a failed
		 * configuration.
		 */
		@Override
		public void mediateAdapterFailedToInitializeWithError(@NonNull HyprMediateAdapter adapter, @NonNull String log) {
			ThreadGuard.getInstance().verifyThread();

			JsonObject errorObject = new JsonObject();
			errorObject.addProperty("error_type", "configurationError");
			errorObject.addProperty("error_title","An adapter could not be initialized");
			errorObject.addProperty("error_description", log);
			errorObject.addProperty("ad_provider_sdk_version", adapter.adProviderSdkVersion());
			errorObject.addProperty("ad_provider_adapter_version",adapter.version());

			SdkConfig.getInstance().getConfigErrors().add(errorObject);
		}

		/**
		 * Logs and forwards the error but leaves busy untouched, unlike
		 * mediateAdapterFailedToDisplay.
		 */
		@Override
		public void mediateAdapterErrorOccurred(@NonNull HyprMediateAdapter adapter, @NonNull HyprMediateError error) {
			ThreadGuard.getInstance().verifyThread();

			HyprMediateLog.i(adapter.getClass().getSimpleName() + " returned " + error.toString());
			if (HyprMediate.getInstance().getListener() != null) {
				HyprMediate.getInstance().getListener().hyprMediateErrorOccurred(error);
			}
		}

		/**
		 * Clears the busy flag that showAd left set, so the app can make new calls, then reports
		 * the error to the listener.
		 */
		@Override
		public void mediateAdapterFailedToDisplay(@NonNull HyprMediateAdapter adapter, @NonNull HyprMediateError error) {
			ThreadGuard.getInstance().verifyThread();

			HyprMediate.getInstance().setBusy(false);
			if (HyprMediate.getInstance().getListener() != null) {
				HyprMediate.getInstance().getListener().hyprMediateErrorOccurred(error);
			}
		}

		/**
		 * buildReward computes the amount from the adapter's stored eCPM and reports the reward to
		 * analytics before the listener hears of it.
		 */
		@Override
		public void mediateAdapterRewardReceived(@NonNull HyprMediateAdapter adapter) {
			ThreadGuard.getInstance().verifyThread();

			final HyprMediateReward reward = HyprMediate.buildReward(adapter);
			HyprMediateLog.i("Reward received: " + reward.toString());

			if (HyprMediate.getInstance().getListener() != null) {
				HyprMediate.getInstance().getListener().hyprMediateRewardDelivered(reward);
			}
		}

		@Override
		public void mediateStartedDisplaying(@NonNull HyprMediateAdapter adapter) {
			ThreadGuard.getInstance().verifyThread();

			if (HyprMediate.getInstance().getListener() != null) {
				HyprMediate.getInstance().getListener().hyprMediateStartedDisplaying();
			}

			AnalyticsReporter.getInstance().reportAdStarted(null, adapter);
		}

		/**
		 * Ends a showAd operation; busy is cleared before the listener runs, so the listener may
		 * call checkInventory or showAd straight away.
		 */
		@Override
		public void mediateAdapterFinishedDisplaying(@NonNull HyprMediateAdapter adapter) {
			ThreadGuard.getInstance().verifyThread();

			HyprMediate.getInstance().setBusy(false);
			if (HyprMediate.getInstance().getListener() != null) {
				HyprMediate.getInstance().getListener().hyprMediateFinishedDisplaying();
			}

			AnalyticsReporter.getInstance().reportAdFinished(null, adapter);
		}
	}

	private Activity getActivity() {
		ThreadGuard.getInstance().verifyThread();
		return activity;
	}

	/**
	 * Called by LifecycleTracker on each resume and by startSession with the activity from
	 * initialize.
	 */
	protected final void setActivity(Activity lastActivity) {
		ThreadGuard.getInstance().verifyThread();
		this.activity = lastActivity;
	}

	/**
	 * Synchronized so that concurrent first calls from different threads still create only one
	 * instance.
	 */
	public static synchronized HyprMediate getInstance() {
		if (instance == null) {
			instance = new HyprMediate();
		}

		return instance;
	}

	protected HyprMediate() {
	}

	@Nullable
	protected final HyprMediateListener getListener() {
		ThreadGuard.getInstance().verifyThread();
		return listener;
	}

	/**
	 * Off the main thread the call is re-posted and returns at once, so the listener changes later
	 * rather than before this method returns; the other public methods follow the same pattern.
	 */
	@MainThread
	public void setListener(@Nullable final HyprMediateListener listener) {
		if (!Looper.getMainLooper().equals(Looper.myLooper())) {
			SdkConfig.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					setListener(listener);
				}
			});
			return;
		}

		ThreadGuard.getInstance().verifyThread();
		this.listener = listener;
	}

	/**
	 * Used in the unsupported-adapter message built by createAdapter.
	 */
	public int version() {
		return 32;
	}

	/**
	 * Validates the input, records the activity, the listener and the optional customInfo, then
	 * starts a session that downloads configuration and builds adapters, holding busy until that
	 * session's callback fires. The listener is stored even when the SDK turns out to be disabled
	 * or the OS unsupported, so later calls can still report failure to it.
	 */
	@MainThread
	public void initialize(final Activity mainActivity, final String mediateAPIKey, final String userId, @Nullable final String customInfo, @Nullable final HyprMediateListener listener) {
		if (!Looper.getMainLooper().equals(Looper.myLooper())) {
			SdkConfig.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					initialize(mainActivity, mediateAPIKey, userId, customInfo, listener);
				}
			});
			return;
		}

		// Checked after the thread hop, so a null activity passed from a background thread throws
		// on the main thread, not back to the caller.
		if (mainActivity == null) {
			throw new IllegalArgumentException("mainActivity needs to be non null");
		}

		// check if the app is a debuggable build
		boolean isDebuggable = (mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		ThreadGuard.getInstance().setDebuggable(isDebuggable);
		ThreadGuard.getInstance().verifyThread();

		SdkConfig.getInstance().mainActivity = mainActivity;

		setListener(listener);

		if (isDisabled() || isOsUnsupported()) {
			return;
		}

		// Malformed JSON is reported to analytics and leaves customInfo null instead of stopping
		// initialization.
		if (customInfo != null) {
			JsonElement jsonElement = null;
			try {
				jsonElement = new JsonParser().parse(customInfo);
			} catch (Exception e) {
				JsonObject errorObject = new JsonObject();
				errorObject.addProperty("error_type", "initializationError");
				errorObject.addProperty("error_title","customInfo passed to initialize is invalid");
				errorObject.addProperty("error_description","Invalid customInfo json: " + customInfo);

				AnalyticsReporter.getInstance().reportError(errorObject, null, e);
			}

			SdkConfig.getInstance().customInfo = jsonElement;
		}

		// The %s slot names the bad argument; validateArgument fills it with null or "", producing
		// for example HyprMediate.initialize(<main activity>, null, <user id>, <listener>)
		// mediateAPIKey is a required argument.
		String mediateApiKeyFormat = "HyprMediate.initialize(<main activity>, %s, <user id>, <listener>) mediateAPIKey";
		if (!validateArgument(mediateAPIKey, mediateApiKeyFormat)) {
			return;
		}

		String userIdFormat = "HyprMediate.initialize(<main activity>, <api key>, %s, <listener>) userId";
		if (!validateArgument(userId, userIdFormat)) {
			return;
		}

		// A second initialize while a session is in flight only logs; its key and user id are not
		// applied, though the listener above was already replaced.
		if (isBusy()) {
			HyprMediateLog.d("Please wait for all callbacks to be called before re-initializing the SDK");
		} else {
			setBusy(true);
			// onComplete arrives through PollingRetry once the configuration response is handled
			// and the advertising id step has finished.
			startSession(mediateAPIKey, userId, new InitCallback() {
				@Override
				public void onComplete() {
					ThreadGuard.getInstance().verifyThread();
					setBusy(false);
				}
			});
		}
	}

	@MainThread
	public void initialize(final Activity mainActivity, final String mediateAPIKey, final String userId, @Nullable final HyprMediateListener listener) {
		initialize(mainActivity, mediateAPIKey, userId, null, listener);
	}

	/**
	 * Answers through hyprMediateCanShowAd. It answers false at once when the SDK is disabled,
	 * unsupported, uninitialized or busy. Otherwise it answers after checkAvailabilityAfterConfig
	 * has found an adapter or none.
	 */
	public void checkInventory() {
		if (!Looper.getMainLooper().equals(Looper.myLooper())) {
			SdkConfig.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					ThreadGuard.getInstance().verifyThread();
					checkInventory();
				}
			});
			return;
		}

		ThreadGuard.getInstance().verifyThread();
		if (isDisabled()) {
			if (getListener() != null) {
				getListener().hyprMediateCanShowAd(false);
			}
			return;
		}

		if (isOsUnsupported()) {
			if (getListener() != null) {
				getListener().hyprMediateCanShowAd(false);
			}
			return;
		}

		// Initialized here means that a user id is stored, which startSession does before the
		// configuration arrives.
		if (!isInitialized()) {
			HyprMediateLog.w("HyprMediate was not initialized before calling canShowAd");
			if (getListener() != null) {
				getListener().hyprMediateCanShowAd(false);
			}
			return;
		}

		if (isBusy()) {
			HyprMediateLog.w("HyprMediate is busy. Wait for HyprMediate to call your listener before making new calls to HyprMediate.");
			if (getListener() != null) {
				getListener().hyprMediateCanShowAd(false);
			}
			return;
		}

		// Held through any configuration refresh and through every adapter's answer or timeout;
		// the result callback below clears it.
		setBusy(true);

		checkAvailabilityAfterConfig(new AdapterCallback() {
			@Override
			public void OnResult(HyprMediateAdapter adapterThatCanShowAd) {
				ThreadGuard.getInstance().verifyThread();
				setBusy(false);
				if (getListener() != null) {
					getListener().hyprMediateCanShowAd(adapterThatCanShowAd != null);
				}
			}
		}, "canShowAd");
	}

	/**
	 * Displays through the first adapter, in configured order, that can show an ad, always on the
	 * activity given to initialize; every failure is reported through hyprMediateErrorOccurred
	 * rather than thrown.
	 */
	public void showAd() {
		if (!Looper.getMainLooper().equals(Looper.myLooper())) {
			SdkConfig.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					ThreadGuard.getInstance().verifyThread();
					showAd();
				}
			});
			return;
		}

		ThreadGuard.getInstance().verifyThread();
		if (isDisabled()) {
			if (getListener() != null) {
				getListener().hyprMediateErrorOccurred(new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, HyprMediateError.ErrorType.AD_ERROR.toString(), "The SDK is disabled"));
			}
			return;
		}

		if (isOsUnsupported()) {
			if (getListener() != null) {
				getListener().hyprMediateErrorOccurred(new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, HyprMediateError.ErrorType.AD_ERROR.toString(), "HyprMediate requires Android OS version 4.1 or newer. SDK disabled."));
			}
			return;
		}

		if (!isInitialized()) {
			if (getListener() != null) {
				getListener().hyprMediateErrorOccurred(new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, HyprMediateError.ErrorType.AD_ERROR.toString(), "The SDK has not been initialized"));
			}
			return;
		}

		// A mismatch between the last resumed activity and the initialize activity is only
		// reported to analytics; the call goes on.
		if (getActivity() != SdkConfig.getInstance().getMainActivity()) {
			String description = "Show ad was called from an activity different from the activity used to initialize mediation.  This may cause undesired behavior with ad providers.  Please use the same activity for initialization and showing ads.\n\tThe registered activity is "+ SdkConfig.getInstance().getMainActivity().getClass().getSimpleName() + "\n\tThe calling activity is " + getActivity().getClass().getSimpleName();
			JsonObject errorObject = new JsonObject();
			errorObject.addProperty("error_type", "wrongActivity");
			errorObject.addProperty("error_title", "showAd called from wrong Activity");
			errorObject.addProperty("error_description", description);
			
			AnalyticsReporter.getInstance().reportErrorWithoutException(errorObject, null);
		}

		// Busy is checked after the activity report, so a busy call from the wrong activity is
		// both reported and refused.
		if (isBusy()) {
			if (getListener() != null) {
				getListener().hyprMediateErrorOccurred(new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, HyprMediateError.ErrorType.AD_ERROR.toString(), "HyprMediate is busy. Wait for HyprMediate to call your listener before making new calls to HyprMediate."));
			}
			return;
		}

		setBusy(true);

		checkAvailabilityAfterConfig(new AdapterCallback() {
			@Override
			public void OnResult(HyprMediateAdapter adapterThatCanShowAd) {
				ThreadGuard.getInstance().verifyThread();
				// On success busy stays set; the delegate's finished or failed-to-display callback
				// clears it.
				if (adapterThatCanShowAd != null) {
					HyprMediateLog.i(adapterThatCanShowAd.getClass().getSimpleName() + " is showing an ad");
					AnalyticsReporter.getInstance().reportAdDisplayed(null, adapterThatCanShowAd);
					adapterThatCanShowAd.showAd(SdkConfig.getInstance().getMainActivity());
				} else {
					setBusy(false);
					if (getListener() != null) {
						getListener().hyprMediateErrorOccurred(new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, HyprMediateError.ErrorType.AD_ERROR.toString(), "No ad available."));
					}
				}
			}
		}, "showAd");
	}

	/**
	 * Stores the new id in SdkConfig and passes it to every current adapter; before initialize it
	 * only logs an error.
	 */
	public void setUserId(final String userId) {
		if (!Looper.getMainLooper().equals(Looper.myLooper())) {
			SdkConfig.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					ThreadGuard.getInstance().verifyThread();
					setUserId(userId);
				}
			});
			return;
		}

		ThreadGuard.getInstance().verifyThread();
		if (isDisabled() || isOsUnsupported()) {
			return;
		}

		if (!isInitialized()) {
			HyprMediateLog.e("HyprMediate was not initialized before calling setUserId");
			return;
		}

		String userIdFormat = "HyprMediate.setUserId(%s) userId";
		// Null or empty ids are rejected; in debug builds reportInvalidArgument throws instead of
		// returning.
		if (!validateArgument(userId, userIdFormat)) {
			return;
		}

		SdkConfig.getInstance().setUserId(userId);

		if (getAdapters() != null) {
			for (HyprMediateAdapter a : getAdapters()) {
				a.setUserId(userId);
			}
		}
	}

	/**
	 * Logs first; in debug builds it then throws IllegalArgumentException, so the analytics report
	 * below is sent only in release builds.
	 */
	private static void reportInvalidArgument(String message) {
		ThreadGuard.getInstance().verifyThread();

		HyprMediateLog.e(message);

		if (SdkConfig.isDebugBuild()) {
			throw new IllegalArgumentException("Invalid argument. " + message);
		}

		JsonObject errorObject = new JsonObject();
		errorObject.addProperty("error_type", INVALID_ARGUMENT_TYPE);
		errorObject.addProperty("error_title", INVALID_ARGUMENT_TITLE);
		errorObject.addProperty("error_description", message);

		AnalyticsReporter.getInstance().reportErrorWithoutException(errorObject, null);
	}

	protected final List<HyprMediateAdapter> getAdapters() {
		ThreadGuard.getInstance().verifyThread();
		return adapters;
	}

	protected final void setAdapters(ArrayList<HyprMediateAdapter> adapters) {
		ThreadGuard.getInstance().verifyThread();
		this.adapters = adapters;
	}

	private boolean isBusy() {
		ThreadGuard.getInstance().verifyThread();
		return busy;
	}

	protected final void setBusy(boolean busy) {
		ThreadGuard.getInstance().verifyThread();
		this.busy = busy;
		HyprMediateLog.d("isBusy set to " + busy);
	}

	private boolean isDisabled() {
		ThreadGuard.getInstance().verifyThread();
		return disabled;
	}

	/**
	 * Evaluated on each public call, and each true result logs the same error again.
	 */
	private static boolean isOsUnsupported() {
		ThreadGuard.getInstance().verifyThread();
		boolean unsupported = Utils.isBuildVersionUnsupported();

		if (unsupported) {
			HyprMediateLog.e("HyprMediate requires Android OS version 4.1 or newer. SDK disabled.");
		}

		return unsupported;
	}

	/**
	 * A stored user id is the only test, so the SDK counts as initialized as soon as startSession
	 * stores one, before any configuration or adapters exist.
	 */
	private static boolean isInitialized() {
		ThreadGuard.getInstance().verifyThread();
		return SdkConfig.getInstance().getUserId() != null;
	}

	/**
	 * Returns false and reports on null or empty input; any other string, including whitespace
	 * only, passes.
	 */
	private boolean validateArgument(String argument, String errorFormat) {
		ThreadGuard.getInstance().verifyThread();

		if (argument == null) {
			reportInvalidArgument(String.format(errorFormat, "null") + " is a required argument.");
			return false;
		}

		if (argument.isEmpty()) {
			reportInvalidArgument(String.format(errorFormat, "\"\"") + " must be a non empty string.");
			return false;
		}

		return true;
	}

	/**
	 * Called by InitResponseHandler for the first configuration and whenever the test mode
	 * changes.
	 */
	protected static void logTestMode() {
		ThreadGuard.getInstance().verifyThread();

		String message = SdkConfig.getInstance().isTestMode()
				? "Mediate is in test mode."
				: "Mediate is not in test mode.";

		HyprMediateLog.i(message);
	}

	/**
	 * LifecycleTracker calls this and resumeAdapters only for the activity passed to initialize.
	 */
	protected final void pauseAdapters(Activity activity) {
		ThreadGuard.getInstance().verifyThread();

		if (getAdapters() != null) {
			for (HyprMediateAdapter a : getAdapters()) {
				a.onPause(activity);
			}
		}
	}

	protected final void resumeAdapters(Activity activity) {
		ThreadGuard.getInstance().verifyThread();

		if (getAdapters() != null) {
			for (HyprMediateAdapter a : getAdapters()) {
				a.onResume(activity);
			}
		}
	}

	/**
	 * Downloads the Mediate session configuration, including the list of active ad provider
	 * adapters and their individual configurations, and creates the adapters from it.
	 * The callback is invoked once the configuration has been handled.
	 */
	@MainThread
	private void startSession(final String mediateAPIKey, final String userId, final InitCallback initCallback) {
		ThreadGuard.getInstance().verifyThread();

		SdkConfig.getInstance().setConfigErrors(new ArrayList<JsonObject>());

		// Already true when a user id is stored, as on a refresh; on the first session it becomes
		// true only after the advertising id step, and PollingRetry waits for it.
		final AtomicBoolean initialized = new AtomicBoolean(isInitialized());

		// One-time setup: lifecycle tracking, the Android ID and the advertising id are gathered
		// only on the first session.
		if (!initialized.get()) {
			Activity activity = SdkConfig.getInstance().getMainActivity();
			ThreadGuard.getInstance().verifyThread();

			lifecycleCallbacks = new LifecycleTracker(this);
			activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

			setActivity(activity);

			String ssaID = Settings.Secure.getString(activity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			SdkConfig.getInstance().androidId = ssaID;

			final SdkConfig config = SdkConfig.getInstance();
			final Runnable checkInitialized = new Runnable() {
				@Override
				public void run() {
					ThreadGuard.getInstance().verifyThread();
					initialized.set(true);
				}
			};

			ThreadGuard.getInstance().verifyThread();
			boolean hasPlayServices = true;
			try {
				// Probes for the advertising id class; without it, the id is cleared, ad tracking
				// is marked limited and the session may complete without waiting.
				Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			} catch (ClassNotFoundException e) {
				HyprMediateLog.w("Doesn't have google play services in dependencies. " + e);
				config.setAdvertisingId(null);
				config.setLimitAdTracking(true);
				checkInitialized.run();

				hasPlayServices = false;
			}

			if (hasPlayServices) {
				// Runs on AsyncTask's thread pool; the callback stores the id, marks tracking as
				// not limited and sets initialized, which lets PollingRetry finish.
				new FetchGAIDTask(activity, new FetchGAIDTask.Callback() {

					@Override
					public void onAdvertisingIdAcquired(String adID) {
						config.setAdvertisingId(adID);
						config.setLimitAdTracking(false);
						checkInitialized.run();
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
		}

		// Stored before the download completes, which makes isInitialized true from here on.
		SdkConfig.getInstance().apiKey = mediateAPIKey;
		SdkConfig.getInstance().setUserId(userId);

		// InitResponseHandler builds adapters from the response and then hands initCallback to
		// PollingRetry.
		SdkConfig.getInstance().fetchConfig(mediateAPIKey, new InitResponseHandler(this, initialized, initCallback));
	}

	/**
	 * Entries are keyed by the provider name with spaces removed, the name createAdapter and
	 * buildReward look them up by.
	 */
	private static void registerAdapterInfo(JsonObject adapterConfiguration, GatherAdapterInfo adapterInfo, AdapterEntry entry) {
		ThreadGuard.getInstance().verifyThread();

		// A reused entry is overwritten in place with the new configuration, eCPM and provider id.
		entry.setConfiguration(adapterConfiguration);

		entry.setEcpm(adapterInfo._eCPM);
		entry.setAdProviderId(adapterInfo._adProviderId);

		// The map is created on the first registration.
		if (SdkConfig.getInstance().getAdapterEntries() == null) {
			ThreadGuard.getInstance().verifyThread();
			SdkConfig.getInstance().adapterEntries = new HashMap<>();
		}

		SdkConfig.getInstance().getAdapterEntries().put(adapterInfo._name.replace(" ", ""), entry);
	}

	/**
	 * Logs first; debug builds then throw InvalidAdapterException out of createAdapter, while
	 * release builds send an analytics report and let createAdapter return null.
	 */
	private void reportInvalidAdapter(String message) {
		ThreadGuard.getInstance().verifyThread();

		HyprMediateLog.e(message);

		if (SdkConfig.isDebugBuild()) {
			ThreadGuard.getInstance().verifyThread();
			throw new HyprMediate.InvalidAdapterException("Invalid adapter. " + message);
		}

		JsonObject errorObject = new JsonObject();
		errorObject.addProperty("error_type", "invalidAdapter");
		errorObject.addProperty("error_title","An adapter could not be initialized.");
		errorObject.addProperty("error_description", message);

		AnalyticsReporter.getInstance().reportErrorWithoutException(errorObject, null);
	}

	/**
	 * initialize a single adapter from its configuration, reuse existing adapter if possible
	 */
	protected final HyprMediateAdapter createAdapter(JsonObject ad) throws HyprMediate.InvalidAdapterException {
		ThreadGuard.getInstance().verifyThread();

		// Create storage to assemble adapter attributes
		final GatherAdapterInfo adapterInfo = new GatherAdapterInfo();

		// Verify the adapter's provider name, used for identifying/locating adapter class
		boolean fail = !SdkConfig.getInstance().readString(new SdkConfig.ProviderNameCallback() {
			@Override
			public void onValue() {
				ThreadGuard.getInstance().verifyThread();
				adapterInfo._name = value;
			}
		}, ad, "providerName");

		// unless rewards are rounded up, the eCPM must be high enough to earn the minimum reward
		double min = 0;
		// Example: a reward minimum of 5 and an exchange rate of 100 give min = 5 * 1000 / 100 =
		// 50, so an eCPM of 40 is rejected below; with round-up on, min stays 0 and only negative
		// eCPMs fail.
		if (!SdkConfig.getInstance().isRoundUp()) {
			min = (SdkConfig.getInstance().getRewardMin() * 1000.0) / SdkConfig.getInstance().getExchangeRate();
		}


		if (!fail) {
			// Verify the adapter's effective cost per mille, used for prioritizing adapters
			SdkConfig config = SdkConfig.getInstance();
			final SdkConfig.EcpmCallback ecpmCallback = new SdkConfig.EcpmCallback() {
				@Override
				public void onValue() {
					ThreadGuard.getInstance().verifyThread();
					adapterInfo._eCPM = value;
				}
			};
			ThreadGuard.getInstance().verifyThread();
			// A missing eCPM and a non-numeric one both add a configuration error and mark this
			// adapter failed; neither throws.
			if (!ad.has("eCPM")) {
				config.addConfigurationError("configurationError", "app_configs response missing eCPM", "app_configs response missing eCPM");
				fail = true;
			} else {
				JsonElement ecpmElement = ad.get("eCPM");
				if (ecpmElement != null && ecpmElement.isJsonPrimitive() && ecpmElement.getAsJsonPrimitive().isNumber()) {
					double ecpm = ecpmElement.getAsJsonPrimitive().getAsNumber().doubleValue();
					if (ecpm < min) {
						config.addConfigurationError("configurationError", "eCPM outside of valid range"
								, "eCPM value " + ecpm + " is below valid range of " + min + " - 1.7976931348623157E308");
						fail = true;
					} else if (ecpm > Double.MAX_VALUE) {
						config.addConfigurationError("configurationError", "eCPM outside of valid range"
								, "eCPM value " + ecpm + " is above valid range of " + min + " - 1.7976931348623157E308");
						fail = true;
					} else {
						// The value is queued on SdkConfig's pending callbacks, not written now;
						// runPendingCallbacks below copies it into adapterInfo.
						ecpmCallback.value = ecpm;
						config.getPendingCallbacks().add(ecpmCallback);
					}
				} else {
					config.addConfigurationError("configurationError", "eCPM must be a number"
							, "eCPM value (" + ecpmElement + ") could not be parsed as a number");
					fail = true;
				}
			}
		}

		if (!fail) {
			// Verify the adapter's provider ID, used for verifying reward callback validity
			fail = !SdkConfig.getInstance().readLong(new SdkConfig.ProviderIdCallback() {
				@Override
				public void onValue() {
					ThreadGuard.getInstance().verifyThread();
					adapterInfo._adProviderId = value;
				}
			}, ad, "providerID");
		}

		if (!fail) {
			// Applies the queued values so adapterInfo is filled before its fields are read below.
			SdkConfig.getInstance().runPendingCallbacks();

			HyprMediateAdapter adapter = null;

			final String mediateClassPrefix = "com.draratix.mediate.";
			String sdkName = adapterInfo._name;

			// Adapter class names contain no spaces
			sdkName = sdkName.replace(" ", "");

			AdapterEntry storage;
			// Entries are keyed by provider name without spaces, so an adapter from an earlier
			// session is reused instead of loading its class again.
			if (SdkConfig.getInstance().getAdapterEntries() != null && SdkConfig.getInstance().getAdapterEntries().get(sdkName) != null) {
				HyprMediateLog.d("Reusing adapter for " + sdkName);
				storage = SdkConfig.getInstance().getAdapterEntries().get(sdkName);
				adapter = storage.getAdapter();

				// The marketplace adapter is initialized again with the new configuration and
				// re-registered; other reused adapters keep their earlier init and only take the
				// new eCPM.
				if (adapter instanceof HyprMarketplace_HyprAdapter) {
					adapter = adapter.init(SdkConfig.getInstance().getMainActivity(), ad, SdkConfig.getInstance().getUserId(), delegate);
					// If the new init returns null, null is returned and the old entry stays in
					// the map.
					if (adapter != null) {
						registerAdapterInfo(ad, adapterInfo, storage);
					}
				} else {
					storage.setEcpm(adapterInfo._eCPM);
				}
			} else {
				HyprMediateLog.d("Initializing adapter for " + sdkName);

				// Example: providerName "Foo Bar" loads the class FooBar_HyprAdapter from this
				// package by reflection.
				String className = sdkName + "_HyprAdapter";
				try {
					String adapterFQN = mediateClassPrefix + className;

					// Create an instance of the publisher's desired adapter
					Object rawAdapter = Class.forName(adapterFQN).newInstance();

					// Only adapters that require Adapter API version 1 are accepted; others are
					// reported with their own version and the version they need.
					boolean isValid = rawAdapter instanceof HyprMediateAdapter && 1 == ((HyprMediateAdapter) rawAdapter).requiredAdapterAPIVersion();
					if (isValid) {
						adapter = (HyprMediateAdapter) rawAdapter;

						adapter = adapter.init(SdkConfig.getInstance().getMainActivity(), ad, SdkConfig.getInstance().getUserId(), delegate);
						// init may return null; such an adapter is not registered, and null is
						// returned.
						if (adapter != null) {
							storage = new AdapterEntry();
							storage.setAdapter((HyprMediateAdapter) rawAdapter);

							registerAdapterInfo(ad, adapterInfo, storage);
						}
					} else if (rawAdapter instanceof HyprMediateAdapter) {
						reportInvalidAdapter("Adapter "
								+ className
								+ " version "
								+ ((HyprMediateAdapter) rawAdapter).version()
								+ " is unsupported. It expected hyprMediate Android SDK Adapter API version "
								+ ((HyprMediateAdapter) rawAdapter).requiredAdapterAPIVersion()
								+ ", but this SDK version " + version()
								+ " has Adapter API version " + 1
								+ ". Visit our website to download the latest hyprMediate Android SDK and ad provider adapters.");
					} else {
						reportInvalidAdapter(rawAdapter
								+ ", an instance of " + className + ", does not implement the HYPRMediateAdapter interface. Visit our website to download the latest hyprMediate Android SDK and ad provider adapters.");
					}
				} catch (ClassNotFoundException e) {
					// Each reflection failure goes through reportInvalidAdapter; in release builds
					// createAdapter then returns null.
					reportInvalidAdapter("Adapter " + className
							+ " is unavailable. Please follow the 'Adding Ad Providers' documentation to setup the ad provider in your project.");
				} catch (IllegalAccessException e) {
					reportInvalidAdapter("Adapter " + className
							+ " must have a default constructor and must be a non-abstract class.");
				} catch (InstantiationException | ExceptionInInitializerError | SecurityException e) {
					reportInvalidAdapter("Exception thrown when instantiating " + className + ": "
							+ e.getMessage());
				}
			}

			return adapter;
		}

		// Reached when the provider name, eCPM or provider id failed validation.
		return null;
	}

	/**
	 * Checks all adapters to see if they can show an ad.  Adapters that do not answer before the adapter timeout count as unavailable.
	 * @param callback The callback.  It returns the first adapter in configured order that can show an ad, or null if no ad is available.
	 */
	protected final void checkAvailability(final AdapterCallback callback, final String label) {
		ThreadGuard.getInstance().verifyThread();

		AnalyticsReporter.getInstance().reportMediateAvailabilityRequested(label);

		// With no adapters, the callback receives null synchronously.
		final int adapterCount = (getAdapters() == null) ? 0 : getAdapters().size();
		if(adapterCount == 0) {
			callback.OnResult(null);
			return;
		}

		// One slot per adapter, in the same order as getAdapters, so the scan below keeps the
		// configured priority.
		final List<AvailabilityState> availabilityList = new ArrayList<>(adapterCount);
		for(int i = 0; i < adapterCount; ++i) {
			availabilityList.add(AvailabilityState.MEDIATION_AVAILABILITY_STATE_UNKNOWN);
		}

		// Shared by all adapters: once a result is delivered, later answers and timeouts change
		// nothing.
		final AtomicBoolean hasCompleted = new AtomicBoolean(false);
		for (int i = 0; i < adapterCount; ++i) {
			final int index = i;
			final HyprMediateAdapter currentAdapter = getAdapters().get(i);

			AnalyticsReporter.getInstance().reportAvailabilityRequested(null, currentAdapter, label);

			// Per adapter; the first answer sets it, whether it comes from the adapter or from the
			// timeout, so a real answer arriving after a timeout is not reported to analytics.
			final AtomicBoolean hasAnswered = new AtomicBoolean(false);

			final CanShowAdCallback answerCallback = new CanShowAdCallback() {
				@Override
				public void OnResult(boolean canShowAd) {
					ThreadGuard.getInstance().verifyThread();

					// Analytics records an answer only when it is the first one and it is
					// positive.
					if (!hasAnswered.getAndSet(true) && canShowAd) {
						AnalyticsReporter.getInstance().reportAvailabilityResponse(null, currentAdapter, label);
					}

					// Each slot is written at most once, and never after completion.
					if (AvailabilityState.MEDIATION_AVAILABILITY_STATE_UNKNOWN == availabilityList.get(index)
							&& !hasCompleted.get()) {
						availabilityList.set(index
								, (canShowAd
										? AvailabilityState.MEDIATION_AVAILABILITY_STATE_AVAILABLE
										: AvailabilityState.MEDIATION_AVAILABILITY_STATE_UNAVAILABLE));

						HyprMediateLog.d(label + ": Adapter "
								+ (canShowAd ? "can" : "cannot") + " show an ad: "
								+ currentAdapter);

						HyprMediateAdapter adapterThatCanShowAd = null;

						// The scan goes in priority order: the first AVAILABLE slot wins, but an
						// UNKNOWN slot ahead of it means waiting for more answers. Example with
						// adapters A, B, C: B says yes first, and the scan stops at A, which is
						// still unknown; A then says no, the scan passes A and picks B, and C's
						// later answer is ignored. If every slot is UNAVAILABLE, null is
						// delivered.
						for (int i = 0; i < adapterCount; i++) {
							AvailabilityState state = availabilityList.get(i);
							if (state == AvailabilityState.MEDIATION_AVAILABILITY_STATE_AVAILABLE) {
								adapterThatCanShowAd = getAdapters().get(i);
								AnalyticsReporter.getInstance().reportMediateAvailabilityResponse(null, adapterThatCanShowAd, label);
								break;
							}

							if (state == AvailabilityState.MEDIATION_AVAILABILITY_STATE_UNKNOWN) {
								// Returns without completing, because a higher-priority adapter
								// may still answer yes.
								return;
							}
						}

						hasCompleted.set(true);
						callback.OnResult(adapterThatCanShowAd);
					}
				}
			};

			// The adapter may answer synchronously or later; either way the answer goes through
			// answerCallback.
			currentAdapter.canShowAd(new CanShowAdCallback() {
				@Override
				public void OnResult(boolean canShowAd) {
					ThreadGuard.getInstance().verifyThread();
					answerCallback.OnResult(canShowAd);
				}
			});

			final AtomicBoolean hasAnswered1 = hasAnswered;
			final String label1 = label;
			// Timeout for this adapter after SdkConfig's adapter timeout: if it has not answered
			// by then, the error is reported and a false answer is injected, so the scan can move
			// past it.
			SdkConfig.runDelayed(new Runnable() {
				private AtomicBoolean hasAnswered;
				private String label;
				private HyprMediateAdapter adapter;
				private CanShowAdCallback callback;

				{
					hasAnswered = hasAnswered1;
					this.label = label1;
					this.adapter = currentAdapter;
					this.callback = answerCallback;
				}

				@Override
				public void run() {
					ThreadGuard.getInstance().verifyThread();
					if (!hasAnswered.get()) {
						HyprMediateLog.w(label + ": Adapter timed out trying to check availability: " + this.adapter + " according to " + this);

						JsonObject errorObject = new JsonObject();
						errorObject.addProperty("error_type", "canShowAdError");
						errorObject.addProperty("error_title","canShowAdTimeout");
						errorObject.addProperty("error_description","Adapter did not call canShowAd before timeout expired.");

						AnalyticsReporter.getInstance().reportErrorWithoutException(errorObject, this.adapter);
						callback.OnResult(false);
					}
				}
			}, SdkConfig.getInstance().getAdapterTimeout());

		}
	}

	/**
	 * Refreshes the config if it has expired, then checks all adapters to see if they can show an ad.
	 * @param callback The callback.  It returns the first adapter in configured order that can show an ad, or null if no ad is available.
	 */
	private void checkAvailabilityAfterConfig(final AdapterCallback callback, final String label) {
		ThreadGuard.getInstance().verifyThread();
		// At or past configExpiration, which PollingRetry sets after each session, a new session
		// runs first and the check starts from its completion callback. That session does not
		// clear busy; the caller's callback still does.
		if (new Date().compareTo(SdkConfig.getInstance().configExpiration) >= 0) {
			startSession(SdkConfig.getInstance().apiKey, SdkConfig.getInstance().getUserId(), new InitCallback() {
				@Override
				public void onComplete() {
					ThreadGuard.getInstance().verifyThread();
					checkAvailability(callback, label);
				}
			});
			return;
		}

		checkAvailability(callback, label);
	}

	protected static HyprMediateReward buildReward(@NonNull HyprMediateAdapter adapter) {
		ThreadGuard.getInstance().verifyThread();

		SdkConfig.getInstance();
		// The entry is looked up by the adapter name SdkConfig derives, which has to match the
		// space-free key used in registerAdapterInfo.
		String sdkName = SdkConfig.getAdapterName(adapter);
		AdapterEntry storage = SdkConfig.getInstance().getAdapterEntries().get(sdkName);

		JsonObject rewardInfo = new JsonObject();

		// Reward = eCPM × exchange rate / 1000, truncated, then clamped to [rewardMin, rewardMax],
		// where a null max means no upper bound. Example: eCPM 12.5 and rate 400 give 5; with
		// rewardMin 10 the reward becomes 10. With round-up on, createAdapter accepts such low
		// eCPMs, and this clamp lifts their reward to the minimum.
		long rewardThousandCPM = (long)(storage.getEcpm() * SdkConfig.getInstance().getExchangeRate() / 1000);

		long rewardMin = SdkConfig.getInstance().getRewardMin();
		long rewardMax = SdkConfig.getInstance().getRewardMax() == null ? Long.MAX_VALUE : SdkConfig.getInstance().getRewardMax();
		rewardThousandCPM = Math.max(rewardMin, Math.min(rewardMax, rewardThousandCPM));

		HyprMediateReward reward = new HyprMediateReward(SdkConfig.getInstance().getCurrencyName(), rewardThousandCPM);
		// Analytics receives every input of the calculation together with the awarded amount.
		rewardInfo.addProperty("ad_provider_eCPM", storage.getEcpm());
		rewardInfo.addProperty("virtual_currency_exchange_rate" , SdkConfig.getInstance().getExchangeRate());
		rewardInfo.addProperty("virtual_currency_awarded", reward.virtualCurrencyAmount());
		rewardInfo.addProperty("virtual_currency_name", SdkConfig.getInstance().getCurrencyName());
		rewardInfo.addProperty("virtual_currency_reward_max", SdkConfig.getInstance().getRewardMax());
		rewardInfo.addProperty("virtual_currency_reward_min", SdkConfig.getInstance().getRewardMin());
		rewardInfo.addProperty("virtual_currency_round_up", SdkConfig.getInstance().isRoundUp());

        AnalyticsReporter.getInstance().reportRewardDelivered(rewardInfo, adapter);

		return reward;
	}

	/**
	 * Returns the first marketplace adapter in the current list, or null when there is none or no
	 * list yet.
	 */
	@Nullable
	protected final HyprMarketplace_HyprAdapter getMarketplaceAdapter() {
		ThreadGuard.getInstance().verifyThread();

		if (getAdapters() != null) {
			for (HyprMediateAdapter adapter : getAdapters()) {
				if (adapter instanceof HyprMarketplace_HyprAdapter) {
					return (HyprMarketplace_HyprAdapter) adapter;
				}
			}
		}

		return null;
	}

	/**
	 * Receives the chosen adapter, or null when none can show an ad.
	 */
	protected interface AdapterCallback {
		void OnResult(HyprMediateAdapter result);
	}

	/**
	 * Adapters report availability through this interface; checkAvailability wraps it so that
	 * timeouts and late answers are handled in one place.
	 */
	public interface CanShowAdCallback {
		void OnResult(boolean result);
	}

	/**
	 * Invoked by PollingRetry after the response is handled and the initialized flag is set.
	 */
	interface InitCallback {
		void onComplete();
	}

	private static final String INVALID_ARGUMENT_TITLE = "The SDK received an invalid argument in Release mode.";
	private static final String INVALID_ARGUMENT_TYPE = "invalidArgument";
}
