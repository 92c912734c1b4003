/*
 * Counts tokens in one synch state: entering adds one, leaving removes one, and entry is refused
 * at the bound unless the bound is -1.
 */
package de.qualatia.statemachine.runtime;

import de.qualatia.statemachine.model.SynchState;

class SynchStateInfo {

  private SynchState state;

  private int value;

  public SynchStateInfo(SynchState state) {
    this.state = state;
  }

  public void enter() {
    value++;
  }

  public void leave() {
    value--;
  }

  public boolean canEnter() {
    return state.getBound() == -1 || value < state.getBound();
  }

  public boolean canLeave() {
    return value > 0;
  }
}
