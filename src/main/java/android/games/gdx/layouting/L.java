/*
 * Turns edge offsets (left, right, top, bottom) and centering requests into scene2d x/y values
 * measured from the bottom-left corner of an actor's parent. The parent size comes from the
 * actor's parent group when the actor is nested below a group that itself has a parent. Otherwise
 * it comes from the static viewport size, so configure must run before any viewport-based result
 * is meaningful. fillParent and fitToParent scale an actor uniformly to cover or fit inside that
 * parent, then center it.
 */
package android.games.gdx.layouting;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class L {
	public static float viewportWidth;
	public static float viewportHeight;
	
	public static void configure(float viewportWidth, float viewportHeight) {
		L.viewportWidth = viewportWidth;
		L.viewportHeight = viewportHeight;
	}
	
	public static float leftToX(float left) {
		return convertMetric(left);
	}
	
	public static float rightToX(float right, Actor actor) {
		return rightToX(right, actor.getWidth(), parentWidth(actor));
	}
	
	public static float rightToX(float right, float actorWidth) {
		return rightToX(right, actorWidth, viewportWidth);
	}
	
	/**
	 * Example: parent 480 wide, actor 100 wide, right 20 gives x = 360, which leaves the actor's
	 * right edge 20 from the parent's right edge.
	 */
	public static float rightToX(float right, float actorWidth, float parentWidth) {
		return parentWidth - right - actorWidth;
	}
	
	public static float topToY(float top, Actor actor) {
		return topToY(top, actor.getHeight(), parentHeight(actor));
	}
	
	public static float topToY(float top, float actorHeight) {
		return topToY(top, actorHeight, viewportHeight);
	}
	
	/**
	 * Y grows upward, so a top offset is subtracted from the parent height. Example: parent 320,
	 * actor 50, top 10 gives y = 260.
	 */
	public static float topToY(float top, float actorHeight, float parentHeight) {
		return parentHeight - top - actorHeight;
	}	
	
	public static float bottomToY(float bottom) {
		return convertMetric(bottom);
	}
	
	public static float vCenteredY(Actor actor) {
		return (parentHeight(actor))/2 - (actor.getHeight()/2);
	}

	public static float hCenteredX(Actor actor) {
		return (parentWidth(actor))/2 - (actor.getWidth()/2);
	}
	
    public static void fillParent(Actor actor) 
    {
	    float parentWidth = parentWidth(actor);
	    float parentHeight = parentHeight(actor);
	    float actorWidth = actor.getWidth();
	    float actorHeight = actor.getHeight();
	    float scale;
	
	    // A zero width or height here yields an infinite or NaN ratio rather than an exception,
	    // since these are float divisions.
	    float parentRatio = parentHeight / parentWidth;
	    float actorRatio = actorHeight / actorWidth;
	
	    // Scales by the tighter ratio so the actor covers the parent and overflows on the other
	    // axis. Example: parent 100x200, actor 50x50 gives parentRatio 2 > actorRatio 1, scale 4,
	    // actor 200x200, x = -50.
	    if(parentRatio > actorRatio)
	    	scale = parentHeight / actorHeight;
	    else
	    	scale = parentWidth / actorWidth;
	
	    // These offsets assume the actor's origin is its bottom-left corner (the scene2d default),
	    // so scaling grows the actor up and right from x/y.
	    actor.setX((parentWidth - actorWidth * scale) / 2.0f);
	    actor.setY((parentHeight - actorHeight * scale) / 2.0f);
	    actor.setScale(scale);
	}
	
    public static void fitToParent(Actor actor) 
    {
	    float parentWidth = parentWidth(actor);
	    float parentHeight = parentHeight(actor);
	    float actorWidth = actor.getWidth();
	    float actorHeight = actor.getHeight();
	    float scale;
	
	    float parentRatio = parentHeight / parentWidth;
	    float actorRatio = actorHeight / actorWidth;
	
	    // This is the opposite choice from fillParent, so the whole actor stays inside. Example:
	    // parent 100x200, actor 50x50 gives scale 2, a 100x100 actor, and y = 50.
	    if(parentRatio > actorRatio)
	    	scale = parentWidth / actorWidth;
	    else
	    	scale = parentHeight / actorHeight;
	
	    actor.setX((parentWidth - actorWidth * scale) / 2.0f);
	    actor.setY((parentHeight - actorHeight * scale) / 2.0f);
	    actor.setScale(scale);
	}
	
	/**
	 * This is true only when the parent itself has a parent. An actor added directly to the stage
	 * root, which has no parent, therefore falls back to the viewport size.
	 */
	public static boolean childOfStage(Actor actor) {
		return actor.getParent() != null && actor.getParent().getParent() != null;
	}
	
	public static float parentWidth(Actor actor) {
		return childOfStage(actor) ? actor.getParent().getWidth() : viewportWidth;
	}

	public static float parentHeight(Actor actor) {
		return childOfStage(actor) ? actor.getParent().getHeight() : viewportHeight;
	}
	
	/**
	 * Returns its input unchanged, yet every size and position in L and LayoutElement passes
	 * through it.
	 */
	public static float convertMetric(float metric) {
		return metric;
	}	
}
