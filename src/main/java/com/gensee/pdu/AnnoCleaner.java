package com.gensee.pdu;

/**
 * Marks the removal of the annotation with the removed id from its page. It reaches the document
 * the same way as a received annotation.
 */
public class AnnoCleaner extends AbsAnno {

    private long removedId;

    public long getRemovedId() {
        return removedId;
    }

    public void setRemovedId(long removedId) {
        this.removedId = removedId;
    }
}
