package org.lannodex.statemachine;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JDialog;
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

	/**
	 * Runs r on the event thread without waiting (r may open modal dialogs), gives each dialog that opens to the
	 * next answer on the event thread, and returns when r has ended; what r throws is thrown here. A dialog
	 * that does not open or stays open fails the test (open dialogs are then disposed).
	 */
	@SafeVarargs
	public static void answering(Runnable r, Consumer<JDialog>... answers) {
		Set<Window> seen = new HashSet<>(Arrays.asList(Window.getWindows()));
		Throwable[] end = new Throwable[1];
		boolean[] done = new boolean[1];
		SwingUtilities.invokeLater(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				end[0] = t;
			}
			done[0] = true;
		});
		for (int k = 0; k < answers.length && end[0] == null; k++) {
			Consumer<JDialog> answer = answers[k];
			JDialog[] d = new JDialog[1];
			for (int i = 0; i < 200 && d[0] == null; i++) {
				sleep(50);
				onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing() && seen.add(w))
						.findFirst().ifPresent(w -> d[0] = (JDialog) w));
			}
			if (d[0] == null)
				end[0] = new AssertionError("no dialog opened");
			else
				onEdt(() -> {
					try {
						answer.accept(d[0]);
					} catch (Throwable t) {
						end[0] = t;
					}
				});
		}
		for (int i = 0; i < 200 && !done[0]; i++)
			sleep(50);
		if (!done[0]) {
			onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).forEach(Window::dispose));
			if (end[0] == null)
				end[0] = new AssertionError("a dialog stayed open");
		}
		if (end[0] instanceof Error)
			throw (Error) end[0];
		if (end[0] != null)
			throw new RuntimeException(end[0]);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Closes the window without the exit questions. */
	public static void close(StatemachineApplication app) {
		onEdt(app::dispose);
	}
}
