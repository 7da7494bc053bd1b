package com.gensee.pdu;

import com.gensee.utils.GenseeLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One open document: its id, name, type, pages and current page, and its saved and published
 * state. Page commands switch the current page; received annotations go to their page.
 */
public class PduDoc {

    private static final String TAG = "PduDoc";

    private int docId;
    private String docName;
    private int docType;
    private final List<PduPage> pages = new ArrayList<PduPage>();
    private PduPage curPage;
    private byte savedOnServer;
    private boolean publish;

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    /**
     * 5 is a photo document.
     */
    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public boolean addPage(PduPage page) {
        synchronized (pages) {
            return pages.add(page);
        }
    }

    public PduPage getPageById(int pageId) {
        synchronized (pages) {
            for (PduPage page : pages) {
                if (page.getPageId() == pageId) {
                    return page;
                }
            }
        }
        return null;
    }

    public PduPage getCurPage() {
        return curPage;
    }

    /**
     * Makes the page current at the animation step and returns it, or returns null when the
     * document has no such page.
     */
    public PduPage onCmd(int pageId, int aniStep) {
        PduPage page = getPageById(pageId);
        if (page != null) {
            page.setAniStep(aniStep);
            curPage = page;
        }
        return page;
    }

    /**
     * An AnnoCleaner removes its annotation from the page; any other annotation is added to its
     * page or replaces the one with its id. Annotations for unknown pages are dropped.
     *
     * @param joinConfirmTime elapsed time of the doc join confirmation, 0 when it failed
     */
    public void receiveAnno(AbsAnno anno, long joinConfirmTime) {
        PduPage page = getPageById(anno.getPageId());
        if (page == null) {
            GenseeLog.w(TAG, "receiveAnno no page for " + anno + " joinConfirmTime = " + joinConfirmTime);
            return;
        }
        if (anno instanceof AnnoCleaner) {
            page.removeAnno(((AnnoCleaner) anno).getRemovedId());
        } else {
            page.addAnno(anno);
        }
    }

    public byte getSavedOnServer() {
        return savedOnServer;
    }

    public void setSavedOnServer(byte savedOnServer) {
        this.savedOnServer = savedOnServer;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    /**
     * The document was closed: its pages and current page are dropped.
     */
    public void close() {
        synchronized (pages) {
            pages.clear();
        }
        curPage = null;
    }

    /**
     * The doc module drops its documents; wasCurrent tells whether this one was its current one.
     */
    public void clean(boolean wasCurrent) {
        GenseeLog.d(TAG, "clean docId = " + docId + " wasCurrent = " + wasCurrent);
        close();
    }
}
