/*
 * Drives a started editor through the view and help menus and checks what the user gets. The
 * full-screen test moves the drawing panel into the full-screen window and leaves through that
 * window's button. The info test reads the labels of the dialog the info item opens. The web-link
 * test reads the address a browser stub on the PATH writes to a log file. Each test gets its own
 * editor from the Gestures field, and close disposes it afterwards.
 */
package org.lannodex.limo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.lannodex.statemachine.EditorFixture.answering;
import static org.lannodex.statemachine.EditorFixture.onEdt;
import static org.lannodex.statemachine.EditorFixture.waitFor;
import static org.lannodex.statemachine.Gestures.find;

import java.awt.Button;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.lannodex.limo.drawing.DrawingPanel;
import org.lannodex.limo.drawing.ModelDrawingView;
import org.lannodex.statemachine.Gestures;
import org.junit.After;
import org.junit.Test;

/** Issue 7, jobs 4 and 5: full screen, the About dialog and the two web links. */
public class WindowAndHelpTest {

	/**
	 * JUnit makes a new instance for each test method, so each test starts its own editor with a
	 * new, empty model.
	 */
	private final Gestures g = new Gestures();

	/**
	 * Disposes the window without the exit questions, so no window or open question is carried
	 * into the next test.
	 */
	@After
	public void close() {
		g.close();
	}

	@Test
	public void fullScreenShowsTheDrawingAloneUntilClose() {
		// Both are kept from before full screen: the first block checks the panel was moved into
		// the full-screen window, and the second checks that the same view is back in the tab pane
		// afterwards.
		DrawingPanel panel = (DrawingPanel) g.app.getMainPane().getCurrentPanel();
		Object view = g.app.getDrawingView();
		g.menu("MNU_VIEW_FULLSCREEN");
		Window[] w = new Window[1];
		onEdt(() -> {
			// getFullScreenWindow returns null when no window is in full-screen mode, which is
			// what the second block expects after the close.
			w[0] = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getFullScreenWindow();
			assertSame(w[0], panel.getParent());
			assertEquals(0, g.app.getMainPane().getTabCount());
			assertTrue(((ModelDrawingView) g.app.getDrawingView()).isSelectOnly());
			// The first AWT Button in the window's component tree; its listeners are called
			// directly rather than sent a mouse click.
			Button b = find(w[0], Button.class, x -> true);
			for (ActionListener l : b.getActionListeners())
				l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
		});
		// A second onEdt call, so work the close button's listeners posted to the event queue runs
		// before these checks.
		onEdt(() -> {
			assertNull(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getFullScreenWindow());
			assertSame(view, ((DrawingPanel) g.app.getMainPane().getCurrentPanel()).getDrawingView());
			assertFalse(((ModelDrawingView) g.app.getDrawingView()).isSelectOnly());
			assertEquals(Application.EDITOR, g.app.getViewMode());
		});
	}

	@Test
	public void infoShowsTheProgramsNameAndVersion() {
		List<String> texts = new ArrayList<>();
		// The item is clicked through answering because the dialog is modal. The answer copies
		// every JLabel text and then clicks the first JButton to close the dialog; answering fails
		// if no dialog opens or it stays open.
		answering(() -> g.item("MNU_HELP_INFO").doClick(), d -> {
			Gestures.all(d, JLabel.class).forEach(l -> texts.add(l.getText()));
			find(d, JButton.class, b -> true).doClick();
		});
		assertTrue(texts.stream().anyMatch(t -> t.trim().equals(g.app.getApplicationTitle())));
		// The version must be the last space-separated word of some label, so a label that joins
		// the version to another word without a space fails.
		assertTrue(texts.stream().anyMatch(t -> t.trim().endsWith(" " + g.app.getApplicationVersion())));
	}

	/** Needs stubs/ first on the PATH, as the README starts the program; the other web link differs only in its URL. */
	@Test
	public void webLinkOpensTheBrowserWithItsAddress() throws Exception {
		// Skips the test, rather than failing it, when the first PATH entry does not end in stubs;
		// the split on ':' assumes a Unix-style PATH.
		assumeTrue("stubs/mozilla is first on the PATH", System.getenv("PATH").split(":")[0].endsWith("stubs"));
		File log = new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), "mozilla-stub.log");
		// Deleted first so that a log left by an earlier run cannot satisfy the wait below.
		log.delete();
		g.menu("MNU_HELP_BUG");
		// The stub writes the log from outside this thread, so waitFor polls every 50 ms for up to
		// 20 s until the file is no longer empty.
		assertTrue(waitFor(() -> log.length() > 0));
		assertEquals(Resource.getString("URL_BUGREPORT"), Files.readString(log.toPath()).trim());
	}
}
