package org.lannodex.limo.hypertext;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.lannodex.limo.util.LogFile;

/**
 * Interpreter for HyperlinkEvents in the HypertextViewer.
 */
public class HyperlinkInterpreter implements HyperlinkListener
{
    /** HypertextViewer reference. */
    protected HypertextViewer parent;

    /** Commandlinks start with this String. */
    public static final String COMMANDPREFIX="limo-";
    /** Hyperlink Back. */
    public static final String COMMAND_BACK=COMMANDPREFIX+"back:";
    /** Hyperlink Load. */
    public static final String COMMAND_LOAD=COMMANDPREFIX+"load:";

    /**
     * Creates a new Interpreter.
     * The HypertextViewer contains the component, in which the link is.
     * @param viewer the parent HypertextViewer
     */
    public HyperlinkInterpreter(HypertextViewer viewer)
    {
        parent=viewer;
    }

    /**
     * Receives HyperlinkEvents and handles them.
     */
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        // events for StatusBar
        if (e.getEventType()==HyperlinkEvent.EventType.ENTERED)
        {
            // Links whose href cannot be turned into a URL, such as the limo- command links,
            // arrive with a null URL, so the raw href text is shown instead.
            if (e.getURL()==null)
                parent.getApplication().showStatus(e.getDescription());
            else
                parent.getApplication().showStatus(e.getURL().toString());
            return;
        }
        else if (e.getEventType()==HyperlinkEvent.EventType.EXITED)
        {
            parent.getApplication().showStatus(" ");
            return;
        }

        // event: click on link
        else if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED)
        {
            // "Back"-Button
            if (e.getDescription().startsWith(COMMAND_BACK))
            {
                // Command links are matched on the description before any URL handling, because
                // their URL is null. goBack does nothing while the history holds fewer than two
                // pages.
                parent.goBack();
                return;
            }

            // "Load Model"-Button
            if (e.getDescription().startsWith(COMMAND_LOAD))
            {
                // Opened as File > Open does: the current model is closed (asking to save it)
                // and the listeners learn of the new one.
                try
                {
                    parent.getApplication().promptOpen(parent.getApplication().
                        getHypertextLocation().substring(5)+e.getDescription().substring(COMMAND_LOAD.length()));
                }
                catch (Exception ex)
                {
                    LogFile.log(ex);
                    return;
                }
                return;
            }

            // user clicked on link
            if (e.getURL()!=null)
            {
                URL url=e.getURL();
                // external link
                if (url.getProtocol().equals("http"))
                {
                    // Only the exact protocol "http" counts as external. Other protocols, https
                    // included, fall through to the later branches.
                    parent.getApplication().openURLInBrowser(url.toString());
                }
                // local file that the viewer can't display
                else if (url.getProtocol().equals("file") && !(
                    url.toString().endsWith(".html")
                    || url.toString().endsWith(".htm")
                    || url.toString().endsWith(".txt")
                    || url.toString().endsWith(".rtf"))
                    && url.toString().indexOf("#")<=-1)
                {
                    // The extension test is case-sensitive and runs on the whole URL string. A
                    // file URL containing '#' always stays in the viewer, whatever its extension.
                    parent.getApplication().openURLInBrowser(url.toString());
                }
                // link displayed in the viewer
                else
                {
                    try
                    {
                        // On success, parent.setPage records the URL in the viewer history, so the
                        // limo-back: link can return to it.
                        parent.setPage(e.getURL());
                    }
                    catch (Exception ex)
                    {
                        LogFile.log(ex);
                        return;
                    }
                }
            }

            // link without URL
            else
            {
                try
                {
                    parent.setPage(e.getURL());
                }
                catch (Exception ex)
                {
                    LogFile.log(ex);
                    return;
                }
            }
        }
    }
}
