/*
 * Holds the tabs of drawing panels in the main window and keeps the parent application informed
 * about them. Each tab made through createDrawingViewTab becomes the current drawing view,
 * registers the application as a component listener, and gets a model listener that closes tabs
 * when the model is destroyed or emptied. Each removal method declared here drops that component
 * listener. The grid flag is applied to new and existing model views, and a background thread
 * hands the selected view its viewable size about once a second.
 */
package org.lannodex.limo.application;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.gardefen.framework.Drawing;
import org.gardefen.framework.DrawingView;
import org.gardefen.framework.PointConstrainer;
import org.gardefen.standard.GridConstrainer;
import org.lannodex.limo.drawing.DrawingPanel;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.drawing.ModelDrawingView;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAdapter;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.util.ComponentPane;

public class MainPane extends ComponentPane implements Runnable {

    /**
     * Receives view-selection events and is registered as a component listener on every tab that
     * gets shown.
     */
    private Application parent;
    private DrawingView drawingView;
    /**
     * When false, createDrawingViewTab still makes the view current and wires its listeners, but
     * adds no tab.
     */
    private boolean showDrawingView = true;
    private boolean hasGrid;
    /**
     * Starts false, so the constructor's setAllowClosing(true) sees a change and attaches the
     * listener.
     */
    private boolean allowClosing = false;
    /**
     * Built once, so the same instance can be added and later removed again.
     */
    private MouseListener closingMouseListener;

    public MainPane(Application parent) {
        super();

        setAlignmentX(Component.LEFT_ALIGNMENT);

        this.parent = parent;
        this.closingMouseListener = createMouseListenerForClosingTab();

        setAllowClosing(true);

        // Start a new thread that monitors changes to size of visible window
        new Thread(this).start();
    }

    protected MouseListener createMouseListenerForClosingTab() {
        return new MouseListener() {

            public void mouseExited(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseClicked(MouseEvent e) {
                // The listener is attached to this pane, so the source is this MainPane and the
                // remove and removeAll calls below reach its overrides, which drop listeners.
                final JTabbedPane pane = (JTabbedPane) e.getSource();
                // Only the middle or right button opens the menu, and only over a tab;
                // indexAtLocation gives -1 anywhere else, such as on the empty strip beside the
                // last tab.
                if ((e.getButton() == MouseEvent.BUTTON2 || e.getButton() == MouseEvent.BUTTON3) && pane.indexAtLocation(e.getPoint().x, e.getPoint().y) != -1) {
                    // Captured as final, so the menu actions act on the tab that was clicked even
                    // if the selection changes before an action is chosen.
                    final Component tab = pane.getComponent(pane.indexAtLocation(e.getPoint().x, e.getPoint().y));
                    JPopupMenu popupMenu = new JPopupMenu();
                    popupMenu.add(new AbstractAction(Resource.getString("TMNU_CLOSE")) {
                        public void actionPerformed(ActionEvent e) {
                            pane.remove(tab);
                        }
                    });
                    popupMenu.add(new AbstractAction(Resource.getString("TMNU_CLOSEALL")) {
                        public void actionPerformed(ActionEvent e) {
                            pane.removeAll();
                        }
                    });
                    popupMenu.add(new AbstractAction(Resource.getString("TMNU_CLOSEALLBUT")) {
                        public void actionPerformed(ActionEvent e) {
                            removeAllBut(tab);
                        }
                    });
                    popupMenu.show(pane, e.getPoint().x, e.getPoint().y);
                }
            }
        };

    }

    /**
     * Passes both the old and the new view, and fires without checking whether they differ.
     */
    protected void setDrawingView(DrawingView newView) {
        DrawingView oldView = drawingView;
        drawingView = newView;
        parent.fireViewSelectionChangedEvent(oldView, drawingView);
    }

    public DrawingView getDrawingView() {
        return drawingView;
    }

    public JPanel getCurrentPanel() {
        // Returns null when no tab is selected.
        return (JPanel) getSelectedComponent();
    }

    public void showDrawingView(boolean show) {
        showDrawingView = show;
    }

    public boolean getShowDrawingView() {
        return showDrawingView;
    }

    public DrawingPanel createDrawingViewTab(DrawingView view, String title, String tooltip) {
        DrawingPanel p = new DrawingPanel(view);
        return createDrawingViewTab(p, title, tooltip);
    }

    public DrawingPanel createDrawingViewTab(DrawingPanel pnl, String title, String tooltip) {

        // Get drawing view from panel and make current
        DrawingView view = pnl.getDrawingView();
        // The view becomes current and the selection event fires before the tab exists, and this
        // happens even when showDrawingView is false.
        setDrawingView(view);

        if (showDrawingView) {
            // Lets the application hear the panel's resize events; each remove method below undoes
            // this.
            pnl.addComponentListener(parent);
            // A null or empty tooltip adds the tab without one.
            if (tooltip != null && !tooltip.equals("")) {
                addTab(title, null, pnl, tooltip);
            } else {
                addTab(title, pnl);
            }

            setSelectedComponent(pnl);
            pnl.setVisible(true);

        }

        // Close the tab when the model is destroyed or becomes empty
        if (view.drawing() instanceof ModelDrawing) {
            ((ModelDrawing) view.drawing()).getModel().addListener(new ModelAdapter() {
                // Closes every tab showing this model once the model is destroyed.
                public void onDestroy(ModelElement sender) {
                    MainPane.this.remove((Model) sender);
                }

                public void onRemoveChild(ModelFigureElement sender, ModelElement child) {
                    DrawingView view = MainPane.this.getDrawingView();
                    // Checks the drawing view that is current when the event arrives, not the one
                    // this listener was created for; tabs close only when that drawing holds no
                    // figures and the sender still has a parent.
                    if (view.drawing() instanceof ModelDrawing && ((ModelDrawing) view.drawing()).containsNoFigures() && sender.getParent() != null) {
                        MainPane.this.remove((Model) sender);
                    }
                }
            });
        }

        // Check if grid should be applied
        if (view instanceof ModelDrawingView)
            ((ModelDrawingView) view).setConstrainer(hasGrid ? new GridConstrainer(10, 10) : null);

        return pnl;
    }

    public DrawingPanel createDrawingViewTab(DrawingView view, String title) {
        return createDrawingViewTab(view, title, null);
    }

    public DrawingPanel createDrawingViewTab(DrawingView view) {
        return createDrawingViewTab(view, parent.getCurrentTabTitle(view), parent.getCurrentTabTitleTooltip(view));
    }

    // If we remove anything, drop the component listener
    public void remove(Component component) {
        // The listener is dropped before removal; the printout is only a trace.
        component.removeComponentListener(parent);
        super.remove(component);
        if (component instanceof DrawingPanel) {
            System.out.println("DrawingPanel goes away...");
        }
    }

    // Remove model (find DrawingPanel with right model as drawing)
    public void remove(Model model) {
        // Counts down because remove(i) shifts later tabs left; counting up with matches at 1 and
        // 2 would remove tab 1, then move to index 2 and miss the old tab 2.
        for (int i = getTabCount() - 1; i >= 0; i--) {
            if (getComponentAt(i) instanceof DrawingPanel) {
                DrawingPanel p = (DrawingPanel) getComponentAt(i);
                Drawing d = p.getDrawing();
                if (d instanceof ModelDrawing && ((ModelDrawing) d).getModel() == model) {
                    // Drops the listener here because remove(int) is a different method from the
                    // remove(Component) override above.
                    p.removeComponentListener(parent);
                    remove(i);
                }
            }
        }


    }

    // Drop all component listners in the componentpane
    public void removeAll() {
        // Listeners are dropped first, while getTabCount still reports every tab.
        for (int i = 0; i < getTabCount(); i++) {
            getComponentAt(i).removeComponentListener(parent);
        }
        super.removeAll();
    }

    // Remove all components except the given one and drop their component listeners
    public void removeAllBut(Component comp) {
        // Collects first because removing while indexing would shift the tabs and skip some.
        Vector components = new Vector();
        // Collect all components except the one we're going to keep
        for (int i = 0; i < getTabCount(); i++) {
            Component c = getComponentAt(i);
            if (c != comp) {
                components.add(c);
            }
        }

        for (int i = 0; i < components.size(); i++) {
            Component c = (Component) components.get(i);
            // super.remove bypasses the override, so the listener is dropped on the next line
            // instead.
            super.remove(c);
            c.removeComponentListener(parent);
        }

    }

    public boolean getGrid() {
        return hasGrid;
    }

    public void setGrid(boolean value) {
        // Stored so that tabs created later get the same setting.
        hasGrid = value;
        // Scan all DrawingPanels, and change grid if necessary
        PointConstrainer grid = hasGrid ? new GridConstrainer(10, 10) : null;
        // One 10 by 10 constrainer is shared by every model view, and null clears it.
        for (int i = 0; i < getComponentCount(); i++) {
            Component comp = getComponentAt(i);
            if (comp instanceof DrawingPanel) {
                DrawingView view = ((DrawingPanel) comp).getDrawingView();
                if (view instanceof ModelDrawingView) {
                    ((ModelDrawingView) view).setConstrainer(grid);
                }
            }
        }
    }

    public boolean isAllowClosing() {
        return allowClosing;
    }

    public void setAllowClosing(boolean allowClosing) {
        // Adds or removes the listener only on a change, so repeated calls with the same value do
        // not register it twice.
        if (this.allowClosing != allowClosing) {
            this.allowClosing = allowClosing;
            if (allowClosing) {
                addMouseListener(closingMouseListener);
            } else {
                removeMouseListener(closingMouseListener);
            }
        }
    }

    public Dimension getViewableSize() {
        JPanel panel = getCurrentPanel();
        Dimension viewableSize;
        // For a drawing panel this is the area the scroll pane gives its viewport and border; for
        // anything else it is the whole pane's size.
        if (panel instanceof DrawingPanel) {
            DrawingPanel dp = (DrawingPanel) panel;
            viewableSize = dp.getScrollpane().getViewportBorderBounds().getSize();
        } else {
            viewableSize = getSize();
        }
        return viewableSize;
    }

    /** This thread periodically updates scrollbar size based on drawing size and size of visible window */
    public void run() {
        // Never ends and runs off the event thread, so the check itself is handed to the event
        // thread; an interrupt is swallowed, so it cannot stop the loop.
        while (true) {
            // Inside the task, only a selected model view gets checked against the current
            // viewable size; any other selection, or none, is skipped.
            SwingUtilities.invokeLater(() -> {
                JPanel panel = getCurrentPanel();
                if (panel instanceof DrawingPanel) {
                    DrawingPanel dp = (DrawingPanel) panel;
                    DrawingView dv = dp.getDrawingView();
                    if (dv instanceof ModelDrawingView) {
                        ((ModelDrawingView) dv).checkSize(getViewableSize());
                    }
                }
            });
            try {
                // One check is queued about every 1000 milliseconds.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // Do nothing
            }
        }
    }
}
