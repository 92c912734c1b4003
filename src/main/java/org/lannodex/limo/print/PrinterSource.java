package org.lannodex.limo.print;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something that can be printed or exported.
 */
public interface PrinterSource {

    String getPrintTitle();

    /** A new rectangle around the content, in the coordinates doPrintComponent draws in. */
    Rectangle getPrintBounds();

    void doPrintComponent(Graphics2D g);
}
