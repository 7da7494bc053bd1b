package com.gensee.utils;

import android.util.Log;

import com.gensee.common.RTConstant;
import com.gensee.utils.upload.FileUploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The SDK's static logger. Every line goes to android.util.Log, and is also appended to the log
 * file in {@link RTConstant#LOG_DIR} once that folder exists. The log file is the "stack log" a
 * diagnose report carries: zipFile packs it with the report's user fields, and rtReport uploads
 * the zip.
 */
public class GenseeLog {

    private static final String TAG = "GenseeLog";
    private static final File LOG_FILE = new File(RTConstant.LOG_DIR, "rtsdk.log");
    private static final File ZIP_FILE = new File(RTConstant.FILE_DIR, "diagnose.zip");
    /**
     * Appended to web.api.url when no diagnose upload address was given.
     */
    private static final String DEF_REPORT_PATH = "/diagnose";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        write("W", tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    /**
     * The log folder is made on first need, and again if it was removed.
     *
     * @return true when the log folder exists, so lines reach the log file
     */
    public static boolean isInited() {
        File dir = LOG_FILE.getParentFile();
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * @return true when the log file holds something to report
     */
    public static boolean containsStackFile() {
        return LOG_FILE.length() > 0;
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (!isInited()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer out = new OutputStreamWriter(new FileOutputStream(LOG_FILE, true),
                StandardCharsets.UTF_8)) {
            out.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "write log file: " + e);
        }
    }

    /**
     * Packs the report into the diagnose zip: an info.txt with the given fields, and the log file
     * when containsStackLog is set and the file exists.
     */
    public static synchronized void zipFile(boolean containsStackLog, String siteId, String confId,
            String userId, String userName) {
        ZIP_FILE.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ZIP_FILE))) {
            zip.putNextEntry(new ZipEntry("info.txt"));
            String info = "siteid=" + siteId + "\nconfid=" + confId + "\nuserid=" + userId
                    + "\nusername=" + userName + "\n";
            zip.write(info.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            if (containsStackLog && LOG_FILE.isFile()) {
                zip.putNextEntry(new ZipEntry(LOG_FILE.getName()));
                copy(LOG_FILE, zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            w(TAG, "zipFile: " + e);
        }
    }

    private static void copy(File file, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /**
     * Uploads the zip made by zipFile, with the fields of both maps, as a multipart POST to url,
     * or to defUrl's diagnose path when url is empty.
     *
     * @param sync    true waits for the server; false uploads on the thread pool
     * @param keepZip false deletes the zip once the upload is over
     * @return the server's answer (the report number), the failure reason, or null when not sync
     */
    public static String rtReport(final String url, final String defUrl, final Map<String, String> params,
            final Map<String, String> texts, boolean sync, final boolean keepZip) {
        if (!sync) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    rtReport(url, defUrl, params, texts, true, keepZip);
                }
            });
            return null;
        }
        FileUploader uploader = new FileUploader().addImageFile("file", ZIP_FILE);
        for (Map.Entry<String, String> e : params.entrySet()) {
            uploader.addParam(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : texts.entrySet()) {
            uploader.addParam(e.getKey(), e.getValue());
        }
        String target = StringUtil.isEmpty(url) ? defUrl + DEF_REPORT_PATH : url;
        try {
            String ret = uploader.upload(target);
            i(TAG, "rtReport ret = " + ret);
            return ret;
        } catch (IOException e) {
            w(TAG, "rtReport " + target + " failed: " + e);
            return e.toString();
        } finally {
            if (!keepZip) {
                ZIP_FILE.delete();
            }
        }
    }
}
