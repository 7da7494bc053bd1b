/*
 * A plain mutable holder for one red packet's announcement data. Each getter and setter stores and
 * returns values as given, with no checks or derived state, and toString dumps every field for
 * logging. String fields start as empty strings, so a new instance prints and reads without nulls
 * until a setter stores one.
 */
package com.gensee.hongbao;

/**
 * One red packet (hongbao) as the room announces and lists it: who sent it, the total amount and
 * number of packets, and, for a packet made for one user, who may grab it. Amounts are in the
 * smallest currency unit.
 */
public class HongbaoInfo {
    private String hongbaoId = "";
    private long creatorId;
    private String creatorName = "";
    /**
     * An int holds totals up to 2147483647 smallest units; setTotalAmount stores any value
     * unchanged, including zero or a negative one.
     */
    private int totalAmount;
    private int count;
    private int timeLimit;
    // 每个红包金额相同
    private boolean fixed;
    private String comment = "";
    // 定向红包的接收者，随机红包为0
    private long recvUserId;
    /**
     * Kept apart from recvUserId: setting one never updates the other, so a directed packet needs
     * both setters called.
     */
    private String recvUserName = "";

    public String getHongbaoId() {
        return hongbaoId;
    }

    public void setHongbaoId(String hongbaoId) {
        this.hongbaoId = hongbaoId;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getRecvUserId() {
        return recvUserId;
    }

    public void setRecvUserId(long recvUserId) {
        this.recvUserId = recvUserId;
    }

    public String getRecvUserName() {
        return recvUserName;
    }

    public void setRecvUserName(String recvUserName) {
        this.recvUserName = recvUserName;
    }

    @Override
    public String toString() {
        // Strings are joined unquoted, so an empty name gives e.g. "creatorName=,
        // totalAmount=100", and a null stored through a setter prints as the text null.
        return "HongbaoInfo [hongbaoId=" + hongbaoId + ", creatorId=" + creatorId + ", creatorName="
                + creatorName + ", totalAmount=" + totalAmount + ", count=" + count + ", timeLimit="
                + timeLimit + ", fixed=" + fixed + ", comment=" + comment + ", recvUserId="
                + recvUserId + ", recvUserName=" + recvUserName + "]";
    }
}
