/*
 * Runs one print job in steps that share state through fields. startJob builds a PrinterJob and an
 * attribute set from saved preferences and stores the sources and their selection flags.
 * showSelectionDialog and showPrinterDialog let the user change those values, and they write the
 * accepted choices back to preferences. print sends the selected sources through a PrinterTask,
 * and endJob cancels the job and clears its state. startJob must run before each of the others,
 * because they use pjob, attributes, printables and selection without null checks.
 */
package org.lannodex.limo.print;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.SheetCollate;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.util.LogFile;
import org.lannodex.limo.util.Preferences;

public class Printer {

    private Application application;
    private Preferences preferences;
    /**
     * Looked up only on the first startJob and kept afterwards; endJob leaves it in place.
     */
    private PrintService services[];
    private PrinterJob pjob;
    private HashPrintRequestAttributeSet attributes;
    private boolean fitToPage;
    /**
     * Parallel to selection, which print indexes by the same position, so selection must be at
     * least as long as this array.
     */
    private PrinterSource printables[];
    private boolean selection[];

    public Printer(Application application) {
        this.application = application;
        preferences = application.getPreferences();
    }

    /**
     * Reuses no earlier attribute set: each call starts from a fresh one filled only from
     * preferences, or from the job's default page where a key is unset.
     */
    public void startJob(PrinterSource printables[], boolean selection[]) {
        if (services == null)
            services = PrinterJob.lookupPrintServices();
        pjob = PrinterJob.getPrinterJob();
        attributes = new HashPrintRequestAttributeSet();
        String printer = preferences.getString("PrinterName");
        // The first service whose name matches the saved one is used; if none matches, or
        // setPrintService throws (the exception is swallowed), the job keeps its default service.
        if (printer != null) {
            for (int i = 0; i < services.length; i++) {
                if (services[i].getName().equals(printer)) {
                    try {
                        pjob.setPrintService(services[i]);
                    } catch (PrinterException e) {
                    }
                    break;
                }
            }
        }

        // default values converted from 1/72 inch to millimetres
        PageFormat defPage = pjob.defaultPage();
        // PageFormat gives 1/72-inch units while the attributes and preferences use millimetres,
        // so each default is scaled by 25.4/72; a 612-unit page width becomes 215.9 mm.
        float ix = preferences.getFloat("PrinterImgX", (float) (defPage.getImageableX() * 25.4 / 72.0));
        float iy = preferences.getFloat("PrinterImgY", (float) (defPage.getImageableY() * 25.4 / 72.0));
        float iw = preferences.getFloat("PrinterImgWidth", (float) (defPage.getImageableWidth() * 25.4 / 72.0));
        float ih = preferences.getFloat("PrinterImgHeight", (float) (defPage.getImageableHeight() * 25.4 / 72.0));
        float pw = preferences.getFloat("PrinterPageWidth", (float) (defPage.getWidth() * 25.4 / 72.0));
        float ph = preferences.getFloat("PrinterPageHeight", (float) (defPage.getHeight() * 25.4 / 72.0));
        String or = preferences.getString("PrinterPageOrientation", "portrait");
        int nc = preferences.getInt("PrinterCopies", 1);
        int collate = preferences.getInt("PrinterCollate", 1);

        // Matches the strings that showPrinterDialog saves through
        // OrientationRequested.toString(); any other value falls back to portrait.
        if ("landscape".equals(or))
            attributes.add(OrientationRequested.LANDSCAPE);
        else if ("reverse-landscape".equals(or))
            attributes.add(OrientationRequested.REVERSE_LANDSCAPE);
        else if ("reverse-portrait".equals(or))
            attributes.add(OrientationRequested.REVERSE_PORTRAIT);
        else
            attributes.add(OrientationRequested.PORTRAIT);

        attributes.add(new Copies(nc));
        // showPrinterDialog saves SheetCollate.getValue(), which is 1 for COLLATED, so the value
        // round-trips; any other number means uncollated.
        attributes.add(collate == 1 ? SheetCollate.COLLATED : SheetCollate.UNCOLLATED);
        attributes.add(new MediaPrintableArea(ix, iy, iw, ih, MediaPrintableArea.MM));
        // Adds the standard media name whose size lies closest to the saved page width and height.
        attributes.add(MediaSize.findMedia(pw, ph, MediaPrintableArea.MM));
        attributes.add(new JobName(application.getModel().getName(), null));

        fitToPage = preferences.getInt("PrinterFitToPage", 1) == 1;

        this.printables = printables;
        this.selection = selection;
    }

    /**
     * The dialog is modal, so setVisible blocks until OK or Cancel. Only on OK are the fit flag
     * and selection taken; the fit flag is persisted, the selection is not.
     */
    public boolean showSelectionDialog() {
        PrinterDialog dialog = new PrinterDialog(application, printables);
        dialog.setSelection(selection);
        dialog.setFitToPage(fitToPage);
        dialog.setVisible(true);
        boolean ok = dialog.getResult();
        if (ok) {
            fitToPage = dialog.getFitToPage();
            preferences.putInt("PrinterFitToPage", (fitToPage ? 1 : 0));
            selection = dialog.getSelection();
        }
        return ok;
    }

    public boolean showPrinterDialog() {
        // printDialog edits the attribute set in place, so on OK the same set holds the user's
        // choices and is read back into preferences.
        boolean ok = pjob.printDialog(attributes);
        if (ok) {
            String newPrinter = pjob.getPrintService().getName();
            preferences.putString("PrinterName", newPrinter);

            // startJob always adds a MediaPrintableArea, so pa is used without a null check.
            MediaPrintableArea pa = (MediaPrintableArea) attributes.get(MediaPrintableArea.class);
            float ix = pa.getX(MediaPrintableArea.MM);
            float iy = pa.getY(MediaPrintableArea.MM);
            float iw = pa.getWidth(MediaPrintableArea.MM);
            float ih = pa.getHeight(MediaPrintableArea.MM);
            preferences.putFloat("PrinterImgX", ix);
            preferences.putFloat("PrinterImgY", iy);
            preferences.putFloat("PrinterImgWidth", iw);
            preferences.putFloat("PrinterImgHeight", ih);

            // Page size is saved only when the chosen media is a MediaSizeName; other media kinds
            // leave the stored size unchanged.
            Media me = (Media) attributes.get(Media.class);
            if (me instanceof MediaSizeName) {
                MediaSize ms = MediaSize.getMediaSizeForName((MediaSizeName) me);
                preferences.putFloat("PrinterPageWidth", ms.getX(MediaPrintableArea.MM));
                preferences.putFloat("PrinterPageHeight", ms.getY(MediaPrintableArea.MM));
            }

            OrientationRequested newOrientation = (OrientationRequested) attributes.get(OrientationRequested.class);
            if (newOrientation != null)
                preferences.putString("PrinterPageOrientation", newOrientation.toString());

            Copies newCopies = (Copies) attributes.get(Copies.class);
            if (newCopies != null)
                preferences.putInt("PrinterCopies", newCopies.getValue());

            SheetCollate newCollate = (SheetCollate) attributes.get(SheetCollate.class);
            if (newCollate != null)
                preferences.putInt("PrinterCollate", newCollate.getValue());
        }
        return ok;
    }

    public void print() {
        Vector temp = new Vector();
        for (int i = 0; i < printables.length; i++)
            if (selection[i])
                temp.add(printables[i]);
        // 0.75 is the requested scale. In fit-to-page mode PrinterTask may lower it per source;
        // otherwise it is used as given.
        pjob.setPrintable(new PrinterTask((PrinterSource[]) temp.toArray(new PrinterSource[temp.size()]), 0.75d, fitToPage));
        try {
            pjob.print(attributes);
        } catch (PrinterException e) {
            // Failures are shown in the status bar and logged, not rethrown, so callers cannot
            // tell a failed print from a successful one.
            application.showStatus("Fehler: " + e.getMessage() + " (" + e.getClass().getName() + ")");
            LogFile.log(e);
        }
    }

    /**
     * After this, startJob has to run again before any other method.
     */
    public void endJob() {
        pjob.cancel();
        pjob = null;
        attributes = null;
        printables = null;
        selection = null;
    }

}
