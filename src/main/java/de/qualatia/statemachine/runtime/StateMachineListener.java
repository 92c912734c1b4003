package de.qualatia.statemachine.runtime;

import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.Transition;

/**
 * Interface definition that an event listener of a state machine must implement. If you only want to override a few
 * events, it is advisable to use the StateMachineAdapter class which provides empty implementations to all methods.
 */
public interface StateMachineListener {

  /**
   * Called when the machine is initialized and before the topmost state is entered.
   *
   * @param sender the sending state machine runner
   */
  void onStartMachine(StateMachineRunner sender);

  /**
   * Called when the machine is finishing up after the topmost state has been left.
   *
   * @param sender the sending state machine runner
   */
  void onStopMachine(StateMachineRunner sender);

  /**
   * Called when a state is about to be entered. It is called after the triggering transition has been executed and
   * any triggered actions have been executed.
   *
   * @param sender the sending state machine runner
   * @param state the state about to be entered
   */
  void onEnterState(StateMachineRunner sender, State state);

  /**
   * Called when a state is about to be left. It is called before the triggered transition is executed and any
   * triggered actions are executed.
   *
   * @param sender the sending state machine runner
   * @param state the state about to be left
   */
  void onLeaveState(StateMachineRunner sender, State state);

  /**
   * Called when a transition is about to be taken. It is called after entering the state in which the transition has
   * been declared and before leaving the state in which the transition terminates.
   *
   * @param sender the sending state machine runner
   * @param trans the transition about to be taken
   */
  void onTakeTransition(StateMachineRunner sender, Transition trans);

  /**
   * Called when an action is about to be executed. It is called after leaving the source state of the transition in
   * which the action has been declared and before entering the target state of this transition (entry/exit actions
   * have precedence).
   *
   * @param sender the sending state machine runner
   * @param action the action about to be executed. Can be an Action, a Method or a Field.
   */
  void onExecuteAction(StateMachineRunner sender, Object action);

  /**
   * Called when the state machine is about to process a new input token. It is called before any transition or
   * deferred event is handled that is potentially triggered by the new input token.
   *
   * @param sender the sending state machine runner
   * @param input the processed input token
   */
  void onProcess(StateMachineRunner sender, Object input);
}
