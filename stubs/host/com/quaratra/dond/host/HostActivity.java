/*
 * Part of the Robolectric host, not of the game: an AndroidApplication that runs any given libGDX
 * ApplicationListener, so that parts of the game can be run on the stand-in device without MainActivity.
 */
package com.quaratra.dond.host;

import android.os.Bundle;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class HostActivity extends AndroidApplication {

	static ApplicationListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(listener, new AndroidApplicationConfiguration());
	}
}
