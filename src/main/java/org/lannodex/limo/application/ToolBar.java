/*
 * Builds a horizontal Swing toolbar whose controls are kept in named groups, each an ordered list
 * of components that showGroup can show and enable, show but disable, or hide together. The
 * constructor registers the toolbar as an application listener. It fills the "general" group with
 * file buttons and the "drawing" group with a selection tool and a delete tool. Then addGroup
 * places each group's components on the bar and showGroup sets their state. Buttons must be added
 * to a group before addGroup runs, because addGroup only places components already in the group's
 * list. Buttons are also indexed by tooltip text so that enableTool can switch a single one by
 * name.
 */
package org.lannodex.limo.application;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.gardefen.framework.Drawing;
import org.gardefen.framework.Figure;
import org.gardefen.framework.GardeFenRuntimeException;
import org.gardefen.framework.Tool;
import org.gardefen.standard.ToolButton;
import org.gardefen.util.Iconkit;
import org.lannodex.limo.drawing.ModelConnection;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.drawing.ModelFigure;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;

/**
 * Represents a toolbar for the application
 */
public class ToolBar extends JToolBar implements ApplicationListener {
    /**
     * Group states passed to showGroup: ACTIVE shows and enables, INACTIVE shows but disables,
     * INVISIBLE hides.
     */
    public static final int ACTIVE = 0;
    public static final int INACTIVE = 1;
    public static final int INVISIBLE = 2;

    protected Application parent;
    /**
     * Maps a group name to a Vector of its components, in the order they were added.
     */
    private java.util.Hashtable groupButtons;
    /**
     * Maps a group name to an Integer state, written only when the group is first created, always
     * with ACTIVE.
     */
    private java.util.Hashtable groupState;
    /**
     * Maps tooltip text to a button for enableTool; a later button with the same tooltip replaces
     * the earlier entry.
     */
    private java.util.Hashtable tools;
    private StaticJButton printButton;

    /**
     * Tools must be created before their group is placed, because addGroup copies only the
     * components already collected for that group.
     */
    public ToolBar(Application application) {
        parent = application;
        parent.addListener(this);
        setOrientation(SwingConstants.HORIZONTAL);

        groupButtons = new java.util.Hashtable();
        groupState = new java.util.Hashtable();
        tools = new java.util.Hashtable();

        // Group general
        createGeneralTools();
        addGroup("general");
        showGroup("general", ACTIVE);

        createDrawingTools();
        addGroup("drawing");
        showGroup("drawing", ACTIVE);        
    }

    /** Adds a component to a named group. */
    public void addButton(String group, JButton button) {
        // The first component added to an unknown group creates that group's list and records it
        // as ACTIVE.
        if (groupButtons.containsKey(group)) {
            ((java.util.Vector) groupButtons.get(group)).add(button);

        } else {
            java.util.Vector v = new java.util.Vector();
            v.add(button);
            groupState.put(group, new Integer(ACTIVE));
            groupButtons.put(group, v);
        }
        
        // Only buttons are indexed here; a button whose tooltip text is null makes Hashtable.put
        // throw NullPointerException.
        tools.put(button.getToolTipText(), button);        
    }

    /** Adds a component to a named group. */
    public void addJComponent(String group, JComponent jComponent) {
        // Same grouping as addButton, but the component is not entered in the tools map, so
        // enableTool cannot reach it.
        if (groupButtons.containsKey(group)) {
            ((java.util.Vector) groupButtons.get(group)).add(jComponent);

        } else {
            java.util.Vector v = new java.util.Vector();
            v.add(jComponent);
            groupState.put(group, new Integer(ACTIVE));
            groupButtons.put(group, v);
        }
    }

    /** Shows/Hides the named group on the ToolBar */
    public void showGroup(String group, int show) {
        // Names of groups that were never created are ignored.
        if (!groupButtons.containsKey(group)) {
            return;
        }

        // Disable or make invisible add all the buttons
        if (show != INVISIBLE) {
            java.util.Vector buttons = (java.util.Vector) groupButtons
                            .get(group);
            // For example, INACTIVE gives activeFlag false, so every component stays visible but
            // greyed out.
            boolean activeFlag = (show == ACTIVE);
            for (int i = 0; i < buttons.size(); i++) {
                ((JComponent) buttons.get(i)).setVisible(true);
                ((JComponent) buttons.get(i)).setEnabled(activeFlag);
            }
        } else {
            // Hiding leaves each component's enabled state untouched, so a later ACTIVE or
            // INACTIVE call sets it again.
            java.util.Vector buttons = (java.util.Vector) groupButtons
                            .get(group);
            for (int i = 0; i < buttons.size(); i++) {
                ((JComponent) buttons.get(i)).setVisible(false);
            }
        }
    }

    /**
     * Adds a new group to the ToolBar
     */
    public void addGroup(String group) {
        // The separator is appended to the end of the group's list, so it lands after the group's
        // buttons on the bar and divides this group from the next.
        addJComponent(group, new Separator());
        
        if (!groupButtons.containsKey(group)) {
            return;
        }
        java.util.Vector buttons = (java.util.Vector) groupButtons.get(group);
        for (int i = 0; i < buttons.size(); i++) {
            // Each component is added to the bar and enabled, whatever state the group is recorded
            // in; showGroup is called afterwards to apply the wanted state.
            add((JComponent) buttons.get(i));
            ((JComponent) buttons.get(i)).setEnabled(true);
        }
    }

    private void selectButton(JButton button) {
        button.setSelected(true);
    }

    /** Creates toolbuttons */
    protected void createGeneralTools() {
        // Button icons are loaded from resource images, so without an Iconkit instance no button
        // can be built.
        Iconkit kit = Iconkit.instance();
        if (kit == null) {
            throw new GardeFenRuntimeException("Iconkit instance isn't set");
        }

        // The button label comes from a Resource key, and the icon path is another Resource string
        // with ".png" appended.
        StaticJButton b = new StaticJButton(Resource.getString("TOOL_NEWPROJECT"), new ImageIcon(kit.loadImageResource(
                                (Resource.getString("TOOLIMG_NEWPROJECT"))
                                + ".png")));
        // Each general button only forwards its click to the owning Application.
        b.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                parent.promptNew();
            }
        });
        addButton("general", b);

        b = new StaticJButton(Resource.getString("TOOL_LOAD"), new ImageIcon(kit.loadImageResource(
                        (Resource.getString("TOOLIMG_LOAD")) + ".png")));
        b.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                parent.promptOpen();
            }
        });
        addButton("general", b);

        b = new StaticJButton(Resource.getString("TOOL_SAVE"), new ImageIcon(kit.loadImageResource(
                        (Resource.getString("TOOLIMG_SAVE")) + ".png")));
        b.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                parent.saveModel();
            }
        });
        addButton("general", b);

        b = new StaticJButton(Resource.getString("TOOL_PRINT"), new ImageIcon(kit.loadImageResource(
                        (Resource.getString("TOOLIMG_PRINT")) + ".png")));
        b.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                parent.promptPrint(false);
            }
        });
        addButton("general", b);
    }

    protected void createDrawingTools() {
        // The selection tool's button is also handed to the application as its default tool
        // button.
        Tool tool = new org.lannodex.limo.drawing.ModelSelectionTool(parent);
        MyToolButton sb = createDefaultToolButton(Resource.getString("TOOLIMG_SEL"), Resource
                        .getString("TOOL_SEL"), tool);
        parent.setDefaultToolButton(sb);
        addButton("drawing", sb);

        // Delete tool: a mouse press destroys the element behind the figure under the pointer, but
        // only if that element reports canDestroy. Empty space and figures that are neither
        // ModelFigure nor ModelConnection are ignored.
        tool = new org.gardefen.standard.AbstractTool(parent) {
            public void mouseDown(java.awt.event.MouseEvent e, int x, int y) {
                super.mouseDown(e, x, y);
                org.gardefen.framework.Figure fig = drawing().findFigure(x, y);
                if (fig instanceof ModelFigure) {
                    ModelFigureElement element = ((ModelFigure)fig).getElement();
                    if (element.canDestroy()) {
                        element.destroy();
                    }
                } else if (fig instanceof ModelConnection) {
                    ModelConnectionElement element = ((ModelConnection)fig).getElement();
                    if (element.canDestroy()) {
                        element.destroy();
                    }
                }
                // toolDone is called whether or not anything was deleted, so each activation of
                // the tool handles a single click.
                editor().toolDone();
            }
        };
        addButton("drawing", createMyToolButton(Resource.getString("TOOLIMG_DELETE"), Resource
                        .getString("TOOL_DELETE"), tool));
     
    }

    protected ToolButton createToolButton(String iconName, String toolName, Tool tool) {
        return new org.gardefen.standard.ToolButton(parent, iconName, toolName, tool);
    }

    protected MyToolButton createMyToolButton(String iconName, String toolName, Tool tool) {
        return new MyToolButton(parent, iconName,
                        toolName, tool, false);
    }

    /**
     * Differs from createMyToolButton only in passing true as the last MyToolButton argument;
     * createDrawingTools uses it for the selection tool.
     */
    protected MyToolButton createDefaultToolButton(String iconName, String toolName, Tool tool) {
        return new MyToolButton(parent, iconName,
                        toolName, tool, true);
    }

    /**
     * The iconName argument is ignored; every button made here uses the same fixed image path.
     */
    protected MyToolButton createBToolButton(String iconName, String toolName, Tool tool) {
        return new MyToolButton(parent,
                        "/images/BlankoButtonG", toolName, tool, false);
    }

    /**
     * Returns the element of the ModelFigure under (x, y). If there is none there, it returns the
     * drawing's model, which requires the drawing to be a ModelDrawing or the cast throws
     * ClassCastException.
     */
    protected ModelFigureElement getPotentialParent(int x, int y, Drawing drawing) {
        Figure figure = drawing.findFigure(x, y);
        if (figure instanceof ModelFigure) {
            ModelFigure mof = (ModelFigure)figure;
            return mof.getElement();
        }
        return ((ModelDrawing)drawing).getModel();
    }

    /**
     * Re-parents an element by the figure found at the top-left corner of its bounds. The
     * element's own figure is skipped so that the figure beneath it is considered. That figure's
     * element becomes the parent only if both canAddChild and canSetParent agree; otherwise the
     * element falls back to the drawing's model.
     */
    protected void checkParent(ModelFigureElement element, Drawing drawing) {
        int x = element.getBounds().x;
        int y = element.getBounds().y;
        Figure figure = drawing.findFigure(x, y);
        if (figure instanceof ModelFigure) {
            if (((ModelFigure)figure).getElement() == element) {
                figure = drawing.findFigureWithout(x, y, figure);
            }
        }
        if (figure instanceof ModelFigure) {
            ModelFigure mof = (ModelFigure)figure;
            ModelFigureElement parent = mof.getElement();
            if (parent.canAddChild(element) && element.canSetParent(parent)) {
                element.setParent(parent);
                return;
            }
        }
        element.setParent(((ModelDrawing)drawing).getModel());
    }

    /**
     * The application callbacks need no toolbar reaction and are left empty.
     */
    public void onStateChanged(Application application) {
    }

    public void onModelSelectionChanged(Application application, Model model,
                    ModelElement[] selection) {
    }

    public void onModelCreated(Application application, Model model) {
    }

    public void onModelLoaded(Application application, Model model) {
    }

    public void onModelDestroying(Application application, Model model) {
    }

    public void onModelSaved(Application application, Model model) {
    }

    public Application getParentApplication() {
        return parent;
    }

    /**
     * Tools are looked up by tooltip text as stored by addButton; unknown names are ignored.
     */
    public void enableTool(String toolName, boolean enabled) {
        JComponent tool = (JComponent)tools.get(toolName);
        if (tool != null) {
            tool.setEnabled(enabled);
        }
    }
}
