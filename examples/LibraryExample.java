/*
 * Builds a small turnstile state machine from the standard model classes, runs a fixed list of
 * inputs and paints the result into a PNG. The two static maps hold the drawing coordinates, keyed
 * by the vertex or transition objects. connect is the only place that fills points, so every
 * transition must be made through it before painting. The anonymous geometry only reads these
 * maps, and the renderer asks it where to draw. Active states are printed after start and after
 * each input, and the listener prints each action it is handed.
 */
import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineAdapter;
import de.qualatia.statemachine.runtime.StateMachineRunner;
import de.qualatia.statemachine.standard.*;
import de.qualatia.statemachine.visual.StateMachineGeometry;
import de.qualatia.statemachine.visual.StateMachineRenderer;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Builds a small turnstile machine with the standard classes, runs a few inputs and paints the
 * running machine into a PNG (first argument, default example.png) through its own geometry.
 */
public class LibraryExample {

    /**
     * Filled in main for the four leaf vertices only; a vertex that was never put here, such as
     * top, gets null from getBounds.
     */
    static Map<Object, Rectangle> bounds = new HashMap<>();
    /**
     * The polyline of each transition, as a Point array in drawing order.
     */
    static Map<Object, Point[]> points = new HashMap<>();

    /**
     * xy is a flat list x0, y0, x1, y1 and so on; integer division drops an odd trailing value, so
     * 36, 100, 60, 100 gives the two points (36,100) and (60,100).
     */
    static TransitionImpl connect(String id, StateVertexImpl from, StateVertexImpl to, Object trigger, int... xy) {
        TransitionImpl t = new TransitionImpl(id, from, to);
        t.setTrigger(trigger);
        Point[] p = new Point[xy.length / 2];
        for (int i = 0; i < p.length; i++) {
            p[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }
        points.put(t, p);
        return t;
    }

    public static void main(String[] args) throws Exception {
        StateMachineImpl machine = new StateMachineImpl();
        CompositeStateImpl top = new CompositeStateImpl("top", machine, false);
        PseudoStateImpl initial = new PseudoStateImpl("initial", top, PseudoState.INITIAL);
        SimpleStateImpl locked = new SimpleStateImpl("Locked", top);
        SimpleStateImpl open = new SimpleStateImpl("Open", top);
        FinalStateImpl off = new FinalStateImpl("Off", top);
        bounds.put(initial, new Rectangle(20, 92, 16, 16));
        bounds.put(locked, new Rectangle(60, 80, 160, 40));
        bounds.put(open, new Rectangle(320, 80, 160, 40));
        bounds.put(off, new Rectangle(130, 230, 20, 20));

        connect("init", initial, locked, null, 36, 100, 60, 100);
        connect("coin", locked, open, "coin", 220, 100, 320, 100);
        // Four points route push above the two states, and kick below them, so the two
        // Open-to-Locked lines do not overlap.
        connect("push", open, locked, "push", 400, 80, 300, 30, 180, 30, 150, 80).setEffect("lock");
        connect("kick", open, locked, "kick", 400, 120, 300, 170, 180, 170, 150, 120);
        connect("off", locked, off, "off", 140, 120, 140, 230);

        StateMachineRunner runner = new StateMachineRunner(machine, null);
        runner.addListener(new StateMachineAdapter() {
            public void onExecuteAction(StateMachineRunner sender, Object action) {
                System.out.println("  action " + action);
            }
        });
        runner.start();
        System.out.println("start: " + Arrays.toString(runner.getActiveStates()));
        for (String input : new String[] {"coin", "push", "coin", "kick", "off"}) {
            runner.process(input);
            System.out.println(input + ": " + Arrays.toString(runner.getActiveStates()));
        }

        StateMachineGeometry geometry = new StateMachineGeometry() {
            public Rectangle getBounds(StateVertex vertex) {
                return bounds.get(vertex);
            }

            public Point[] getPoints(Transition transition) {
                return points.get(transition);
            }

            public Rectangle getLabel(Transition transition) {
                Point[] p = points.get(transition);
                // a and b are the middle point for an odd count, or the two ends of the middle
                // segment for an even count. For push, a is (300,30) and b is (180,30), so the
                // label box is (200,10,80,16).
                Point a = p[(p.length - 1) / 2], b = p[p.length / 2];
                // A vertical segment puts the whole box to its left. For off, with a.x equal to
                // b.x at 140, the box starts at x 60 and y 155.
                return new Rectangle((a.x + b.x) / 2 - (a.x == b.x ? 80 : 40), (a.y + b.y) / 2 - 20, 80, 16);
            }
        };
        // 520 by 280 covers every box and point set above; the largest reach x 480 and y 250.
        BufferedImage image = new BufferedImage(520, 280, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        // A new TYPE_INT_RGB image starts black, so it is cleared to white first.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        new StateMachineRenderer(runner, geometry).execute(g);
        g.dispose();
        File file = new File(args.length > 0 ? args[0] : "example.png");
        ImageIO.write(image, "png", file);
        System.out.println("painted " + file);
    }
}
