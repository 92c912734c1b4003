/*
 * Pixel layout for the renderer: vertex bounds, transition polyline points and label boxes; the
 * renderer skips any null result.
 */
package de.qualatia.statemachine.visual;

import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.Transition;

import java.awt.Point;
import java.awt.Rectangle;

public interface StateMachineGeometry {

    public Rectangle getBounds(StateVertex vertex);
    
    public Point[] getPoints(Transition transition);
    
    public Rectangle getLabel(Transition transition);
}
