package org.lannodex.limo.hypertext;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.gardefen.framework.GardeFenRuntimeException;
import org.gardefen.framework.Tool;
import org.gardefen.standard.ToolButton;
import org.gardefen.util.Iconkit;
import org.gardefen.util.PaletteListener;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.StaticJButton;

/**
 * ToolBar for the HypertextEditor.
 */
public class HypertextToolBar extends javax.swing.JToolBar
{
    /**
     * ACTIVE means visible and enabled, INACTIVE means visible but disabled, and INVISIBLE means
     * hidden.
     */
    public static final int ACTIVE=0;
    public static final int INACTIVE=1;
    public static final int INVISIBLE=2;

    /** Applicationobject reference */
    private HypertextEditor parent;

    /**
     * Maps each group name to a Vector of its JButtons, in the order they were added.
     */
    private Hashtable groupButtons;
    /**
     * Holds an Integer state per group, set to ACTIVE when the group gets its first button.
     */
    private Hashtable groupState;

    public class MyToolButton extends ToolButton
    {

        public MyToolButton(PaletteListener listener, String name, String shortname, Tool tool) {
            super(listener, name, shortname, tool);
        }

        /**
         * Fixed maximum size of 40x40 pixels.
         */
        public Dimension getMaximumSize() {

            return new Dimension(40,40);

        }

        public void setBorder(Border b){
            // Any border passed in is ignored, so the button always has no border.
            super.setBorder(null);
        }

    }

    /**
     * Creates a new HypertextToolBar.
     * @param parent HypertextEditor parent
     */
    public HypertextToolBar(HypertextEditor parent)
    {
        this.parent= parent;
        // since there are only buttons, we want a horizontal layout
        this.setOrientation(SwingConstants.HORIZONTAL);
        // create structures to manage buttons
        groupButtons=new Hashtable();
        groupState=new Hashtable();

        // Buttons must exist before addGroup, because addGroup does nothing for an unknown group
        // name.
        createGeneralTools();
        // push new button-group on stack
        addGroup("general");
        // show these general tools
        showGroup("general",ACTIVE);

    }

    /**
     * Insert button in a group
     * @param group which toolgroup this button belongs to
     * @param bt to add button
     */
    public void addButton(String group, JButton bt)
    {
        // The first button of a group creates the group's Vector and its ACTIVE state.
        if (groupButtons.containsKey(group)) {
            ((Vector)groupButtons.get(group)).add(bt);
            }
        else
        {
            Vector v=new Vector();
            v.add(bt);
            groupState.put(group,new Integer(ACTIVE));
            groupButtons.put(group,v);
        }
    }

    /**
     * Show the buttons of a group in the toolbar.
     * @param group adds group to visual component ToolBar
     */
    public void showGroup(String group, int show)
    {
        // Unknown group names are ignored.
        if (!groupButtons.containsKey(group)) return;
        if (show == this.INVISIBLE) {

            Vector buttons=((Vector)groupButtons.get(group));
            for (int i=0;i<buttons.size();i++) {

                ((JButton)buttons.get(i)).setVisible(false);

            }

            } else
        {
            Vector buttons=((Vector)groupButtons.get(group));

            // Any value other than ACTIVE or INVISIBLE shows the buttons disabled.
            boolean activeFlag=show==ACTIVE;
            for (int i=0;i<buttons.size();i++) {

                ((JButton)buttons.get(i)).setVisible(true);
                ((JButton)buttons.get(i)).setEnabled(activeFlag);

            }


        }
    }

    /**
     * Adds the buttons of a group to the toolbar, followed by a separator.
     * @param group adds group to visual component ToolBar
     */
    public void addGroup(String group)
    {
        // A component already in the toolbar is moved by add. Calling this twice moves the group's
        // buttons to the end and adds another separator.
        if (!groupButtons.containsKey(group)) return;
        Vector buttons=((Vector)groupButtons.get(group));
        for (int i=0;i<buttons.size();i++) {

            this.add((JButton)buttons.get(i));
            ((JButton)buttons.get(i)).setEnabled(true);

        }

        // A separator follows every group, the last one included.
        this.add(new JToolBar.Separator());
    }



    /**
     * Create an ToolBar group of tools that is always visible.
     * The group is called general.
     */
    protected void createGeneralTools()
    {
        StaticJButton button;
        Iconkit iconkit=Iconkit.instance();
        if (iconkit == null)
        {
            // Icons come from the GardeFen Iconkit, which must exist before any toolbar is built.
            throw new GardeFenRuntimeException("Iconkit instance isn't set");
        }

        button= new StaticJButton(Resource.getString("HTML_NEW"),
            new ImageIcon(iconkit.loadImageResource(
            Resource.getString("TOOLIMG_NEWPROJECT")+".png"
            )))
        {
            // Each button's action is triggered from its mouseClicked override.
            public void mouseClicked(MouseEvent evt)
            {
                parent.promptNew();
            }
        };
        // The order of the addButton calls fixes the left-to-right order: new, load, save,
        // preview.
        this.addButton("general", button);

        button= new StaticJButton(Resource.getString("HTML_LOAD"),
            new ImageIcon(iconkit.loadImageResource(
            Resource.getString("TOOLIMG_LOAD")+".png"
            )))
        {
            public void mouseClicked(MouseEvent evt)
            {
                parent.promptOpen();
            }
        };
        this.addButton("general", button);

        button= new StaticJButton(Resource.getString("HTML_SAVE"),
            new ImageIcon(iconkit.loadImageResource(
            Resource.getString("TOOLIMG_SAVE")+".png"
            )))
        {
            public void mouseClicked(MouseEvent evt)
            {
                parent.promptSaveAs();
            }
        };
        this.addButton("general", button);

        button= new StaticJButton(Resource.getString("HTML_PREVIEW"),
            new ImageIcon(iconkit.loadImageResource(
            Resource.getString("TOOLIMG_PREVIEW")+".png"
            )))
        {
            public void mouseClicked(MouseEvent evt)
            {
                parent.preview();
            }
        };
        this.addButton("general", button);


    }
}
