package org.lannodex.limo.hypertext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.util.LogFile;
import org.lannodex.limo.util.SimpleFileFilter;

/** An HTML-Editor. */
public class HypertextEditor extends JPanel implements KeyListener
{
	/** Html-skeleton. */
	private static final String HTMLBODY="<HTML>\n<BODY>\n</BODY>\n</HTML>\n";

	/** Area, in which the Html-code is written. */
	private JTextArea textarea;

	/** Application-reference to the Application-instance. */
	private Application parent;

	/** URL of the currently edited html-file. */
	private URL fileurl=null;

	/** Document changed? */
	private boolean modified=false;

	/** Highlighter for highlighting syntax. */
	private SyntaxHighlighter mySyntaxHighlighter=new SyntaxHighlighter();

	/** Vorschauviewer. */
	private HypertextViewer previewViewer;

	/** title of the document. */
	private JLabel titleLabel;

    /**
     * Highlights all Html-tags in the given text component.
     * @param textComp JTextComponent
     */
    public void highlight( JTextComponent textComp )
    {
        // Old syntax highlights are removed first. Otherwise every keystroke would stack another
        // set over the previous ones.
        removeHighlights( textComp );
				try {
					Highlighter hilite = textComp.getHighlighter();
					Document doc = textComp.getDocument();
					// A BadLocationException is swallowed, so highlighting simply stops at that
					// point.
					String text = doc.getText(0, doc.getLength());
					int pos = 0;
            // Search for syntax
            for (pos=0;(pos=text.indexOf("<",pos))>=0;)
            {
                // A tag spans from '<' to the next '>' inclusive. For "<b>x" at 0, end is 3.
                // Because end is always greater than pos, the loop always advances. Text such as
                // "<<b>" is highlighted as one span starting at the first '<'.
                int end=text.indexOf(">",pos)+1;
                // unclosed tag: highlight up to the end of the text
                if (end==0) end=text.length();
						hilite.addHighlight(pos, end, mySyntaxHighlighter);
                pos=end;
            }
				} catch (BadLocationException e) {
				}
    }

    /**
     * Removes all syntax highlights from the given text component.
     * @param textComp JTextComponent
     */
    public void removeHighlights(JTextComponent textComp)
    {
        Highlighter hilite = textComp.getHighlighter();
        Highlighter.Highlight[] hilites = hilite.getHighlights();

        for (int i=0; i<hilites.length; i++)
        {
            // Only highlights drawn by SyntaxHighlighter are removed. Highlights with other
            // painters stay in place.
            if (hilites[i].getPainter() instanceof SyntaxHighlighter)
            {
                hilite.removeHighlight(hilites[i]);
            }
        }
    }

	/**
	 * Creates a new HypertextEditor in front of the given application instance.
	 * Creates also a JTextArea to edit the Hypertext.
	 * @param app the Application for the Texteditor
	 */
	public HypertextEditor(Application app)
	{
		super(new BorderLayout());

		// create UI-components
		parent=app;
		textarea=new JTextArea(10,10);
		textarea.setEditable(true);
		// add key-listener to detect when the user starts writing
		textarea.addKeyListener(this);

		titleLabel=new JLabel("");

		// The toolbar needs this editor, because its buttons call promptNew, promptOpen,
		// promptSaveAs and preview on it.
		add(new HypertextToolBar(this),BorderLayout.NORTH);
		add(new JScrollPane(textarea),BorderLayout.CENTER);
		add(titleLabel, BorderLayout.SOUTH);
	}

	/**
	 * Set a new html-page in the editor.
	 * @param url URL of the new HTML-page
	 * @return true if PAGE was found, else false
	 */
	public boolean setPage(URL url)
	{
		// fileurl is set before reading, so it keeps the new URL even when the read fails.
		fileurl=url;

		// load page in the area
		// Only the path part of the URL is used, so the page must be a local file. The file is
		// read in chunks of up to 4096 characters and closed on success and on error.
		try (FileReader fr=new FileReader(new File(url.getFile())))
		{
			char[] buffer=new char[4096];
			// The area is emptied first. A read that fails midway leaves the partial text in it.
			textarea.setText("");
      int len;
			while ((len=fr.read(buffer))!=-1)
				textarea.append(new String(buffer,0,len));
			// Moves the caret to the start, so the view shows the top of the file rather than the
			// end of the appended text.
			textarea.setCaretPosition(0);
			highlight(textarea);
			setModified(false); // in case the user just loaded a file
		}
		catch (Exception e)
		{
			LogFile.log(e);
			parent.showStatus(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Get the current page in the editor.
	 * @return URL of the current HTML-page
	 */
	public URL getPage()
	{
		return fileurl;
	}

	/**
	 * Show a preview in the Limo-Jtabbedpane.
	 * Saves the current Html-file before viewing.
	 */
	public void preview()
	{
		// delete old HypertextViewer of Preview
		if (previewViewer!=null)
			parent.removeComponentFromTab(previewViewer);
		// save file, so HypertextViewer and other components based on the
                // html-file can get the changes
		if (modified) promptSaveAs();
		// create Hypertext-frame, load corresponding html-page
		previewViewer=new HypertextViewer(parent,Resource.getString("HTML_PREVIEW"));
		previewViewer.setPage(fileurl);
		parent.showComponentInTab(previewViewer,Application.PANE_RIGHT,true);
	}

	/**
	 * Creates a new Html-document.
	 * Asks first whether to save changes.
	 * Does nothing, if the user chooses to cancel.
	 */
	public void promptNew()
	{
		if (!askBeforeClose()) return; // uservoting: don't create new html-file

		// html-skeleton in der textarea
		textarea.setText(HTMLBODY);
		highlight(textarea);
		// the new document belongs to no file yet
		fileurl=null;
	setModified(false); // create new non-modified html-document
	}

	/**
	 * Prompts user for a filename/URL and then loads the Html-document.
	 * Asks first whether to save changes.
	 * Does nothing, if the user chooses to cancel.
	 */
	public void promptOpen()
	{
		if (!askBeforeClose()) return; // uservoting, don't open new file

		// dialog to choose file
		JFileChooser openDialog=new JFileChooser();
		openDialog.setAcceptAllFileFilterUsed(false);
		openDialog.setDialogTitle(Resource.getString("DLG_HTMLLOAD"));
		openDialog.setFileFilter(new SimpleFileFilter(
			Resource.getString("FILE_EXTENSION_HTML"),
			Resource.getString("FILE_DESCRIPTION_HTML")));

		// old filename was known
		if (fileurl!=null)
			openDialog.setCurrentDirectory(new File(fileurl.getFile()));

		// perform dialog
		if (openDialog.showOpenDialog(this)==JFileChooser.APPROVE_OPTION)
		{
			try
			{
				String name=openDialog.getSelectedFile().toURL().getFile();
				// A name without the resource extension gets "." plus that extension appended. If
				// no such file exists, setPage fails and reports it in the status bar.
				if (!name.endsWith(Resource.getString("FILE_EXTENSION_HTML")))
				{
					name=name+"."+Resource.getString("FILE_EXTENSION_HTML");
					setPage(new URL("file://"+name));
				}
				else
					setPage(openDialog.getSelectedFile().toURL());
			}
			catch (Exception e)
			{
				LogFile.log(e);
				return;
			}
		}
	}

	/**
	 * Saves the current HTML-document under a new name or overwrites the old one.
	 * If no filename was given, ask user for one by a FileChooser.
	 */
	public void promptSaveAs()
	{
		// With a known file, saving overwrites it without a dialog. The dialog appears only when
		// there is no file yet or the write fails.
		if (fileurl!=null)
		{
			// write directly to file
			try
			{
				// FileWriter writes with the platform default encoding.
				FileWriter fw= new FileWriter(new File(fileurl.getFile()));
				try { fw.write(textarea.getText()); } finally { fw.close(); }
				setModified(false); // created new non-modified html-document in the file
				return;
			}
			catch (IOException ioe)
			{
				LogFile.log(ioe);
				// non-writable -> ask user for new name
			}
		}

		// -------------users asked about new filename-------------
		// dialog to choose file
		JFileChooser saveDialog=new JFileChooser();
		saveDialog.setAcceptAllFileFilterUsed(false);
		saveDialog.setDialogTitle(Resource.getString("DLG_HTMLSAVE"));
		saveDialog.setFileFilter(new SimpleFileFilter(
			Resource.getString("FILE_EXTENSION_HTML"),
			Resource.getString("FILE_DESCRIPTION_HTML")));

		// old filename was known
		if (fileurl!=null)
		{
			// When given a file, JFileChooser opens in that file's directory. The old name is
			// preselected.
			saveDialog.setCurrentDirectory(new File(fileurl.getFile()));
			saveDialog.setSelectedFile(new File(fileurl.getFile()));
		}

		// perform dialog
		if (saveDialog.showSaveDialog(this)==JFileChooser.APPROVE_OPTION)
		{
			try
			{
				String name=saveDialog.getSelectedFile().toURL().getFile();
				if (!name.endsWith(Resource.getString("FILE_EXTENSION_HTML")))
				{
					name=name+"."+Resource.getString("FILE_EXTENSION_HTML");
				}
				// The file is written before fileurl changes, so a failed write keeps the old URL.
				FileWriter fw= new FileWriter(name);
				try { fw.write(textarea.getText()); } finally { fw.close(); }
                // Later saves go straight to this new file without a dialog.
                fileurl=new URL("file://"+name);
				setModified(false); // created new non-modified html-document in the file
			}
			catch (Exception e)
			{
				LogFile.log(e);
				return; // user didn't save file, stop here
			}
		}
	}

	/**
	 * If the file was modified, asks the user wether to save the changes.
	 * @return true, if file was saved or changes were discarded, false if user canceled
	 */
	private boolean askBeforeClose()
	{
		if (!modified) return true; // nothing to save
        int input=JOptionPane.showConfirmDialog(this,
			Resource.getString("QUEST_HTMLSAVECLOSE"),
			Resource.getString("HTML_CLOSE"),
			JOptionPane.YES_NO_CANCEL_OPTION);
		// user hits cancel
		if (input==JOptionPane.CANCEL_OPTION) return false;
		// user hits save
		if (input==JOptionPane.YES_OPTION)
			promptSaveAs();
		// promptSaveAs returns nothing, so a cancelled or failed save also counts as done here.
		return true; // saved if user hit "Yes", else changes are discarded
	}

	public void keyTyped(KeyEvent e)
	{
		// Only typed keys set the modified flag. Text replaced through setText, as in setPage and
		// promptNew, keeps whatever flag those methods set.
		highlight(textarea);
		setModified(true); // html-file has been modified
	}

	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}

	/**
	 * Sets the modified-flag to the new value and adapts the title-label.
	 * @param modified new modified-value for the html-file
	 */
	public void setModified(boolean modified)
	{
		this.modified=modified;
		// update titleLabel in Limo-Window
		if (parent!=null)
		{
			// A modified document gets a leading "*", followed by its file path or by the
			// PRJ_UNTITLED text when there is no file.
			String title=modified?"*":"";
			if (fileurl!=null)
				title=title+fileurl.getFile();
			else
				title=title+Resource.getString("PRJ_UNTITLED");
			titleLabel.setText(title);
		}
	}

	/**
	 * Returns the name of this component.
	 */
	public String toString()
	{
		return Resource.getString("COMP_HTMLEDITOR");
	}

	/**
	 * SyntaxHighlighter, highlights Html-tags.
	 */
	class SyntaxHighlighter extends DefaultHighlighter.DefaultHighlightPainter
	{
		/**
		 * Creates a new SyntaxHighlighter.
		 * Also sets the highlight-color to 220,215,215: a slightly darker grey than
		 * the white background of the TextArea.
		 */
		public SyntaxHighlighter()
		{
			super(new Color(220,215,215));
		}
	}
}
