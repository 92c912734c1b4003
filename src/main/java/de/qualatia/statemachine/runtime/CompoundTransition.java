/*
 * Builds one compound transition from a starting vertex by searching its outgoing transitions for
 * an enabled path to targets, passing through joins, forks, history and synch vertices. The
 * constructor runs the search, which fills sources, the ordered segments and targets. Only when
 * both sources and targets are non-empty does it compute the least common ancestor and the main
 * source and target; otherwise these stay null. Enablement, history and synch admission are asked
 * of the runner, so the result reflects the runner's state at construction time.
 */
package de.qualatia.statemachine.runtime;

import de.qualatia.statemachine.model.CompositeState;
import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.StateMachine;
import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.SynchState;
import de.qualatia.statemachine.model.Transition;

import java.util.Vector;

class CompoundTransition {

  private StateMachineRunner runner;

  /**
   * States left by the transition; for a join, the source of every incoming transition.
   */
  private Vector sources = new Vector();

  private Vector targets = new Vector();

  /**
   * Transitions of the path, kept in order from head vertex to tail.
   */
  private Vector segments = new Vector();

  /**
   * Composite whose region the transition acts in; null when determineHelpValues did not run.
   */
  private CompositeState leastCommonAncestor;

  /**
   * Child of the scope that contains the source side, or the concurrent scope itself.
   */
  private State mainSource;

  private StateVertex mainTarget;

  public CompoundTransition(StateMachineRunner runner, StateVertex vertex) {
    this.runner = runner;

    if (findEnabledPathHead(vertex)) {
      // A head that is not a state, such as an initial pseudostate, records no source, so the
      // scope and main states stay null.
      if ((sources.size() != 0) && (targets.size() != 0)) {
        determineHelpValues();
      }
    }
  }

  public StateMachine getMachine() {
    return runner.getMachine();
  }

  /**
   * Returns the machine runner.
   */

  public StateMachineRunner getRunner() {
    return runner;
  }

  /**
   * Returns the source count. The source count is the number of states from which this transition leaves.
   */

  public int getSourceCount() {
    return sources.size();
  }

  /**
   * Returns a source state.
   */

  public StateVertex getSource(int index) {
    return (StateVertex) sources.elementAt(index);
  }

  /**
   * Returns the target count. The target count is the number of states into which this transition enters.
   */

  public int getTargetCount() {
    return targets.size();
  }

  /**
   * Returns a target state.
   */

  public StateVertex getTarget(int index) {
    return (StateVertex) targets.elementAt(index);
  }

  public int getSegmentCount() {
    return segments.size();
  }

  public Transition getSegment(int index) {
    return (Transition) segments.elementAt(index);
  }

  public CompositeState getLeastCommonAncestor() {
    return leastCommonAncestor;
  }

  /**
   * True when the search reached any target, even if no source was recorded.
   */
  public boolean isComplete() {
    return targets.size() != 0;
  }

  /**
   * Ignores synch states, leaving the passed vector as it is, and returns null if nothing else is
   * left. It then lifts every vertex to the shallowest depth and climbs until one ancestor remains.
   * For example, with depths 3 and 1 the first vertex is lifted two levels before climbing starts.
   */
  private StateVertex getLeastCommonAncestor(Vector states) {
    if (runner.getDebug()) {
      System.out.print("LCA(" + states.get(0));
      for (int i = 1; i < states.size(); i++) {
        System.out.print(", " + states.get(i));
      }
      System.out.print(") = ");
    }

    // Synch states are not part of the state hierarchy and are ignored here
    states = new Vector(states);
    for (int i = states.size() - 1; i >= 0; i--) {
      StateVertex v = (StateVertex) states.elementAt(i);
      if (v instanceof SynchState) {
        states.removeElementAt(i);
      }
    }

    if (states.isEmpty()) {
      return null;
    }

    // Shallowest depth among the remaining vertices; deeper ones are lifted to it.
    int depth = getStateDepth((StateVertex) states.elementAt(0));

    for (int i = 1; i < states.size(); i++) {
      StateVertex state = (StateVertex) states.elementAt(i);
      if (getStateDepth(state) < depth) {
        depth = getStateDepth(state);
      }
    }

    Vector newStates = new Vector();
    for (int i = 0; i < states.size(); i++) {
      StateVertex state = (StateVertex) states.elementAt(i);
      while (getStateDepth(state) > depth) {
        state = state.getContainer();
      }
      // Lifting can make vertices coincide, so duplicates are merged here.
      if (!newStates.contains(state)) {
        newStates.addElement(state);
      }
    }

    // Each round replaces every vertex by its container, dropping nulls, until one remains; e.g. A
    // under P and B under Q, with P and Q under T, give {P, Q} and then {T}.
    while (newStates.size() != 1) {
      states = newStates;
      newStates = new Vector();

      for (int i = 0; i < states.size(); i++) {
        StateVertex state = (StateVertex) states.elementAt(i);
        state = state.getContainer();
        if ((state != null) && (!newStates.contains(state))) {
          newStates.addElement(state);
        }
      }
    }

    StateVertex v = (StateVertex) newStates.elementAt(0);
    if (runner.getDebug()) {
      System.out.println(v);
    }
    return v;
  }

  /**
   * Computes the scope from the source-side and target-side ancestors and picks the scope's direct
   * children on each side as main source and main target.
   */
  private void determineHelpValues() {
    StateVertex tempSource = getLeastCommonAncestor(sources);
    // A path ending only in synch states takes its scope from the source side alone.
    StateVertex tempTarget = getLeastCommonAncestor(targets);
    if (tempTarget == null) {
      tempTarget = tempSource;
    }

    if (runner.getDebug()) {
      System.out.println("Temp source state:     " + tempSource);
      System.out.println("Temp target target:    " + tempTarget);
    }

    // When the sides differ, take their common ancestor; if that is one of the sides, step one
    // level up so the scope strictly contains both. E.g. source S inside C targeting C gives
    // ancestor C, so the scope becomes C's container and S climbs to C.
    if (tempSource != tempTarget) {
      Vector temp = new Vector();
      temp.add(tempSource);
      temp.add(tempTarget);
      leastCommonAncestor = (CompositeState) getLeastCommonAncestor(temp);

      if ((leastCommonAncestor == tempSource) || (leastCommonAncestor == tempTarget)) {
        leastCommonAncestor = leastCommonAncestor.getContainer();
      }

      // Climb each side until it is a direct child of the scope.
      while (tempSource.getContainer() != leastCommonAncestor) {
        tempSource = tempSource.getContainer();
      }

      while (tempTarget.getContainer() != leastCommonAncestor) {
        tempTarget = tempTarget.getContainer();
      }
    }
    else {
      // Same vertex on both sides, as in a self-transition: its container is the scope, so the
      // vertex itself is main source and target.
      leastCommonAncestor = tempSource.getContainer();
    }

    // Inside a concurrent composite, both main source and target become that composite itself.
    if (leastCommonAncestor.isConcurrent()) {
      tempSource = leastCommonAncestor;
      tempTarget = leastCommonAncestor;
    }

    mainSource = (State) tempSource;
    mainTarget = tempTarget;

    if (runner.getDebug()) {
      System.out.println("Main source state:     " + mainSource);
      System.out.println("Main target target:    " + mainTarget);
    }
  }

  public State getMainSource() {
    return mainSource;
  }

  public StateVertex getMainTarget() {
    return mainTarget;
  }

  /**
   * Returns true and fills the path if some outgoing transition of vertex leads, through enabled
   * transitions, to an accepted tail.
   */
  private boolean findEnabledPathHead(StateVertex vertex) {
    if ((vertex instanceof PseudoState) && (((PseudoState) vertex).getKind() == PseudoState.INITIAL)) {
      return findEnabledPathTail(vertex);
    }
    else {
      // Else-guarded transitions are tried last
      Vector outgoing = new Vector();

      // A backward scan with prepending keeps non-else transitions in declared order, while else
      // ones are appended in reverse: [a, E1, b, E2] becomes [a, b, E2, E1].
      for (int i = vertex.getOutgoingCount() - 1; i >= 0; i--) {
        Transition transition = vertex.getOutgoing(i);
        if (transition.getGuard() == StateMachineRunner.ELSE_GUARD) {
          outgoing.add(transition);
        }
        else {
          outgoing.insertElementAt(transition, 0);
        }
      }

      for (int i = 0; i < outgoing.size(); i++) {
        Transition transition = (Transition) outgoing.elementAt(i);
        StateVertex next = transition.getTarget();
        // A join needs every incoming transition enabled, not just this one; on success all their
        // sources join the path and their segments are prepended.
        if ((next instanceof PseudoState) && ((PseudoState) next).getKind() == PseudoState.JOIN) {
          boolean ok = true;
          for (int j = 0; j < next.getIncomingCount(); j++) {
            Transition t = next.getIncoming(j);
            ok &= runner.isEnabledTransition(t);
          }
          if (ok) {
            if (findEnabledPathTail(next)) {
              for (int j = 0; j < next.getIncomingCount(); j++) {
                Transition t = next.getIncoming(j);
                sources.add(t.getSource());
                segments.insertElementAt(t, 0);
              }
              return true;
            }
          }
        }
        else if (runner.isEnabledTransition(transition)) {
          if (findEnabledPathTail(next)) {
            // Pseudostate heads contribute a segment but no source.
            if (vertex instanceof State) {
              sources.add(vertex);
            }
            // Segments are prepended as the recursion unwinds, so the list ends up head first.
            segments.insertElementAt(transition, 0);
            return true;
          }
        }
      }

      return false;
    }
  }

  /**
   * Follows the path from vertex until it ends at an accepted target; failed branches add nothing
   * to targets or segments, so backtracking leaves no stale entries.
   */
  private boolean findEnabledPathTail(StateVertex vertex) {
    if (vertex instanceof State) {
      targets.add(vertex);
      return true;
    }
    else if ((vertex instanceof PseudoState)
        && (((PseudoState) vertex).getKind() == PseudoState.SHALLOW_HISTORY || ((PseudoState) vertex).getKind() == PseudoState.DEEP_HISTORY)) {
      State history = runner.getStateInfo(vertex.getContainer()).getHistory();
      // Without recorded history the search falls through to the history vertex's own outgoing
      // transitions.
      if (history != null) {
        targets.add(vertex);
        return true;
      }
    }
    else if (vertex instanceof SynchState) {
      SynchState synch = (SynchState) vertex;

      // A synch state that cannot be entered fails the branch outright.
      if (runner.getSynchInfo(synch).canEnter()) {
        targets.add(vertex);
        return true;
      }
      else {
        return false;
      }
    }

    Vector outgoing = new Vector();
    for (int i = vertex.getOutgoingCount() - 1; i >= 0; i--) {
      Transition transition = vertex.getOutgoing(i);
      if (transition.getGuard() == StateMachineRunner.ELSE_GUARD) {
        outgoing.add(transition);
      }
      else {
        outgoing.insertElementAt(transition, 0);
      }
    }

    // A fork needs all its outgoing transitions enabled; its targets are added directly without
    // further search, and its segments are appended after the path prefix.
    if ((vertex instanceof PseudoState) && ((PseudoState) vertex).getKind() == PseudoState.FORK) {
      boolean ok = true;
      for (int j = 0; j < outgoing.size(); j++) {
        Transition t = (Transition) outgoing.elementAt(j);
        ok = ok && runner.isEnabledTransition(t);
      }
      if (ok) {
        for (int j = 0; j < outgoing.size(); j++) {
          Transition t = (Transition) outgoing.elementAt(j);
          targets.add(t.getTarget());
          segments.add(t);
        }
        return true;
      }
    }
    else {
      // Other pseudostates take the first enabled outgoing transition whose tail succeeds, trying
      // the next one on failure.
      for (int i = 0; i < outgoing.size(); i++) {
        Transition transition = (Transition) outgoing.elementAt(i);
        StateVertex next = transition.getTarget();
        if (runner.isEnabledTransition(transition)) {
          if (findEnabledPathTail(next)) {
            segments.insertElementAt(transition, 0);
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Renders sources, segments and targets, marking history targets with [H], e.g.
   * CompoundTransition [(S1), t1, t2, ([H] H1)].
   */
  public String toString() {
    String s = "(";

    for (int i = 0; i < sources.size(); i++) {
      if (i > 0)
        s += ", ";
      s += sources.elementAt(i);
    }

    s += "), ";

    for (int i = 0; i < segments.size(); i++) {
      if (i > 0)
        s += ", ";
      s += segments.elementAt(i);
    }

    s += ", (";

    for (int i = 0; i < targets.size(); i++) {
      if (i > 0)
        s += ", ";
      if (targets.elementAt(i) instanceof PseudoState) {
        PseudoState p = (PseudoState) targets.elementAt(i);
        if (p.getKind() == PseudoState.SHALLOW_HISTORY || p.getKind() == PseudoState.DEEP_HISTORY) {
          s += "[H] ";
        }
      }
      s += targets.elementAt(i);
    }

    s = s + ")";

    return "CompoundTransition [" + s + "]";
  }

  /**
   * Counts containers up to the top: no container gives 0, and each nesting level adds 1.
   */
  private int getStateDepth(StateVertex vertex) {
    CompositeState parent = vertex.getContainer();
    return parent == null ? 0 : getStateDepth(parent) + 1;
  }
}

// of class
