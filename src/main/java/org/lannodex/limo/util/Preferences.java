package org.lannodex.limo.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Key/value settings kept in a properties file. Absent keys give the default (null or 0).
 */
public class Preferences {

    private Properties values = new Properties();

    /** An empty store. */
    public Preferences() {
    }

    /** Loads the file; a missing or unreadable file gives an empty store. */
    public Preferences(String filename) {
        try (FileInputStream in = new FileInputStream(filename)) {
            values.load(in);
        } catch (IOException e) {
            // first start: no file yet
        }
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    public String getString(String key, String def) {
        return values.getProperty(key, def);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        String v = values.getProperty(key);
        return v == null ? def : Integer.parseInt(v);
    }

    public float getFloat(String key, float def) {
        String v = values.getProperty(key);
        return v == null ? def : Float.parseFloat(v);
    }

    /** A null value removes the key. */
    public void putString(String key, String value) {
        if (value == null)
            values.remove(key);
        else
            values.setProperty(key, value);
    }

    public void putInt(String key, int value) {
        values.setProperty(key, Integer.toString(value));
    }

    public void putFloat(String key, float value) {
        values.setProperty(key, Float.toString(value));
    }

    /** Writes the store to the file; an IO error is only logged. */
    public void save(String filename) {
        try (FileOutputStream out = new FileOutputStream(filename)) {
            values.store(out, null);
        } catch (IOException e) {
            LogFile.log(e);
        }
    }
}
