package com.gensee.pdu;

/**
 * What a doc view does with the annotations its user draws: send, modify or delete them.
 */
public interface AnnoAction {

    boolean sendAnno(AbsAnno anno, Runnable onDone);

    boolean modifyAnno(AbsAnno anno);

    boolean deleteAnno(AbsAnno anno, boolean deleteAll);
}
