package org.lannodex.limo.quickview;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.gardefen.contrib.MiniMapView;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;

/**
 * Bird's-eye pane: shows the minimap of the active drawing.
 */
public class ResourceQuickView extends JPanel {

    public ResourceQuickView(Application app) {
        super(new BorderLayout());
    }

    /** Replaces the shown minimap. */
    public void setMinimap(MiniMapView minimap) {
        removeAll();
        add(minimap, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /** The tab title. */
    public String toString() {
        return Resource.getString("COMP_QUICKVIEW");
    }
}
