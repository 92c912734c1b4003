/*
 * Exercises the model's placement and connection rules directly, with no window. Each create call
 * returns null where the model refuses an element, and UmlTransition.canConnect answers whether a
 * start vertex and an end vertex may be joined. Each test starts from a fresh machine M and a
 * shared 25-pixel rectangle r. One test loads an XML file through ModelLoader to check how a
 * concurrent state's bounds are adjusted.
 */
package org.lannodex.statemachine.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelLoader;
import org.junit.Test;

/** The rules the editor's tools rest on: where each element may be placed, which transitions may connect. */
public class PlacementRulesTest {

	private final UmlStateMachine m = new UmlStateMachine("M");

	private final Rectangle r = new Rectangle(0, 0, 25, 25);

	/** The machine and a composite state each have their own rule; the other vertices take the path of the simple state. */
	@Test
	public void containersTakeOneInitialAndOneHistoryConcurrentStatesOnlyRegionsOtherVerticesNothing() {
		UmlCompositeState c = m.createUmlCompositeState(m, false, null, null);
		// The second argument true makes a concurrent state, which starts with two children, as
		// the final check shows.
		UmlCompositeState k = m.createUmlCompositeState(m, true, null, null);
		for (ModelFigureElement p : new ModelFigureElement[] { m, c }) {
			assertNotNull(m.createUmlSimpleState(p, null, r));
			// A junction (kind 6) is accepted in both containers, next to the simple state.
			assertNotNull(m.createUmlPseudoState(p, 6, null, r));
			assertNotNull(m.createUmlPseudoState(p, 1, null, r));
			// A second initial state (kind 1) in the same container is refused.
			assertNull(m.createUmlPseudoState(p, 1, null, r));
			assertNotNull(m.createUmlPseudoState(p, 3, null, r));
			// Once a shallow history (kind 3) is present, a deep history (kind 2) is refused, so
			// each container holds only one history.
			assertNull(m.createUmlPseudoState(p, 2, null, r));
		}
		// A concurrent state takes no simple state.
		assertNull(m.createUmlSimpleState(k, null, r));
		// The inner call makes a new simple state in m; the outer call tries to place a child in
		// it and is refused.
		assertNull(m.createUmlSimpleState(m.createUmlSimpleState(m, null, r), null, r));
		// The refused add leaves k with the two children it was created with.
		assertEquals(2, k.getChildCount());
	}

	/** A model file whose concurrent state holds one region 80 high in 100: the state grows to hold it. */
	@Test
	public void aConcurrentStateGrowsToHoldItsFirstRegion() throws Exception {
		File f = File.createTempFile("concurrent", ".xml");
		// Region R at (4, 24) is 80 high, so it reaches y = 104, past the bottom of K at 100;
		// loading must grow K until it contains R.
		Files.writeString(f.toPath(), "<UmlStateMachine name=\"M\"><UmlCompositeState name=\"K\" x=\"0\" y=\"0\" width=\"200\" height=\"100\">"
				+ "<Attribute name=\"concurrent\">true</Attribute><UmlCompositeState name=\"R\" x=\"4\" y=\"24\" width=\"192\" height=\"80\"/>"
				+ "</UmlCompositeState></UmlStateMachine>");
		// ModelLoader is given the model package name as a prefix, and child 0 of the loaded
		// machine is K.
		ModelFigureElement k = (ModelFigureElement) new ModelLoader(new String[] { "org.lannodex.statemachine.model." }).load(f.getPath()).getChild(0);
		// The failure message prints both bounds so that a shortfall can be read off.
		assertTrue(k.getBounds() + " " + k.getChild(0).getBounds(), k.getBounds().contains(k.getChild(0).getBounds()));
	}

	@Test
	public void transitionsMayNotEnterAnInitialOrLeaveAFinalState() {
		UmlSimpleState a = m.createUmlSimpleState(m, null, r), b = m.createUmlSimpleState(m, null, r);
		UmlPseudoState initial = m.createUmlPseudoState(m, 1, null, r), join = m.createUmlPseudoState(m, 4, null, r),
				fork = m.createUmlPseudoState(m, 5, null, r), junction = m.createUmlPseudoState(m, 6, null, r);
		UmlFinalState f = m.createUmlFinalState(m, null, r);
		UmlSynchState synch = m.createUmlSynchState(m, null, r);
		UmlTransition t = new UmlTransition();
		assertTrue(t.canConnect(a, b));
		// An initial state may not be entered.
		assertFalse(t.canConnect(a, initial));
		assertFalse(t.canConnect(f, a));
		// The machine itself is not a valid end vertex.
		assertFalse(t.canConnect(a, m));
		// Forks, synch states, joins and junctions each accept these ordinary connections while
		// they have none yet.
		assertTrue(t.canConnect(fork, a) && t.canConnect(fork, synch) && t.canConnect(synch, join) && t.canConnect(junction, a));
		// A fork may not lead straight to a junction, and a junction may not lead straight to a
		// join.
		assertFalse(t.canConnect(fork, junction));
		assertFalse(t.canConnect(junction, join));
		// Once join has an outgoing transition and fork has an incoming one, a second of each is
		// refused, as the next two checks show.
		m.createTransition(null, join, a);
		m.createTransition(null, a, fork);
		assertFalse(t.canConnect(join, b));
		assertFalse(t.canConnect(b, fork));
	}
}
