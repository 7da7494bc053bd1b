package com.gensee.praise;

/**
 * A user's standing for one praise kind (medal or favour): who, and how many the user holds.
 */
public class PraiseUserInfo {
    private long userId;
    private int total;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
