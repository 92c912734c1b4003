package org.lannodex.statemachine.simulation;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.lannodex.statemachine.EditorFixture;
import org.lannodex.statemachine.model.UmlStateVertex;

/** Job 5: started with "-debug true", the program prints the runner's trace while a simulation runs. */
public class DebugTraceTest {

	private final Sim sim = new Sim();

	@After
	public void close() {
		main("false");
		sim.close();
	}

	/** Runs main with the given debug argument and closes the window it opens. */
	private static void main(String debug) {
		EditorFixture.close(EditorFixture.main("-debug", debug));
	}

	private String run() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			sim.start(null);
			sim.step(2);
			sim.menu("MNU_SIM_STOP");
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void debugTruePrintsTheRunnersTrace() {
		UmlStateVertex a = sim.state("A"), b = sim.state("B");
		sim.initial(a);
		sim.t(a, b, "after 1", "", "");
		main("false");
		assertFalse(run().contains("Active states are:"));
		main("true");
		String trace = run();
		assertTrue(trace, trace.contains("Active states are:") && trace.contains("- B: SimpleState"));
	}
}
