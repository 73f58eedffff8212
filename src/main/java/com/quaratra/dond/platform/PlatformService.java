/*
 * Declares the calls the game makes into its host platform: opening URLs, alert and confirm
 * dialogs, network checks, token and XP counts, and quitting.
 */
package com.quaratra.dond.platform;

public interface PlatformService {
    void openURL(String url);

    void showAlert(String title, String msg);

    void showConfirm(String title, String msg, Runnable onOk, Runnable onCancel);

    boolean isNetworkAvailable();

    int getOldTokens();

    int getOldXP();

    void quitApp();
}
