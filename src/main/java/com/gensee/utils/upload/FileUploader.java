package com.gensee.utils.upload;

import com.gensee.utils.GenseeLog;
import com.gensee.utils.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a multipart/form-data POST of files and text fields, and sends it over
 * HttpURLConnection, either on the thread pool (asynUpload, answered through the listener) or on
 * the calling thread (upload).
 */
public class FileUploader {

    private static final String TAG = "FileUploader";
    private static final String BOUNDARY = "----GenseeFileUploader";

    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private OnUploadListener listener;

    public FileUploader addImageFile(String name, File file) {
        files.put(name, file);
        return this;
    }

    public FileUploader addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public FileUploader setUploadListener(OnUploadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Uploads on the thread pool. The listener, if any, hears the server's answer or the failure.
     */
    public void asynUpload(final String url) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String ret;
                try {
                    ret = upload(url);
                } catch (IOException e) {
                    GenseeLog.w(TAG, "upload to " + url + " failed: " + e);
                    if (listener != null) {
                        listener.onFail();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(ret);
                }
            }
        });
    }

    /**
     * Sends the request on the calling thread.
     *
     * @return the body of the server's answer
     * @throws IOException when the request fails or the server answers other than 2xx
     */
    public String upload(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            try (OutputStream out = conn.getOutputStream()) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                            + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
                }
                for (Map.Entry<String, File> e : files.entrySet()) {
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                            + e.getKey() + "\"; filename=\"" + e.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    try (InputStream in = new FileInputStream(e.getValue())) {
                        copy(in, out);
                    }
                    write(out, "\r\n");
                }
                write(out, "--" + BOUNDARY + "--\r\n");
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                copy(in, body);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Hears how an asynUpload ended.
     */
    public interface OnUploadListener {
        /**
         * @param result the body of the server's answer
         */
        void onSuccess(String result);

        void onFail();
    }
}
