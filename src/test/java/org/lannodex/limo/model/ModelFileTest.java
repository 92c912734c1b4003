/*
 * Saves a small state machine with ModelSaver to a temporary file and reads it back with
 * ModelLoader, without any window. The test then looks up each loaded element by name or dotted
 * path. It compares bounds, element classes, connection ends, inner bend points and several typed
 * attributes with what was set before saving.
 */
package org.lannodex.limo.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.util.Arrays;

import org.lannodex.statemachine.model.UmlCompositeState;
import org.lannodex.statemachine.model.UmlSimpleState;
import org.lannodex.statemachine.model.UmlStateMachine;
import org.lannodex.statemachine.model.UmlTransition;
import org.junit.Test;

/** A model written by ModelSaver and read by ModelLoader is the same model. */
public class ModelFileTest {

	@Test
	public void savedModelLoadsWithItsStatesTransitionsBendsLabelsAndAttributes() throws Exception {
		UmlStateMachine m = new UmlStateMachine("Lamp");
		UmlSimpleState off = m.createUmlSimpleState(m, "Off", new Rectangle(20, 20, 110, 30));
		UmlCompositeState on = m.createUmlCompositeState(m, false, "On", new Rectangle(200, 20, 200, 150));
		UmlSimpleState dim = m.createUmlSimpleState(on, "Dim", new Rectangle(220, 60, 110, 30));
		UmlTransition t = m.createTransition("T", off, dim);
		// Four points: only the inner two bends are compared after loading, and the two end points
		// are not checked.
		t.setPoints(new Point[] { new Point(130, 35), new Point(160, 100), new Point(190, 80), new Point(220, 75) });
		attr(t, "trigger").setValue("press");
		// The label position is set as strings and read back with getInteger, so the value has to
		// survive the conversion to numbers.
		attr(t, "labelX").setValue("150");
		attr(t, "labelY").setValue("120");
		attr(off, "notes").setValue("The lamp is dark.");
		attr(off, "Hyperlink").setValue("file:off.html");
		attr(dim, "Color").setValue(new Color(0x336699));
		File f = File.createTempFile("model", ".xml");
		new ModelSaver(m).save(f.getPath());

		Model l = new ModelLoader(new String[] { "org.lannodex.statemachine.model." }).load(f.getPath());
		assertEquals("Lamp", l.getName());
		ModelFigureElement lOff = (ModelFigureElement) l.getElement("Off");
		// A nested state is looked up by its dotted path under its parent, "On.Dim", while a
		// top-level state uses its bare name.
		ModelFigureElement lDim = (ModelFigureElement) l.getElement("On.Dim");
		assertEquals(new Rectangle(20, 20, 110, 30), lOff.getBounds());
		assertEquals(new Rectangle(220, 60, 110, 30), lDim.getBounds());
		// The exact class is compared, so a composite state read back as any other type fails.
		assertEquals(UmlCompositeState.class, l.getElement("On").getClass());
		ModelConnectionElement lt = (ModelConnectionElement) l.getElement("T");
		// assertSame: the connection's ends must be the loaded element objects themselves.
		assertSame(lOff, lt.getStart());
		assertSame(lDim, lt.getEnd());
		// The outgoing attribute of the loaded start state must hold exactly the one transition.
		assertEquals(Arrays.asList(lt), lOff.getAttribute("outgoing").getValue());
		Point[] p = lt.getPoints();
		// copyOfRange(p, 1, p.length - 1) drops the first and last points, leaving only the two
		// bends.
		assertArrayEquals(new Point[] { new Point(160, 100), new Point(190, 80) }, Arrays.copyOfRange(p, 1, p.length - 1));
		assertEquals("press", attr(lt, "trigger").getString());
		assertEquals(150, attr(lt, "labelX").getInteger());
		assertEquals(120, attr(lt, "labelY").getInteger());
		assertEquals("The lamp is dark.", attr(lOff, "notes").getString());
		assertEquals(new URL("file:off.html"), attr(lOff, "Hyperlink").getURL());
		assertEquals(new Color(0x336699), attr(lDim, "Color").getColor());
		f.delete();
	}

	private static ModelPrimitiveAttribute attr(ModelElement e, String name) {
		return (ModelPrimitiveAttribute) e.getAttribute(name);
	}
}
