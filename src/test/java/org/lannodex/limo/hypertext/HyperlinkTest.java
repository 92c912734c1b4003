/*
 * Checks the hypertext viewer and limo-load links on a project in a temporary folder. That folder
 * holds an HTML page with a limo-load link and a file with an empty model named Other. A new state
 * gets a relative file Hyperlink and notes. Clicking the state shows its page, and the test checks
 * that the viewer's text has the name, then the notes, then the page. The link is then activated
 * and the save question answered with No, and the other model must replace the first in the
 * window.
 */
package org.lannodex.limo.hypertext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lannodex.statemachine.EditorFixture.answer;
import static org.lannodex.statemachine.EditorFixture.answering;
import static org.lannodex.statemachine.EditorFixture.onEdt;
import static org.lannodex.statemachine.Gestures.find;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.statemachine.EditorFixture;
import org.lannodex.statemachine.Gestures;
import org.junit.Test;

/** Issue 7, job 6: an element's Hyperlink page with its name and notes; a limo-load: link opens that model. */
public class HyperlinkTest {

	@Test
	public void hyperlinkPageShowsNameAndNotesAndLimoLoadOpensTheModel() throws Exception {
		File dir = EditorFixture.tempDir();
		Files.writeString(new File(dir, "off.html").toPath(), "<html><body><p>Page about the dark lamp.</p>"
				+ "<a href=\"limo-load:Other.xml\">other</a></body></html>");
		EditorFixture.modelFile(dir, "Other");
		Gestures g = new Gestures();
		onEdt(() -> {
			// The project folder is set before the relative file: address is given to the
			// Hyperlink attribute.
			g.app.setCurrentProjectDir(dir.getPath());
			ModelElement off = g.model().createUmlSimpleState(g.model(), "Off", new Rectangle(20, 20, 110, 30));
			((ModelPrimitiveAttribute) off.getAttribute("Hyperlink")).setValue("file:off.html");
			((ModelPrimitiveAttribute) off.getAttribute("notes")).setValue("Switched off at night.");
		});
		// (30, 30) lies inside Off's bounds (20, 20, 110, 30), so the click selects it.
		g.click(30, 30);
		JEditorPane pane = find(g.app.getHypertextViewer(), JEditorPane.class, x -> true);
		onEdt(() -> {
			try {
				HTMLDocument doc = (HTMLDocument) pane.getDocument();
				String text = doc.getText(0, doc.getLength());
				int note = text.indexOf("Switched off at night.");
				assertTrue(text.indexOf("Off") < note && note < text.indexOf("Page about the dark lamp."));
				// Walks from the note's character element up to the root. None of its ancestors
				// may be HEAD, so the notes must be part of the body and not hidden in the head.
				for (Element e = doc.getCharacterElement(note); e != null; e = e.getParentElement())
					assertFalse(e.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.HEAD);
			} catch (Exception e) {
				// The Runnable cannot throw the checked exception of getText, so it is wrapped.
				throw new RuntimeException(e);
			}
		});
		answering(() -> {
			// Listeners get an ACTIVATED event with a null URL, so only the description carries
			// the limo-load address.
			for (HyperlinkListener l : pane.getHyperlinkListeners())
				l.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, "limo-load:Other.xml"));
		}, answer(JOptionPane.NO_OPTION, "QUEST_SAVECLOSE"));
		onEdt(() -> {
			assertEquals("Other", g.app.getModel().getName());
			// One tab means the first model's drawing was replaced, not kept beside the new one.
			assertEquals(1, g.app.getMainPane().getTabCount());
			assertEquals(g.app.getModel(), g.app.getNavigator().getRoot().getElement());
			assertNotNull(g.app.getLoadedModelFilename());
			assertTrue(g.app.getTitle().contains("Other.xml"));
		});
		g.close();
	}
}
