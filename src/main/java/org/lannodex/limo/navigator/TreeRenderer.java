package org.lannodex.limo.navigator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.gardefen.util.Iconkit;
import org.lannodex.limo.application.Resource;

/**
 * Der Renderer für den RessourceTree
 * Verwaltet Grafische Ausgabe
 *
 */
public class TreeRenderer extends DefaultTreeCellRenderer {
    public final static int BAUMBREITE = 400;	// Breite der Zeichenfläche
    public final static int BAUMHOEHE = 2000;	// Höhe der Zeichenfläche

    /* Schriftarten */
    public final static Font HASFOCUS_FONT = new Font("ARIAL", Font.BOLD, 13);
    public final static Color HASFOCUS_FONTCOLOR = Color.black;
    public final static Font STANDARD_FONT = new Font("ARIAL", Font.PLAIN, 13);
    public final static Color STANDARD_FONTCOLOR = Color.gray;

    /* Icons */
    public Iconkit kit = Iconkit.instance();
    public ImageIcon StandardIcon = new ImageIcon(kit.loadImageResource(Resource.getString("STANDARD_ICON")));

    /* Farben und Zustaende */
    private Color vordergrund = new Color(0,0,0);
    private Color hintergrundFarbe = new Color(0,0,0);
    private Color ausgewaehlt = new Color(255,0,0);

    String activeLabel = "";

    /**
     * Setzt Hintergrund-, Vordergrund- und Auswahlfarbe
     */
    public void setFarben(Color hintergrundFarbe, Color vordergrund, Color ausgewaehlt) {
        this.hintergrundFarbe = hintergrundFarbe;
        this.vordergrund = vordergrund;
        this.ausgewaehlt = ausgewaehlt;
    }

    /**
     * Liefert die Renderer-Komponente eines Eintrags
     */
    public java.awt.Component getTreeCellRendererComponent(JTree tree, Object value,
                                                           boolean sel, boolean expandend,
                                                           boolean leaf, int row, boolean hasFocus) {


        // Standardverhalten des DefaultTreeCellRenderer ausfuehren
        super.getTreeCellRendererComponent(tree, value, sel, expandend, leaf, row, hasFocus);

        // setze Icon, Bild und Schriftart
        JLabel label = setLabel(tree, value, sel, hasFocus);
        // Holds the text of the last row painted, which need not be the selected one.
        activeLabel = label.getText();

        return label;
    }

    /**
     * Erzeugt das Label in Abhaengigkeit vom Type des Elements
     */
    protected JLabel setLabel(JTree tree, Object value, boolean sel, boolean hasFocus) {
        JLabel myLabel;

        // The label is that of the node passed in, whatever its row (the tree sizes nodes that
        // are not laid out yet with row -1). A null value gets the placeholder label below.
        if (value != null) {
            // Every node in the model must be a RessourceTreeNode, or this cast fails.
            RessourceTreeNode node = (RessourceTreeNode)value;    
            myLabel = node.getLabel(sel, hasFocus);
        }
        else {
            // A new label is built on every call without a node.
            myLabel = new JLabel("keine Daten verfügbar!", StandardIcon, JLabel.LEFT);
            myLabel.setMaximumSize(new Dimension(BAUMBREITE, 24));
            myLabel.setMinimumSize(new Dimension(BAUMBREITE, 24));
            myLabel.setPreferredSize(new Dimension(BAUMBREITE, 24));       
        }

        return myLabel;
    }

    /**
     * Liefert den selektierten Namen des Elements
     */
    public String getActiveLabel() {
        return activeLabel;
    }
}
