/*
 * Keeps runtime bookkeeping for one state: its last entry and exit times, a remembered history
 * state, and the direct substates gathered once at construction. enter and leave each reset the
 * other timestamp to -1, so for non-negative times isActive is true after enter and false after
 * leave or before either call.
 */
package de.qualatia.statemachine.runtime;

import de.qualatia.statemachine.model.CompositeState;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.StateVertex;

import java.util.Vector;

class CompositeStateInfo {

  private State state;

  private Vector substates = new Vector();

  private long lastEntered = -1;

  private long lastLeft = -1;

  public State history;

  public boolean isActive() {
    return lastLeft < lastEntered;
  }

  public void enter(long time) {
    lastEntered = time;
    lastLeft = -1;
  }

  public void leave(long time) {
    lastEntered = -1;
    lastLeft = time;
  }

  public CompositeStateInfo(State state) {
    this.state = state;

    if (state instanceof CompositeState) {
      CompositeState cs = (CompositeState) state;
      for (int i = 0; i < cs.getSubvertexCount(); i++) {
        StateVertex vertex = cs.getSubvertex(i);
        // Pseudostates and synch states are skipped; only State vertices are kept.
        if (vertex instanceof State) {
          substates.addElement(vertex);
        }
      }
    }
  }

  public void setHistory(State state) {
    history = state;
  }
  
  public State getHistory() {
    return history;
  }

  public long getLastEntered() {
    return lastEntered;
  }

  public long getLastLeft() {
    return lastLeft;
  }

}
