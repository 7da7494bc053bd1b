/*
 * A mutable holder for one praise record, filled and read through its getters and setters, with no
 * checks of its own.
 */
package com.gensee.praise;

/**
 * One praise given: its id, its receiver and how many.
 */
public class PraiseInfo {
    /**
     * The strings start empty rather than null, so a record whose id or name was never set still
     * reads back as an empty string.
     */
    private String praiseId = "";
    private long toUserId;
    private String toUserName = "";
    private int count;

    public String getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(String praiseId) {
        this.praiseId = praiseId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
