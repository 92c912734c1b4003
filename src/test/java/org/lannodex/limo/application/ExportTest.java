/*
 * Exports a drawing holding one state through promptExport, picks each format's SimpleFileFilter
 * in the chooser together with a file name that has no extension, and then reads the written files
 * back. Checks image size, one dark and one light pixel, the EPS header, bounding box and end
 * marker, and that a failed write is shown as the saving error in the status bar.
 */
package org.lannodex.limo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lannodex.statemachine.EditorFixture.answering;
import static org.lannodex.statemachine.EditorFixture.choose;
import static org.lannodex.statemachine.EditorFixture.onEdt;
import static org.lannodex.statemachine.Gestures.find;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.lannodex.limo.util.SimpleFileFilter;
import org.lannodex.statemachine.EditorFixture;
import org.lannodex.statemachine.Gestures;
import org.junit.Test;

/** Issue 7, job 2: File > Export writes the drawing as PNG, JPEG or EPS, named with the chosen filter's extension. */
public class ExportTest {

	@Test
	public void exportWritesTheDrawingInTheFormatOfTheChosenFilter() throws Exception {
		Gestures g = new Gestures();
		// A 110 by 30 box; the 130 by 50 expected below is 20 more in each dimension.
		onEdt(() -> g.model().createUmlSimpleState(g.model(), "Off", new Rectangle(40, 30, 110, 30)));
		File dir = EditorFixture.tempDir();
		for (String ext : new String[] { "png", "jpg", "eps" })
			answering(g.app::promptExport, d -> {
				JFileChooser c = find(d, JFileChooser.class, x -> true);
				for (FileFilter f : c.getChoosableFileFilters())
					if (f instanceof SimpleFileFilter && ((SimpleFileFilter) f).getExtension().equals("." + ext))
						c.setFileFilter(f);
				// The name has no extension; the files are then read as off.png, off.jpg and
				// off.eps, so the extension must come from the chosen filter.
				choose(new File(dir, "off")).accept(d);
			});
		g.close();
		for (String ext : new String[] { "png", "jpg" }) {
			BufferedImage img = ImageIO.read(new File(dir, "off." + ext));
			assertEquals(130, img.getWidth());
			assertEquals(50, img.getHeight());
			// The low byte is the blue channel: 10,25 is expected dark, on the box outline, and
			// 5,25 light, in the margin.
			assertTrue(ext, (img.getRGB(10, 25) & 0xff) < 100 && (img.getRGB(5, 25) & 0xff) > 200);
		}
		String eps = Files.readString(new File(dir, "off.eps").toPath());
		assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
		assertTrue(eps.contains("%%BoundingBox: 0 0 130 50"));
		assertTrue(eps.trim().endsWith("%%EOF"));
	}

	@Test
	public void anExportThatCannotBeWrittenIsReported() {
		Gestures g = new Gestures();
		onEdt(() -> g.model().createUmlSimpleState(g.model(), "Off", new Rectangle(40, 30, 110, 30)));
		// The parent is the model file, not a directory, so the export cannot be written.
		File f = new File(EditorFixture.modelFile(EditorFixture.tempDir(), "M"), "off.png");
		answering(g.app::promptExport, choose(f));
		String status = g.status();
		g.close();
		assertTrue(status, status.startsWith(Resource.getString("TXT_ERRORWHILESAVING")));
	}
}
