package org.lannodex.statemachine.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.lannodex.statemachine.EditorFixture.call;
import static org.lannodex.statemachine.EditorFixture.onEdt;

import java.awt.Point;
import java.awt.Rectangle;

import org.gardefen.framework.FigureEnumeration;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.statemachine.Gestures;
import org.lannodex.statemachine.figures.*;
import org.lannodex.statemachine.model.*;
import org.junit.After;
import org.junit.Test;

/** Job 2: each state tool places its element where the model allows it, and only there. */
public class StateToolsTest {

	private final Gestures g = new Gestures();

	@After
	public void close() {
		g.close();
	}

	/** Clicks with the tool at (x, y) and checks the new element's figure, parent and place; returns the element. */
	private ModelFigureElement place(String tool, int x, int y, Class<?> figure, Object parent) {
		g.tool(tool);
		g.click(x, y);
		ModelFigureElement e = (ModelFigureElement) g.selected();
		assertTrue(tool, e != null && figure.isInstance(g.figure(e)));
		assertSame(tool, parent, e.getParent());
		assertEquals(tool, new Point(x, y), g.figure(e).displayBox().getLocation());
		return e;
	}

	@Test
	public void eachStateToolPlacesItsElementAndFigure() {
		UmlStateMachine m = g.model();
		assertTrue(place("TOOL_SIMPLESTATE", 20, 20, SimpleStateFigure.class, m) instanceof UmlSimpleState);
		UmlCompositeState c = (UmlCompositeState) place("TOOL_COMPOSITESTATE", 200, 20, CompositeStateFigure.class, m);
		UmlCompositeState k = (UmlCompositeState) place("TOOL_CONCURRENTSTATE", 450, 20, ConcurrentStateFigure.class, m);
		assertTrue(k.isConcurrent() && !c.isConcurrent() && k.getChildCount() == 2);
		g.tool("TOOL_COMPOSITE_REGION");
		g.click(500, 60);
		assertEquals(3, k.getChildCount());
		assertTrue(((UmlCompositeState) g.selected()).isRegion() && g.figure(k.getChild(2)) instanceof CompositeStateFigure);
		Object[][] inComposite = { { "TOOL_INITIAL", InitialStateFigure.class, 1 }, { "TOOL_FINALSTATE", FinalStateFigure.class, 0 },
				{ "TOOL_JUNCTION", JunctionStateFigure.class, 6 }, { "TOOL_SHALLOWHISTORYSTATE", ShallowHistoryStateFigure.class, 3 } };
		for (int i = 0; i < inComposite.length; i++) {
			ModelFigureElement e = place((String) inComposite[i][0], 220 + 40 * i, 60, (Class<?>) inComposite[i][1], c);
			assertEquals((int) inComposite[i][2], e instanceof UmlPseudoState ? ((UmlPseudoState) e).getKind() : 0);
		}
		assertEquals(2, ((UmlPseudoState) place("TOOL_DEEPHISTORYSTATE", 20, 300, DeepHistoryStateFigure.class, m)).getKind());
		assertEquals(4, ((UmlPseudoState) place("TOOL_JOIN", 80, 300, JoinForkFigure.class, m)).getKind());
		assertEquals(5, ((UmlPseudoState) place("TOOL_FORK", 120, 300, JoinForkFigure.class, m)).getKind());
		assertTrue(place("TOOL_SYNCHSTATE", 160, 300, SynchStateFigure.class, m) instanceof UmlSynchState);
	}

	@Test
	public void aClickWhereTheModelRefusesAddsNothing() {
		UmlStateMachine m = g.model();
		onEdt(() -> {
			m.createUmlSimpleState(m, null, new Rectangle(20, 20, 110, 30));
			UmlCompositeState c = m.createUmlCompositeState(m, false, null, new Rectangle(200, 20, 200, 180));
			m.createUmlPseudoState(c, 1, null, new Rectangle(220, 60, 25, 25));
		});
		int before = count();
		// the model's refusals reach every tool alike (PlacementRulesTest has the rules); the region tool has its own
		String[][] refused = { { "TOOL_INITIAL", "300", "120" }, // a second initial state in the composite
				{ "TOOL_SIMPLESTATE", "30", "25" }, // a child inside a simple state
				{ "TOOL_COMPOSITE_REGION", "300", "150" } }; // a region outside a concurrent state
		for (String[] r : refused) {
			g.tool(r[0]);
			g.click(Integer.parseInt(r[1]), Integer.parseInt(r[2]));
			assertEquals(r[0], before, count());
		}
	}

	/** The number of figures in the drawing plus the number of elements in the model. */
	private int count() {
		return call(() -> {
			int n = elements(g.model());
			for (FigureEnumeration fe = g.drawing().figures(); fe.hasNextFigure(); fe.nextFigure())
				n++;
			return n;
		});
	}

	private static int elements(ModelFigureElement e) {
		int n = 1;
		for (int i = 0; i < e.getChildCount(); i++)
			n += elements(e.getChild(i));
		return n;
	}
}
