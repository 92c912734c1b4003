package org.lannodex.limo.util;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import org.lannodex.limo.print.PrinterSource;

/**
 * Base of printable panels; subclasses supply the PrinterSource methods.
 */
public abstract class DefaultPrintablePanel extends JPanel implements PrinterSource {

    public DefaultPrintablePanel(LayoutManager layout) {
        super(layout);
    }
}
