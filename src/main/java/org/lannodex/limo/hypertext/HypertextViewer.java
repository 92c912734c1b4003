package org.lannodex.limo.hypertext;

import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.ApplicationListener;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.limo.print.PrinterSource;
import org.lannodex.limo.util.ComponentPane;
import org.lannodex.limo.util.LogFile;

/**
 * Panel, hosting the viewer-JEditorPane, displaying Hypertexts in a document-like
 * look.
 */
public class HypertextViewer extends JPanel
    implements ApplicationListener, PrinterSource
{
    // Border-Styles for the border of the post-it userobject-attachment
    public final String STYLES = "; padding-top: 0px; "+
        "padding-bottom: 0px; "+
        "padding-left: 0px; "+
        "padding-right: 0px; "+
        "margin: 0px";

    /** Start-htmlcode for userobject-description as small popup-window. */
    public final String NOTE_BEGIN=
        "<center><table width=\"95%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">"+
        "<tr height=\"20\">"+
            "<td width=\"20\" background=\""+getPicURL("POSTIT_OL")+
                "\" style=\"background-repeat: no-repeat"+STYLES+"\" border=\"0\"></td>"+
            "<td width=\"*\" background=\""+getPicURL("POSTIT_OM")+
                "\" style=\"background-repeat: no-repeat"+STYLES+"\" border=\"0\"></td>"+
            "<td width=\"20\" background=\""+getPicURL("POSTIT_OR")+
                "\" style=\"background-repeat: no-repeat"+STYLES+"\" border=\"0\"></td>"+
        "</tr>"+
        "<tr>"+
            "<td background=\""+getPicURL("POSTIT_ML")+
                "\" style=\"background-repeat: no-repeat"+STYLES+"\" border=\"0\"></td>"+
            "<td background=\""+getPicURL("POSTIT_MM")+
                "\" style=\"background-repeat: repeat"+STYLES+"\">"+
                "<font size=\"3\" face='Courier' color='#000000'>";
    /** End-htmlcode for userobject-description as small popup-window. */
    public final String NOTE_END=
                "</font></td>"+
            "<td background=\""+getPicURL("POSTIT_MR")+
                "\" style=\"background-repeat: no-repeat"+STYLES+"\" border=\"0\"></td>"+
        "</tr>"+
        "<tr height=\"20\">"+
            "<td background=\""+getPicURL("POSTIT_UL")+
                "\" style=\"background-repeat: no-repeat"+STYLES+"\" border=\"0\"></td>"+
            "<td background=\""+getPicURL("POSTIT_UM")+
                "\" style=\"background-repeat: no-repeat"+STYLES+"\" border=\"0\"></td>"+
            "<td background=\""+getPicURL("POSTIT_UR")+
                "\" style=\"background-repeat: no-repeat"+STYLES+"\" border=\"0\"></td>"+
         "</tr>"+
        "</table>"+
        "</center>";


    /** returns url of Attachment-Resources, used for NOTE_BEGIN/NOTE_END  */
    private String getPicURL(String pic)
    {
        // A missing resource makes getResource return null and this line throw. Every image named
        // in NOTE_BEGIN and NOTE_END must therefore exist, or no viewer can be constructed.
        URL url = getClass().getResource(Resource.getString(pic));
        return url.toString();
    }

    /** JEditorPane for HTML-page-display. */
    private JEditorPane editorpane;
    /** Scrollpane to host the JEditorPane */
    private JScrollPane scrollpane;
    /** Application-reference to the Application-instance.*/
    private Application parent;
    /** History of last html-pages (set the back-button). */
    private Vector history;
    /** notified, if selection changes in model? */
    private boolean listenSelectionChanged;
    /** TAB title string */
    private String tabString;
    /** update TAB string (object name), if new object selected? */
    private boolean updateTitle;


    /**
     * Creates a new HypertextViewer in front of the given application instance.
     * Registers itself as listener of the application and
     * creates an JEditorPane to display the Hypertext.
     * @param app the Application for the Textviewer
     */
    public HypertextViewer(Application app, String title)
    {
        // This constructor always follows model selection changes.
        this(app, title, true);
    }

    /**
     * Creates a new HypertextViewer in front of the given application instance.
     * Registers itself as listener of the application and
     * creates an JEditorPane to display the Hypertext.
     * @param app the Application for the Textviewer
     */
    public HypertextViewer(Application app, String title, boolean listenSelectionChanged)
    {
        super(new GridLayout());
        parent=app;
        this.listenSelectionChanged=listenSelectionChanged;
        // listen to further Events from Application
        // (such as ModelLoaded etc).
        app.addListener(this);
        // create history-vector
        history=new Vector();

        // create and add JEditorPane
        editorpane=new JEditorPane();
        // JEditorPane fires hyperlink ACTIVATED events only while it is not editable, so the
        // HyperlinkInterpreter depends on this line.
        editorpane.setEditable(false);
        editorpane.addHyperlinkListener(new HyperlinkInterpreter(this));
        scrollpane=new JScrollPane(editorpane);
        add(scrollpane);

        tabString=title;
        // Tab renaming on selection stays off until setUpdateTitle(true) is called.
        updateTitle=false;
    }

    /**
     * Displays the Userobject-description of the mouseclicked element.
     */
    public void setPage(ModelElement element)
    {
        URL indexpage=null;

        if (element!=null)
        {
            if (updateTitle) {
                // The tab is renamed only if this viewer is registered in a ComponentPane.
                ComponentPane cp=(ComponentPane)parent.getComponentsPanes().get(this);
                if (cp!=null) {
                    cp.renameTab(this,element.getName());
                }
            }

            // url is stored in "Hyperlink"-attribute
            indexpage=((ModelPrimitiveAttribute)element.getAttribute("Hyperlink")).getURL();
        }


        // create a new document and set it into the EditorPane
        // so we put away the last displayed html-page
        // Pages load synchronously, so insertNotice below writes into the loaded page; an
        // asynchronous load would replace the document after the note was inserted.
        editorpane.setEditorKit(new HTMLEditorKit() {
            public Document createDefaultDocument() {
                Document d = super.createDefaultDocument();
                ((AbstractDocument) d).setAsynchronousLoadPriority(-1);
                return d;
            }
        });
        // A fresh document drops the previous page and any inserted note. This also happens when
        // the element is null or has no hyperlink, which leaves an empty pane.
        Document doc = editorpane.getEditorKit().createDefaultDocument();
        editorpane.setDocument(doc);

        // set hyperlinked html-page, if not null:
        if (indexpage!=null)
        {
            try
            {
                // link to local file: Limo-dir is refDir -> documentation is in SUBDIR
                if (indexpage.getProtocol().equals("file")
                    && indexpage.getFile().charAt(0)!='/')
                {
                    // A relative file URL, one whose path does not start with '/', is joined to
                    // the hypertext location without a separator. The location must therefore end
                    // with one.
                    indexpage=new URL(
                        parent.getHypertextLocation()+indexpage.getFile());
                }
                // The URL setPage(URL) receives may already have been resolved to an absolute one,
                // and on success it is what goes into the history.
                setPage(indexpage);
            }
            catch (Exception e)
            {
                parent.showStatus(e.getMessage());
                LogFile.log(e);
            }
        }

        if (element!=null && !element.getAttribute("notes").isEmpty())
            insertNotice(element);

    }

    /**
     * Set a new html-page in the viewer.
     * @param url URL of the new HTML-page
     * @return true if PAGE was found, else false
     */
    public boolean setPage(URL url)
    {
        // load page in the correct place
        try
        {
            String filename=url.getFile();
            // An http URL never loads in the pane, whatever its ending.
            if (!url.getProtocol().equals("http") && (filename.endsWith(".html")
                || filename.endsWith(".htm")
                || filename.endsWith(".txt")
                || filename.endsWith(".rtf")
                || filename.indexOf("#")>-1))
            {
                editorpane.setPage(url);
            }
            else
            {
                // Every other URL goes to the external browser, and the pane keeps its current
                // page.
                parent.openURLInBrowser(url.toString());
            }
        }
        catch (Exception e)
        {
            parent.showStatus(e.getMessage());
            // On failure, the history is left unchanged.
            return false;
        }
        // insert page into history
        history.add(url);
        return true;
    }

    /**
     * Inserts description of an element into JEditorPanes Document.
     * @param elem element, of which the description should be inserted.
     */
    private void insertNotice(ModelElement elem)
    {
        // if the document from the JEditorPane is correct:
        if (!(editorpane.getDocument() instanceof HTMLDocument))
            return;
        String value=(String)elem.getAttribute("notes").getValue();
        // Null or blank notes insert nothing.
        if (value==null || value.trim().length()==0) return;

        // userobject hat bolde Name and description
        String notice="<b>"+elem.getName()+"</b>"+
            "<p>"+  // Absatz
            value;

        // write into html-document
        HTMLDocument hdoc=(HTMLDocument)editorpane.getDocument();
        editorpane.setVisible(false); // hidden while inserting
        try
        {
            // The name and notes go in unescaped, so any markup in them is rendered as HTML. The
            // note becomes the first content of the body, above the page content (offset 0 of a
            // loaded page lies in its head, where nothing is shown).
            hdoc.insertAfterStart(
                hdoc.getElement(hdoc.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY),
                // description wrapped in the post-it table
                NOTE_BEGIN+
                notice+
                NOTE_END);
        }
        catch (BadLocationException e1)
        {
            // Insert errors are only printed, and the pane is made visible again either way.
            e1.printStackTrace();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        editorpane.setVisible(true);
    }

    /**
     * Get the current page in the editor.
     * @return URL of the current HTML-page
     */
    public URL getPage()
    {
        return editorpane.getPage();
    }

    /**
     * Returns the application reference.
     * @return the Application
     */
    public Application getApplication()
    {
        return parent;
    }

    /**
     * Returns the title of this HypertextViewer.
     * @return title.
     */
    public String toString()
    {
        return tabString;
    }

    /**
     * Goes one step backwards into history.
     * Does nothing if we stand at the first page of the history.
     */
    public void goBack()
    {
        // With history [A, B, C], C and then B are removed and setPage(B) re-adds B, leaving [A,
        // B]. If that load fails, B stays removed and the history is [A].
        if (history.size()>1)
        {
            // remove current site
            history.remove(history.size()-1);
            // previous site
            URL url=(URL)history.elementAt(history.size()-1);
            // remove it, setPage adds it again
            history.remove(history.size()-1);
            setPage(url);
        }
    }

    public void setUpdateTitle(boolean b) {
        updateTitle=b;
    }

    public boolean getUpdateTitle() {
        return updateTitle;
    }

    public void onModelCreated(Application application, Model model) {

        // The scrollpane is added back when a model exists and removed while a model is being
        // destroyed.
        add(scrollpane);

    }

    public void onModelDestroying(Application application, Model model) {

        remove(scrollpane);

    }

    public void onModelLoaded(Application application, Model model) {

        add(scrollpane);
        if (listenSelectionChanged) {
            // The model's own hyperlink and notes are shown through the element overload of
            // setPage.
            setPage(model);
        }

    }

    public void onModelSaved(Application application, Model model) {
    }

    /**
     * Model.selectionChanged updates the JEditorPane:
     * - if only ONE Element is selected: show description of this element
     * - if more Elements are selected: shows description of Model.
     */
    public void onModelSelectionChanged(Application application,
        Model model, ModelElement[] selection) {

        if (!listenSelectionChanged) return;

        // Exactly one selected element shows that element. No selection or several selected
        // elements show the model.
        if (selection.length==1)
        {
            setPage(selection[0]);
        }
        else
        {
            setPage(model);    // set description and attributes of the model
        }

    }

    public void onStateChanged(Application application) {
    }



    public String getPrintTitle() {
        return tabString;
    }

    public void doPrintComponent(Graphics2D g) {
        // Prints the whole panel, including the scrollpane.
        print(g);
    }

    public Rectangle getPrintBounds() {
        return new Rectangle(0, 0, editorpane.getWidth(), editorpane.getHeight());
    }


}
