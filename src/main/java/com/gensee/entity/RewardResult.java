package com.gensee.entity;

/**
 * The room's notice of a tip: who tipped, how much, and the comment. The state of the payment
 * comes with it as a separate value.
 */
public class RewardResult {
    private long userId;
    private String userName;
    private int amount;
    private String comment;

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "RewardResult [userId=" + userId + ", userName=" + userName + ", amount=" + amount
                + ", comment=" + comment + "]";
    }
}
