/*
 * An AnimatedImage on the spinner texture that starts animating as soon as it is constructed.
 */
package com.quaratra.dond.display.common.actors;

import com.quaratra.dond.assets.Assets;

public class SpinnerAnim extends AnimatedImage {

	public SpinnerAnim() {
		super(Assets.getInstance().getTextureRegion("spinner"), 1, 8, 0.05f);
		startAnimation(true, 0);
	}
}
