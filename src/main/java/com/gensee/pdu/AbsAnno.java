package com.gensee.pdu;

/**
 * Base of a document annotation: the document and page it belongs to, its owner, its id and its
 * type. The doc module sends it to the routine and receives it back from there.
 */
public abstract class AbsAnno {

    private int docId;
    private int pageId;
    private long owner;
    private long id;
    private int type;

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [docId=" + docId + ", pageId=" + pageId
                + ", owner=" + owner + ", id=" + id + ", type=" + type + "]";
    }
}
