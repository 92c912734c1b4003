/*
 * Drives Application's file commands on the event thread through a Gestures instance that is
 * closed after each test. Dialogs are answered in order with answering, choose and answer. The
 * window title carries the file path in brackets, with a trailing asterisk while there are unsaved
 * changes. Covers the overwrite question, reading a model back, the save question on close, failed
 * saves that keep the model open, the five-entry recent list, and read-only opening.
 */
package org.lannodex.limo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.lannodex.statemachine.EditorFixture.answer;
import static org.lannodex.statemachine.EditorFixture.answering;
import static org.lannodex.statemachine.EditorFixture.call;
import static org.lannodex.statemachine.EditorFixture.choose;
import static org.lannodex.statemachine.EditorFixture.onEdt;
import static org.lannodex.statemachine.Gestures.find;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.lannodex.limo.drawing.ModelDrawingView;
import org.lannodex.statemachine.EditorFixture;
import org.lannodex.statemachine.Gestures;
import org.junit.After;
import org.junit.Test;

/** Issue 7, job 1: New, Open, Save, Save As, recent files, Close and the read-only open, through Application. */
public class FileJobsTest {

	private final Gestures g = new Gestures();

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own temporary
	 * directory.
	 */
	private final File dir = EditorFixture.tempDir();

	@After
	public void close() {
		g.close();
	}

	@Test
	public void saveAsAsksBeforeOverwritingAndOpenReadsTheModelBack() {
		File f = new File(dir, "lamp.xml");
		onEdt(() -> g.model().createUmlSimpleState(g.model(), "Off", new Rectangle(20, 20, 110, 30)));
		// An unsaved change ends the title with "]*".
		assertTrue(title().endsWith("]*"));
		// Choosing "lamp" writes lamp.xml, so the .xml is added to the chosen name.
		answering(g.app::promptSaveAs, choose(new File(dir, "lamp")));
		assertTrue(f.exists());
		assertTrue(title().endsWith("[" + f.getPath() + "]"));
		onEdt(() -> g.model().createUmlSimpleState(g.model(), "On", new Rectangle(20, 120, 110, 30)));
		// Answers are consumed in dialog order: "lamp" maps to the existing file, No to overwrite
		// returns to the chooser, f is chosen again, and Yes overwrites.
		answering(g.app::promptSaveAs, choose(new File(dir, "lamp")), answer(JOptionPane.NO_OPTION, "QUEST_OVERWRITE"), choose(f),
				answer(JOptionPane.YES_OPTION, "QUEST_OVERWRITE"));
		assertFalse(title().endsWith("*"));
		onEdt(g.app::promptNew);
		answering(g.app::promptOpen, d -> {
			JFileChooser c = find(d, JFileChooser.class, x -> true);
			// The open filter accepts .xml and rejects .png.
			assertTrue(c.getFileFilter().accept(f));
			assertFalse(c.getFileFilter().accept(new File(dir, "lamp.png")));
			choose(f).accept(d);
		});
		onEdt(() -> {
			assertNotNull(g.model().getElement("Off"));
			assertNotNull(g.model().getElement("On"));
			// Still one tab after New and then Open: opening replaces the model rather than adding
			// a tab.
			assertEquals(1, g.app.getMainPane().getTabCount());
			g.model().createUmlSimpleState(g.model(), "Dim", new Rectangle(200, 20, 110, 30));
			g.app.saveModel();
			// Dim was saved just before, so it is still found after the same path is opened.
			g.app.promptOpen(f.getPath());
			assertNotNull(g.model().getElement("Dim"));
		});
	}

	@Test
	public void closingAChangedModelOrTheWindowAsksToSaveIt() {
		onEdt(() -> g.model().createUmlSimpleState(g.model(), "Off", new Rectangle(20, 20, 110, 30)));
		g.click(30, 30);
		// Cancel keeps the model, and promptClose reports false.
		answering(() -> assertFalse(g.app.promptClose()), answer(JOptionPane.CANCEL_OPTION, "QUEST_SAVECLOSE"));
		// Closing the window asks the same question, and Cancel leaves the window displayable.
		answering(() -> g.app.dispatchEvent(new WindowEvent(g.app, WindowEvent.WINDOW_CLOSING)),
				answer(JOptionPane.CANCEL_OPTION, "QUEST_SAVECLOSE"));
		assertTrue(g.app.isDisplayable());
		assertNotNull(g.app.getModel().getElement("Off"));
		// No closes without saving: no model, no tabs, and the bare application title.
		answering(() -> assertTrue(g.app.promptClose()), answer(JOptionPane.NO_OPTION, "QUEST_SAVECLOSE"));
		assertNull(g.app.getModel());
		assertEquals(0, g.app.getMainPane().getTabCount());
		assertEquals(Resource.getString("APP_TITLE"), title());
	}

	@Test
	public void aSaveThatDoesNotHappenIsReportedAndTheModelStaysOpen() {
		File f = new File(dir, "lamp.xml");
		// A directory at the target path makes the save fail.
		assertTrue(f.mkdir());
		onEdt(() -> g.model().createUmlSimpleState(g.model(), "Off", new Rectangle(20, 20, 110, 30)));
		answering(g.app::promptSaveAs, choose(f), answer(JOptionPane.YES_OPTION, "QUEST_OVERWRITE"));
		assertTrue(g.status().startsWith(Resource.getString("TXT_ERRORWHILESAVING")));
		// After the failed save the model is still untitled and still marked changed.
		assertTrue(title().endsWith("[" + Resource.getString("PRJ_UNTITLED") + "]*"));
		// The untitled model needs a chooser to save; cancelling it makes promptClose return
		// false.
		answering(() -> assertFalse(g.app.promptClose()), answer(JOptionPane.YES_OPTION, "QUEST_SAVECLOSE"),
				d -> find(d, JFileChooser.class, x -> true).cancelSelection());
		assertTrue(f.delete());
		// With the directory gone the save succeeds and the model gets this path, which is then
		// replaced by a directory again.
		answering(g.app::promptSaveAs, choose(f));
		assertTrue(f.delete() && f.mkdir());
		onEdt(() -> g.model().createUmlSimpleState(g.model(), "On", new Rectangle(20, 120, 110, 30)));
		// Yes saves to the known path without a chooser; that save fails, so the close is refused
		// and On is kept.
		answering(() -> assertFalse(g.app.promptClose()), answer(JOptionPane.YES_OPTION, "QUEST_SAVECLOSE"));
		assertTrue(g.status().startsWith(Resource.getString("TXT_ERRORWHILESAVING")));
		assertNotNull(g.app.getModel().getElement("On"));
	}

	@Test
	public void recentFilesHoldTheLastFiveNewestFirstAndReopenOne() throws Exception {
		File[] f = new File[6];
		for (int i = 0; i < f.length; i++) {
			f[i] = EditorFixture.modelFile(dir, "M" + i);
			String path = f[i].getPath();
			onEdt(() -> g.app.promptOpen(path));
		}
		// Reopening f[3] is expected to leave the order unchanged: f[5] first, and f[0] dropped as
		// the sixth.
		onEdt(() -> g.app.promptOpen(f[3].getPath()));
		List<String> shown = new ArrayList<>();
		JMenu recent = (JMenu) g.item("MNU_FILE_RESCENT");
		onEdt(() -> {
			for (int i = 0; i < recent.getItemCount(); i++)
				shown.add(recent.getItem(i).getText());
		});
		assertEquals(Arrays.asList("1. " + f[5], "2. " + f[4], "3. " + f[3], "4. " + f[2], "5. " + f[1]), shown);
		// Item 3 reads "4." followed by f[2], so M2 opens.
		onEdt(() -> recent.getItem(3).doClick());
		assertEquals("M2", g.model().getName());
	}

	@Test
	public void aWriteProtectedFileOpensReadOnly() throws Exception {
		File f = EditorFixture.modelFile(dir, "Locked");
		f.setWritable(false);
		// Skips when the file stays writable for this user.
		assumeFalse("this user may write any file", f.canWrite());
		onEdt(() -> g.app.promptOpen(f.getPath()));
		// Viewer mode, a read-only suffix on the title, and a select-only drawing view.
		assertEquals(Application.VIEWER, g.app.getViewMode());
		assertTrue(title().endsWith(Resource.getString("TXT_READONLY")));
		assertTrue(((ModelDrawingView) g.app.getDrawingView()).isSelectOnly());
	}

	private String title() {
		// Reads the title on the event thread.
		return call(g.app::getTitle);
	}

}
