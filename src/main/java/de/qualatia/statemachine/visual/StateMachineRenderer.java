/*
 * Paints a state machine onto an AWT Graphics by walking the model tree depth-first from the top
 * state, with every position taken from a StateMachineGeometry. For each vertex it draws the shape
 * for its kind, then its outgoing transitions with arrowheads and labels, then dashed separators
 * between the regions of a concurrent composite, and then recurses into the children, so parents
 * are painted before their children. When built from a runner, active states are shaded light
 * gray; without a runner nothing is shaded.
 */
package de.qualatia.statemachine.visual;

import de.qualatia.statemachine.model.CompositeState;
import de.qualatia.statemachine.model.FinalState;
import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.SimpleState;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.StateMachine;
import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.SynchState;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class StateMachineRenderer {

    private StateMachine machine;
    
    /**
     * Null when built from a model alone.
     */
    private StateMachineRunner runner;
    
    private StateMachineGeometry geometry;
    
    public StateMachineRenderer(StateMachine machine, StateMachineGeometry geometry) {
        this.machine = machine;
        this.geometry = geometry;
    }
    
    public StateMachineRenderer(StateMachineRunner runner, StateMachineGeometry geometry) {
        // The machine comes from the runner, so the drawing and the active-state queries refer to
        // the same model.
        this(runner.getMachine(), geometry);
        this.runner = runner;
    }
    
    /**
     * Paints the whole model; pseudo and synch shapes use whatever colour the Graphics holds, and
     * simple states leave it black.
     */
    public void execute(Graphics graphics) {
        // This is a top level call
        traverse(graphics, machine.getTop());
    }
    
    private boolean isActiveState(State state) {
        // With no runner, every state counts as inactive.
        return runner != null && runner.isActiveState(state);
    }
    
    /**
     * Recursive pre-order walk. A vertex with null bounds gets no shape and none of its outgoing
     * transitions are drawn, but its children are still visited.
     */
    private void traverse(Graphics graphics, StateVertex vertex) {
        
        // 1. Draw the vertex
        
        Rectangle bounds = geometry.getBounds(vertex);
        if (bounds != null) {
            String name = vertex.toString();
        
            if (vertex instanceof PseudoState) {
                // Initial, fork, join and junction are filled discs; choice and both histories are
                // outlined circles, with history marked H or H*.
                switch (((PseudoState) vertex).getKind()) {
                case PseudoState.INITIAL :
                    graphics.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
                    break;
                case PseudoState.SHALLOW_HISTORY :
                    graphics.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
                    drawCenteredString(graphics, "H", bounds);
                    break;
                case PseudoState.DEEP_HISTORY :
                    graphics.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
                    drawCenteredString(graphics, "H*", bounds);
                    break;
                case PseudoState.CHOICE :
                    graphics.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
                    break;
                case PseudoState.FORK :
                case PseudoState.JOIN :
                case PseudoState.JUNCTION :
                    graphics.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
                }
            } else if (vertex instanceof SynchState) {
                graphics.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
                drawCenteredString(graphics, "*", bounds);
            } else if (vertex instanceof SimpleState) {
                // The fill, gray or white, is painted before the black outline, and the colour is
                // left black for later drawing.
                if (isActiveState((State) vertex)) {
                    graphics.setColor(Color.LIGHT_GRAY);
                } else {
                    graphics.setColor(Color.WHITE);
                }
                graphics.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 10, 10);
                graphics.setColor(Color.BLACK);
                graphics.drawRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 10, 10);
                if (name != null) {
                    drawCenteredString(graphics, name, bounds);
                }
            } else if (vertex instanceof CompositeState) {
                CompositeState cs = (CompositeState) vertex;
                // Shaded only when active and without children; a composite with children gets no
                // fill.
                if (isActiveState(cs) && cs.getSubvertexCount() == 0) {
                    graphics.setColor(Color.LIGHT_GRAY);
                    graphics.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 10, 10);
                    graphics.setColor(Color.BLACK);
                }
                // A frame is drawn only inside a non-concurrent composite, so the top state (no
                // container) and the regions of a concurrent composite get none.
                if (cs.getContainer() instanceof CompositeState &&
                    !cs.getContainer().isConcurrent()) {
                    graphics.drawRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 10, 10);
                }
                if (name != null) {
                    drawCenteredString(graphics, name, bounds);
                }
            } else if (vertex instanceof FinalState) {
                // An active final state gets a gray disc under its ring, and the inner disc is
                // half size and centred: bounds 20×20 at (0,0) give a 10×10 disc at (5,5).
                if (isActiveState((State) vertex)) {
                    graphics.setColor(Color.LIGHT_GRAY);
                    graphics.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
                    graphics.setColor(Color.BLACK);
                }
                graphics.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
                graphics.fillOval(bounds.x + bounds.width / 4, bounds.y + bounds.height / 4, bounds.width / 2, bounds.height / 2);
            }
            
            // 2. Draw the transitions
            
            for (int i =0; i < vertex.getOutgoingCount(); i++) {
                Transition transition = vertex.getOutgoing(i);
                // Points run from source to target; each consecutive pair is joined, and the last
                // segment sets the arrowhead direction.
                Point[] points = geometry.getPoints(transition);
                if (points != null) {
                    for (int j = 0; j < points.length - 1; j++) {
                        graphics.drawLine(points[j].x, points[j].y, points[j+1].x, points[j+1].y);
                    }
                    Point src = points[points.length - 2];
                    Point dst = points[points.length - 1];
                    
                    // dx and dy point from the tip back toward the previous point, so the barbs
                    // open back along the line.
                    double dx = src.x - dst.x;
                    double dy = src.y - dst.y;
                    double dz = Math.sqrt(dx*dx + dy*dy);
                    
                    double alpha;
                    // alpha is the direction of (dx, dy) measured from the +y axis and signed by
                    // dx, which matches the sin-for-x and cos-for-y use below; a horizontal
                    // segment takes ±π/2 directly. Example src (0,0), dst (10,0): dx=-10, dy=0,
                    // alpha=-π/2.
                    if (dy == 0) {
                        if (dx > 0) {
                            alpha = Math.PI / 2;
                        } else {
                            alpha = -Math.PI / 2;
                        }
                    } else {
                        alpha = dx > 0 ? Math.acos(dy/dz) : -Math.acos(dy/dz);
                    }
                    
                    // Barbs sit 45° on each side of alpha and are 10 pixels long. Continuing the
                    // example: beta=-3π/4 and gamma=-π/4, so the barb ends are about (2.93, -7.07)
                    // and (2.93, 7.07).
                    double beta = alpha - Math.PI / 4;
                    double gamma = alpha + Math.PI / 4;
                    
                    // The int cast truncates toward zero, so the example barbs end at (2,-7) and
                    // (2,7), left of the tip at (10,0).
                    int x1 = (int) (dst.x + 10 * Math.sin(beta));
                    int y1 = (int) (dst.y + 10 * Math.cos(beta));
                    int x2 = (int) (dst.x + 10 * Math.sin(gamma));
                    int y2 = (int) (dst.y + 10 * Math.cos(gamma));
                    
                    graphics.drawLine(dst.x, dst.y, x1, y1);
                    graphics.drawLine(dst.x, dst.y, x2, y2);
                    
                    Rectangle label = geometry.getLabel(transition);
                    if (label != null) {
                        // The label reads trigger[guard]/effect, and any null part is left out:
                        // trigger go, no guard, effect run gives "go/run". A label reduced to "/"
                        // alone is not drawn.
                        String s = "";
                        if (transition.getTrigger() != null) {
                            s += transition.getTrigger();
                        }
                        if (transition.getGuard() != null) {
                            s += '[' + transition.getGuard().toString() + ']';
                        }
                        s += "/";
                        if (transition.getEffect() != null) {
                            s += transition.getEffect();
                        }
                        
                        if (!"/".equals(s)) {
                            drawCenteredString(graphics, s, label);
                        }
                    }
                    
                }
                
                    
            }
        }
        
        // 3. Draw dashed area just inside concurrent state if necessary
        
        if (vertex instanceof CompositeState) {
            CompositeState cs = (CompositeState) vertex;
            // Only a concurrent composite with bounds gets separators: each composite child whose
            // bottom edge lies more than 10 pixels above the parent's bottom gets a dashed line
            // along that edge, so a region flush with the bottom gets none.
            if (cs.isConcurrent() && bounds != null) {
                if (cs.getSubvertexCount() != 0) {
                    for (int i = 0; i < cs.getSubvertexCount(); i++) {
                        StateVertex child = cs.getSubvertex(i);
                        if (child instanceof CompositeState) {
                            Rectangle r = geometry.getBounds(child);
                            if (r != null && r.y + r.height + 10 < bounds.y + bounds.height) {
                                // Dashes are 5 pixels long and start every 10 pixels from
                                // bounds.x; a width of 95 gives 9 dashes.
                                for (int j = 0; j < bounds.width / 10; j++) {
                                    graphics.drawLine(bounds.x + 10*j,                r.y + r.height, 
                                                      bounds.x + 10*j + 5,     r.y + r.height);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // 4. Descend into children
        
        if (vertex instanceof CompositeState) {
            CompositeState cs = (CompositeState) vertex;
            // Children are visited in subvertex order, states first, so pseudo and synch vertices
            // and their transitions are painted after the states.
            for (int i = 0; i < cs.getSubvertexCount(); i++) {
                traverse(graphics, cs.getSubvertex(i));
            }
        }
        
    }
    
    /**
     * Centres only horizontally: width 100 and text width 40 put x at r.x+30. The baseline lies
     * ascent plus leading below r.y, so the text sits at the top of the box rather than at
     * mid-height.
     */
    private void drawCenteredString(Graphics graphics, String s, Rectangle r) {
        FontMetrics fm = graphics.getFontMetrics();
        int height = fm.getHeight() - fm.getDescent();
        int width = fm.getStringBounds(s, graphics).getBounds().width;
        graphics.drawString(s, r.x + (r.width - width) / 2, r.y + height);
    }

}
