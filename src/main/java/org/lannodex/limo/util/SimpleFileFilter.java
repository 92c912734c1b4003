package org.lannodex.limo.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one extension (given without the dot).
 */
public class SimpleFileFilter extends FileFilter {

    private String extension;
    private String description;

    public SimpleFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    /** The extension with its leading dot, e.g. ".png". */
    public String getExtension() {
        return "." + extension;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(getExtension().toLowerCase());
    }

    public String getDescription() {
        return description;
    }
}
