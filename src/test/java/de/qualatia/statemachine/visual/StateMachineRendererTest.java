/*
 * Paints machines into a 220 by 220 white image through a geometry backed by two maps that each
 * test fills, then checks single pixels. Covers state outlines, a transition line, the light gray
 * fill of the active state, the oval of a synch state, the regions of a concurrent state that has
 * no bounds of its own, and the direction of arrowhead wings for end segments in four diagonal
 * directions.
 */
package de.qualatia.statemachine.visual;

import static de.qualatia.statemachine.Machines.*;
import static org.junit.Assert.*;

import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.standard.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** Job 3: painting through a caller's geometry into an image. */
public class StateMachineRendererTest {

    /**
     * Vertices without an entry get null from getBounds.
     */
    Map<Object, Rectangle> bounds = new HashMap<>();
    Map<Object, Point[]> points = new HashMap<>();

    StateMachineGeometry geometry = new StateMachineGeometry() {
        public Rectangle getBounds(StateVertex vertex) { return bounds.get(vertex); }
        public Point[] getPoints(Transition transition) { return points.get(transition); }
        public Rectangle getLabel(Transition transition) { return null; }
    };

    /**
     * White background and a black current colour before execute, so pixels the renderer leaves
     * alone stay white.
     */
    BufferedImage paint(StateMachineRenderer renderer) {
        BufferedImage image = new BufferedImage(220, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 220, 220);
        g.setColor(Color.BLACK);
        renderer.execute(g);
        g.dispose();
        return image;
    }

    static boolean dark(BufferedImage image, int x, int y) {
        Color c = new Color(image.getRGB(x, y));
        // A pixel is dark when its channel sum is below 384, half of the maximum 765, so a mid
        // gray of 128 in each channel (384) is not dark.
        return c.getRed() + c.getGreen() + c.getBlue() < 384;
    }

    @Test
    public void paintsStatesTransitionsAndShadesActiveState() {
        CompositeStateImpl top = top();
        SimpleStateImpl a = simple("A", top), b = simple("B", top);
        SynchStateImpl synch = new SynchStateImpl("s", top, 1);
        init(top, a);
        TransitionImpl ab = t(a, b, "go");
        bounds.put(a, new Rectangle(10, 10, 60, 40));
        bounds.put(b, new Rectangle(120, 10, 60, 40));
        bounds.put(synch, new Rectangle(10, 100, 20, 20));
        points.put(ab, new Point[] {new Point(70, 30), new Point(120, 30)});
        BufferedImage image = paint(new StateMachineRenderer(start(top, null), geometry));
        // 20,45 lies inside A (x 10 to 70, y 10 to 50), near its bottom edge.
        assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(20, 45)); // A is active
        assertEquals(Color.WHITE.getRGB(), image.getRGB(130, 45));
        // 40,10 is on A's top edge, and 150,50 is on B's bottom edge (10 plus 40).
        assertTrue(dark(image, 40, 10) && dark(image, 150, 50)); // outlines
        // Midway along the segment from 70,30 to 120,30.
        assertTrue(dark(image, 95, 30)); // transition line
        // 10,110 and 20,100 are the left and top midpoints of the synch state's 20 by 20 box at
        // 10,100.
        assertTrue(dark(image, 10, 110) && dark(image, 20, 100)); // synch state oval
    }

    @Test
    public void concurrentStateWithoutBoundsStillPaintsItsRegions() {
        CompositeStateImpl top = top(), c = composite("C", top, true);
        CompositeStateImpl r1 = composite("R1", c, false), r2 = composite("R2", c, false);
        SimpleStateImpl a = simple("A", r1);
        // C itself has no bounds; only its regions and A do.
        bounds.put(r1, new Rectangle(10, 10, 200, 50));
        bounds.put(r2, new Rectangle(10, 60, 200, 50));
        bounds.put(a, new Rectangle(20, 20, 60, 30));
        BufferedImage image = paint(new StateMachineRenderer(top.getMachine(), geometry));
        // 50,20 is on A's top edge.
        assertTrue(dark(image, 50, 20)); // A's outline inside the region
    }

    @Test
    public void arrowheadWingsPointBackAlongTheLastSegment() {
        CompositeStateImpl top = top();
        SimpleStateImpl a = simple("A", top);
        bounds.put(a, new Rectangle(100, 200, 10, 10));
        // Each row is a tip x and y, followed by a unit step pointing back from the tip toward the
        // segment's start; for example {30, 30, 1, 1} gives a start of 70,70 and a tip of 30,30.
        int[][] tipAndBack = {{30, 30, 1, 1}, {170, 30, -1, 1}, {30, 170, 1, -1}, {170, 170, -1, -1}};
        for (int[] v : tipAndBack) {
            // Each row adds a new self-transition on A, whose 10 by 10 box at 100,200 is far from
            // every tip.
            points.put(t(a, a, null), new Point[] {new Point(v[0] + 40 * v[2], v[1] + 40 * v[3]), new Point(v[0], v[1])});
        }
        BufferedImage image = paint(new StateMachineRenderer(top.getMachine(), geometry));
        for (int[] v : tipAndBack) {
            // wings run 45 degrees off the line, so they end straight along x and along y from the tip
            assertTrue(dark(image, v[0] + 6 * v[2], v[1]) && dark(image, v[0], v[1] + 6 * v[3]));
            // Scans a 25 by 25 square around the tip.
            for (int dx = -12; dx <= 12; dx++) {
                for (int dy = -12; dy <= 12; dy++) {
                    if (dark(image, v[0] + dx, v[1] + dy)) {
                        // The dot product of the offset with the back direction must be at least
                        // -1, so no dark pixel lies beyond the tip, with one pixel of slack.
                        assertTrue("pixel in front of tip " + v[0] + "," + v[1], dx * v[2] + dy * v[3] >= -1);
                    }
                }
            }
        }
    }
}
