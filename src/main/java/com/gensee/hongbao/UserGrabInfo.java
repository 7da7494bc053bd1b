package com.gensee.hongbao;

/**
 * One red packet this user grabbed: which packet and how much.
 */
public class UserGrabInfo {
    private String hongbaoId = "";
    private int amount;

    public String getHongbaoId() {
        return hongbaoId;
    }

    public void setHongbaoId(String hongbaoId) {
        this.hongbaoId = hongbaoId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
