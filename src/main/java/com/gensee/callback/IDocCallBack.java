/*
 * Every event names its document by an int docId, except onDocOpened, which passes the whole
 * PduDoc, and onDocUploadStatus. onDocPageReady is the one event that passes a PduPage together
 * with a raw byte array.
 */
package com.gensee.callback;

import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

/**
 * Receives document events from the doc module.
 */
public interface IDocCallBack {

    void onDocJoinConfirm(boolean isOk);

    void onDocOpened(PduDoc doc);

    void onDocClosed(int docId);

    void onDocGotoAnimation(int docId, int pageId, int step);

    void onDocGotoPage(int docId, int pageId, int step);

    void onDocPageSize(int width, int height);

    void onDocSavedOnServer(int docId, boolean isOk, boolean myActive);

    void onDocPublish(int docId, boolean exist, boolean isPublish, boolean myActive);

    void onDocPageReady(int docId, PduPage page, byte[] data);

    void onDocRename(int docId, String name);

    /**
     * Upload status names its document by a String id and an int type instead of the int docId the
     * other events use.
     */
    void onDocUploadStatus(String docxid, int doctype, int status);
}
