package com.gensee.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's cache directory: a named sub directory, saving bytes there, and deleting
 * what has grown old.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * The absolute path of the cache sub directory dir (created if missing), without a trailing
     * separator.
     */
    public static String getCachDir(Context context, String dir) {
        File file = new File(context.getCacheDir(), dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes data to the file name in the cache sub directory dir and returns its absolute path,
     * or null when it cannot be written.
     */
    public static String saveToCache(Context context, String dir, String name, byte[] data) {
        File file = new File(getCachDir(context, dir), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            GenseeLog.e(TAG, "saveToCache " + file + " " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    GenseeLog.w(TAG, "saveToCache close " + e.getMessage());
                }
            }
        }
    }

    /**
     * Deletes the files in dir last modified more than maxAge milliseconds before now.
     */
    public static void deleteFileByTime(File dir, long now, long maxAge) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (now - file.lastModified() > maxAge) {
                file.delete();
            }
        }
    }
}
