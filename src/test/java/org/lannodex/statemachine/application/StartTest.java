/*
 * Checks the main window a start builds. One test takes the window that Gestures opens and checks
 * its menus, toolbar buttons, active tool, single drawing tab, side panes and status bar. The
 * other writes a one-state model file into the fixture's home directory and starts main with
 * -file, expecting that model loaded and drawn. Both run their checks inside onEdt, so Swing
 * components are read on the event thread, and both close the window afterwards. assertPanesShow
 * holds the pane checks the two tests share.
 */
package org.lannodex.statemachine.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lannodex.statemachine.EditorFixture.onEdt;
import static org.lannodex.statemachine.Gestures.find;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.gardefen.contrib.MiniMapView;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.StatusBar;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.drawing.ModelSelectionTool;
import org.lannodex.limo.model.Model;
import org.lannodex.statemachine.EditorFixture;
import org.lannodex.statemachine.Gestures;
import org.lannodex.statemachine.figures.SimpleStateFigure;
import org.junit.Test;

/** Jobs 1 and 6: the window a start opens, without and with -file. */
public class StartTest {

	@Test
	public void aStartShowsMenusToolsTabsPanesAndStatusBar() {
		Gestures g = new Gestures();
		onEdt(() -> {
			JMenuBar bar = g.app.getJMenuBar();
			String[] menus = { "MNU_FILE", "MNU_SIM", "MNU_WINDOW", "MNU_HELP" };
			// The menu bar must hold exactly these four menus, in this order, because the titles
			// below are compared by index.
			assertEquals(menus.length, bar.getMenuCount());
			for (int i = 0; i < menus.length; i++)
				assertEquals(Resource.getString(menus[i]), bar.getMenu(i).getText());
			// Each name gets a TOOL_ prefix to form the key that g.button looks up. The button
			// must exist, be on screen and carry an icon, and the tool name serves as the failure
			// message.
			for (String t : new String[] { "NEWPROJECT", "LOAD", "SAVE", "PRINT", "SEL", "DELETE", "SIMPLESTATE", "COMPOSITESTATE",
					"CONCURRENTSTATE", "COMPOSITE_REGION", "INITIAL", "FINALSTATE", "JUNCTION", "SHALLOWHISTORYSTATE",
					"DEEPHISTORYSTATE", "JOIN", "FORK", "SYNCHSTATE", "TRANSITION" }) {
				JButton b = g.button("TOOL_" + t);
				assertTrue(t, b != null && b.isShowing() && b.getIcon() != null);
			}
			// A fresh start leaves the selection tool active rather than a creating tool.
			assertTrue(g.app.tool() instanceof ModelSelectionTool);
			assertEquals(1, g.app.getMainPane().getTabCount());
			// The single tab's title joins the default model name StateMachine1 with the localized
			// DRAWING_PREFIX text.
			assertEquals("StateMachine1 - " + Resource.getString("DRAWING_PREFIX"), g.app.getMainPane().getTitleAt(0));
			assertPanesShow(g.app, g.model());
			// The help tab is found by its localized title among the tabbed panes that are
			// showing.
			assertNotNull(find(g.app, JTabbedPane.class, p -> p.isShowing() && p.indexOfTab(Resource.getString("MNU_HELP")) >= 0));
			assertTrue(find(g.app, StatusBar.class, s -> true).isShowing());
		});
		g.close();
	}

	@Test
	public void fileOptionStartsWithThatModelOpen() throws Exception {
		File f = new File(EditorFixture.home(), "m.xml");
		// The model is one machine named Lamp holding one simple state, Off, with its bounds; the
		// checks below expect that name and a SimpleStateFigure as the drawing's first figure.
		Files.writeString(f.toPath(), "<UmlStateMachine name=\"Lamp\" id=\"1\">\n"
				+ "  <UmlSimpleState name=\"Off\" id=\"2\" x=\"40\" y=\"40\" width=\"110\" height=\"30\"/>\n</UmlStateMachine>\n");
		// Starts the program with -file and the path, as a command line would.
		StatemachineApplication app = EditorFixture.main("-file", f.getPath());
		onEdt(() -> {
			Model m = app.getModel();
			assertEquals("Lamp", m.getName());
			assertEquals(1, app.getMainPane().getTabCount());
			// The view's drawing must be a ModelDrawing built on the loaded model.
			assertEquals(m, ((ModelDrawing) app.getDrawingView().drawing()).getModel());
			assertTrue(app.getDrawingView().drawing().figures().nextFigure() instanceof SimpleStateFigure);
			assertPanesShow(app, m);
		});
		EditorFixture.close(app);
	}

	/** Navigator, inspector and notepad show the model, the bird's-eye view its drawing. */
	private static void assertPanesShow(Application app, Model m) {
		// The navigator's root node holds the model, and the inspector also starts on the model.
		assertEquals(m, app.getNavigator().getRoot().getElement());
		assertTrue(app.getNavigator().isShowing());
		assertEquals(m, app.getInspector().getElement());
		assertTrue(app.getNotepad().getComponentCount() == 1);
		// find searches the bird's-eye pane for a MiniMapView, using a predicate that accepts any
		// match.
		MiniMapView map = find(app.getBirdsEye(), MiniMapView.class, x -> true);
		assertNotNull(map);
	}
}
