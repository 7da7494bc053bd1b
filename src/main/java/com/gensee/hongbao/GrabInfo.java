/*
 * Plain holder for one red packet grab, handed on through onHongbaoGrabbedNotify and the grab list
 * query callbacks. Its toString makes up part of the onHongbaoGrabbedNotify log line.
 */
package com.gensee.hongbao;

/**
 * One grab of a red packet: who grabbed how much, and when.
 */
public class GrabInfo {
    private long userId;
    /**
     * Starts as empty text rather than null, so a reader that never gets a name set still receives
     * a String, and toString prints nothing instead of null.
     */
    private String userName = "";
    private int amount;
    private long grabTime;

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

    public long getGrabTime() {
        return grabTime;
    }

    public void setGrabTime(long grabTime) {
        this.grabTime = grabTime;
    }

    @Override
    public String toString() {
        return "GrabInfo [userId=" + userId + ", userName=" + userName + ", amount=" + amount
                + ", grabTime=" + grabTime + "]";
    }
}
