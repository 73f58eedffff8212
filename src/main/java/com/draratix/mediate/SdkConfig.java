package com.draratix.mediate;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's one store: what the app and the device supply, the config the server last sent and the
 * values read from it, and the main-thread helpers. Values read from a config response wait as
 * pending callbacks, applied only once the whole response has read without errors.
 */
final class SdkConfig {

	/**
	 * Where the app config is fetched; the API key goes in the Authorization header.
	 */
	private static final String APP_CONFIGS_URL = "http://config.example/mediate/app_configs";

	/**
	 * One hour, used when configRefreshSeconds is absent or null.
	 */
	private static final double DEFAULT_REFRESH_SECONDS = 3600;
	/**
	 * Five seconds; it also sets the timeout in effect before any config is applied.
	 */
	private static final double DEFAULT_ADAPTER_TIMEOUT_MILLIS = 5000;

	private static SdkConfig instance;

	/**
	 * Created on first use; synchronized so two threads cannot each create one.
	 */
	static synchronized SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	interface ResponseCallback {
		/**
		 * Called on the main thread with the HTTP status and the JSON body, or null when the
		 * request failed or the body is not a JSON object.
		 */
		void onResponse(int status, JsonObject response);
	}

	/**
	 * A value read from a config, applied when onValue runs.
	 */
	abstract static class PendingCallback {
		abstract void onValue();
	}

	/**
	 * readString fills value before queuing, so onValue reads it from there.
	 */
	abstract static class ProviderNameCallback extends PendingCallback {
		String value;
	}

	/**
	 * readLong fills value, already a whole number, before queuing.
	 */
	abstract static class ProviderIdCallback extends PendingCallback {
		long value;
	}

	abstract static class EcpmCallback extends PendingCallback {
		double value;
	}

	/**
	 * A config value that is missing or of the wrong kind.
	 */
	private static final class ConfigException extends Exception {
		ConfigException(String message) {
			super(message);
		}
	}

	/**
	 * One client for every request, so OkHttp's connections and threads are shared.
	 */
	final OkHttpClient client = new OkHttpClient();

	Activity mainActivity;
	JsonElement customInfo;
	String androidId;
	String apiKey;
	/**
	 * When the config is due again; the epoch until a first config request has been answered.
	 */
	Date configExpiration = new Date(0);
	JsonObject lastConfig;
	Map<String, AdapterEntry> adapterEntries;

	private String userId;
	private String advertisingId;
	private boolean limitAdTracking;
	private boolean disabled;
	/**
	 * Counts every fetchConfig call, whether answered or not.
	 */
	private int generationNumber;
	/**
	 * Errors gathered while reading a response; reportConfigErrors sends and clears them.
	 */
	private List<JsonObject> configErrors = new ArrayList<JsonObject>();
	/**
	 * Final: parseConfig clears this list rather than replacing it.
	 */
	private final List<PendingCallback> pendingCallbacks = new ArrayList<PendingCallback>();

	// Read from the config.
	private boolean testMode;
	/**
	 * 0 until the first config is applied, since the field has no initializer.
	 */
	private double configRefreshSeconds;
	private long adapterTimeout = (long) DEFAULT_ADAPTER_TIMEOUT_MILLIS;
	private String distributorId;
	private String distributorName;
	private String currencyName;
	private double exchangeRate;
	private long rewardMin;
	/**
	 * Long rather than long, so null can stand for no upper bound.
	 */
	private Long rewardMax;
	private boolean roundUp;
	private boolean analyticsDisabled;
	private String analyticsUrl;
	private String analyticsAuthKey;
	private String errorUrl;
	private String errorAuthKey;

	static void runOnMainThread(Runnable runnable) {
		// A new Handler each call; even from the main thread the runnable waits until the current
		// message finishes.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Runs the runnable on the main thread after delayMillis milliseconds.
	 */
	static void runDelayed(Runnable runnable, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
	}

	static boolean isDebugBuild() {
		// False until ThreadGuard.setDebuggable(true) has been called.
		return ThreadGuard.getInstance().debuggable;
	}

	/**
	 * The provider name an adapter is known by: its class name without "_HyprAdapter".
	 */
	static String getAdapterName(HyprMediateAdapter adapter) {
		// e.g. Foo_HyprAdapter gives Foo; replace removes every occurrence, not only a trailing
		// one.
		return adapter.getClass().getSimpleName().replace("_HyprAdapter", "");
	}

	Activity getMainActivity() {
		return mainActivity;
	}

	Map<String, AdapterEntry> getAdapterEntries() {
		return adapterEntries;
	}

	String getUserId() {
		return userId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}

	boolean isTestMode() {
		return testMode;
	}

	JsonObject getLastConfig() {
		return lastConfig;
	}

	boolean hasServerConfig() {
		return lastConfig != null;
	}

	/**
	 * The same object getLastConfig answers.
	 */
	JsonObject getConfigFromServer() {
		return lastConfig;
	}

	/**
	 * The values in effect, as read from the configs so far.
	 */
	JsonObject getGeneratedConfig() {
		// Only currency and timing values go in; a null currencyName or rewardMax is stored as
		// JSON null.
		JsonObject config = new JsonObject();
		config.addProperty("testMode", testMode);
		config.addProperty("configRefreshSeconds", configRefreshSeconds);
		config.addProperty("adapterTimeoutMillis", adapterTimeout);
		config.addProperty("currencyName", currencyName);
		config.addProperty("exchangeRate", exchangeRate);
		config.addProperty("rewardMin", rewardMin);
		config.addProperty("rewardMax", rewardMax);
		config.addProperty("roundUp", roundUp);
		return config;
	}

	/**
	 * How many config requests this process has made.
	 */
	int getGenerationNumber() {
		return generationNumber;
	}

	long getRewardMin() {
		return rewardMin;
	}

	/**
	 * Null when rewards have no upper bound.
	 */
	Long getRewardMax() {
		return rewardMax;
	}

	/**
	 * Currency units per unit of ad revenue.
	 */
	double getExchangeRate() {
		return exchangeRate;
	}

	/**
	 * Whether a provider whose eCPM earns less than the minimum reward is still used, its rewards
	 * raised to the minimum.
	 */
	boolean isRoundUp() {
		return roundUp;
	}

	String getCurrencyName() {
		return currencyName;
	}

	double getConfigRefreshSeconds() {
		return configRefreshSeconds;
	}

	/**
	 * How long an adapter has to answer canShowAd, in milliseconds.
	 */
	long getAdapterTimeout() {
		return adapterTimeout;
	}

	boolean isAnalyticsDisabled() {
		return analyticsDisabled;
	}

	String getAnalyticsUrl() {
		return analyticsUrl;
	}

	String getAnalyticsAuthKey() {
		return analyticsAuthKey;
	}

	String getErrorUrl() {
		return errorUrl;
	}

	String getErrorAuthKey() {
		return errorAuthKey;
	}

	String getConnectionType() {
		// Needs mainActivity set; before that it throws NullPointerException.
		NetworkInfo network = ((ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives "none", otherwise the type name lowercased, e.g. "wifi";
		// Locale.US keeps the lowercasing the same under every device locale.
		return network == null ? "none" : network.getTypeName().toLowerCase(Locale.US);
	}

	String getDeviceLocale() {
		// e.g. "en_US": language and country joined by an underscore.
		return Locale.getDefault().toString();
	}

	String getAppId() {
		// The app id is the package name.
		return mainActivity.getPackageName();
	}

	String getAppName() {
		return mainActivity.getApplicationInfo().loadLabel(mainActivity.getPackageManager()).toString();
	}

	String getDistributorId() {
		return distributorId;
	}

	String getDistributorName() {
		return distributorName;
	}

	String getAdvertisingId() {
		return advertisingId;
	}

	void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}

	boolean isAdvertisingTrackingLimited() {
		return limitAdTracking;
	}

	void setLimitAdTracking(boolean limitAdTracking) {
		this.limitAdTracking = limitAdTracking;
	}

	String getDeviceUniqueId() {
		return androidId;
	}

	void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	List<JsonObject> getConfigErrors() {
		// The live list, not a copy: anything added to it is sent by the next reportConfigErrors.
		return configErrors;
	}

	void setConfigErrors(List<JsonObject> configErrors) {
		// Replaces the list; later errors go into the new one.
		this.configErrors = configErrors;
	}

	void addConfigurationError(String type, String title, String description) {
		HyprMediateLog.e(title + ": " + description);
		JsonObject error = new JsonObject();
		error.addProperty("error_type", type);
		error.addProperty("error_title", title);
		error.addProperty("error_description", description);
		configErrors.add(error);
	}

	/**
	 * Reports each recorded error with the response that caused it, then forgets them.
	 */
	void reportConfigErrors(JsonObject response) {
		for (JsonObject error : configErrors) {
			// Each error gets the whole response attached; a null response is stored as JSON null.
			error.add("config_from_server", response);
			AnalyticsReporter.getInstance().reportErrorWithoutException(error, null);
		}
		// Cleared after the loop, since clearing inside it would throw
		// ConcurrentModificationException.
		configErrors.clear();
	}

	List<PendingCallback> getPendingCallbacks() {
		return pendingCallbacks;
	}

	void runPendingCallbacks() {
		// A callback that throws stops the loop and leaves the whole list queued.
		for (PendingCallback callback : pendingCallbacks) {
			callback.onValue();
		}
		// Cleared so a second run applies nothing twice.
		pendingCallbacks.clear();
	}

	/**
	 * Queues the non-empty string under key for the callback, or records an error.
	 */
	boolean readString(ProviderNameCallback callback, JsonObject object, String key) {
		try {
			// Absent and JSON null fail in require; a number or boolean fails in string.
			callback.value = require(string(object, key), key);
			if (callback.value.isEmpty()) {
				throw new ConfigException(key + " must not be empty");
			}
		} catch (ConfigException e) {
			addConfigurationError("configurationError", "app_configs response missing " + key, e.getMessage());
			return false;
		}
		// Queued only when valid, so a false answer lets the caller skip that provider.
		pendingCallbacks.add(callback);
		return true;
	}

	/**
	 * Queues the whole number under key for the callback, or records an error.
	 */
	boolean readLong(ProviderIdCallback callback, JsonObject object, String key) {
		try {
			double value = require(number(object, key), key);
			// e.g. 12.0 passes and 12.5 fails; values beyond the long range pass, and the cast
			// clamps them to Long.MAX_VALUE or MIN_VALUE.
			if (value != Math.rint(value)) {
				throw new ConfigException(key + " must be a whole number");
			}
			callback.value = (long) value;
		} catch (ConfigException e) {
			addConfigurationError("configurationError", "app_configs response missing " + key, e.getMessage());
			return false;
		}
		pendingCallbacks.add(callback);
		return true;
	}

	/**
	 * Reads the top-level settings; it begins a response, so values left from an earlier one are
	 * dropped.
	 */
	void parseConfig(JsonObject response) {
		// Must be the first parse of a response, or it drops what earlier sections of the same
		// response queued.
		pendingCallbacks.clear();
		try {
			// Absent or null keys take defaults; a value of the wrong kind throws, and nothing
			// from this section is queued.
			final boolean test = or(bool(response, "testMode"), false);
			final double refresh = or(number(response, "configRefreshSeconds"), DEFAULT_REFRESH_SECONDS);
			final double timeout = or(number(response, "adapterTimeoutMillis"), DEFAULT_ADAPTER_TIMEOUT_MILLIS);
			final String distributor = string(response, "distributorID");
			final String distributorLabel = string(response, "distributorName");
			// The five values are set together in onValue, never one by one.
			pendingCallbacks.add(new PendingCallback() {
				@Override
				void onValue() {
					testMode = test;
					configRefreshSeconds = refresh;
					// The cast drops any fraction: 2500.9 becomes 2500.
					adapterTimeout = (long) timeout;
					distributorId = distributor;
					distributorName = distributorLabel;
				}
			});
		} catch (ConfigException e) {
			addConfigurationError("configurationError", "app_configs response invalid", e.getMessage());
		}
	}

	/**
	 * Reads the currency: name and exchange rate are required, the reward bounds and round-up
	 * optional (no maximum, a minimum of 0, no round-up).
	 */
	void parseVirtualCurrency(String key, JsonObject response) {
		try {
			JsonObject currency = object(response, key);
			final String name = require(string(currency, "name"), "name");
			final double rate = require(number(currency, "exchangeRate"), "exchangeRate");
			// The fraction is dropped before the check: 2.7 becomes 2, and -0.5 becomes 0 and
			// passes.
			final long min = or(number(currency, "rewardMin"), 0.0).longValue();
			// Compared as a double before truncation: min 3 with max 3.5 passes and applies as 3.
			final Double max = number(currency, "rewardMax");
			final boolean up = or(bool(currency, "roundUp"), false);
			// Zero and negative rates are refused.
			if (rate <= 0) {
				throw new ConfigException("exchangeRate must be above 0");
			}
			if (min < 0 || (max != null && max < min)) {
				throw new ConfigException("rewardMin must be 0 or more, and rewardMax no less than rewardMin");
			}
			pendingCallbacks.add(new PendingCallback() {
				@Override
				void onValue() {
					currencyName = name;
					exchangeRate = rate;
					rewardMin = min;
					// A missing or null rewardMax stays null: no upper bound.
					rewardMax = max == null ? null : max.longValue();
					roundUp = up;
				}
			});
		} catch (ConfigException e) {
			addConfigurationError("configurationError", "app_configs response invalid " + key, e.getMessage());
		}
	}

	/**
	 * Reads where analytics go; without this section there is nowhere to post them.
	 */
	void parseAnalyticsConfiguration(String key, JsonObject response) {
		try {
			// A missing section reads as empty: no url, no auth key, analytics enabled. A present
			// key holding null or a non-object throws.
			JsonObject analytics = response.has(key) ? object(response, key) : new JsonObject();
			final String url = string(analytics, "url");
			final String authKey = string(analytics, "authKey");
			final boolean off = or(bool(analytics, "disabled"), false);
			pendingCallbacks.add(new PendingCallback() {
				@Override
				void onValue() {
					analyticsUrl = url;
					analyticsAuthKey = authKey;
					analyticsDisabled = off;
				}
			});
		} catch (ConfigException e) {
			addConfigurationError("configurationError", "app_configs response invalid " + key, e.getMessage());
		}
	}

	void parseErrorReportingConfiguration(String key, JsonObject response) {
		try {
			// A missing section leaves url and authKey null; a present key holding null or a
			// non-object throws.
			JsonObject errors = response.has(key) ? object(response, key) : new JsonObject();
			final String url = string(errors, "url");
			final String authKey = string(errors, "authKey");
			pendingCallbacks.add(new PendingCallback() {
				@Override
				void onValue() {
					errorUrl = url;
					errorAuthKey = authKey;
				}
			});
		} catch (ConfigException e) {
			addConfigurationError("configurationError", "app_configs response invalid " + key, e.getMessage());
		}
	}

	/**
	 * Null, with an error recorded, when the key is absent or not an array; callers must check for
	 * null.
	 */
	JsonArray getJsonArray(JsonObject object, String key) {
		JsonElement element = object.get(key);
		if (element == null || !element.isJsonArray()) {
			addConfigurationError("configurationError", "app_configs response missing " + key, key + " must be an array");
			return null;
		}
		return element.getAsJsonArray();
	}

	/**
	 * Fetches the app config; the callback gets the status and body on the main thread.
	 */
	void fetchConfig(String apiKey, final ResponseCallback callback) {
		// Counted before the request, so failed requests count too.
		generationNumber++;
		Request request = new Request.Builder()
				.url(APP_CONFIGS_URL)
				.header("Accept", "application/json")
				.header("Authorization", apiKey)
				.build();
		// OkHttp answers on its own worker thread; answer moves the result to the main thread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				HyprMediateLog.e("app_configs request failed", e);
				// Status 0 means no HTTP answer was received.
				answer(callback, 0, null);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				JsonObject body = null;
				try {
					// A malformed or non-object body, such as an array, leaves body null; an error
					// status with an object body still delivers it.
					body = JsonParser.parseString(response.body().string()).getAsJsonObject();
				} catch (RuntimeException e) {
					HyprMediateLog.e("app_configs response is not a JSON object", e);
				}
				answer(callback, response.code(), body);
			}
		});
	}

	private static void answer(final ResponseCallback callback, final int status, final JsonObject body) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(status, body);
			}
		});
	}

	private static JsonObject object(JsonObject parent, String key) throws ConfigException {
		JsonElement element = parent.get(key);
		if (element == null || !element.isJsonObject()) {
			throw new ConfigException(key + " must be an object");
		}
		return element.getAsJsonObject();
	}

	/**
	 * The single value under key, or null when it is absent or JSON null.
	 */
	private static JsonPrimitive primitive(JsonObject object, String key) throws ConfigException {
		// Absent and JSON null both read as missing, so the callers' defaults cover either.
		JsonElement element = object.get(key);
		if (element == null || element.isJsonNull()) {
			return null;
		}
		// Arrays and objects are refused.
		if (!element.isJsonPrimitive()) {
			throw new ConfigException(key + " must be a single value");
		}
		return element.getAsJsonPrimitive();
	}

	private static String string(JsonObject object, String key) throws ConfigException {
		JsonPrimitive value = primitive(object, key);
		// A number is not accepted as a string.
		if (value != null && !value.isString()) {
			throw new ConfigException(key + " must be a string");
		}
		return value == null ? null : value.getAsString();
	}

	private static Double number(JsonObject object, String key) throws ConfigException {
		JsonPrimitive value = primitive(object, key);
		// A numeric string such as "5" is refused.
		if (value != null && !value.isNumber()) {
			throw new ConfigException(key + " must be a number");
		}
		// Whole numbers above 2^53 lose precision: 9007199254740993 reads as 9007199254740992.
		return value == null ? null : value.getAsDouble();
	}

	private static Boolean bool(JsonObject object, String key) throws ConfigException {
		JsonPrimitive value = primitive(object, key);
		// Only JSON true or false; the string "true" is refused.
		if (value != null && !value.isBoolean()) {
			throw new ConfigException(key + " must be true or false");
		}
		return value == null ? null : value.getAsBoolean();
	}

	private static <T> T require(T value, String key) throws ConfigException {
		if (value == null) {
			throw new ConfigException("missing " + key);
		}
		return value;
	}

	/**
	 * Only null is replaced; 0, false or an empty string stay as given.
	 */
	private static <T> T or(T value, T fallback) {
		return value == null ? fallback : value;
	}
}
