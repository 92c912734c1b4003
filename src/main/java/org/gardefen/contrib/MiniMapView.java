package org.gardefen.contrib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.gardefen.framework.Drawing;
import org.gardefen.framework.DrawingChangeEvent;
import org.gardefen.framework.DrawingChangeListener;
import org.gardefen.framework.DrawingView;

/**
 * Bird's-eye view of a drawing view inside its scroll pane: paints the drawing scaled to fit,
 * frames the visible part, and a press or drag centres the visible part on the mouse.
 * Its listeners on the scroll pane and the drawing exist only while it is shown.
 */
public class MiniMapView extends JComponent implements ChangeListener, DrawingChangeListener {

	private DrawingView fView;

	private JScrollPane fScrollPane;

	/** The drawing listened to while shown. */
	private Drawing fDrawing;

	public MiniMapView(DrawingView view, JScrollPane pane) {
		fView = view;
		fScrollPane = pane;
		setPreferredSize(new Dimension(150, 150));
		MouseAdapter ml = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				scrollTo(e.getPoint());
			}

			public void mouseDragged(MouseEvent e) {
				scrollTo(e.getPoint());
			}
		};
		addMouseListener(ml);
		addMouseMotionListener(ml);
	}

	public void addNotify() {
		super.addNotify();
		fScrollPane.getViewport().addChangeListener(this);
		fDrawing = fView.drawing();
		if (fDrawing != null)
			fDrawing.addDrawingChangeListener(this);
	}

	public void removeNotify() {
		fScrollPane.getViewport().removeChangeListener(this);
		if (fDrawing != null)
			fDrawing.removeDrawingChangeListener(this);
		fDrawing = null;
		super.removeNotify();
	}

	/** The scale from view to mini-map coordinates. */
	private double scale() {
		Dimension d = fView.getSize();
		if (d.width <= 0 || d.height <= 0)
			return 1;
		return Math.min((double) getWidth() / d.width, (double) getHeight() / d.height);
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		double s = scale();
		Dimension d = fView.getSize();
		g2.setColor(Color.lightGray);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.scale(s, s);
		g2.setColor(Color.white);
		g2.fillRect(0, 0, d.width, d.height);
		Drawing drawing = fView.drawing();
		if (drawing != null)
			drawing.draw(g2);
		g2.dispose();
		Rectangle r = fScrollPane.getViewport().getViewRect();
		g.setColor(Color.red);
		g.drawRect((int) (r.x * s), (int) (r.y * s), (int) (r.width * s), (int) (r.height * s));
	}

	/** Centres the visible part of the view on the mini-map point p. */
	private void scrollTo(Point p) {
		double s = scale();
		JViewport vp = fScrollPane.getViewport();
		Dimension extent = vp.getExtentSize();
		Dimension d = fView.getSize();
		int x = (int) (p.x / s) - extent.width / 2;
		int y = (int) (p.y / s) - extent.height / 2;
		x = Math.max(0, Math.min(x, d.width - extent.width));
		y = Math.max(0, Math.min(y, d.height - extent.height));
		vp.setViewPosition(new Point(x, y));
	}

	/** The view scrolled or changed its size. */
	public void stateChanged(ChangeEvent e) {
		repaint();
	}

	public void drawingInvalidated(DrawingChangeEvent e) {
		repaint();
	}

	public void figureRemoved(DrawingChangeEvent e) {
		repaint();
	}
}
