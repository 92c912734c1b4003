/*
 * Declares a simulated device that adds nothing to StateMachineDevice.
 */
package org.lannodex.statemachine.samples;

import org.lannodex.statemachine.simulation.StateMachineDevice;

public class AlarmClock extends StateMachineDevice {
}
