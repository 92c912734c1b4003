package org.gardefen.standard;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

import org.gardefen.framework.Drawing;
import org.gardefen.framework.DrawingChangeEvent;
import org.gardefen.framework.DrawingChangeListener;
import org.gardefen.framework.DrawingEditor;
import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureEnumeration;
import org.gardefen.framework.Handle;
import org.gardefen.framework.HandleEnumeration;
import org.gardefen.framework.PointConstrainer;
import org.gardefen.framework.Tool;

/**
 * The standard view: paints background, drawing and the handles of the selection, keeps the
 * selection and sends mouse and key input to the editor's current tool. Invalidations of the
 * drawing only schedule repaints, so they may come from any thread.
 */
public class StandardDrawingView extends JPanel implements DrawingView, DrawingChangeListener {

	private DrawingEditor fEditor;

	private Drawing fDrawing;

	/** The selected figures. A Vector: other threads may read it. */
	private Vector fSelection = new Vector();

	private PointConstrainer fConstrainer;

	private boolean fFrozen;

	private boolean fReadOnly;

	public StandardDrawingView(DrawingEditor editor, int width, int height) {
		fEditor = editor;
		setPreferredSize(new Dimension(width, height));
		setSize(width, height);
		setFocusable(true);
		MouseAdapter ml = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				requestFocus();
				dispatch(e, 0);
			}

			public void mouseDragged(MouseEvent e) {
				dispatch(e, 1);
			}

			public void mouseReleased(MouseEvent e) {
				dispatch(e, 2);
			}
		};
		addMouseListener(ml);
		addMouseMotionListener(ml);
		addKeyListener(createKeyListener());
	}

	/** Sends a mouse event with constrained coordinates to the current tool. */
	private void dispatch(MouseEvent e, int kind) {
		Tool tool = fEditor.tool();
		if (fReadOnly || fDrawing == null || tool == null)
			return;
		try {
			Point p = constrainPoint(new Point(e.getX(), e.getY()));
			if (kind == 0)
				tool.mouseDown(e, p.x, p.y);
			else if (kind == 1)
				tool.mouseDrag(e, p.x, p.y);
			else
				tool.mouseUp(e, p.x, p.y);
		} catch (Throwable t) {
			handleMouseEventException(t);
		}
	}

	/**
	 * Creates the key listener of the view: Delete and Backspace orphan the selected figures,
	 * every other key goes to the tool's keyDown.
	 */
	protected KeyListener createKeyListener() {
		return new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				Tool tool = fEditor.tool();
				if (fReadOnly || fDrawing == null || tool == null)
					return;
				try {
					int code = e.getKeyCode();
					if (code == KeyEvent.VK_DELETE || code == KeyEvent.VK_BACK_SPACE) {
						FigureEnumeration fe = selection();
						while (fe.hasNextFigure())
							fDrawing.orphan(fe.nextFigure());
					} else
						tool.keyDown(e, code);
				} catch (Throwable t) {
					handleMouseEventException(t);
				}
			}
		};
	}

	/** Called with anything thrown while a tool handles input. */
	protected void handleMouseEventException(Throwable t) {
		t.printStackTrace();
	}

	public void setDrawing(Drawing d) {
		if (fDrawing != null)
			fDrawing.removeDrawingChangeListener(this);
		clearSelection();
		fDrawing = d;
		if (fDrawing != null)
			fDrawing.addDrawingChangeListener(this);
		repaint();
	}

	public Drawing drawing() {
		return fDrawing;
	}

	protected void paintComponent(Graphics g) {
		drawBackground(g);
		Drawing d = fDrawing;
		if (d != null)
			d.draw(g);
		drawHandles(g);
	}

	/** Fills the clip area with the background colour. */
	public void drawBackground(Graphics g) {
		g.setColor(getBackground());
		Rectangle r = g.getClipBounds();
		if (r == null)
			r = new Rectangle(0, 0, getWidth(), getHeight());
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	/** Draws the handles of the selected figures. */
	protected void drawHandles(Graphics g) {
		FigureEnumeration fe = selection();
		while (fe.hasNextFigure()) {
			HandleEnumeration he = fe.nextFigure().handles();
			while (he.hasNextHandle())
				he.nextHandle().draw(g);
		}
	}

	public PointConstrainer getConstrainer() {
		return fConstrainer;
	}

	/** Sets the constrainer of the input points; null means none. */
	public void setConstrainer(PointConstrainer c) {
		fConstrainer = c;
	}

	public Point constrainPoint(Point p) {
		PointConstrainer c = fConstrainer;
		return c == null ? p : c.constrainPoint(p);
	}

	/** The extent the figures need: their right and bottom edges. */
	public Dimension getDrawingSize() {
		Dimension d = new Dimension();
		Drawing drawing = fDrawing;
		if (drawing == null)
			return d;
		FigureEnumeration fe = drawing.figures();
		while (fe.hasNextFigure()) {
			Rectangle r = fe.nextFigure().displayBox();
			d.width = Math.max(d.width, r.x + r.width);
			d.height = Math.max(d.height, r.y + r.height);
		}
		return d;
	}

	/** While read-only, the view sends no mouse or key input to the tool. */
	public void setReadOnly(boolean b) {
		fReadOnly = b;
	}

	public FigureEnumeration selection() {
		return new FigureEnumerator(fSelection);
	}

	public int selectionCount() {
		return fSelection.size();
	}

	public boolean isFigureSelected(Figure f) {
		return fSelection.contains(f);
	}

	public void addToSelection(Figure f) {
		if (f != null && !fSelection.contains(f)) {
			fSelection.addElement(f);
			selectionChanged();
		}
	}

	public void addToSelectionAll(FigureEnumeration fe) {
		boolean changed = false;
		while (fe.hasNextFigure()) {
			Figure f = fe.nextFigure();
			if (!fSelection.contains(f)) {
				fSelection.addElement(f);
				changed = true;
			}
		}
		if (changed)
			selectionChanged();
	}

	public void removeFromSelection(Figure f) {
		if (fSelection.removeElement(f))
			selectionChanged();
	}

	public void clearSelection() {
		if (!fSelection.isEmpty()) {
			fSelection.removeAllElements();
			selectionChanged();
		}
	}

	/** Repaints and tells the editor. */
	private void selectionChanged() {
		repaint();
		fEditor.figureSelectionChanged(this);
	}

	public Handle findHandle(int x, int y) {
		FigureEnumeration fe = selection();
		while (fe.hasNextFigure()) {
			HandleEnumeration he = fe.nextFigure().handles();
			while (he.hasNextHandle()) {
				Handle h = he.nextHandle();
				if (h.containsPoint(x, y))
					return h;
			}
		}
		return null;
	}

	/** While frozen, invalidations are not repainted. */
	public void freezeView() {
		fFrozen = true;
	}

	public void unfreezeView() {
		fFrozen = false;
		repaint();
	}

	public void repairDamage() {
		repaint();
	}

	/** Schedules a repaint of the area; safe from any thread. */
	public void drawingInvalidated(DrawingChangeEvent e) {
		if (fFrozen)
			return;
		Rectangle r = e.getInvalidatedRectangle();
		if (r == null)
			repaint();
		else
			repaint(r.x, r.y, r.width, r.height);
	}

	/** Drops a removed figure from the selection. */
	public void figureRemoved(DrawingChangeEvent e) {
		removeFromSelection(e.getFigure());
	}
}
