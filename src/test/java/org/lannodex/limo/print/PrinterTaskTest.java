package org.lannodex.limo.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lannodex.statemachine.EditorFixture.answering;
import static org.lannodex.statemachine.EditorFixture.call;
import static org.lannodex.statemachine.EditorFixture.onEdt;
import static org.lannodex.statemachine.Gestures.find;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.lannodex.limo.application.Resource;
import org.lannodex.statemachine.Gestures;
import org.junit.Test;

/** Issue 7, job 3: what File > Print offers and the pages PrinterTask lays out (the print itself is tried by hand). */
public class PrinterTaskTest {

	@Test
	public void printLaysOutOnePageOrTilesAndOffersTheDrawings() throws Exception {
		Gestures g = new Gestures();
		PrinterSource[] p = call(() -> {
			g.model().createUmlSimpleState(g.model(), "NW", new Rectangle(20, 20, 110, 30));
			g.model().createUmlSimpleState(g.model(), "SE", new Rectangle(1000, 1200, 110, 30));
			return g.app.getPrintablePanels();
		});
		assertEquals(1, p.length);
		assertEquals(new Rectangle(20, 20, 1090, 1210), p[0].getPrintBounds());
		// 500 x 685 points at scale 0.75 are tiles of 666 x 913: 2 x 2 tiles under a header, NW on the first, SE on the last
		List<BufferedImage> tiles = pages(new PrinterTask(p, 0.75, false));
		assertEquals(4, tiles.size());
		assertTrue(dark(tiles.get(0), 280, 45) && dark(tiles.get(0), 130, 290) && !dark(tiles.get(1), 130, 290) && dark(tiles.get(3), 370, 490));
		List<BufferedImage> one = pages(new PrinterTask(new PrinterSource[] { p[0], p[0] }, 0.75, true));
		assertEquals(2, one.size());
		assertTrue(dark(one.get(1), 50, 120) && dark(one.get(1), 490, 660));
		// a small drawing after the large one keeps the scale 0.75: its 110 wide state ends at x 341, not 325
		Gestures small = new Gestures();
		PrinterSource[] q = call(() -> {
			small.model().createUmlSimpleState(small.model(), "S", new Rectangle(20, 20, 110, 30));
			return small.app.getPrintablePanels();
		});
		List<BufferedImage> both = pages(new PrinterTask(new PrinterSource[] { p[0], q[0] }, 0.75, true));
		assertTrue(dark(both.get(1), 330, 390));
		small.close();
		List<String> offered = new ArrayList<>();
		answering(() -> g.app.promptPrint(true), d -> {
			Gestures.all(d, JLabel.class).forEach(l -> offered.add(l.getText()));
			assertTrue(find(d, JCheckBox.class, x -> true).isSelected());
			find(d, JButton.class, b -> Resource.getString("PRINT_CANCEL").equals(b.getText())).doClick();
		});
		assertTrue(offered.contains("StateMachine1"));
		g.close();
	}

	/** Prints all pages on a 600 x 800 point paper with a 50 point margin. */
	private static List<BufferedImage> pages(PrinterTask task) {
		PageFormat format = new PageFormat();
		Paper paper = new Paper();
		paper.setSize(600, 800);
		paper.setImageableArea(50, 50, 500, 700);
		format.setPaper(paper);
		List<BufferedImage> pages = new ArrayList<>();
		onEdt(() -> {
			while (true) {
				BufferedImage img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
				Graphics2D gr = img.createGraphics();
				gr.fillRect(0, 0, 600, 800);
				gr.setColor(Color.black);
				if (task.print(gr, format, pages.size()) == Printable.NO_SUCH_PAGE)
					break;
				pages.add(img);
			}
		});
		return pages;
	}

	/** Whether the 40 x 40 square at (x, y) has a dark pixel. */
	private static boolean dark(BufferedImage img, int x, int y) {
		for (int i = x; i < x + 40; i++)
			for (int j = y; j < y + 40; j++)
				if ((img.getRGB(i, j) & 0xff) < 100)
					return true;
		return false;
	}
}
