package org.lannodex.limo.drawing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;

import org.gardefen.framework.Drawing;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureEnumeration;
import org.gardefen.framework.PointConstrainer;
import org.gardefen.standard.CompositeFigure;
import org.gardefen.standard.GridConstrainer;
import org.gardefen.standard.StandardDrawing;
import org.gardefen.standard.StandardDrawingView;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.util.LogFile;

/**
 * Implementierung des DrawingViews, die einige Erweiterungen enthält. Z.Bsp. kann die Größe
 * dieser View nicht unter die sichtbare Größe des Hauptfensters verkleinert werden.
 */
public class ModelDrawingView extends StandardDrawingView {
    private boolean hasGrid;
    private Application parent;
    private KeyListener myKeyListener;
    private boolean selectOnly;
    private Dimension offset;
    
    public ModelDrawingView(Application editor) {
        // The default size step is 250 in both directions.
        this(editor, 250, 250);
    }

    public ModelDrawingView(Application editor, int offsetX, int offsetY) {
        // The view starts at 1500 by 1500 before checkSize adjusts it.
        super(editor, 1500, 1500);
        parent = editor;
        // Größe muß ein Vielfaches der Offsetgrößen annehmen so daß
        // die Figuren-Rechtecke dies ebenfalls tun.
        offset = new Dimension(offsetX, offsetY);
    }
    
    protected KeyListener createKeyListener() {
        // The key listener is kept so setSelectOnly can remove and re-add that same instance.
        myKeyListener = super.createKeyListener();
        return myKeyListener;
    }
    
    /** Verhindert Veränderung der Modelle */
    public boolean isSelectOnly() {return selectOnly;}
    /** Setzt den Schalter für nur-selektierbare Modelle */
    public void setSelectOnly(boolean value) {
        // Acts only on a change, so the listener is never added twice or removed when absent.
        if (value != selectOnly) {
            selectOnly = value;
            if (selectOnly)
                removeKeyListener(myKeyListener);
            else
                addKeyListener(myKeyListener);
        }
    }

    /** A read-only view takes no mouse or key input; it is marked select-only as well. */
    public void setReadOnly(boolean b) {
        super.setReadOnly(b);
        setSelectOnly(b);
    }

    /** Returns white as background of the drawing view. */
    public Color getBackground() {
        return Color.white;
    }

    /** Handles an exception that occured on a mouse event.
        overwritten to avoid output to the console
        */
    protected void handleMouseEventException(Throwable t) {
        LogFile.log(t);
    }

    /** Draws the drawing view's background.
        overwritten to draw the grid points in a solid color; no grid is drawn when scaled
        */
    public void drawBackground(Graphics g) {
        super.drawBackground(g);
        if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            AffineTransform transform = g2d.getTransform();
            // Any scaling transform suppresses the grid dots.
            if (transform != null && (transform.getType() & (AffineTransform.TYPE_UNIFORM_SCALE | AffineTransform.TYPE_GENERAL_SCALE)) != 0)
                return;
        }
        if (getConstrainer() instanceof GridConstrainer) {
            GridConstrainer grid = (GridConstrainer) getConstrainer();
            Color c = g.getColor();
            g.setColor(new Color(192, 192, 192));
            Rectangle rect = g.getClipBounds();
            int dx = grid.getStepX();
            int dy = grid.getStepY();
            // Steps of 1 or less would put a dot on every pixel, so no grid is drawn then. The
            // start is rounded down to a grid line, e.g. step 10 and clip x 35 start at 30.
            if (dx > 1 && dy > 1) {
                for (int i = dx * (rect.x / dx); i < rect.x + rect.width; i += dx)
                    for (int j = dy * (rect.y / dy); j < rect.y + rect.height; j += dy)
                        g.drawLine(i, j, i, j);
            }
            g.setColor(c);
        }
    }

    /** Sets the current point constrainer to a new value
        overriden to catch the point constrainer assignment
        */
    public void setConstrainer(PointConstrainer c) {
        super.setConstrainer(c);
        hasGrid = c instanceof GridConstrainer;
        repaint();
    }

    /** Check wether a grid is currently in use */
    public boolean hasGrid() {
        return hasGrid;
    }
    
    /**
     * Child figures are added recursively, so the result also covers children that extend past
     * their composite's display box.
     */
    private Rectangle getFigureBounds(Figure figure) {
        Rectangle result = figure.displayBox();
        if (figure instanceof CompositeFigure) {
            CompositeFigure comp = (CompositeFigure) figure;
            if (!comp.isEmpty()) {
                FigureEnumeration fe = comp.figures();
                while (fe.hasNextFigure())
                    result.add(getFigureBounds(fe.nextFigure()));
            }
        }
        return result;
    }

    public Rectangle getDrawingBounds() {
        return getFigureBounds((StandardDrawing) drawing());
    }
    
    public void setDrawing(Drawing d) {
        super.setDrawing(d);
        // The main pane's viewable size is the lower limit, so the view never becomes smaller than
        // the visible area.
        if (drawing() != null)
            checkSize(parent.getMainPane().getViewableSize());
    }
    
    public void checkSize(Dimension minSize) {
        Dimension d = getDrawingSize();
        // Größe muß ein Vielfaches der Offsetgrößen annehmen so daß
        // die Figuren-Rechtecke dies ebenfalls tun.
        if (offset.width != 0 && offset.height != 0) {
            // Rounds up to a multiple of the offset, e.g. width 1600 with offset 250 becomes 1750.
            // A zero offset skips the rounding.
            d.width = offset.width * ((d.width + offset.width - 1) / offset.width);
            d.height = offset.height * ((d.height + offset.height - 1) / offset.height);
        }
        d.width = d.width > minSize.width ? d.width : minSize.width;
        d.height = d.height > minSize.height ? d.height : minSize.height;
        // Preferred, minimum, maximum and actual size are all set to the same value, so layout
        // cannot resize the view.
        setPreferredSize(d);
        setMinimumSize(d);
        setMaximumSize(d);
        setSize(d);
    }
}
