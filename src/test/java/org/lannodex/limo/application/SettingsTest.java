/*
 * Checks what the application writes to ~/.limo/dave.cfg and reads back on a new start: window
 * bounds, split divider, grid, Metal theme and recent files. Also covers switching the look and
 * feel and the help page shown in the right pane. After each test the cfg file is deleted and
 * Metal with the Ocean theme is installed again, so settings don't carry over into other tests.
 */
package org.lannodex.limo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lannodex.statemachine.EditorFixture.onEdt;
import static org.lannodex.statemachine.Gestures.find;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;
import javax.swing.plaf.synth.SynthLookAndFeel;

import org.lannodex.limo.hypertext.HypertextViewer;
import org.lannodex.statemachine.EditorFixture;
import org.lannodex.statemachine.Gestures;
import org.junit.After;
import org.junit.Test;

/** Issue 7, jobs 1, 4 and 5: what ~/.limo/dave.cfg keeps across a restart, the look and feel, the help pane. */
public class SettingsTest {

	private final File cfg = new File(EditorFixture.home(), ".limo/dave.cfg");

	@After
	public void forget() {
		cfg.delete();
		onEdt(() -> {
			try {
				MetalLookAndFeel.setCurrentTheme(new OceanTheme());
				UIManager.setLookAndFeel(new MetalLookAndFeel());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void windowSplitGridLookAndRecentFilesAreKeptAcrossARestart() throws Exception {
		File f = EditorFixture.modelFile(EditorFixture.tempDir(), "Kept");
		Gestures g = new Gestures();
		// Nimbus is expected to install a Synth-based look and feel and to update the open
		// window's UI.
		g.menu("Nimbus");
		onEdt(() -> assertTrue(UIManager.getLookAndFeel() instanceof SynthLookAndFeel
				&& g.app.getRootPane().getUI().getClass().getName().contains("Synth")));
		g.menu("Metal Classic");
		onEdt(() -> {
			assertTrue(MetalLookAndFeel.getCurrentTheme() instanceof DefaultMetalTheme);
			assertTrue(g.app.getRootPane().getUI().getClass().getName().contains("Metal"));
			g.app.setBounds(10, 20, 900, 650);
			split(g.app).setDividerLocation(260);
			g.app.getMainPane().setGrid(true);
			g.app.promptOpen(f.getPath());
			// saveParams writes the cfg before close, which the exists check below relies on.
			g.app.saveParams();
		});
		g.close();
		assertTrue(cfg.exists());
		// The theme is reset to Ocean before the second start, so a DefaultMetalTheme found there
		// must come from the cfg.
		onEdt(() -> MetalLookAndFeel.setCurrentTheme(new OceanTheme()));
		Gestures g2 = new Gestures();
		onEdt(() -> {
			assertEquals(new Rectangle(10, 20, 900, 650), g2.app.getBounds());
			assertEquals(260, split(g2.app).getDividerLocation());
			assertTrue(g2.app.getMainPane().getGrid());
			assertEquals(DefaultMetalTheme.class.getName(), g2.app.getMetalTheme());
			assertEquals("1. " + f.getPath(), ((JMenu) g2.item("MNU_FILE_RESCENT")).getItem(0).getText());
		});
		g2.close();
	}

	@Test
	public void helpShowsItsPageInTheRightPaneOnALaterStart() throws Exception {
		cfg.getParentFile().mkdirs();
		// Records one earlier launch, so this start counts as a later one.
		Files.writeString(cfg.toPath(), "NumberOfLaunches=1\n");
		Gestures g = new Gestures();
		onEdt(() -> {
			// A window this size gives the right pane room for the width check below.
			g.app.setSize(1000, 700);
			g.app.validate();
		});
		g.menu("MNU_HELP_HELP");
		onEdt(() -> {
			// The help viewer is found by its toString matching the help menu text.
			HypertextViewer help = find(g.app, HypertextViewer.class, v -> Resource.getString("MNU_HELP").equals(v.toString()));
			assertTrue(help.isShowing());
			assertTrue(help.getWidth() > 100);
			assertTrue(find(help, JEditorPane.class, x -> true).getPage().toString().endsWith("/help/help.html"));
		});
		g.close();
	}

	/** The split pane between the left panes and the rest. */
	private static JSplitPane split(Application app) {
		// The first JSplitPane found under the content pane.
		return find(app.getContentPane(), JSplitPane.class, x -> true);
	}
}
