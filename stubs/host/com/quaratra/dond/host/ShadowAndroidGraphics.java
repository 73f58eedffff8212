/*
 * Stand-in for the device's GL check (part of the Robolectric host, not of the game): Robolectric has
 * no EGL, so AndroidGraphics' checkGL20() would fail; here the "device" always supports GLES 2.0.
 */
package com.quaratra.dond.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
