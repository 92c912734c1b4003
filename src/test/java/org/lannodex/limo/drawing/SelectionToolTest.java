/*
 * Checks the selection tool, the Delete key, the delete tool and Ctrl+A on a fixed drawing. The
 * drawing holds three simple states, a composite state and a transition from s to s2, built on the
 * event thread in the constructor. Gestures turns coordinates into mouse events on the drawing
 * view, so each coordinate below is chosen to land on a figure, a handle or empty space of that
 * layout.
 */
package org.lannodex.limo.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.lannodex.statemachine.EditorFixture.onEdt;
import static org.lannodex.statemachine.Gestures.find;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

import org.gardefen.framework.DrawingView;
import org.lannodex.statemachine.Gestures;
import org.lannodex.statemachine.model.*;
import org.junit.After;
import org.junit.Test;

/** Job 4: the selection tool selects, moves, resizes, bends and reconnects; Delete, the delete tool and Ctrl+A. */
public class SelectionToolTest {

	private final Gestures g = new Gestures();

	private final UmlStateMachine m = g.model();

	private UmlSimpleState s, s2, s3;

	private UmlCompositeState c;

	private UmlTransition t;

	public SelectionToolTest() {
		onEdt(() -> {
			s = m.createUmlSimpleState(m, null, new Rectangle(20, 20, 110, 30));
			s2 = m.createUmlSimpleState(m, null, new Rectangle(20, 200, 110, 30));
			s3 = m.createUmlSimpleState(m, null, new Rectangle(300, 300, 110, 30));
			c = m.createUmlCompositeState(m, false, null, new Rectangle(300, 20, 200, 180));
			t = m.createTransition(null, s, s2);
		});
	}

	@After
	public void close() {
		g.close();
	}

	@Test
	public void selectsMovesIntoACompositeAndResizes() {
		// (60, 35) lies inside s, whose bounds are (20, 20, 110, 30).
		g.click(60, 35);
		assertSame(s, g.selected());
		// A drag by (20, 20) moves s from (20, 20) to (40, 40).
		g.drag(60, 35, 80, 55);
		assertEquals(new Point(40, 40), s.getBounds().getLocation());
		// A drag by (300, 60) puts s at (340, 100). That lies inside c's bounds (300..500 by
		// 20..200), so s becomes a child of c.
		g.drag(80, 55, 380, 115);
		assertSame(c, s.getParent());
		assertEquals(new Rectangle(340, 100, 110, 30), g.figure(s).displayBox());
		// Moved by 100, s would span x 440 to 550, past c's right edge at 500.
		g.drag(445, 115, 545, 115); // released in empty space while still partly over c: undone
		assertTrue(s.getParent() == c && s.getBounds().x == 340);
		g.click(350, 315);
		// (410, 330) is s3's bottom-right corner (300 + 110, 300 + 30), so dragging that handle by
		// (40, 20) resizes s3 to 150 by 50.
		g.drag(410, 330, 450, 350);
		assertEquals(new Rectangle(300, 300, 150, 50), s3.getBounds());
	}

	@Test
	public void bendsAndReconnectsATransition() {
		ModelConnection f = g.figure(t);
		// (75, 125) lies on the straight line between the centres of s and s2, both at x 75.
		g.click(75, 125);
		assertSame(t, g.selected());
		// Dragging a point of the line adds a bend there: three points, with the middle one at the
		// drop point in both the figure and the model.
		g.drag(75, 125, 160, 125);
		assertEquals(3, f.pointCount());
		assertEquals(new Point(160, 125), f.pointAt(1));
		assertEquals(new Point(160, 125), t.getPoints()[1]);
		Point end = f.endPoint();
		// The end handle at s2 is dropped inside s3, so the end is reconnected to s3 and the start
		// stays on s.
		g.drag(end.x, end.y, 355, 315);
		assertTrue(t.getEnd() == s3 && f.endFigure() == g.figure(s3) && t.getStart() == s);
		onEdt(() -> assertTrue(find(g.app.getInspector(), JTable.class, x -> true).getRowCount() > 3)); // still all of t's rows
	}

	@Test
	public void deleteKeyDeleteToolAndCtrlA() {
		DrawingView v = g.app.getDrawingView();
		ModelFigure f = g.figure(s), f3 = g.figure(s3);
		// Character 1 is the control character that Ctrl+A types; the event goes straight to the
		// view's key listeners.
		g.key(KeyEvent.VK_A, (char) 1, InputEvent.CTRL_DOWN_MASK);
		onEdt(() -> {
			for (UmlStateVertex e : new UmlStateVertex[] { s, s2, s3, c })
				assertTrue(v.isFigureSelected(g.figure(e)));
			assertTrue(v.isFigureSelected(g.figure(t)));
		});
		// The click in empty space clears the Ctrl+A selection, so the next click selects only s3
		// and Delete removes nothing else.
		g.click(600, 500);
		g.click(350, 315);
		g.key(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
		assertTrue(s3.getParent() == null && !g.drawing().includes(f3) && v.selectionCount() == 0);
		g.tool("TOOL_DELETE");
		// The delete tool removes s together with its transition, which leaves zero connections
		// while s2 stays in the drawing.
		g.click(60, 35);
		assertTrue(s.getParent() == null && !g.drawing().includes(f) && g.drawing().includes(g.figure(s2)));
		assertEquals(0, m.getConnectionCount());
	}
}
