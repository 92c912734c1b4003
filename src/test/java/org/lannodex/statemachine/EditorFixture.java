package org.lannodex.statemachine;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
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

	/** Runs c on the event thread, waits for it and returns its result. */
	public static <T> T call(Callable<T> c) {
		Object[] r = new Object[1];
		onEdt(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return (T) r[0];
	}

	/** Waits up to 20 s (a slow machine) until c holds; whether it did. */
	public static boolean waitFor(BooleanSupplier c) {
		for (int i = 0; i < 400; i++, sleep(50))
			if (c.getAsBoolean())
				return true;
		return false;
	}

	/** Runs main with the arguments from this thread, as the java command does, and returns the window it opens. */
	public static StatemachineApplication main(String... args) {
		Set<Frame> before = new HashSet<>(Arrays.asList(Frame.getFrames()));
		StatemachineApplication.main(args);
		StatemachineApplication[] app = new StatemachineApplication[1];
		waitFor(() -> (app[0] = call(() -> (StatemachineApplication) Arrays.stream(Frame.getFrames())
				.filter(f -> f.isShowing() && !before.contains(f)).findFirst().orElse(null))) != null);
		onEdt(() -> {
		}); // what main left to the event thread
		return app[0];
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
			if (!waitFor(() -> (d[0] = call(() -> (JDialog) Arrays.stream(Window.getWindows())
					.filter(w -> w instanceof JDialog && w.isShowing() && seen.add(w)).findFirst().orElse(null))) != null))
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
		if (!waitFor(() -> call(() -> done[0]))) {
			onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).forEach(Window::dispose));
			if (end[0] == null)
				end[0] = new AssertionError("a dialog stayed open");
		}
		if (end[0] instanceof Error)
			throw (Error) end[0];
		if (end[0] != null)
			throw new RuntimeException(end[0]);
	}

	/** An answer that picks the file in a file chooser. */
	public static Consumer<JDialog> choose(File f) {
		return d -> {
			JFileChooser c = Gestures.find(d, JFileChooser.class, x -> true);
			c.setSelectedFile(f);
			c.approveSelection();
		};
	}

	/** An answer to the question with the text of the key. */
	public static Consumer<JDialog> answer(int option, String key) {
		return d -> {
			JOptionPane p = Gestures.find(d, JOptionPane.class, x -> true);
			assertEquals(Resource.getString(key), p.getMessage());
			p.setValue(option);
		};
	}

	/** A file dir/name.xml holding an empty model of that name. */
	public static File modelFile(File dir, String name) {
		File f = new File(dir, name + ".xml");
		try {
			Files.writeString(f.toPath(), "<UmlStateMachine name=\"" + name + "\"/>");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return f;
	}

	public static File tempDir() {
		try {
			return Files.createTempDirectory("files").toFile();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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
