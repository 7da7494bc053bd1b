package com.gensee.chatfilter;

import com.gensee.utils.GenseeLog;
import com.gensee.utils.ThreadPool;
import com.gensee.utils.upload.FileUploader;

import java.io.IOException;

/**
 * Filters chat text through the site's word-filter web service: the site id and the text are
 * posted as form fields to the service address, which answers with the filtered text.
 */
public class RemoteFilter implements IGSTextFilter {

    private static final String TAG = "RemoteFilter";

    private String filterUrl;
    private int siteId;

    public RemoteFilter(String filterUrl, int siteId) {
        this.filterUrl = filterUrl;
        this.siteId = siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setFilterUrl(String filterUrl) {
        this.filterUrl = filterUrl;
    }

    /**
     * Asks the service on the thread pool; the listener hears the filtered text, or null when the
     * service could not be asked.
     *
     * @return null, as the answer comes through the listener
     */
    @Override
    public String textFilter(String text, final OnGSTextFilterListener listener) {
        final String url = filterUrl;
        final FileUploader form = new FileUploader().addParam("siteId", String.valueOf(siteId))
                .addParam("content", text);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String ret = null;
                try {
                    ret = form.upload(url);
                } catch (IOException e) {
                    GenseeLog.w(TAG, "textFilter " + url + " failed: " + e);
                }
                listener.onTextFilter(ret);
            }
        });
        return null;
    }
}
