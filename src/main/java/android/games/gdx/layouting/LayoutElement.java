/*
 * Holds a tree of layout rules, read from JSON with libGDX Json, that size, scale, position and
 * rotate scene2d actors. applyToActor sets each property whose field is non-null, then finds each
 * child rule's actor by name inside a Group and applies that rule to it. getChildElement resolves
 * dotted paths through the child nodes. Transition data is only carried here; applyToActor does
 * not read it.
 */
package android.games.gdx.layouting;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Json;
import com.quaratra.dond.Dond;

import java.util.ArrayList;
import java.util.Iterator;

public class LayoutElement {
	/**
	 * This name is compared against path segments in getChildElement and passed to Group.findActor
	 * in applyToActor.
	 */
	private String target;
	/**
	 * Fields are boxed so that null means the key was absent from the JSON, which applyToActor
	 * then skips.
	 */
	private Float left;
	private Float scalableLeft;
	private Float width;
	private Float scalableWidth;
	private Float top;
	private Float bottom;
	private Float right;
	private Float height;
	private Float scaleX;
	private Float scaleY;
	private Float rotation;
	private Boolean verticalCentered;
	private Boolean horizontalCentered;
	private Boolean fillParent;
	private Boolean fitToParent;
	private Transition transIn;
	private Transition transOut;
	private ArrayList<LayoutElement> children;
	
	public String getTarget() {
		return this.target;
	}
	public void setTarget(String target) {
		this.target = target;
	}

	public Float getLeft() {
		// Falls back to scalableLeft only when left is null. Example: left null and scalableLeft
		// 40 returns 40.
		return (this.left == null && this.scalableLeft != null) ? this.scalableLeft : this.left;
	}
	
	public Float getScalableLeft() {
		return this.scalableLeft;
	}
	
	public void setLeft(Float left) {
		this.left = left;
	}
	
	public void setScalableLeft(Float sleft) {
		this.scalableLeft = sleft;
	}
	
	public Float getRight() {
		return this.right;
	}
	public void setRight(Float right) {
		this.right = right;
	}
	
	public Float getTop() {
		return this.top;
	}
	public void setTop(Float top) {
		this.top = top;
	}
	
	public Float getBottom() {
		return this.bottom;
	}
	public void setBottom(Float bottom) {
		this.bottom = bottom;
	}
	
	public Float getWidth() {
		return this.width;
	}
	public void setWidth(Float width) {
		this.width = width;
	}
	
	public Float getScalableWidth() {
		return this.scalableWidth;
	}
	public void setScalableWidth(Float width) {
		this.scalableWidth = width;
	}
	
	public Float getHeight() {
		return this.height;
	}
	public void setHeight(Float height) {
		this.height = height;
	}
	
	public Float getRotation() {
		return this.rotation;
	}
	public void setRotation(Float rotation) {
		this.rotation = rotation;
	}
	
	public Float getScaleX() {
		return this.scaleX;
	}
	public void setScaleX(Float scaleX) {
		this.scaleX = scaleX;
	}
	
	public Float getScaleY() {
		return this.scaleY;
	}
	public void setScaleY(Float scaleY) {
		this.scaleY = scaleY;
	}
	
	public Boolean getVerticalCentered() {
		return this.verticalCentered;
	}
	public void setVerticalCentered(Boolean verticalCentered) {
		this.verticalCentered = verticalCentered;
	}
	
	public Boolean getHorizontalCentered() {
		return this.horizontalCentered;
	}
	public void setHorizontalCentered(Boolean horizontalCentered) {
		this.horizontalCentered = horizontalCentered;
	}
	
	public Boolean getFillParent() {
		return fillParent;
	}
	public void setFillParent(Boolean fillParent) {
		this.fillParent = fillParent;
	}
	
	public Boolean getFitToParent() {
		return fitToParent;
	}
	public void setFitToParent(Boolean fitToParent) {
		this.fitToParent = fitToParent;
	}
	
	public Transition getTransIn() {
		return this.transIn;
	}
	public void setTransIn(Transition transIn) {
		this.transIn = transIn;
	}	

	public Transition getTransOut() {
		return this.transOut;
	}	
	public void setTransOut(Transition transOut) {
		this.transOut = transOut;
	}
	
	public ArrayList<LayoutElement> getChildren() {
		return this.children;
	}	

	public void setChildren(ArrayList<LayoutElement> children) {
		this.children = children;
	}
	
	/**
	 * The text before the first dot picks a direct child by exact target, and the rest recurses
	 * into it. For "a.b.c" it finds child a, then a's child b, then b's child c. It returns null
	 * if a segment matches nothing, and throws NullPointerException if a visited node has null
	 * children or a child has a null target.
	 */
	public LayoutElement getChildElement(String target) {
		LayoutElement result = null;
		
		int firstDotPos = target.indexOf('.');
		if(firstDotPos == -1) {
			for(int i=0;i<this.children.size();i++) {
				LayoutElement child = this.children.get(i);
				if(child.getTarget().equals(target)) {
					result = child;
					break;
				}
			}
		}
		else {
			String subChild = target.substring(0, firstDotPos);
			String newTarget = target.substring(firstDotPos+1, target.length());
			for(int i=0;i<this.children.size();i++) {
				LayoutElement child = this.children.get(i);
				if(child.getTarget().equals(subChild)) {
					result = child.getChildElement(newTarget);
					break;
				}
			}			
		}
		
		return result;
	}
	
	public void applyToActor(Actor actor) {
		this.applyToActor(actor, true);
	}
	
	/**
	 * Size is set before position because rightToX, topToY and the centering helpers read the
	 * actor's current width and height. Later steps overwrite earlier ones on the same axis. So
	 * scalableLeft beats left, right beats both, bottom beats top, and centering beats offsets.
	 * fillParent and fitToParent overwrite position and scale, with fitToParent applied last.
	 */
	public void applyToActor(Actor actor, boolean applyToChildren) {
		if(width != null) {
			actor.setWidth(L.convertMetric(width));
		}

		// Only the presence of scalableWidth matters. It replaces any width set above with
		// Dond.APP_WIDTH.
		if(scalableWidth != null) {
			actor.setWidth(Dond.APP_WIDTH);
		}
		
		if(height != null) {
			actor.setHeight(L.convertMetric(height));
		}

		if(scaleX != null) {
			actor.setScaleX(scaleX);
		}
		
		if(scaleY != null) {
			actor.setScaleY(scaleY);
		}
		
		if(left != null) {
			actor.setX(L.convertMetric(L.leftToX(left)));
		}
		
		if(scalableLeft != null) {
			float X = L.convertMetric(L.leftToX(scalableLeft));
			// Adds 88 only when Dond.APP_WIDTH equals 1136; otherwise this matches left. Example:
			// scalableLeft 10 gives x = 98 at that width.
			actor.setX(X + ((Dond.APP_WIDTH == 1136)?88:0));
		}
		
		if(right != null) {
			actor.setX(L.convertMetric(L.rightToX(right, actor)));
		}
		
		if(top != null) {
			actor.setY(L.convertMetric(L.topToY(top, actor)));
		}
		
		if(bottom != null) {
			actor.setY(L.convertMetric(L.bottomToY(bottom)));
		}
		
		if(verticalCentered != null && verticalCentered) {
			actor.setY(L.vCenteredY(actor));
		}
		
		if(horizontalCentered != null && horizontalCentered) {
			actor.setX(L.hCenteredX(actor));
		}
		
		if(fillParent != null && fillParent) {
			L.fillParent(actor);
		}

		if(fitToParent != null && fitToParent) {
			L.fitToParent(actor);
		}
		
		if(rotation != null) {
			actor.setRotation(rotation);
		}

		// Child rules reach only Group actors, and rules with no actor of that name are skipped.
		// applyToChildren affects only this level, because each child call uses the one-argument
		// overload, which always recurses.
		if (children != null && applyToChildren) {
			if (actor instanceof Group) {
				Group group = (Group)actor;
				Iterator<LayoutElement> iter = children.iterator();
				while (iter.hasNext()) {
					LayoutElement item = iter.next();
					Actor child = group.findActor(item.target);
					if (child != null) {
						item.applyToActor(child);
					}
				}
			}
		}
	}
	
	public static LayoutElement load(String str) {
		Json json = new Json();
		// Json fills the private fields by matching JSON keys to field names, and it builds
		// children and transitions from nested objects.
		LayoutElement result = json.fromJson(LayoutElement.class, str);
		return result;
	}
	
	public static LayoutElement load(FileHandle file) {	
		return load(file.readString());
	}
	
	/**
	 * A plain holder for a transition's delay, duration, direction type and style.
	 */
	public static class Transition {
		private Float delay;
		private Float duration;
		private TransitionType type;
		private TransitionStyle style;
		
		public TransitionType getType() {
			return this.type;
		}
		public void setType(TransitionType type) {
			this.type = type;
		}

		public TransitionStyle getStyle() {
			return this.style;
		}
		
		public void setStyle(TransitionStyle style) {
			this.style = style;
		}
		
		public Float getDelay() {
			return this.delay;
		}
		
		public void setDelay(Float delay) {
			this.delay = delay;
		}
		
		public Float getDuration() {
			return this.duration;
		}
		
		public void setDuration(Float duration) {
			this.duration = duration;
		}	
	}
	
	public enum TransitionType {
		down,
		up,
		left,
		right,
		fade
	}
	
	public enum TransitionStyle {
		bounce
	}

}
