package com.gensee.hongbao;

/**
 * One entry of the tip ranking: a user and the total amount that user has tipped.
 */
public class TipInfo {
    private long userId;
    private String userName = "";
    private int amount;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
