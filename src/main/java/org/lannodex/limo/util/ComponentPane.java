package org.lannodex.limo.util;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tabs hold panels titled by their toString().
 */
public class ComponentPane extends JTabbedPane {

    public void addTabForComponent(JPanel comp) {
        addTab(comp.toString(), comp);
    }

    public void selectComponent(JPanel comp) {
        setSelectedComponent(comp);
    }

    public void setComponentTabEnabled(JPanel comp, boolean enabled) {
        int i = indexOfComponent(comp);
        if (i != -1)
            setEnabledAt(i, enabled);
    }

    /** Removes the tab of comp; returns whether it was there. */
    public boolean removeTabForComponent(JPanel comp) {
        if (indexOfComponent(comp) == -1)
            return false;
        remove(comp);
        return true;
    }

    /** Sets the title of the tab holding comp; ignored if comp is not in this pane. */
    public void renameTab(Component comp, String title) {
        int i = indexOfComponent(comp);
        if (i != -1)
            setTitleAt(i, title);
    }
}
