/*
 * Each get call makes a new instance over the same folder and creates the folder if it is missing.
 * put writes a value with Java serialization to a file named after the key, and getAsObject reads
 * it back, falling back to a default instead of throwing.
 */
package com.valdelix.gpspro.setting;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable values kept as files, one per key, in the app's cache folder.
 */
public class ACache {

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, Serializable value) {
        // Overwrites any earlier file for the key. Write errors are printed and not rethrown, so
        // the caller gets no signal that the put failed.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The default when the key was never stored or its file can't be read.
     */
    public Object getAsObject(String key, Object def) {
        // Keys are used directly as file names inside the cache folder.
        File file = new File(mDir, key);
        if (!file.exists()) {
            return def;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Returns whatever object was stored, and the caller casts it to the type it expects.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return def;
        }
    }
}
