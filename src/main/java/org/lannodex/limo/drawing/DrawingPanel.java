/*
 * Wraps a DrawingView in a scroll pane with both scroll bars always shown, inside a printable
 * panel, and supplies that panel's print title, painting and bounds. The view must be a
 * JComponent, and for the constructor and getPrintBounds it must also be a ModelDrawingView, or
 * the casts throw ClassCastException.
 */
package org.lannodex.limo.drawing;

import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.gardefen.framework.Drawing;
import org.gardefen.framework.DrawingView;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.util.DefaultPrintablePanel;

/** A printable panel that shows a drawing view inside a scroll pane. */
public class DrawingPanel extends DefaultPrintablePanel {
        private DrawingView internalDrawingView;

        private JScrollPane scrollpane;

        private ModelDrawingView internalMDV;

        private JScrollBar observedHSB, observedVSB;

        private static final int SPACE = 30;

        /**
         * Wraps the given view in a scroll pane with both scroll bars always shown.
         */
        public DrawingPanel(DrawingView view) {
                // A GridLayout with no arguments has one cell, so the scroll pane fills the whole
                // panel.
                super(new GridLayout());

                scrollpane = new JScrollPane((JComponent) view);

                scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

                internalDrawingView = view;
                add(scrollpane);

                observedVSB = scrollpane.getVerticalScrollBar();
                observedHSB = scrollpane.getHorizontalScrollBar();
                // This cast throws if the view is not a ModelDrawingView.
                internalMDV = (ModelDrawingView) view;
        }

        public DrawingView getDrawingView() {
                return internalDrawingView;
        }

        /**
         * The new view replaces the scroll pane's viewport content, so the scroll bars now follow
         * it.
         */
        public void setDrawingView(DrawingView drawingView) {
                scrollpane.setViewportView((JComponent) drawingView);
                internalDrawingView = drawingView;
        }

        public void setDrawing(Drawing newInternalDrawing) {
                getDrawingView().setDrawing(newInternalDrawing);
        }

        public Drawing getDrawing() {
                return getDrawingView().drawing();
        }

        public String getPrintTitle() {
                if (internalDrawingView.drawing() instanceof ModelDrawing) {
                        Model model = ((ModelDrawing)internalDrawingView.drawing()).getModel();
                        Model root = model.getRootModel();
                        String title = model.getFullName();
                        // For example, root "Shop" and full name "Orders" give "Shop.Orders", and
                        // an empty full name gives just "Shop".
                        title = root.getName() + ((title.length() == 0)?"":".") + title;
                        return title;
                } else {
                        return Resource.getString("DRAWING_PREFIX");
                }
        }

        public void doPrintComponent(Graphics2D g) {
                // The whole drawing is painted, not only the part scrolled into view.
                internalDrawingView.drawing().draw(g);
        }

        public Rectangle getPrintBounds() {
                // Print bounds come from the drawing's extent as reported by the ModelDrawingView,
                // not from the panel size.
                return ((ModelDrawingView)internalDrawingView).getDrawingBounds();
        }

        public JScrollPane getScrollpane() {
                return scrollpane;
        }
}
