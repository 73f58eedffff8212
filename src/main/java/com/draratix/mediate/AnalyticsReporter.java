/*
 * Builds analytics and error events as Gson JSON objects and posts them asynchronously over
 * OkHttp. The report methods check whether analytics is disabled in SdkConfig, start from a fresh
 * or caller-supplied object, and may add adapter fields through addAdapterInfo. They then hand off
 * to postEvent, which appends device, app and SDK fields and enqueues the request. addProperty
 * never overwrites a key already present, so fields supplied earlier by the caller win over
 * defaults added later. The instance is a lazily created singleton, and most methods first check
 * the calling thread through ThreadGuard.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

final class AnalyticsReporter {

    private static AnalyticsReporter instance = null;
    /**
     * Synchronized so that concurrent first calls cannot create two instances; later calls return
     * the same object.
     */
    static synchronized AnalyticsReporter getInstance() {
        if (instance == null)
            instance = new AnalyticsReporter();
        return instance;
    }

    /**
     * Adds the adapter's provider name, the provider id when SdkConfig has an entry under that
     * name, and the adapter and provider SDK versions. A null input gets a new object; otherwise
     * the given object is changed in place and returned, so callers can keep either reference.
     */
    private JsonObject addAdapterInfo(@Nullable JsonObject inEventInfo, @NonNull HyprMediateAdapter adapter) {
        ThreadGuard.getInstance().verifyThread();

        JsonObject eventInfo = inEventInfo;
        if (eventInfo == null)
            eventInfo = new JsonObject();

        String adapterName = SdkConfig.getInstance().getAdapterName(adapter);

        addProperty(eventInfo, "ad_provider_name", adapterName);

        // The entry lookup is keyed by the name resolved above; an adapter with no entry simply
        // gets no ad_provider_id.
        AdapterEntry adapterEntry = SdkConfig.getInstance().getAdapterEntries().get(adapterName);
        if (adapterEntry != null)
            addProperty(eventInfo, "ad_provider_id", adapterEntry.getId());

        addProperty(eventInfo, "ad_provider_adapter_version", adapter.version());
        addProperty(eventInfo, "ad_provider_sdk_version", adapter.adProviderSdkVersion());

        return eventInfo;
    }

    /**
     * Writes value under property only when the key is absent and value is non-null, so the first
     * write wins: if eventInfo already holds context "a", a later call with "b" leaves "a".
     * Strings, numbers, booleans and JSON elements are stored with the matching Gson call; any
     * other type throws a RuntimeException.
     */
    private static void addProperty(@NonNull JsonObject eventInfo, @NonNull String property, @NonNull Object value) {
        ThreadGuard.getInstance().verifyThread();

        if (eventInfo.get(property) == null && value != null) {
            if (value instanceof String)
                eventInfo.addProperty(property, (String) value);
            else if (value instanceof Number)
                eventInfo.addProperty(property, (Number) value);
            else if (value instanceof Boolean)
                eventInfo.addProperty(property, (Boolean) value);
            else if (value instanceof JsonElement)
                eventInfo.add(property, (JsonElement) value);
            else
                throw new RuntimeException("Unexpected value type for analytics event");
        }
    }

    /**
     * Completes eventInfo with shared fields, adds the keen add-on block, serializes it and posts
     * it to endpoint plus "/events/" plus the event name, with authKey as the Authorization
     * header. A null endpoint logs an error and sends nothing. The request is enqueued, so this
     * returns before the network call finishes, and results are only logged.
     */
    private void postEvent(@NonNull AnalyticsEvent event, @NonNull JsonObject eventInfo, @NonNull String endpoint, @NonNull String authKey) {
        ThreadGuard.getInstance().verifyThread();

        if (endpoint == null) {
            HyprMediateLog.e("Error: Reporting endpoint unavailable.");
            return;
        }
        SdkConfig sdkSettings = SdkConfig.getInstance();
        // Server and generated config are included only when SdkConfig reports a server config.
        if (sdkSettings.hasServerConfig()) {
            addProperty(eventInfo, "config_from_server", sdkSettings.getConfigFromServer());
            addProperty(eventInfo, "generated_config", sdkSettings.getGeneratedConfig());
        }
        addProperty(eventInfo, "generation_number", sdkSettings.getGenerationNumber());
        // Concatenating with an empty string turns a missing system property into the text "null",
        // so addProperty always receives a String here.
        addProperty(eventInfo, "platform", "" + System.getProperty("os.name"));
        addProperty(eventInfo, "platform_name", "Android");
        addProperty(eventInfo, "platform_version", "" + System.getProperty("os.version"));
        addProperty(eventInfo, "device_type", Build.MODEL);
        // The literal is sent as is; the keen add-on block below names this ip_address field as
        // its input.
        addProperty(eventInfo, "ip_address", "${keen.ip}");
        addProperty(eventInfo, "connection_type", sdkSettings.getConnectionType());
        addProperty(eventInfo, "device_locale", sdkSettings.getDeviceLocale());
        addProperty(eventInfo, "app_id", sdkSettings.getAppId());
        addProperty(eventInfo, "app_name", sdkSettings.getAppName());
        addProperty(eventInfo, "distributor_id", sdkSettings.getDistributorId());
        addProperty(eventInfo, "distributor_name", sdkSettings.getDistributorName());
        addProperty(eventInfo, "sdk_version", HyprMediate.getInstance().version());
        addProperty(eventInfo, "adapter_api_version", 1);
        addProperty(eventInfo, "is_production", !sdkSettings.isTestMode());
        addProperty(eventInfo, "user_id", sdkSettings.getUserId());
        ThreadGuard.getInstance().verifyThread();
        addProperty(eventInfo, "custom_info", sdkSettings.customInfo);
        // Exactly one identifier path is taken: with no advertising id the device unique id is
        // sent; otherwise the advertising id is sent with a tracking flag that is the negation of
        // the limited-tracking setting.
        if (sdkSettings.getAdvertisingId() == null) {
            addProperty(eventInfo, "device_unique_id", sdkSettings.getDeviceUniqueId());
        } else {
            addProperty(eventInfo, "advertising_id", sdkSettings.getAdvertisingId());
            addProperty(eventInfo, "advertising_tracking_enabled", !sdkSettings.isAdvertisingTrackingLimited());
        }

        // bundle_id is added before the package lookups, so it is present even if they fail.
        Activity activity = sdkSettings.getMainActivity();
        String bundleId = activity.getPackageName();
        addProperty(eventInfo, "bundle_id", bundleId);

        // All three lookups run before any of the three fields is added, so if getPackageInfo
        // throws, none of installer, version name or version code is sent, and the event still
        // goes out.
        try {
            String installerPackageName = activity.getPackageManager().getInstallerPackageName(bundleId);
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(bundleId, 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;

            addProperty(eventInfo, "installer_package_name", installerPackageName);
            addProperty(eventInfo, "application_version_name", versionName);
            addProperty(eventInfo, "application_version_code", versionCode);

        } catch (Exception e) {
            HyprMediateLog.e("Exception parsing package name", e);
        }

        ThreadGuard.getInstance().verifyThread();

        // Builds
        // {"addons":[{"name":"keen:ip_to_geo","input":{"ip":"ip_address"},"output":"ip_geo_info"}]}
        // under the key keen; unlike addProperty, add replaces any existing keen value.
        JsonObject keenBlock = new JsonObject();
        JsonObject addOnInput = new JsonObject();
        addOnInput.addProperty("ip", "ip_address");
        JsonArray addOnsArray = new JsonArray();
        JsonObject addOnBlock = new JsonObject();
        addOnBlock.addProperty("name", "keen:ip_to_geo");
        addOnBlock.add("input", addOnInput);
        addOnBlock.addProperty("output", "ip_geo_info");
        addOnsArray.add(addOnBlock);
        keenBlock.add("addons", addOnsArray);
        eventInfo.add("keen", keenBlock);

        String url = endpoint + "/events/" + event.getEventName();

        ThreadGuard.getInstance().verifyThread();

        String eventJsonString;
        // If Gson's serialization throws an AssertionError, a fixed error description is posted in
        // place of the event, so the request is still made.
        try {
            eventJsonString = eventInfo.toString();
        } catch (AssertionError ae) {
            eventJsonString = "{error_type:\"analyticsJsonSerializationError\",error_title:\"HYPRMediateAnalyticsManager postToURL\",error_description:\"JSON toString failed\"}";
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), eventJsonString);

        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("Authorization", authKey)
                .header("Content-Length", String.valueOf(eventJsonString.length()))
                .post(body)
                .build();

        // The callback runs on an OkHttp worker thread rather than the caller's. Both outcomes are
        // only logged, and the response body is closed after either log line to release the
        // connection.
        SdkConfig.getInstance().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                HyprMediateLog.e("HYPRMediateAnalyticsManager Error", e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful())
                    HyprMediateLog.d("HYPRMediateAnalyticsManager Success: response = " + response.toString());
                else {
                    HyprMediateLog.e("HYPRMediateAnalyticsManager Failure: response = " + response.toString());
                }
                response.body().close();
            }
        });
    }

    /**
     * Posts only the context string; unlike the other availability reports it adds no adapter
     * fields.
     */
    public final void reportMediateAvailabilityRequested(String context) {
        ThreadGuard.getInstance().verifyThread();

        if (!SdkConfig.getInstance().isAnalyticsDisabled()) {
            JsonObject analyticsInfo = new JsonObject();
            addProperty(analyticsInfo, "context", context);
            postEvent(AnalyticsEvent.HYPRMediateAnalyticsEventMediateAvailabilityRequested, analyticsInfo, SdkConfig.getInstance().getAnalyticsUrl(), SdkConfig.getInstance().getAnalyticsAuthKey());
        }
    }

    /**
     * The three adapter-aware availability reports share this shape: context first, then adapter
     * fields, posted to the analytics URL. They differ only in the event constant.
     */
    public final void reportMediateAvailabilityResponse(JsonObject offers, HyprMediateAdapter adapter, String context) {
        ThreadGuard.getInstance().verifyThread();

        if (!SdkConfig.getInstance().isAnalyticsDisabled()) {
            JsonObject analyticsInfo = new JsonObject();
            addProperty(analyticsInfo, "context", context);
            analyticsInfo = addAdapterInfo(analyticsInfo, adapter);
            postEvent(AnalyticsEvent.HYPRMediateAnalyticsEventMediateAvailabilityResponseTrue, analyticsInfo, SdkConfig.getInstance().getAnalyticsUrl(), SdkConfig.getInstance().getAnalyticsAuthKey());
        }
    }

    public final void reportAvailabilityRequested(JsonObject offers, HyprMediateAdapter adapter, String context) {
        ThreadGuard.getInstance().verifyThread();

        if (!SdkConfig.getInstance().isAnalyticsDisabled()) {
            JsonObject analyticsInfo = new JsonObject();
            addProperty(analyticsInfo, "context", context);
            analyticsInfo = addAdapterInfo(analyticsInfo, adapter);
            postEvent(AnalyticsEvent.HYPRMediateAnalyticsEventAvailabilityRequested, analyticsInfo, SdkConfig.getInstance().getAnalyticsUrl(), SdkConfig.getInstance().getAnalyticsAuthKey());
        }
    }

    public final void reportAvailabilityResponse(JsonObject offers, HyprMediateAdapter adapter, String context) {
        ThreadGuard.getInstance().verifyThread();

        if (!SdkConfig.getInstance().isAnalyticsDisabled()) {
            JsonObject analyticsInfo = new JsonObject();
            addProperty(analyticsInfo, "context", context);
            analyticsInfo = addAdapterInfo(analyticsInfo, adapter);
            postEvent(AnalyticsEvent.HYPRMediateAnalyticsEventAvailabilityResponseTrue, analyticsInfo, SdkConfig.getInstance().getAnalyticsUrl(), SdkConfig.getInstance().getAnalyticsAuthKey());
        }
    }

    /**
     * The displayed, started and finished reports each send a fresh object holding only adapter
     * fields, plus the common fields from postEvent.
     */
    public final void reportAdDisplayed(@Nullable JsonObject offerData, @NonNull HyprMediateAdapter adapter) {
        ThreadGuard.getInstance().verifyThread();

        if (!SdkConfig.getInstance().isAnalyticsDisabled()) {
            JsonObject eventInfo = new JsonObject();
            eventInfo = addAdapterInfo(eventInfo, adapter);
            postEvent(AnalyticsEvent.HYPRMediateAnalyticsEventAdDisplayed, eventInfo, SdkConfig.getInstance().getAnalyticsUrl(), SdkConfig.getInstance().getAnalyticsAuthKey());
        }
    }

    public final void reportAdStarted(@Nullable JsonObject offerData, @NonNull HyprMediateAdapter adapter) {
        ThreadGuard.getInstance().verifyThread();

        if (!SdkConfig.getInstance().isAnalyticsDisabled()) {
            JsonObject eventInfo = new JsonObject();
            eventInfo = addAdapterInfo(eventInfo, adapter);
            postEvent(AnalyticsEvent.HYPRMediateAnalyticsEventAdStarted, eventInfo, SdkConfig.getInstance().getAnalyticsUrl(), SdkConfig.getInstance().getAnalyticsAuthKey());
        }
    }

    public final void reportAdFinished(@Nullable JsonObject offerData, @NonNull HyprMediateAdapter adapter) {
        ThreadGuard.getInstance().verifyThread();

        if (!SdkConfig.getInstance().isAnalyticsDisabled()) {
            JsonObject eventInfo = new JsonObject();
            eventInfo = addAdapterInfo(eventInfo, adapter);
            postEvent(AnalyticsEvent.HYPRMediateAnalyticsEventAdFinished, eventInfo, SdkConfig.getInstance().getAnalyticsUrl(), SdkConfig.getInstance().getAnalyticsAuthKey());
        }
    }

    /**
     * When offerData is given it becomes the event object itself, so the caller's object gains the
     * adapter and device fields, and its own keys take precedence over any of the same name added
     * later.
     */
    public final void reportRewardDelivered(@Nullable JsonObject offerData, @NonNull HyprMediateAdapter adapter) {
        ThreadGuard.getInstance().verifyThread();

        if (!SdkConfig.getInstance().isAnalyticsDisabled()) {
            JsonObject eventInfo = new JsonObject();
            if (offerData != null)
                eventInfo = offerData;
            eventInfo = addAdapterInfo(eventInfo, adapter);
            postEvent(AnalyticsEvent.HYPRMediateAnalyticsEventRewardDelivered, eventInfo, SdkConfig.getInstance().getAnalyticsUrl(), SdkConfig.getInstance().getAnalyticsAuthKey());
        }
    }

    /**
     * Logs the error locally even when analytics is disabled, then, if enabled, posts it to the
     * separate error URL with the error auth key. The log line reads error_type -
     * error_description, prefixed with the adapter in brackets and followed by the one-line stack
     * trace when those are given; with no jsonObject both parts print as null.
     */
    public final void reportError(
            @Nullable JsonObject jsonObject,
            @Nullable HyprMediateAdapter adapter,
            @Nullable Exception exception) {
        ThreadGuard.getInstance().verifyThread();

        ThreadGuard.getInstance().verifyThread();
            if (adapter == null) {
            HyprMediateLog.e("" + (jsonObject == null ? "null" : jsonObject.get("error_type")) + " - "
                    + ((jsonObject == null ? "null" : jsonObject.get("error_description")))
                    + (exception == null ? "" : " - " + stackTraceToString(exception)));
        }
        else {
            HyprMediateLog.e("[" + adapter + "] " + (jsonObject == null ? "null" : jsonObject.get("error_type")) + " - "
                    + ((jsonObject == null ? "null" : jsonObject.get("error_description")))
                    + (exception == null ? "" : " - " + stackTraceToString(exception)));
        }

        if (!SdkConfig.getInstance().isAnalyticsDisabled()) {
            // As with reward reports, a supplied jsonObject is changed in place.
            JsonObject eventInfo = jsonObject == null ? new JsonObject() : jsonObject;
            if (adapter != null)
                eventInfo = addAdapterInfo(eventInfo, adapter);
            // Add stack trace when it exists
            if (exception != null) {
                // Added with Gson directly rather than addProperty, so a stack_trace already in
                // jsonObject is replaced.
                eventInfo.addProperty("stack_trace", stackTraceToString(exception));
            }
            postEvent(AnalyticsEvent.HYPRMediateAnalyticsEventError, eventInfo, SdkConfig.getInstance().getErrorUrl(),
                    SdkConfig.getInstance().getErrorAuthKey());
        }
    }

    /**
     * Same as reportError with no exception, so neither the log line nor the event carries a stack
     * trace.
     */
    public final void reportErrorWithoutException(
            @Nullable JsonObject jsonObject,
            @Nullable HyprMediateAdapter adapter) {
        ThreadGuard.getInstance().verifyThread();
        reportError(jsonObject, adapter, null);
    }

    /**
     * Prints the full trace into a string and replaces each newline and tab with a space, so it
     * fits on one log line and in one JSON string; for example "E\n\tat a" becomes "E  at a".
     */
    private static String stackTraceToString(Exception exception) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        exception.printStackTrace(pw);
        String errorString = errors.toString();
        return errorString.replaceAll("\n", " ").replaceAll("\t", " ");
    }
}
