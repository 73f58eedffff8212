/*
 * Exposes the scene2d Actions static factories under this package, adding nothing.
 */
package com.quaratra.dond.display.actions;

public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions {

}
