/*
 * Tests a transition trigger against the running machine. An expression starting with "after " is
 * a timer, matched once the transition's source state has been active for at least that long. Any
 * other expression must equal the incoming event's string form. parseTime turns the timer text
 * into milliseconds.
 */
package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.Event;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineRunner;

import org.lannodex.limo.model.Model;

/**
 * A uml event.
 */
public class UmlEvent implements Event {

    private Model model;
    private String expr;

    public UmlEvent(Model model, String expr) {
        this.expr = expr;
    }

    public boolean matches(StateMachineRunner machine, Transition transition, Object event) {
        
        // Time triggers ignore the event object, and a source that is not a state, such as a
        // pseudo state, never fires them.
        if (expr.startsWith("after ")) {

            if (transition.getSource() instanceof State) {
                State state = (State)transition.getSource();
                String timer = expr.substring(6);
                long time = parseTime(timer);

                // A timer that cannot be parsed gives -1, which never matches.
                return time != -1 && machine.getStateActivity(state) >= time;
            }

        } else {

            if (event != null) {
                return expr.equals(event.toString());
            }

        }

        return false;
    }

    public String toString() {
        return expr;
    }

    /**
     * Reads seconds, minutes:seconds or hours:minutes:seconds from the right and returns
     * milliseconds, or -1 if any part is not a number. For example "1:30" gives 30 + 60 = 90
     * seconds, so 90000.
     */
    public static long parseTime(String time) {
        long seconds;

        try {
            int p = time.lastIndexOf(':');
            if (p != -1) {
                seconds = Long.parseLong(time.substring(p+1));
                time = time.substring(0, p);
                p = time.lastIndexOf(':');
                if (p != -1) {
                    seconds += 60L * Long.parseLong(time.substring(p+1));
                    time = time.substring(0, p);
                    if (time.length() != 0) {
                        seconds += 3600L * Long.parseLong(time);
                    }
                } else {
                    seconds += 60L * Long.parseLong(time);
                }
            } else {
                seconds = Long.parseLong(time);
            }

            // Multiply by a thousand for milliseconds
            seconds *= 1000L;
        } catch (NumberFormatException nfe) {
            seconds = -1L;
        }

        return seconds;
    }

}
