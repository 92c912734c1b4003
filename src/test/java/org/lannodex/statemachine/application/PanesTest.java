/*
 * Checks the inspector, navigator, notepad, bird's-eye view and grid on a drawing with a 60-high
 * state s, a state s2 below it and a transition from s to s2. Changes go in through the same Swing
 * parts a user would use: the inspector table's cell editors, the navigator tree, the notepad's
 * text area, the mini map and the window menu. Each check then reads the model element, the figure
 * or the painted pixels.
 */
package org.lannodex.statemachine.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.lannodex.statemachine.EditorFixture.answering;
import static org.lannodex.statemachine.EditorFixture.call;
import static org.lannodex.statemachine.EditorFixture.onEdt;
import static org.lannodex.statemachine.EditorFixture.waitFor;
import static org.lannodex.statemachine.Gestures.find;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.gardefen.contrib.MiniMapView;
import org.gardefen.standard.GridConstrainer;
import org.lannodex.limo.drawing.ModelDrawingView;
import org.lannodex.limo.inspector.PropertyModel;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.limo.navigator.RessourceTree;
import org.lannodex.statemachine.Gestures;
import org.lannodex.statemachine.model.*;
import org.junit.After;
import org.junit.Test;

/** Job 5: inspector, navigator, notepad, bird's-eye view and grid. */
public class PanesTest {

	private final Gestures g = new Gestures();

	private final UmlStateMachine m = g.model();

	private UmlSimpleState s, s2;

	private UmlTransition t;

	/**
	 * s is 60 high, so it spans y 20 to 80; s2 starts at y 200.
	 */
	public PanesTest() {
		onEdt(() -> {
			s = m.createUmlSimpleState(m, null, new Rectangle(20, 20, 110, 60));
			s2 = m.createUmlSimpleState(m, null, new Rectangle(20, 200, 110, 30));
			t = m.createTransition(null, s, s2);
		});
	}

	@After
	public void close() {
		g.close();
	}

	@Test
	public void inspectorShowsAndEditsTheSelectedElement() throws Exception {
		// (60, 30) lies inside s, so the inspector shows s.
		g.click(60, 30);
		assertSame(s, g.app.getInspector().getElement());
		edit("name", "Idle");
		// Captured after the rename and before the entry edit, so any pixel change comes only from
		// the entry text.
		int[] before = pixels(s.getBounds());
		edit("entry", "on"); // drawn in the state
		assertEquals("Idle", s.getName());
		assertEquals("on", attr(s, "entry"));
		assertFalse(Arrays.equals(before, pixels(s.getBounds())));
		edit("Hyperlink", "https://example.org/idle");
		assertEquals("https://example.org/idle", attr(s, "Hyperlink")); // a web address, not a file
		// The Color row's editor is a button that opens a modal chooser. The answer sets red and
		// clicks the chooser's OK button, found by the look-and-feel's text.
		answering(() -> ((JButton) editor("Color")).doClick(), d -> {
			find(d, JColorChooser.class, x -> true).setColor(Color.red);
			find(d, JButton.class, b -> UIManager.getString("ColorChooser.okText").equals(b.getText())).doClick();
		});
		assertEquals(Color.red, ((ModelPrimitiveAttribute) s.getAttribute("Color")).getColor());
		// The figure's FillColor must follow the model's Color attribute.
		assertEquals(Color.red, g.figure(s).getAttribute("FillColor"));
		// (75, 140) lies on the vertical line at x 75 between s (bottom 80) and s2 (top 200).
		g.click(75, 140);
		assertSame(t, g.app.getInspector().getElement());
		// Empty space selects nothing, and the inspector falls back to the whole model.
		g.click(600, 500);
		assertSame(m, g.app.getInspector().getElement());
		g.click(60, 30);
		// The row count is taken with s inspected, to compare after t is deleted.
		int rows = call(() -> find(g.app.getInspector(), JTable.class, x -> true).getRowCount());
		g.tool("TOOL_DELETE");
		g.click(75, 140); // deletes t: the inspected s loses its outgoing transition
		assertSame(s, g.app.getInspector().getElement());
		assertEquals(rows, (int) call(() -> find(g.app.getInspector(), JTable.class, x -> true).getRowCount()));
	}

	@Test
	public void navigatorNotepadBirdsEyeAndGrid() throws Exception {
		// Far lies well beyond the area shown at the start.
		UmlSimpleState far = call(() -> m.createUmlSimpleState(m, "Far", new Rectangle(1300, 1300, 110, 30)));
		JScrollBar bar = ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, g.view())).getVerticalScrollBar();
		// 1330 is Far's bottom edge (1300 + 30).
		assertTrue(waitFor(() -> call(bar::getMaximum) >= 1330)); // the view grows with the drawing once a second
		onEdt(() -> {
			RessourceTree nav = g.app.getNavigator();
			TreePath path = new TreePath(nav.getTreeModel().getPathToRoot(nav.getNodeOfElement(far)));
			nav.getTree().makeVisible(path);
			Rectangle row = nav.getTree().getPathBounds(path);
			// A press 5 points inside Far's row must select Far and scroll the drawing so Far is
			// fully visible.
			nav.getTree().dispatchEvent(new MouseEvent(nav.getTree(), MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 5, row.y + 5, 1, false, MouseEvent.BUTTON1));
			assertTrue(((JComponent) g.view()).getVisibleRect().contains(far.getBounds()));
			assertSame(far, g.app.getInspector().getElement());
			// the tree sizes a node that is not laid out yet with row -1
			JLabel label = (JLabel) nav.getTree().getCellRenderer().getTreeCellRendererComponent(nav.getTree(), nav.getNodeOfElement(far), false, false, true, -1, false);
			assertEquals("Far: SimpleState", label.getText());
		});
		g.click(60, 30);
		onEdt(() -> {
			JTextArea notes = find(g.app.getNotepad(), JTextArea.class, x -> true);
			notes.setText("remember");
			// setText fires no key events, so the test sends a key release itself; after that the
			// text must be in s's notes.
			for (KeyListener l : notes.getKeyListeners())
				l.keyReleased(new KeyEvent(notes, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_R, 'r'));
			assertEquals("remember", attr(s, "notes"));
			MiniMapView map = find(g.app.getBirdsEye(), MiniMapView.class, x -> true);
			// The mini map is given a 300 by 300 size and painted into an image. At least one
			// pixel must have exactly the RGB value c8c8ff.
			map.setSize(300, 300);
			BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
			map.paint(img.getGraphics());
			assertTrue(Arrays.stream(img.getRGB(0, 0, 300, 300, null, 0, 300)).anyMatch(p -> (p & 0xffffff) == 0xc8c8ff));
		});
		g.menu("MNU_WINDOW_GRID_ON");
		assertTrue(((ModelDrawingView) g.view()).getConstrainer() instanceof GridConstrainer);
		g.tool("TOOL_SIMPLESTATE");
		// A click at (303, 407) must create the state at (300, 410), the nearest point on a
		// 10-point grid.
		g.click(303, 407);
		assertEquals(new Point(300, 410), ((UmlSimpleState) g.selected()).getBounds().getLocation());
		// A click one point off the line at x 75 still selects t while the grid is on.
		g.click(76, 124);
		assertSame(t, g.selected());
		g.menu("MNU_WINDOW_GRID_OFF");
		// Turning the grid off removes the constrainer and leaves null.
		assertNull(((ModelDrawingView) g.view()).getConstrainer());
	}

	private static String attr(org.lannodex.limo.model.ModelElement e, String name) {
		return ((ModelPrimitiveAttribute) e.getAttribute(name)).getString();
	}

	/** Starts editing the inspector's row of the attribute and returns the editor component. */
	private JComponent editor(String name) {
		// Must run on the event thread; callers call it inside onEdt or from an answering task.
		JTable table = find(g.app.getInspector(), JTable.class, x -> true);
		PropertyModel pm = (PropertyModel) table.getModel();
		int row = 0;
		// Scans column 0 for the label that getPropertyLabel gives for the attribute name, to find
		// its row.
		while (!pm.getPropertyLabel(name).equals(pm.getValueAt(row, 0)))
			row++;
		// Column 1 holds the values; editCellAt starts the edit, and getEditorComponent then
		// returns the editing component.
		table.editCellAt(row, 1);
		return (JComponent) table.getEditorComponent();
	}

	/** Types the value into the inspector's row of the attribute and ends the edit. */
	private void edit(String name, String value) {
		onEdt(() -> {
			((JTextField) editor(name)).setText(value);
			// stopCellEditing commits the typed text to the property model, so the element's
			// attribute is set by the time onEdt returns.
			find(g.app.getInspector(), JTable.class, x -> true).getCellEditor().stopCellEditing();
		});
	}

	/** The pixels of the area r in the painted drawing. */
	private int[] pixels(Rectangle r) {
		// Draws the whole drawing, not the scrolled view, into an 800 by 600 image, so r must lie
		// inside that area or getRGB throws.
		BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			Graphics2D gr = img.createGraphics();
			gr.setClip(0, 0, 800, 600);
			g.drawing().draw(gr);
		});
		return img.getRGB(r.x, r.y, r.width, r.height, null, 0, r.width);
	}
}
