/*
 * Runs a hierarchical state machine model over a stream of inputs. The constructor walks the model
 * once: it builds an activity record for each state and a counter for each synch state, and it
 * collects the triggers and non-else guards found on outgoing transitions. start enters the top
 * state and then enters queued concurrent regions in rounds. Each process call then picks
 * non-conflicting compound transitions bottom-up, leaves all their sources, runs every segment's
 * effect and enters the targets. Listeners hear of each of these steps, and the step's actions
 * stay readable as output; process throws unless start ran first.
 */
package de.qualatia.statemachine.runtime;

import de.qualatia.statemachine.model.Action;
import de.qualatia.statemachine.model.Activity;
import de.qualatia.statemachine.model.CompositeState;
import de.qualatia.statemachine.model.Event;
import de.qualatia.statemachine.model.FinalState;
import de.qualatia.statemachine.model.Guard;
import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.StateMachine;
import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.SynchState;
import de.qualatia.statemachine.model.Transition;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StateMachineRunner {

  /**
   * Guard that always evaluates to true. It marks else transitions and is
   * not reported among the machine's guards.
   */
  public static final Guard ELSE_GUARD = new Guard() {
    public boolean evaluate(StateMachineRunner runner, Transition transition) {
      return true;
    }
  };

  private StateMachine machine;

  private Object context;

  /**
   * One CompositeStateInfo per State, simple states included, holding active flag, entry time and
   * history; lookups are cast and dereferenced, so a state outside the model throws
   * NullPointerException.
   */
  private Hashtable stateInfo = new Hashtable();

  /**
   * Counters only for synch states that are direct subvertices of some composite reached by
   * fillStateTable.
   */
  private Hashtable synchInfo = new Hashtable();

  /**
   * Used as a set (key equals value) of the main sources chosen in this step and all their
   * descendants, so later overlapping transitions are rejected.
   */
  private Hashtable statesToLeave = new Hashtable();

  /**
   * Regions of concurrent composites waiting to be entered; enterState appends, and start and
   * process drain it round by round.
   */
  private Vector activeRegions = new Vector();

  /**
   * External clock set only through setTime; it stamps entries and exits and feeds
   * getStateActivity.
   */
  private long time;

  private Object input;

  /**
   * Every action passed to executeAction since process last cleared it, null ones included, in
   * execution order.
   */
  private Vector output = new Vector();

  /**
   * Compound transitions chosen in this step, innermost sources first because discovery is
   * post-order.
   */
  private Vector enabledTransitions = new Vector();

  private Vector listeners = new Vector();

  private boolean processing;

  private boolean debug;

  private Vector triggers = new Vector();

  private Vector guards = new Vector();

  /**
   * Each segment executed since process last cleared it, in execution order.
   */
  private Vector transitionsTaken = new Vector();

  public StateMachineRunner(StateMachine machine, Object context) {
    this.machine = machine;
    this.context = context;

    if (getDebug()) {
      System.out.println();
      System.out.println("Building internal structure:");
      System.out.println("----------------------------");
    }

    // The state table must be filled before anything calls isActiveState, which every later method
    // does.
    fillStateTable(machine.getTop(), "- "); //$NON-NLS-1$

    if (getDebug()) {
      System.out.println();
    }

    getMachineInfo(machine.getTop(), triggers, guards);
  }

  /**
   * Restores a configuration directly: the listed states and their ancestors become active without
   * entry actions, listeners or history updates.
   */
  public StateMachineRunner(StateMachine machine, Object context, State active[]) {
    this(machine, context);

    setActiveStates(active);

    printActiveStates();
  }

  /**
   * The margin grows by two spaces per level for the debug tree; pseudo states get no record here.
   */
  private void fillStateTable(State state, String margin) {
    if (getDebug()) {
      System.out.println(margin + state);
    }

    if (state instanceof CompositeState) {
      CompositeState composite = (CompositeState) state;

      stateInfo.put(state, new CompositeStateInfo(composite));

      for (int i = 0; i < composite.getSubvertexCount(); i++) {
        StateVertex child = composite.getSubvertex(i);

        if (child instanceof State) {
          fillStateTable((State) child, "  " + margin); //$NON-NLS-1$
        } else if (child instanceof SynchState) {
          synchInfo.put(child, new SynchStateInfo((SynchState) child));
        }
      }
    } else {
      stateInfo.put(state, new CompositeStateInfo(state));
    }
  }

  public StateMachine getMachine() {
    return machine;
  }

  public Object getContext() {
    return context;
  }

  public void start() throws StateMachineException {

    if (isActiveState(machine.getTop())) {
      throw new StateMachineException("StateMachine already running.");
    }

    for (int i = 0; i < listeners.size(); i++) {
      ((StateMachineListener) listeners.elementAt(i)).onStartMachine(this);
    }

    // Entering with goDown follows initial transitions, while concurrent composites only queue
    // their regions.
    enterState(machine.getTop(), true);

    // Each round swaps in a fresh vector so regions found while entering are queued for the next
    // round instead of changing the one being iterated; it stops once a round queues nothing.
    while (activeRegions.size() != 0) {
      Vector v = activeRegions;

      activeRegions = new Vector();

      for (int i = 0; i < v.size(); i++) {
        enterState((State) v.elementAt(i), true);
      }
    }

    if (getDebug()) {
      printActiveStates();
      System.out.println();
      printPotentialTriggers();
    }
  }

  /**
   * Does nothing when the top state is inactive; otherwise leaves it recursively, innermost exits
   * first.
   */
  public void stop() {
    if (isRunning()) {
      leaveState(machine.getTop());

      for (int i = 0; i < listeners.size(); i++) {
        ((StateMachineListener) listeners.elementAt(i)).onStopMachine(this);
      }
    }
  }

  public void setTime(long time) {
    this.time = time;
  }

  public long getTime() {
    return time;
  }

  public synchronized void process(Object input) {
    if (!isActiveState(machine.getTop())) {
      throw new StateMachineException("StateMachine not running.");
    }

    if (getDebug()) {
      System.out.println();
      System.out.println("Process input event:");
      System.out.println("------------------------");
      System.out.println(input);
    }

    for (int i = 0; i < listeners.size(); i++) {
      ((StateMachineListener) listeners.elementAt(i)).onProcess(this, input);
    }

    this.input = input;

    // Per-step state is reset here, so output and taken transitions describe only this input.
    statesToLeave.clear();
    enabledTransitions.clear();
    activeRegions.clear();
    output.clear();
    transitionsTaken.clear();

    findEnabledTransitions(machine.getTop());

    if (getDebug()) {
      System.out.println();
      System.out.println("Enabled transitions are:");
      System.out.println("------------------------");
      for (Enumeration elements = enabledTransitions.elements(); elements.hasMoreElements();) {
        System.out.println("- " + elements.nextElement());
      }
      System.out.println();
      System.out.println("Resulting actions are:");
      System.out.println("------------------------");
    }

    // All exits happen before any effect, and all effects before any entry, so no entry action of
    // this step runs before another transition's exit.
    for (int i = 0; i < enabledTransitions.size(); i++) {
      CompoundTransition ct = (CompoundTransition) enabledTransitions.elementAt(i);

      leaveState(ct.getMainSource());

      for (int j = 0; j < ct.getSourceCount(); j++) {
        StateVertex v = ct.getSource(j);

        if (v instanceof SynchState) {
          // A synch source gives up one token per transition leaving it.
          getSynchInfo((SynchState) v).leave();
        }
      }
    }

    for (int i = 0; i < enabledTransitions.size(); i++) {
      CompoundTransition ct = (CompoundTransition) enabledTransitions.elementAt(i);

      executeTransition(ct);
    }

    for (int i = 0; i < enabledTransitions.size(); i++) {
      CompoundTransition ct = (CompoundTransition) enabledTransitions.elementAt(i);

      for (int j = 0; j < ct.getTargetCount(); j++) {
        StateVertex v = ct.getTarget(j);

        // kinds 2 and 3 are the history pseudo states
        if ((v instanceof PseudoState) && (((PseudoState) v).getKind() == PseudoState.DEEP_HISTORY || ((PseudoState) v).getKind() == PseudoState.SHALLOW_HISTORY)) {
          enterHistory((PseudoState) v, v.getContainer());
        } else if (v instanceof SynchState) {
          getSynchInfo((SynchState) v).enter();
        } else {
          enterState((State) v, true);
        }
      }
    }

    // Targets may be concurrent composites whose regions were queued, drained as in start.
    while (activeRegions.size() != 0) {
      Vector v = activeRegions;

      activeRegions = new Vector();

      for (int i = 0; i < v.size(); i++) {
        enterState((State) v.elementAt(i), true);
      }
    }

    if (getDebug()) {
      printActiveStates();
      System.out.println();
      printPotentialTriggers();
    }
  }

  /**
   * Substates are visited before their container, so an inner transition claims its states first;
   * for example, if substate B of A fires, A's own transition is rejected because B is already
   * marked.
   */
  private void findEnabledTransitions(State state) {

    if (state instanceof CompositeState) {
      CompositeState container = (CompositeState) state;

      for (int i = 0; i < container.getSubstateCount(); i++) {
        findEnabledTransitions(container.getSubstate(i));
      }
    }

    CompoundTransition ct = new CompoundTransition(this, state);

    // Only a complete compound transition whose main source and descendants are still unclaimed is
    // taken.
    if (ct.isComplete() && !isConflictingTransition(ct.getMainSource())) {
      enabledTransitions.add(ct);
      markStatesToLeave(ct.getMainSource());
    }
  }

  private void markStatesToLeave(State state) {
    statesToLeave.put(state, state);

    if (state instanceof CompositeState) {
      CompositeState container = (CompositeState) state;

      for (int i = 0; i < container.getSubstateCount(); i++) {
        markStatesToLeave(container.getSubstate(i));
      }
    }
  }

  /**
   * True when the state or any descendant is already marked for leaving.
   */
  private boolean isConflictingTransition(State state) {
    if (statesToLeave.containsKey(state)) {
      return true;
    }

    if (state instanceof CompositeState) {
      CompositeState container = (CompositeState) state;

      for (int i = 0; i < container.getSubstateCount(); i++) {
        if (isConflictingTransition(container.getSubstate(i))) {
          return true;
        }
      }
    }

    return false;
  }

  public boolean isActiveState(State state) {
    return ((CompositeStateInfo) stateInfo.get(state)).isActive();
  }

  /**
   * Checks, in this order, an active state source, a synch source with a token, a synch target
   * below its bound, the trigger, and the guard. An Event trigger decides the match itself; any
   * other trigger must equal the input, so trigger "go" with input "go" passes. A transition
   * without trigger needs its state source to be completed.
   */
  boolean isEnabledTransition(Transition transition) {
    StateVertex source = transition.getSource();
    StateVertex target = transition.getTarget();

    if ((source instanceof State) && !isActiveState((State) source)) {
      return false;
    }

    if ((source instanceof SynchState) && !getSynchInfo((SynchState) source).canLeave()) {
      return false;
    }

    if ((target instanceof SynchState) && !getSynchInfo((SynchState) target).canEnter()) {
      return false;
    }

    Object trigger = transition.getTrigger();

    if (trigger != null) {
      if (trigger instanceof Event) {
        if (!((Event) trigger).matches(this, transition, input)) {
          return false;
        }
      } else if (!trigger.equals(input)) {
        return false;
      }
    } else {
      if ((source instanceof State) && !isCompleted((State) source)) {
        return false;
      }
    }

    Guard guard = transition.getGuard();

    if (guard != null && !guard.evaluate(this, transition)) {
      return false;
    }

    return true;
  }

  /**
   * Segments are recorded, announced and have their effects run strictly in segment order.
   */
  private void executeTransition(CompoundTransition transition) {
    for (int i = 0; i < transition.getSegmentCount(); i++) {
      Transition t = transition.getSegment(i);

      transitionsTaken.addElement(t);

      for (int j = 0; j < listeners.size(); j++) {
        ((StateMachineListener) listeners.elementAt(j)).onTakeTransition(this, t);
      }

      executeAction(t.getEffect());
    }
  }

  /**
   * Only Action objects run; other non-null effects are still announced, and every value, null
   * included, is appended to output.
   */
  private void executeAction(Object action) {
    if (action instanceof Action) {
      ((Action) action).execute(this);
    }

    if (action != null) {
      if (getDebug()) {
        System.out.println(action + ""); //$NON-NLS-1$
      }

      for (int i = 0; i < listeners.size(); i++) {
        ((StateMachineListener) listeners.elementAt(i)).onExecuteAction(this, action);
      }
    }

    output.addElement(action);
  }

  /**
   * Null or inactive states are ignored, so leaving an already-left source has no effect; children
   * are left before their parent.
   */
  private void leaveState(State state) {
    if (state == null || !isActiveState(state)) {
      return;
    }

    if (state instanceof CompositeState) {
      CompositeState container = (CompositeState) state;

      for (int i = 0; i < container.getSubstateCount(); i++) {
        leaveState(container.getSubstate(i));
      }
    }

    ((CompositeStateInfo) stateInfo.get(state)).leave(time);

    // The exit action runs after the record is marked inactive and before listeners hear of the
    // exit.
    executeAction(state.getExit());

    for (int i = 0; i < listeners.size(); i++) {
      ((StateMachineListener) listeners.elementAt(i)).onLeaveState(this, state);
    }
  }

  /**
   * Resumes the composite's last-entered substate. For deep history a concurrent last state
   * recurses into each region, cast to CompositeState, and a sequential one with substates
   * recurses into its own history; otherwise the last state is entered with goDown, following
   * initial transitions below it. If the composite was never entered, the history is null and
   * enterState does nothing.
   */
  private void enterHistory(PseudoState history, CompositeState composite) {

    if (getDebug()) {
      System.out.println("Entering history of: " + composite);
    }

    State lastActive = getStateInfo(composite).getHistory();

    // kind 2 descends into the last active substates (deep history)
    if (history.getKind() == PseudoState.DEEP_HISTORY && lastActive instanceof CompositeState) {
      CompositeState cs = (CompositeState) lastActive;

      if (cs.isConcurrent()) {

        for (int i = 0; i < cs.getSubstateCount(); i++) {
          enterHistory(history, (CompositeState) cs.getSubstate(i));
        }

        return;
      }

      if (cs.getSubstateCount() != 0) {
        enterHistory(history, cs);

        return;
      }
    }

    if (getDebug()) {
      System.out.println("LastActive: " + lastActive); //$NON-NLS-1$
    }

    enterState(lastActive, true);
  }

  /**
   * Inactive ancestors are entered first with goDown false so they do not follow their own initial
   * transitions and enter a second substate.
   */
  private void enterState(State state, boolean goDown) {

    if (state == null || isActiveState(state)) {
      return;
    }

    CompositeState composite = state.getContainer();

    if (composite != null) {
      enterState(composite, false);
    }

    ((CompositeStateInfo) stateInfo.get(state)).enter(time);

    // This is the only place history is recorded; enterHistory and isCompleted of sequential
    // composites read it.
    if (composite != null) {
      ((CompositeStateInfo) stateInfo.get(composite)).setHistory(state);
    }

    for (int i = 0; i < listeners.size(); i++) {
      ((StateMachineListener) listeners.elementAt(i)).onEnterState(this, state);
    }

    executeAction(state.getEntry());

    if (state instanceof CompositeState) {
      CompositeState container = (CompositeState) state;

      if (container.isConcurrent()) {
        for (int i = 0; i < container.getSubstateCount(); i++) {
          activeRegions.add(container.getSubstate(i));
        }
      } else {
        // Without goDown, as for an ancestor entered on the way to a deeper target, the initial
        // transition is skipped.
        if (goDown) {
          StateVertex initial = container.getInitialState();

          if (initial != null) {
            CompoundTransition ct = new CompoundTransition(this, initial);

            if (getDebug()) {
              System.out.println("- Following: " + ct); //$NON-NLS-1$
            }

            if (ct.isComplete()) {
              executeTransition(ct);

              for (int i = 0; i < ct.getTargetCount(); i++) {
                StateVertex v = ct.getTarget(i);

                if ((v instanceof PseudoState) && (((PseudoState) v).getKind() == PseudoState.DEEP_HISTORY || ((PseudoState) v).getKind() == PseudoState.SHALLOW_HISTORY)) {
                  enterHistory((PseudoState) v, v.getContainer());
                } else {
                  enterState((State) v, true);
                }
              }
            }
          }
        }
      }
    }
  }

  public void addListener(StateMachineListener listener) {
    listeners.add(listener);
  }

  public void removeListener(StateMachineListener listener) {
    listeners.remove(listener);
  }

  public Object getInput() {
    return input;
  }

  public int getOutputCount() {
    return output.size();
  }

  public Object getOutput(int index) {
    return output.elementAt(index);
  }

  /**
   * Returns the leaves of the active configuration: active states without substates.
   */
  public State[] getActiveStates() {
    Vector temp = new Vector();

    getActiveStates(temp, machine.getTop());

    State[] result = new State[temp.size()];

    for (int i = 0; i < temp.size(); i++) {
      result[i] = (State) temp.elementAt(i);
    }

    return result;
  }

  private void getActiveStates(Vector result, State state) {

    if (!isActiveState(state)) {
      return;
    }

    if (state instanceof CompositeState) {
      CompositeState container = (CompositeState) state;

      if (container.getSubstateCount() != 0) {
        for (int i = 0; i < container.getSubstateCount(); i++) {
          getActiveStates(result, container.getSubstate(i));
        }

        return;
      }
    }

    result.addElement(state);
  }

  /**
   * Climbing stops at the first active ancestor, so shared ancestors are entered once.
   */
  private void setActiveStates(State[] states) {

    for (int i = 0; i < states.length; i++) {
      State state = states[i];

      while (state != null && !isActiveState(state)) {
        ((CompositeStateInfo) stateInfo.get(state)).enter(time);

        state = state.getContainer();
      }
    }
  }

  /**
   * Triggers of outgoing transitions of all active states, without duplicates by equals; a null
   * entry stands for triggerless transitions.
   */
  public Object[] getPotentialTriggers() {
    Vector temp = new Vector();

    getPotentialTriggers(temp, machine.getTop());

    return temp.toArray();
  }

  private void getPotentialTriggers(Vector result, State state) {

    if (!isActiveState(state)) {
      return;
    }

    if (state instanceof CompositeState) {
      CompositeState container = (CompositeState) state;

      for (int i = 0; i < container.getSubstateCount(); i++) {
        getPotentialTriggers(result, container.getSubstate(i));
      }
    }

    for (int i = 0; i < state.getOutgoingCount(); i++) {
      Transition transition = state.getOutgoing(i);

      Object trigger = transition.getTrigger();

      if (!result.contains(trigger)) {
        result.addElement(trigger);
      }
    }
  }

  /**
   * Lists outgoing transitions of all active states whether or not their trigger or guard would
   * pass.
   */
  public Transition[] getPotentialFiringTransitions() {
    Vector temp = new Vector();

    getPotentialFiringTransitions(temp, machine.getTop());

    Transition[] t = new Transition[temp.size()];
    return (Transition[]) temp.toArray(t);
  }

  private void getPotentialFiringTransitions(Vector result, State state) {

    if (!isActiveState(state)) {
      return;
    }

    if (state instanceof CompositeState) {
      CompositeState container = (CompositeState) state;

      for (int i = 0; i < container.getSubstateCount(); i++) {
        getPotentialFiringTransitions(result, container.getSubstate(i));
      }
    }

    for (int i = 0; i < state.getOutgoingCount(); i++) {
      Transition transition = state.getOutgoing(i);

      if (!result.contains(transition)) {
        result.addElement(transition);
      }
    }
  }

  CompositeStateInfo getStateInfo(State composite) {
    return (CompositeStateInfo) stateInfo.get(composite);
  }

  SynchStateInfo getSynchInfo(SynchState synch) {
    return (SynchStateInfo) synchInfo.get(synch);
  }

  public void printActiveStates() {
    System.out.println();
    System.out.println("Active states are:");
    System.out.println("------------------");

    // Hashtable key order is unspecified, and active composites print as well as leaves.
    for (Enumeration enumeration = stateInfo.keys(); enumeration.hasMoreElements();) {
      StateVertex v = (StateVertex) enumeration.nextElement();

      if (v instanceof State) {
        CompositeStateInfo i = (CompositeStateInfo) stateInfo.get(v);

        if (i.isActive()) {
          System.out.println("- " + v); //$NON-NLS-1$
        }
      }
    }
  }

  public void printPotentialTriggers() {
    System.out.println("Potential triggers are:");
    System.out.println("-----------------------");

    Object[] triggers = getPotentialTriggers();

    for (int i = 0; i < triggers.length; i++) {
      System.out.println("- " + triggers[i]);
    }
  }

  /**
   * Time since the last entry while active: entered at 100 with time set to 250 gives 150;
   * inactive states give 0.
   */
  public long getStateActivity(State state) {
    CompositeStateInfo i = (CompositeStateInfo) stateInfo.get(state);

    if (isActiveState(state) && i.getLastEntered() >= 0) {
      return time - i.getLastEntered();
    }

    return 0;
  }

  public boolean isRunning() {
    return isActiveState(machine.getTop());
  }

  public boolean isCompleted() {
    return isCompleted(machine.getTop());
  }

  /**
   * A do-activity that is an Activity decides alone. A concurrent composite is completed when each
   * region is, so one with no regions is completed; a sequential one when its last-entered
   * substate is a FinalState; a simple state always is.
   */
  public boolean isCompleted(State state) {
    if (state.getDoActivity() instanceof Activity) {
      return ((Activity) state.getDoActivity()).isCompleted(this, state);
    }

    if (state instanceof CompositeState) {
      CompositeState cs = (CompositeState) state;

      if (cs.isConcurrent()) {
        for (int i = 0; i < cs.getSubstateCount(); i++) {
          if (!isCompleted(cs.getSubstate(i))) {
            return false;
          }
        }

        return true;
      } else {
        return getStateInfo(state).getHistory() instanceof FinalState;
      }
    }

    return true;
  }

  /**
   * Returns the internal vector itself, so callers share it with the runner.
   */
  public Vector getAllTriggers() {
    return triggers;
  }

  public Vector getAllGuards() {
    return guards;
  }

  /**
   * Walks every subvertex, pseudo and synch states included, so their outgoing triggers and guards
   * are collected too.
   */
  private void getMachineInfo(StateVertex state, Vector triggers, Vector guards) {
    if (state instanceof CompositeState) {
      CompositeState container = (CompositeState) state;

      for (int i = 0; i < container.getSubvertexCount(); i++) {
        getMachineInfo(container.getSubvertex(i), triggers, guards);
      }
    }

    for (int i = 0; i < state.getOutgoingCount(); i++) {
      Transition transition = state.getOutgoing(i);

      Object trigger = transition.getTrigger();

      if (trigger != null && !triggers.contains(trigger)) {
        triggers.addElement(trigger);
      }

      Object guard = transition.getGuard();

      if (guard != null && guard != ELSE_GUARD && !guards.contains(guard)) {
        guards.addElement(guard);
      }
    }
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public boolean getDebug() {
    return debug;
  }

  public int getTakenTransitionCount() {
    return transitionsTaken.size();
  }

  public Transition getTakenTransition(int i) {
    return (Transition) transitionsTaken.elementAt(i);
  }
}
