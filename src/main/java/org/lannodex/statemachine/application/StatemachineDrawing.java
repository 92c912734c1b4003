/*
 * Shows a UML state machine model as figures and highlights a running simulation on them. As a
 * model listener it creates a figure for each new child element or transition, picking the figure
 * class by element type and, for pseudo states, by kind. While simulating, the application
 * registers it as a StateMachineListener: entered and left states are switched on and off, and
 * taken transitions stay highlighted until a transition is taken in a later input step.
 */
package org.lannodex.statemachine.application;

import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineListener;
import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.util.Vector;

import org.lannodex.limo.drawing.ModelConnection;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.util.LogFile;
import org.lannodex.statemachine.figures.ChoiceStateFigure;
import org.lannodex.statemachine.figures.CompositeStateFigure;
import org.lannodex.statemachine.figures.ConcurrentStateFigure;
import org.lannodex.statemachine.figures.DeepHistoryStateFigure;
import org.lannodex.statemachine.figures.FinalStateFigure;
import org.lannodex.statemachine.figures.InitialStateFigure;
import org.lannodex.statemachine.figures.JoinForkFigure;
import org.lannodex.statemachine.figures.JunctionStateFigure;
import org.lannodex.statemachine.figures.ShallowHistoryStateFigure;
import org.lannodex.statemachine.figures.SimpleStateFigure;
import org.lannodex.statemachine.figures.StatechartFigure;
import org.lannodex.statemachine.figures.SynchStateFigure;
import org.lannodex.statemachine.figures.TransitionFigure;
import org.lannodex.statemachine.model.UmlCompositeState;
import org.lannodex.statemachine.model.UmlFinalState;
import org.lannodex.statemachine.model.UmlPseudoState;
import org.lannodex.statemachine.model.UmlSimpleState;
import org.lannodex.statemachine.model.UmlState;
import org.lannodex.statemachine.model.UmlStateMachine;
import org.lannodex.statemachine.model.UmlSynchState;
import org.lannodex.statemachine.model.UmlTransition;

/**
 * A drawing is a container of a hierarchical Model.
 */
public class StatemachineDrawing extends ModelDrawing implements ModelListener,
		StateMachineListener {

	private StatemachineApplication application;

	/**
	 * Transition figures highlighted so far; only clearHighlightings switches them off.
	 */
	private Vector activeElements = new Vector(); // highlighted elements

	/**
	 * Step whose transitions are currently highlighted; compared with currentStep in
	 * onTakeTransition.
	 */
	private int highlightStep;

	/**
	 * Number of inputs processed since the machine started, counted in onProcess.
	 */
	private int currentStep;

	public StatemachineDrawing(StatemachineApplication app, UmlStateMachine root) {
		super(root);
		application = app;
	}

	/**
	 * Called when a child of the <code>sender</code> element was created.
	 */
	public void onCreateChild(ModelFigureElement sender, ModelElement child) {
		// Pseudo-state kinds not tested here get no figure; JOIN and FORK share one figure class.
		if (child instanceof UmlPseudoState) {
			// pick the figure by the pseudo state kind
			int kind = ((UmlPseudoState) child).getKind();
			if (kind == PseudoState.INITIAL) {
				add(new InitialStateFigure((UmlPseudoState) child, this));
			}
			if (kind == PseudoState.JUNCTION) {
				add(new JunctionStateFigure((UmlPseudoState) child, this));
			}
			if (kind == PseudoState.CHOICE) {
				add(new ChoiceStateFigure((UmlPseudoState) child, this));
			}
			if (kind == PseudoState.SHALLOW_HISTORY) {
				add(new ShallowHistoryStateFigure((UmlPseudoState) child, this));
			}
			if (kind == PseudoState.DEEP_HISTORY) {
				add(new DeepHistoryStateFigure((UmlPseudoState) child, this));
			}
			if (kind == PseudoState.JOIN || kind == PseudoState.FORK) {
				add(new JoinForkFigure((UmlPseudoState) child, this));
			}
		} else if (child instanceof UmlFinalState) {
			add(new FinalStateFigure((UmlFinalState) child, this));
		} else if (child instanceof UmlSimpleState) {
			add(new SimpleStateFigure((UmlSimpleState) child, this));
		} else if (child instanceof UmlCompositeState) {
			// A concurrent composite state gets its own figure class so that its regions can be
			// drawn.
			if (((UmlCompositeState) child).isConcurrent()) {
				add(new ConcurrentStateFigure((UmlCompositeState) child, this));
			} else {
				add(new CompositeStateFigure((UmlCompositeState) child, this));
			}
		} else if (child instanceof UmlSynchState) {
			add(new SynchStateFigure((UmlSynchState) child, this));
		}
	}

	/**
	 * Called when a connection was created.
	 */
	public void onCreateConnection(Model model, ModelConnectionElement connection) {
		// Only transitions get a figure; the figure is added before updateConnection, so an
		// exception from that call is logged with the figure already in the drawing.
		if (connection instanceof UmlTransition) {
			try {
				ModelConnection figure = new TransitionFigure(this, connection);
				add(figure);
				figure.updateConnection();
			} catch (Exception e) {
				LogFile.log(e);
			}
		}
	}

	public void onStartMachine(StateMachineRunner runner) {
		// Both counters start equal, so transitions before the first input do not clear anything.
		highlightStep = 0;
		currentStep = 0;
	}

	public void onStopMachine(StateMachineRunner runner) {
		// Clears only transition highlights; state figures are switched off through onLeaveState.
		clearHighlightings();
	}

	public void onEnterState(StateMachineRunner runner, State state) {
		// Composite states are not marked on entry, but onLeaveState deactivates them without that
		// exclusion.
		if ((state instanceof UmlState) && !(state instanceof UmlCompositeState)) {
			StatechartFigure figure = (StatechartFigure) getElementFigure((UmlState) state);
			if (figure != null) {
				figure.activated();
			}
		}
	}

	public void onExecuteAction(StateMachineRunner runner, Object action) {
	}

	public void onLeaveState(StateMachineRunner runner, State state) {
		if (state instanceof UmlState) {
			StatechartFigure figure = (StatechartFigure) getElementFigure((UmlState) state);
			if (figure != null) {
				figure.deActivated();
			}
		}
	}

	public void onTakeTransition(StateMachineRunner runner, Transition transition) {
		// Example: after the first input currentStep is 1, so the first transition of that step
		// sees 0 < 1, clears the old highlights and sets highlightStep to 1; later transitions in
		// the same step just add to the list.
		if (highlightStep < currentStep) {
			clearHighlightings();
			highlightStep = currentStep;
		}

		// The cast assumes every transition the runner reports is a UmlTransition of this model.
		TransitionFigure fig = (TransitionFigure) getConnectionFigure((UmlTransition) transition);
		if (fig != null) {
			fig.activated();
			activeElements.add(fig);
		}
	}

	public void onProcess(StateMachineRunner sender, Object input) {
		currentStep++;
	}

	public void clearHighlightings() {
		// Deactivates every listed transition figure, then empties the list so the next step
		// starts fresh.
		for (int i = 0; i < activeElements.size(); i++) {
			TransitionFigure fig = (TransitionFigure) activeElements
					.elementAt(i);
			fig.deactivated();
		}
		activeElements.clear();
	}
}
