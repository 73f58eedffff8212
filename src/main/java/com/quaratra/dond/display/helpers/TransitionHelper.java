/*
 * Plays a layout element's in and out transitions on an actor as scene2d actions and returns how
 * long they take. Fade transitions animate alpha, and directional ones move the actor between its
 * current position and a spot just outside its parent on the named side. Each call replaces the
 * actor's pending actions, then recurses into the child elements, finding each child actor by the
 * element's target name inside a Group. A whole tree thus starts at once, and the returned time is
 * that of its longest branch.
 */
package com.quaratra.dond.display.helpers;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import android.games.gdx.layouting.L;
import android.games.gdx.layouting.LayoutElement;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TransitionHelper {

	/**
	 * Scratch vector shared by every call. Its values go into moveTo before any recursive call can
	 * overwrite them.
	 */
	private static final Vector2 pos = new Vector2();
	
	public static float playTransIn(LayoutElement element, Actor actor) {
		
		return playTransIn(element, actor, false, 1);
	}
	
	public static float playTransIn(LayoutElement element, Actor actor, boolean applyAtFirst) {
		
		return playTransIn(element, actor, applyAtFirst, 1);
	}
	
	/**
	 * transitionSpeed multiplies the duration but not the delay. Example: delay 0.2, duration 0.5
	 * and speed 2 fade over 1.0 after 0.2 and return 1.2.
	 */
	public static float playTransIn(LayoutElement element, Actor actor, boolean applyAtFirst, float transitionSpeed) {
		
		if(applyAtFirst) {
			// Applying the layout first makes the laid-out position the one recorded as the move's
			// destination.
			element.applyToActor(actor);
		}
		
		LayoutElement.Transition trans = element.getTransIn();
		float time = 0;
		if(trans != null) {
			Action action;
			if(trans.getType().equals(LayoutElement.TransitionType.fade)) {
				// Alpha drops to 0 at once, so the actor stays hidden during the delay instead of
				// showing fully before fading in.
				actor.getColor().a = 0;
				action = fadeIn(trans.getDuration() * transitionSpeed);
			} else {
				float pw = L.parentWidth(actor);
				float ph = L.parentHeight(actor);
				// The current position is kept as the destination before the actor is moved off
				// its parent's edge. With down it starts above the parent's top and slides down,
				// with up below the bottom, with left past the right edge, and with right past the
				// left edge.
				pos.set(actor.getX(), actor.getY());
				
				switch(trans.getType()) {
				case down:
					actor.setY(ph);
					break;
					
				case up:
					actor.setY(-actor.getHeight());
					break;
					
				case left:
					actor.setX(pw);
					break;
					
				case right:
					actor.setX(-actor.getWidth());
					break;
				}
				action = moveTo(pos.x, pos.y, trans.getDuration() * transitionSpeed);
			}

			// Clearing stops any running transition, so two moves or fades do not act on the actor
			// together.
			actor.clearActions();
			actor.addAction(sequence(delay(trans.getDelay()), action));
			time = Math.max(time, trans.getDelay() + trans.getDuration() * transitionSpeed);
		}
		
		if(actor instanceof Group && 
				element.getChildren() != null && 
				element.getChildren().size() != 0) {
			
			Group group = (Group)actor;
			float childTime = 0;
			for(LayoutElement childElement : element.getChildren()) {
				Actor child = group.findActor(childElement.getTarget());
				if(child != null) {
					// Children never re-apply their layout but share the caller's speed.
					childTime = Math.max(childTime, playTransIn(childElement, child, false, transitionSpeed));
				}
			}
		
			// The child actions begin at once, with the parent's, so the longer of the two ends it.
			time = Math.max(time, childTime);
		}
		
		return time;
	}

	/**
	 * Puts the actor and its children in the same starting state as playTransIn, without recording
	 * positions or adding actions. playTransIn takes the current position as its destination, so
	 * after this call it needs applyAtFirst set to true to restore the laid-out position first.
	 */
	public static void goToTransInStart(LayoutElement element, Actor actor) {
		
		LayoutElement.Transition trans = element.getTransIn();
		if(trans != null) {
			if(trans.getType().equals(LayoutElement.TransitionType.fade)) {
				actor.getColor().a = 0;
			} else {
				float pw = L.parentWidth(actor);
				float ph = L.parentHeight(actor);
				
				switch(trans.getType()) {
				case down:
					actor.setY(ph);
					break;
					
				case up:
					actor.setY(-actor.getHeight());
					break;
					
				case left:
					actor.setX(pw);
					break;
					
				case right:
					actor.setX(-actor.getWidth());
					break;
				}
			}
		}
		
		if(actor instanceof Group && 
				element.getChildren() != null && 
				element.getChildren().size() != 0) {
			
			Group group = (Group)actor;
			for(LayoutElement childElement : element.getChildren()) {
				Actor child = group.findActor(childElement.getTarget());
				if(child != null) {
					goToTransInStart(childElement, child);
				}
			}
		}
	}
	
	public static float playTransOut(LayoutElement element, Actor actor) {
		
		return playTransOut(element, actor, false);
	}
	
	/**
	 * Unlike playTransIn, there is no speed factor; fades start from the current alpha. Moves go
	 * from the current spot to just outside the parent: down ends below the bottom, up above the
	 * top, left past the left edge, right past the right edge.
	 */
	public static float playTransOut(LayoutElement element, Actor actor, boolean autohide) {
		
		LayoutElement.Transition trans = element.getTransOut();
		float time = 0;
		if(trans != null) {
			Action action;
			if(trans.getType().equals(LayoutElement.TransitionType.fade)) {
				action = fadeOut(trans.getDuration());
			} else {
				float pw = L.parentWidth(actor);
				float ph = L.parentHeight(actor);
				pos.set(actor.getX(), actor.getY());
				
				switch(trans.getType()) {
				case down:
					pos.y = -actor.getHeight();
					break;
					
				case up:
					pos.y = ph;
					break;
					
				case left:
					pos.x = -actor.getWidth();
					break;
					
				case right:
					pos.x = pw;
					break;
				}
				
				action = moveTo(pos.x, pos.y, trans.getDuration());
			}
			
			actor.clearActions();
			actor.addAction(sequence(delay(trans.getDelay()), action));
			time = Math.max(time, trans.getDelay() + trans.getDuration());
		}
		
		if(actor instanceof Group && 
				element.getChildren() != null && 
				element.getChildren().size() != 0) {
			
			Group group = (Group)actor;
			float childTime = 0;
			for(LayoutElement childElement : element.getChildren()) {
				Actor child = group.findActor(childElement.getTarget());
				if(child != null) {
					// Children are called without autohide; hiding the parent group alone stops
					// them being drawn.
					childTime = Math.max(childTime, playTransOut(childElement, child));
				}
			}
		
			time = Math.max(time, childTime);
		}
		
		if(autohide) {
			// The hide waits for the longest branch. Example: the parent's own 0.2 delay plus 0.3
			// duration against a child's 0.8 hides it after 0.8. With no transitions anywhere, the
			// time is 0 and it hides at once.
			if(time == 0) {
				actor.setVisible(false);
			} else {
				actor.addAction(sequence(delay(time), hide()));
			}
		}
		
		return time;
	}
}
