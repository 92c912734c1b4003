package org.lannodex.limo.util;

import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Reads and installs the Metal look and feel's theme by class name.
 */
public class Themer {

    private static Themer instance;

    public static Themer getInstance() {
        if (instance == null)
            instance = new Themer();
        return instance;
    }

    /** Class name of the current Metal theme. */
    public String getMetalTheme() {
        return MetalLookAndFeel.getCurrentTheme().getClass().getName();
    }

    /** Installs the theme; takes effect when the Metal look and feel is (re)installed. */
    public void setMetalTheme(String className) throws Exception {
        MetalLookAndFeel.setCurrentTheme((MetalTheme) Class.forName(className).getDeclaredConstructor().newInstance());
    }
}
