/*
 * Handles the configuration download started by startSession. On a normal response it parses the
 * settings and, if no configuration errors arose, rebuilds the adapter list in response order; on
 * an error status it records a configuration error instead. A response without errors becomes
 * lastConfig; otherwise the errors are reported, and status 406 disables the SDK. Every path,
 * including a null response, ends by running PollingRetry, which completes the session once the
 * initialized flag is set.
 */
package com.draratix.mediate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

final class InitResponseHandler implements SdkConfig.ResponseCallback {
    private HyprMediate mediate;

    /**
     * Shared with startSession, which sets it once the advertising id step has finished.
     */
    final AtomicBoolean initialized;
    final HyprMediate.InitCallback initCallback;

    InitResponseHandler(HyprMediate mediate, AtomicBoolean initialized, HyprMediate.InitCallback initCallback) {
        this.mediate = mediate;
        this.initialized = initialized;
        this.initCallback = initCallback;
    }

    @Override
    public void onResponse(int statusCode, JsonObject response) {
        ThreadGuard.getInstance().verifyThread();

        if (response != null) {
            boolean errorResponse;
            try {
                // A missing or non-string status makes Gson throw, and the response is then
                // treated as a normal one.
                errorResponse = "error".equals(response.getAsJsonPrimitive("status").getAsString());
            } catch (RuntimeException e) {
                errorResponse = false;
            }

            if (errorResponse) {
                try {
                    // Falls back to "Unknown error" when the message field is missing or not a
                    // string.
                    SdkConfig.getInstance().addConfigurationError("configurationError"
                            , "Configuration failed to load. Please check your API token."
                            , response.getAsJsonPrimitive("message").getAsString());
                } catch (Exception e) {
                    SdkConfig.getInstance().addConfigurationError("configurationError"
                            , "Configuration failed to load. Please check your API token."
                            , "Unknown error");
                }
            } else {
                // Read before parseConfig so that a change in test mode can be detected below.
                boolean prevTestMode = SdkConfig.getInstance().isTestMode();
                SdkConfig.getInstance().parseConfig(response);
                SdkConfig.getInstance().parseVirtualCurrency("virtualCurrency", response);

                SdkConfig.getInstance().parseAnalyticsConfiguration("analyticsConfiguration", response);
                SdkConfig.getInstance().parseErrorReportingConfiguration("errorReportingConfiguration", response);

                JsonArray adProviderConfigurationJsonArray = SdkConfig.getInstance().getJsonArray(response, "adProviderConfigurations");
                if (adProviderConfigurationJsonArray != null) {
                    /**
                     * Only perform the following if there were no configuration errors above
                     */
                    if (SdkConfig.getInstance().getConfigErrors().isEmpty()) {
                        // Applies any values still queued on SdkConfig before the adapters are
                        // created.
                        SdkConfig.getInstance().runPendingCallbacks();

                        // log the test mode on the first config or when it changes
                        if (SdkConfig.getInstance().getLastConfig() == null || SdkConfig.getInstance().isTestMode() != prevTestMode) {
                            HyprMediate.logTestMode();
                        }

                        // The list is replaced, not merged; createAdapter still reuses adapter
                        // objects registered in earlier sessions.
                        mediate.setAdapters(new ArrayList<HyprMediateAdapter>());
                        int adapterCount = adProviderConfigurationJsonArray.size();

                        for (int i = 0; i < adapterCount; ++i) {
                            JsonObject ad = adProviderConfigurationJsonArray.get(i).getAsJsonObject();
                            HyprMediateAdapter adapter = mediate.createAdapter(ad);
                            if (adapter != null) {
                                // Applies callbacks queued while this adapter was created before
                                // it joins the list.
                                SdkConfig.getInstance().runPendingCallbacks();
                                mediate.getAdapters().add(adapter);
                            } else {
                                // A failed adapter is left out and the rest of the list is still
                                // built.
                                SdkConfig.getInstance().reportConfigErrors(response);
                            }
                        }
                    }
                }
            }
        }

        if (response != null) {
            // Any configuration error recorded so far, including those added by the adapter
            // delegate, keeps this response from becoming lastConfig.
            if (SdkConfig.getInstance().getConfigErrors().isEmpty()) {
                ThreadGuard.getInstance().verifyThread();
                SdkConfig.getInstance().lastConfig = response;
            } else {
                // HTTP 406 disables the SDK
                if (statusCode == 406) {
                    SdkConfig.getInstance().setDisabled(true);
                    mediate.disabled = true;
                }
                SdkConfig.getInstance().reportConfigErrors(response);
            }
        }

        // Runs on every path, so the session callback fires after success and failure alike once
        // initialized is true.
        new PollingRetry(this).run();
    }
}
