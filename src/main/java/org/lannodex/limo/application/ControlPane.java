/*
 * Splits the control area vertically into two tabbed panes, one above and one below a divider,
 * with tabs along the top edge of each. The getters expose the two panes so that other code can
 * add tabs to them.
 */
package org.lannodex.limo.application;

import java.awt.Dimension;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.lannodex.limo.util.ComponentPane;

public class ControlPane extends JSplitPane {

    private Application parent;
    private ComponentPane top;
    private ComponentPane bottom;

    public ControlPane(Application p) {
        super();

        parent = p;
        setOrientation(VERTICAL_SPLIT);
        setOneTouchExpandable(false);
        // The divider starts 250 pixels down, and the minimum sizes below keep the top pane at
        // least 100 pixels high and the bottom pane at least 75.
        setDividerLocation(250);

        top = new ComponentPane();
        top.setMinimumSize(new Dimension(150, 100));
        top.setPreferredSize(new Dimension(150, 100));
        top.setTabPlacement(JTabbedPane.TOP);

        bottom = new ComponentPane();
        bottom.setMinimumSize(new Dimension(150, 75));
        bottom.setPreferredSize(new Dimension(150, 75));
        bottom.setTabPlacement(JTabbedPane.TOP);

        setTopComponent(top);
        setBottomComponent(bottom);
    }

    public ComponentPane getTopPane() {
        return top;
    }

    public ComponentPane getBottomPane() {
        return bottom;
    }

}
