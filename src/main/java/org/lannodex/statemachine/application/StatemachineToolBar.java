/*
 * Builds the state machine editor's toolbar, where each button wraps a tool that changes the
 * application's UmlStateMachine model. Most tools act on a single mouse press: they ask the model
 * to create one kind of state element with its top-left corner at the click point, end the tool,
 * and select the new figure. These creation tools pass the figure found under the click by
 * getPotentialParent as the new element's container, so states can be placed inside other states.
 * The region tool instead adds a region to an existing concurrent composite, and the transition
 * tool drags a connection between two state vertices.
 */
package org.lannodex.statemachine.application;

import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.StateVertex;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.gardefen.framework.Figure;
import org.gardefen.framework.Tool;
import org.gardefen.standard.AbstractTool;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.ToolBar;
import org.lannodex.limo.drawing.ModelConnectionTool;
import org.lannodex.limo.drawing.ModelFigure;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.statemachine.model.UmlCompositeState;
import org.lannodex.statemachine.model.UmlFinalState;
import org.lannodex.statemachine.model.UmlPseudoState;
import org.lannodex.statemachine.model.UmlSimpleState;
import org.lannodex.statemachine.model.UmlStateMachine;
import org.lannodex.statemachine.model.UmlStateVertex;
import org.lannodex.statemachine.model.UmlSynchState;
import org.lannodex.statemachine.model.UmlTransition;

public class StatemachineToolBar extends ToolBar {

    /**
     * Instance field initializers run right after super(parent) returns and before the constructor
     * body, so this field is set before createStateTools reads it. Every tool casts this
     * application's model to UmlStateMachine, so the application must hold a state machine model.
     */
    private Application parent = getParentApplication();

    public StatemachineToolBar(StatemachineApplication parent) {
        super(parent);
        // Buttons are added to the "state" group here, before addGroup registers that group and
        // showGroup shows it with INACTIVE.
        createStateTools();
        addGroup("state");
        showGroup("state", INACTIVE);
    }

    protected void createStateTools() {
        Tool tool;

        // Each anonymous tool below follows the same pattern: call super.mouseDown, build the
        // element through the model, call toolDone, then select the element if one came back.
        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                // This local shadows the parent field, which is why the application is reached as
                // StatemachineToolBar.this.parent.
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                // The rectangle sets the initial bounds from the click, e.g. a click at (40, 60)
                // gives a 110 by 30 state spanning x 40 to 150 and y 60 to 90.
                UmlSimpleState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlSimpleState(parent, null, new Rectangle(x, y, 110, 30));
                // toolDone runs whether or not creation produced an element, and the null check
                // skips selection when the model returns nothing.
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_SIMPLESTATE"), Resource.getString("TOOL_SIMPLESTATE"), tool));

        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                // The false flag gives a plain composite with a 200 by 180 area.
                UmlCompositeState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlCompositeState(parent, false, null, new Rectangle(x, y, 200, 180));
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_COMPOSITESTATE"), Resource.getString("TOOL_COMPOSITESTATE"), tool));

        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                // The true flag gives a concurrent composite, created only 24 high, compared with
                // the 180 of the plain composite tool.
                UmlCompositeState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlCompositeState(parent, true, null, new Rectangle(x, y, 200, 24));
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_CONCURRENTSTATE"), Resource.getString("TOOL_CONCURRENTSTATE"), tool));

        // Unlike the other tools, this one does not place a new state at the click: it needs a
        // click on an existing composite and adds a region to it.
        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                UmlCompositeState state = null;
                // The instanceof test is false for null, so only a ModelFigure under the click
                // gets past this check.
                Figure figure = drawing().findFigure(x, y);
                if (figure != null && figure instanceof ModelFigure) {
                    ModelFigure modelFigure = (ModelFigure)figure;
                    if (modelFigure.getElement() instanceof UmlCompositeState) {
                        UmlCompositeState composite = (UmlCompositeState)modelFigure.getElement();
                        // A click inside a region is moved up to the composite that owns it; the
                        // cast assumes a region's parent is a UmlCompositeState.
                        if (composite.isRegion()) {
                            composite = (UmlCompositeState)composite.getParent();
                        }
                        // Composites that are not concurrent, and clicks on anything else, leave
                        // state null, so the tool just ends without changing the model.
                        if (composite.isConcurrent()) {
                            state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createRegion(composite, null);
                            StatemachineToolBar.this.parent.selectFigure(state);
                        }
                    }
                }
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_COMPOSITE_REGION"), Resource.getString("TOOL_COMPOSITE_REGION"), tool));

        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                // All pseudo-states go through createUmlPseudoState, with the PseudoState constant
                // choosing the kind; the initial state gets a 25 by 25 square.
                UmlPseudoState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlPseudoState(parent, PseudoState.INITIAL, null, new Rectangle(x, y, 25, 25));
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_INITIAL"), Resource.getString("TOOL_INITIAL"), tool));

        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                // Final states get a larger 35 by 35 square than the 25 by 25 pseudo-states.
                UmlFinalState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlFinalState(parent, null, new Rectangle(x, y, 35, 35));
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_FINALSTATE"), Resource.getString("TOOL_FINALSTATE"), tool));

        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                // Junction uses the same call as the initial state, with only the PseudoState kind
                // changed.
                UmlPseudoState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlPseudoState(parent, PseudoState.JUNCTION, null, new Rectangle(x, y, 25, 25));
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_JUNCTION"), Resource.getString("TOOL_JUNCTION"), tool));

        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                // Shallow and deep history differ only in the PseudoState constant passed.
                UmlPseudoState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlPseudoState(parent, PseudoState.SHALLOW_HISTORY, null, new Rectangle(x, y, 25, 25));
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_SHALLOWHISTORYSTATE"), Resource.getString("TOOL_SHALLOWHISTORYSTATE"), tool));

        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                UmlPseudoState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlPseudoState(parent, PseudoState.DEEP_HISTORY, null, new Rectangle(x, y, 25, 25));
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_DEEPHISTORYSTATE"), Resource.getString("TOOL_DEEPHISTORYSTATE"), tool));

        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                // Join and fork get a narrow 15 by 80 bar instead of a square, e.g. a click at
                // (100, 20) spans x 100 to 115 and y 20 to 100.
                UmlPseudoState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlPseudoState(parent, PseudoState.JOIN, null, new Rectangle(x, y, 15, 80));
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_JOIN"), Resource.getString("TOOL_JOIN"), tool));

        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                // Same bounds as join; only the PseudoState kind differs.
                UmlPseudoState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlPseudoState(parent, PseudoState.FORK, null, new Rectangle(x, y, 15, 80));
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_FORK"), Resource.getString("TOOL_FORK"), tool));

        tool = new AbstractTool(parent) {
            public void mouseDown(MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                ModelFigureElement parent = getPotentialParent(x, y, drawing());
                // Synch states have their own factory method on the model rather than a
                // PseudoState kind.
                UmlSynchState state = ((UmlStateMachine)StatemachineToolBar.this.parent.getModel()).createUmlSynchState(parent, null, new Rectangle(x, y, 25, 25));
                editor().toolDone();
                if (state != null) {
                    StatemachineToolBar.this.parent.selectFigure(state);
                }
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_SYNCHSTATE"), Resource.getString("TOOL_SYNCHSTATE"), tool));

        // Sources and targets must both be StateVertex elements; the "outgoing" and "incoming"
        // strings are handed to ModelConnectionTool with the source and target types.
        tool = new ModelConnectionTool(parent, UmlTransition.class, StateVertex.class, "outgoing", StateVertex.class, "incoming") {
            protected ModelConnectionElement createElement(Model model, ModelElement source, ModelElement target) {
                // The casts assume both ends are UmlStateVertex instances, and the null argument
                // is passed through to createTransition unchanged.
                return ((UmlStateMachine)model).createTransition(null, (UmlStateVertex)source, (UmlStateVertex)target);
            }

            public void mouseUp(MouseEvent e, int x, int y) {
                // super.mouseUp runs first so the drag is finished before getElement is read and
                // its result selected.
                super.mouseUp(e, x, y);
                StatemachineToolBar.this.parent.selectFigure(getElement());
            }
        };
        addButton("state", createMyToolButton(Resource.getString("TOOLIMG_TRANSITION"), Resource.getString("TOOL_TRANSITION"), tool));
    }

}
