/*
 * Implements the game's platform calls against mainActivity, which the lifecycle base class sets
 * only in onActivityCreated, so every method here needs that event to have run first. View work
 * such as opening a URL, showing a dialog or finishing is posted with runOnUiThread, so callers on
 * the render thread never touch views directly. A confirm's button presses come back on the UI
 * thread and are handed to the libGDX loop with Gdx.app.postRunnable. Legacy tokens and XP are
 * read from the package's default shared preferences file.
 */
package com.quaratra.dond;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.quaratra.dond.platform.PlatformService;

/**
 * The platform side of the game: URLs, dialogs and quitting go to the activity on its UI thread;
 * a confirm's answers run on the render thread.
 */
public class AndroidPlatformService extends DefaultActivityLifecycleListener implements PlatformService {

	/**
	 * The old version kept the player's tokens and XP in the app's default preferences.
	 */
	private static final String OLD_TOKENS = "tokens";
	private static final String OLD_XP = "xp";

	@Override
	public void openURL(final String url) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	@Override
	public void showAlert(final String title, final String msg) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mainActivity)
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	/**
	 * OK runs onOk and Cancel runs onCancel.
	 */
	@Override
	public void showConfirm(final String title, final String msg, final Runnable onOk, final Runnable onCancel) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// setCancelable(false) stops back and outside taps from dismissing it, so the
				// dialog ends only through one of its two buttons.
				new AlertDialog.Builder(mainActivity)
						.setTitle(title)
						.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, onRenderThread(onOk))
						.setNegativeButton(android.R.string.cancel, onRenderThread(onCancel))
						.show();
			}
		});
	}

	/**
	 * Wraps the runnable so a click, which arrives on the UI thread, runs it on the render loop
	 * instead; a null runnable leaves the button just closing the dialog.
	 */
	private static DialogInterface.OnClickListener onRenderThread(final Runnable runnable) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (runnable != null) {
					Gdx.app.postRunnable(runnable);
				}
			}
		};
	}

	@Override
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A network that is present but still connecting counts as unavailable.
		return network != null && network.isConnected();
	}

	@Override
	public int getOldTokens() {
		// packageName + "_preferences" is the file Android's default shared preferences use; a
		// missing key gives 0, so a fresh install adds nothing.
		return mainActivity.getSharedPreferences(mainActivity.getPackageName() + "_preferences", Context.MODE_PRIVATE).getInt(OLD_TOKENS, 0);
	}

	@Override
	public int getOldXP() {
		return mainActivity.getSharedPreferences(mainActivity.getPackageName() + "_preferences", Context.MODE_PRIVATE).getInt(OLD_XP, 0);
	}

	@Override
	public void quitApp() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainActivity.finish();
			}
		});
	}
}
