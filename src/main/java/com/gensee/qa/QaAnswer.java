/*
 * A mutable value object for one answer, set field by field and read back through its getters;
 * toString prints every field on one line.
 */
package com.gensee.qa;

/**
 * One answer to a question: its id, text, who answered, and when.
 */
public class QaAnswer {
    /**
     * The strings default to empty and the id and time to 0, so an answer that was never filled in
     * still prints without null text.
     */
    private String strAnswerId = "";
    // 回答内容
    private String strAnswerContent = "";
    // 回答者名称
    private String strAnswerOwnerName = "";
    // 回答者id
    private long llAnswerOwnerId = 0L;
    // 回答时间
    private long dwAnswerTime = 0L;

    public String getStrAnswerId() {
        return strAnswerId;
    }

    public void setStrAnswerId(String strAnswerId) {
        this.strAnswerId = strAnswerId;
    }

    public String getStrAnswerContent() {
        return strAnswerContent;
    }

    public void setStrAnswerContent(String strAnswerContent) {
        this.strAnswerContent = strAnswerContent;
    }

    public String getStrAnswerOwnerName() {
        return strAnswerOwnerName;
    }

    public void setStrAnswerOwnerName(String strAnswerOwnerName) {
        this.strAnswerOwnerName = strAnswerOwnerName;
    }

    public long getLlAnswerOwnerId() {
        return llAnswerOwnerId;
    }

    public void setLlAnswerOwnerId(long llAnswerOwnerId) {
        this.llAnswerOwnerId = llAnswerOwnerId;
    }

    public long getDwAnswerTime() {
        return dwAnswerTime;
    }

    public void setDwAnswerTime(long dwAnswerTime) {
        this.dwAnswerTime = dwAnswerTime;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so a null passed to one of the string setters prints as
        // the word null.
        return "QaAnswer [strAnswerId=" + strAnswerId + ", strAnswerContent=" + strAnswerContent
                + ", strAnswerOwnerName=" + strAnswerOwnerName + ", llAnswerOwnerId="
                + llAnswerOwnerId + ", dwAnswerTime=" + dwAnswerTime + "]";
    }
}
