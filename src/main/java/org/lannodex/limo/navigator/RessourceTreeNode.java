/*
 * Wraps one model element as a Swing tree node and prepares three labels for it: selected, focused
 * and standard. All three share one icon chosen by the element's type. The tree's renderer asks
 * getLabel for one of them on each paint, and updateLabels refreshes their texts after the element
 * changes, for example after a rename.
 */
package org.lannodex.limo.navigator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import org.gardefen.util.Iconkit;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.ModelElement;

/**
 * Ein Knoten beinhaltet ein ModelElement
 *
 */

public class RessourceTreeNode extends DefaultMutableTreeNode {
    private Vector childs;
    private String elementName;
    private int typeIndex = 0;
    /**
     * Kept apart from the user object, so it still holds the constructor's element if
     * setUserObject later swaps the user object.
     */
    private ModelElement thisElement;

    private RessourceTree tree;
    private Application app;

    /**
     * Built once per node in createLabels; the renderer returns these same instances instead of
     * making new ones.
     */
    private JLabel hasFocusLabel;
    private JLabel selLabel;
    private JLabel standardLabel;
    private ImageIcon labelIcon;

    public final static int BAUMBREITE = 400;	// Breite der Zeichenfläche
    public final static int BAUMHOEHE = 2000;	// Höhe der Zeichenfläche

    /* Schriftarten */
    public final static Font HASFOCUS_FONT = new Font("ARIAL", Font.BOLD, 12);
    public final static Color HASFOCUS_FONTCOLOR = Color.black;
    public final static Font STANDARD_FONT = new Font("ARIAL", Font.PLAIN, 12);
    public final static Color STANDARD_FONTCOLOR = Color.darkGray;

    /* Icons */
    public Iconkit kit = Iconkit.instance();
    /**
     * Loaded again for every node that is constructed, from the icon path stored under the
     * STANDARD_ICON resource key.
     */
    public ImageIcon StandardIcon = new ImageIcon(kit.loadImage(Resource.getString("STANDARD_ICON"), true));

    /**
     * Konstruktor ohne ModelElement
     */
    public RessourceTreeNode() {
        childs = new Vector();
    }

    /**
     * Erzeugt einen Knoten für das ModelElement und legt seine Labels an.
     */
    public RessourceTreeNode(ModelElement element, String name, RessourceTree myTree, Application app) {
        // The element becomes the user object, which RessourceTree reads back through
        // getUserObject when handling clicks and selections.
        super(element);
        this.elementName = name;
        thisElement = element;

        childs = new Vector();

        // Must run after thisElement is assigned, because createLabels takes the icon from
        // thisElement's type rather than from its argument.
        createLabels(thisElement);

        tree = myTree;
        this.app = app;
    }

    /**
     * Liefert den Namen des RessourceTreeNode
     */
    public String getElementName() {
        return elementName;
    }

    /**
     * Liefert die ModelElement
     */
    public ModelElement getElement() {
        return thisElement;
    }

    /**
     * Erzeugt die Label eines Knotens anhand von Elementtyp und Sichtbarkeit in der Baumansicht
     */
    public void createLabels(ModelElement element) {
        // The text comes from the element's toString, not from the name passed to the constructor,
        // so the two can differ.
        String labelName = element.toString();
        String iconPath = Resource.getIconPath(thisElement.getType());

        /* Selektierter Eintrag */
        labelIcon = new ImageIcon(kit.loadImage(iconPath, true));
        selLabel = new JLabel(labelName, labelIcon, JLabel.LEFT);
        selLabel.setFont(HASFOCUS_FONT);
        selLabel.setForeground(HASFOCUS_FONTCOLOR);
        selLabel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        selLabel.setOpaque(false);
        // Fixed at 400 by 24 pixels so every row keeps the same size whatever the text length.
        selLabel.setMaximumSize(new Dimension(BAUMBREITE, 24));
        selLabel.setMinimumSize(new Dimension(BAUMBREITE, 24));
        selLabel.setPreferredSize(new Dimension(BAUMBREITE, 24));

        /* Standardeintrag */
        standardLabel = new JLabel(labelName, labelIcon, JLabel.LEFT);
        standardLabel.setFont(STANDARD_FONT);
        standardLabel.setForeground(STANDARD_FONTCOLOR);
        standardLabel.setOpaque(false);
        standardLabel.setMaximumSize(new Dimension(BAUMBREITE, 24));
        standardLabel.setMinimumSize(new Dimension(BAUMBREITE, 24));
        standardLabel.setPreferredSize(new Dimension(BAUMBREITE, 24));

        /* Eintrag, der den Focus bekommt */
        hasFocusLabel = new JLabel(labelName, labelIcon, JLabel.LEFT);
        hasFocusLabel.setFont(HASFOCUS_FONT);
        hasFocusLabel.setForeground(new Color(135, 25, 25));
        hasFocusLabel.setBorder(new LineBorder(Color.GRAY));

        hasFocusLabel.setOpaque(false);
        hasFocusLabel.setMaximumSize(new Dimension(BAUMBREITE, 24));
        hasFocusLabel.setMinimumSize(new Dimension(BAUMBREITE, 24));
        hasFocusLabel.setPreferredSize(new Dimension(BAUMBREITE, 24));
    }

    /**
     * Updated die Label, wird verwendet z.B. nach einem RENAME
     */
    public void updateLabels(ModelElement element) {
        // Only the texts change; the icon and fonts stay as they were first built, even if the
        // element's type has changed.
        selLabel.setText(element.toString());
        standardLabel.setText(element.toString());
        hasFocusLabel.setText(element.toString());
    }

    /**
     * Liefert die Labels der Tree zurueck
     */
    public JLabel getLabel(boolean sel, boolean hasfocus) {

        // Selection wins over focus: sel=true returns selLabel whatever hasfocus is, (false,true)
        // returns hasFocusLabel, and (false,false) returns standardLabel.
        if (sel)
            return selLabel;
        else if (hasfocus)
            return hasFocusLabel;
        else
            return standardLabel;
    }

    /**
     * Liefert das aktuelle element zurueck
     */
    public ModelElement getThisElement() {
        return thisElement;
    }
}
