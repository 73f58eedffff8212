/*
 * Waits for the session's initialized flag by re-posting itself through SdkConfig.runDelayed, then
 * sets the next configuration expiry and fires the session callback.
 */
package com.draratix.mediate;

import java.util.Date;
import java.util.concurrent.TimeUnit;

final class PollingRetry implements Runnable {
    private InitResponseHandler handler;

    PollingRetry(InitResponseHandler responseHandler) {
        this.handler = responseHandler;
    }

    @Override
    public void run() {
        if (handler.initialized.get()) {
            // Example: 3600 refresh seconds put the next refresh one hour from now, the time
            // checkAvailabilityAfterConfig compares against.
            SdkConfig.getInstance().configExpiration = new Date(new Date().getTime() + TimeUnit.SECONDS.toMillis((long)SdkConfig.getInstance().getConfigRefreshSeconds()));
            handler.initCallback.onComplete();
        } else {
            SdkConfig.runDelayed(this, 1L);
        }
    }
}
