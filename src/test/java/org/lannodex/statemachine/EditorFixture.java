package org.lannodex.statemachine;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.lannodex.limo.application.Resource;
import org.lannodex.statemachine.application.StatemachineApplication;

/** Starts the editor as main does, with a fresh home folder, for the tests (needs a display). */
public final class EditorFixture {

	static {
		try {
			System.setProperty("user.home", Files.createTempDirectory("editor-home").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Resource.addSpecResources("stateconstants");
	}

	private EditorFixture() {
	}

	/** The home folder the editor keeps its settings in during the tests. */
	public static File home() {
		return new File(System.getProperty("user.home"));
	}

	/** A new editor window with a new model, as a start without arguments gives. */
	public static StatemachineApplication start() {
		StatemachineApplication[] app = new StatemachineApplication[1];
		onEdt(() -> {
			app[0] = new StatemachineApplication();
			app[0].promptNew();
		});
		return app[0];
	}

	/** Runs r on the event thread and waits for it. */
	public static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Closes the window without the exit questions. */
	public static void close(StatemachineApplication app) {
		onEdt(app::dispose);
	}
}
