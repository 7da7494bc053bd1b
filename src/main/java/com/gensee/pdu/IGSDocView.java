package com.gensee.pdu;

/**
 * A document view: it shows a page and hands the annotations its user draws to the AnnoAction.
 * Implementations are android.view.View objects.
 */
public interface IGSDocView {

    void setAnnoAction(AnnoAction annoAction);

    void showDocPage(PduPage page);
}
