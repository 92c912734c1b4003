/*
 * Checks the transition tool on a machine the constructor builds: two simple states, A and B, side
 * by side, and an initial pseudo state below A. One test drags from A to B, sets the transition's
 * trigger, guard and effect, and reads the label, then clicks once inside B to make a self loop.
 * The other test drags from A onto the initial state and expects the status bar to report an
 * illegal connection, with nothing added. lines counts the line connections in the drawing so that
 * leftovers are caught.
 */
package org.lannodex.statemachine.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lannodex.statemachine.EditorFixture.call;
import static org.lannodex.statemachine.EditorFixture.onEdt;

import java.awt.Rectangle;

import org.gardefen.figures.LineConnection;
import org.gardefen.framework.FigureEnumeration;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.statemachine.Gestures;
import org.lannodex.statemachine.figures.TransitionFigure;
import org.lannodex.statemachine.model.*;
import org.junit.After;
import org.junit.Test;

/** Job 3: the transition tool connects vertices, shows the label, and refuses illegal connections. */
public class TransitionToolTest {

	private final Gestures g = new Gestures();

	private final UmlStateMachine m = g.model();

	private final UmlStateVertex[] v = new UmlStateVertex[3];

	public TransitionToolTest() {
		onEdt(() -> {
			v[0] = m.createUmlSimpleState(m, "A", new Rectangle(20, 20, 110, 30));
			v[1] = m.createUmlSimpleState(m, "B", new Rectangle(220, 20, 110, 30));
			// Kind 1 is the initial pseudo state; its 25-pixel box at (20, 200) is where
			// refusesToEnterAnInitialState drops, at (30, 210).
			v[2] = m.createUmlPseudoState(m, 1, null, new Rectangle(20, 200, 25, 25));
		});
	}

	@After
	public void close() {
		g.close();
	}

	@Test
	public void connectsTwoVerticesOrOneToItselfWithALabel() {
		g.tool("TOOL_TRANSITION");
		// Both points fall inside vertices: (60, 35) lies in A's box, x 20 to 130 and y 20 to 50,
		// and (260, 35) lies in B's box, x 220 to 330.
		g.drag(60, 35, 260, 35);
		UmlTransition t = (UmlTransition) g.selected();
		assertTrue(t.getStart() == v[0] && t.getEnd() == v[1]);
		TransitionFigure f = (TransitionFigure) g.figure(t);
		assertTrue(f.startFigure() == g.figure(v[0]) && f.endFigure() == g.figure(v[1]));
		onEdt(() -> {
			for (String[] a : new String[][] { { "trigger", "go" }, { "guard", "x>1" }, { "effect", "run" } })
				((ModelPrimitiveAttribute) t.getAttribute(a[0])).setString(a[1]);
			// The label is composed as trigger[guard]/effect, with the three values set just
			// above.
			assertEquals("go[x>1]/run", f.getLabelFigure().getText());
			assertTrue(g.drawing().includes(f.getLabelFigure()));
		});
		g.tool("TOOL_TRANSITION");
		// A click without a drag inside B, at (240, 35), makes a transition from B back to itself.
		g.click(240, 35);
		UmlTransition loop = (UmlTransition) g.selected();
		assertTrue(loop != t && loop.getStart() == v[1] && loop.getEnd() == v[1]);
		// The self loop's figure is drawn with five points.
		assertEquals(5, g.figure(loop).pointCount());
		// Exactly two lines must remain, A to B and the loop; a leftover rubber band or a
		// duplicate line would raise the count.
		assertEquals(2, lines());
	}

	/** Leaving a final state is refused on the same path (PlacementRulesTest has the rules). */
	@Test
	public void refusesToEnterAnInitialState() {
		g.tool("TOOL_TRANSITION");
		// The drag ends at (30, 210), inside the initial state's box.
		g.drag(60, 35, 30, 210);
		assertTrue(g.status().startsWith(Resource.getString("TXT_ILLEGAL_CONNECTION")));
		assertEquals(0, m.getConnectionCount());
		assertEquals(0, lines());
		// After the refusal, the connection tool is no longer the active tool.
		assertFalse(g.app.tool() instanceof org.lannodex.limo.drawing.ModelConnectionTool);
	}

	/** The line connections in the drawing: a rubber band left behind would count too. */
	private int lines() {
		return call(() -> {
			int n = 0;
			for (FigureEnumeration fe = g.drawing().figures(); fe.hasNextFigure();)
				n += fe.nextFigure() instanceof LineConnection ? 1 : 0;
			return n;
		});
	}
}
