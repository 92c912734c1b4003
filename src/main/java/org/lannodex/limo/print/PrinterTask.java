/*
 * Prints several sources one after another on consecutive page indices. In fit mode each source is
 * scaled onto one page. Otherwise it is split into a grid of page-sized tiles at the requested
 * scale. Each page gets a centred header line above the content. Layout state lives in fields and
 * moves forward as the job asks for higher indices, so the pages are built in order.
 */
package org.lannodex.limo.print;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class PrinterTask implements Printable {

    private PrinterSource[] printables;
    /**
     * Starts at -1 and rows*columns at 0, so the first pass through the loop moves to source 0 and
     * analyses it.
     */
    private int currentPrintable = -1;
    private int startIndex;
    private int currentPage;
    private Rectangle figures;
    private int pageWidth;
    private int pageHeight;
    private int offsetX;
    private int offsetY;
    private double factor;
    private double requestedFactor;
    private boolean fitToPage;
    private int rows = 0;
    private int columns = 0;
    private String title;

    public PrinterTask(PrinterSource[] printables, double factor, boolean fitToPage) {
        this.printables = printables;
        this.fitToPage = fitToPage;
        this.factor = factor;
        this.requestedFactor = factor;
    }

    /**
     * When the job asks again for an index already reached, the loop is skipped and the stored
     * layout of that page is reused.
     */
    public int print(Graphics graphics, PageFormat format, int index) {
        Graphics2D g2d = (Graphics2D) graphics;
        FontMetrics font = g2d.getFontMetrics();

        double ix = format.getImageableX();
        double iy = format.getImageableY();
        double iw = format.getImageableWidth();
        double ih = format.getImageableHeight();

        int headerHeight = font.getHeight();
        // One font line is reserved above the content for the header.
        iy += headerHeight;
        ih -= headerHeight;

        while (currentPage <= index) {
            if (currentPage - startIndex >= rows * columns) {
                // all pages of the current printable are done
                figures = null;
                if (++currentPrintable == printables.length)
                    return NO_SUCH_PAGE; // end of pages
            }
            if (figures == null) {
                // analyze current printable
                startIndex = currentPage;
                figures = printables[currentPrintable].getPrintBounds();
                if (figures.width == 0) figures.width = 100;
                if (figures.height == 0) figures.height = 100;
                if (fitToPage) {
                    double scale = Math.min(iw / figures.width, ih / figures.height);
                    // Each source is fitted on its own: factor only shrinks below the requested
                    // one. For example, iw 468 against a width of 1000 gives 0.468 in place of 0.75.
                    factor = Math.min(requestedFactor, scale);
                }
                // Tile size in source units: an imageable width of 468 at factor 0.75 gives 624.
                pageWidth = (int) (iw / factor);
                pageHeight = (int) (ih / factor);
                if (fitToPage) {
                    rows = 1;
                    columns = 1;
                } else {
                    // Ceiling division: a height of 1500 with a page height of 900 gives 2 rows.
                    rows = (figures.height + pageHeight - 1) / pageHeight;
                    columns = (figures.width + pageWidth - 1) / pageWidth;
                }
                // Centres the source in the tile grid; with 2 rows of 900 and a height of 1500 the
                // offset is (1800-1500)/2 = 150.
                offsetY = (rows * pageHeight - figures.height) / 2;
                offsetX = (columns * pageWidth - figures.width) / 2;
            }
            currentPage++;
        }

        // Tiles are numbered row by row from this source's first page.
        int currentRow = (index - startIndex) / columns;
        int currentColumn = (index - startIndex) % columns;

        // kopf drucken
        String title = printables[currentPrintable].getPrintTitle();
        String header =  title + (fitToPage ? "" : (" - Seite " + (index - startIndex + 1) + "/" + (rows * columns)));
        int headerWidth = font.stringWidth(header);
        // iy was already moved down by the header height, so the baseline goes back up by that
        // height and down by the ascent.
        g2d.drawString(header, (int) (ix + (iw - headerWidth) / 2d), ((int)iy) - headerHeight + font.getMaxAscent());

        // transformation und begrenzung eintragen
        g2d.translate(ix, iy);
        // After the scale, the grey frame and the clip both cover one tile in source units. The
        // last translate moves this tile's part of the centred source to the origin.
        g2d.scale(factor, factor);
        g2d.setColor(Color.lightGray);
        g2d.drawRect(0, 0, pageWidth, pageHeight);
        g2d.setClip(0, 0, pageWidth, pageHeight);
        g2d.translate(offsetX - figures.x - currentColumn * pageWidth,
                offsetY - figures.y - currentRow * pageHeight);

        // restliche somit eindeutig auf Position gelegte Graphics-Ausgaben abarbeiten
        printables[currentPrintable].doPrintComponent(g2d);

        return PAGE_EXISTS;
    }

}
