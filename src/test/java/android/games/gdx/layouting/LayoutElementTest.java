/*
 * Applies a JSON layout to a hand-built scene2d tree whose actor names match the layout's targets,
 * then checks the resulting positions, scales and child lookups. setUp rebuilds the tree before
 * each test, so no test sees another's positions.
 */
package android.games.gdx.layouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Before;
import org.junit.Test;

public class LayoutElementTest {

	/**
	 * btn has no actor in the tree, so applying LAYOUT has to pass over a target it cannot find.
	 */
	private static final String LAYOUT = "{target:root,width:960,height:640,children:["
			+ "{target:panel,width:400,height:300,right:10,top:20,children:["
			+ "{target:label,width:100,height:50,left:5,verticalCentered:true,horizontalCentered:true}]},"
			+ "{target:bg,width:50,height:50,fillParent:true},"
			+ "{target:btn,width:80,height:40,bottom:7,transIn:{type:fade,delay:0.5,duration:1}}]}";

	private Group stage;
	private Group root;
	private Group panel;
	private Actor label;
	private Actor bg;

	@Before
	public void setUp() {
		L.configure(960, 640);
		stage = new Group();
		root = named(new Group(), "root");
		panel = named(new Group(), "panel");
		label = named(new Actor(), "label");
		bg = named(new Actor(), "bg");
		stage.addActor(root);
		root.addActor(panel);
		root.addActor(bg);
		panel.addActor(label);
	}

	@Test
	public void appliesSizesAndPositionsRelativeToTheParent() {
		LayoutElement.load(LAYOUT).applyToActor(root);
		// right and top measure from the parent's far edges, with y growing upward: 960 - 10 - 400
		// = 550 and 640 - 20 - 300 = 320.
		assertEquals(960 - 10 - 400, panel.getX(), 0);
		assertEquals(640 - 20 - 300, panel.getY(), 0);
		// centring wins over left, inside the panel
		assertEquals(150, label.getX(), 0);
		// The label is centred in the 400x300 panel: x = (400 - 100) / 2 = 150 and y = (300 - 50)
		// / 2 = 125.
		assertEquals(125, label.getY(), 0);
		// fillParent covers the 960x640 root: scale by width, overflow on height
		assertEquals(960 / 50f, bg.getScaleX(), 0.001);
		// A scale of 19.2 makes bg 960 tall, so it overflows by 320 and sits at y = -160 to stay
		// centred.
		assertEquals((640 - 50 * (960 / 50f)) / 2, bg.getY(), 0.01);
	}

	@Test
	public void aDirectChildOfTheStageRootIsPlacedInTheViewport() {
		Actor top = named(new Actor(), "top");
		stage.addActor(top);
		LayoutElement.load("{target:top,width:100,height:40,right:0,top:0}").applyToActor(top);
		// The stage group is never sized, so 860 = 960 - 100 and 600 = 640 - 40 come from the
		// 960x640 given in setUp.
		assertEquals(860, top.getX(), 0);
		assertEquals(600, top.getY(), 0);
	}

	@Test
	public void findsChildElementsByDottedPath() {
		LayoutElement layout = LayoutElement.load(LAYOUT);
		assertEquals("label", layout.getChildElement("panel.label").getTarget());
		assertEquals(LayoutElement.TransitionType.fade, layout.getChildElement("btn").getTransIn().getType());
		assertEquals(0.5f, layout.getChildElement("btn").getTransIn().getDelay(), 0);
		assertNull(layout.getChildElement("panel.missing"));
		assertNull(layout.getChildElement("missing.label"));
	}

	private static <T extends Actor> T named(T actor, String name) {
		actor.setName(name);
		return actor;
	}
}
