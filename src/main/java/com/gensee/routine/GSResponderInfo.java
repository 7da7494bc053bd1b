package com.gensee.routine;

/**
 * A responder (first-to-answer) broadcast in the room: the operation, who started it, and the
 * user who won it.
 */
public class GSResponderInfo {
    private String operatoin;
    private String successName;
    private long ownerId;
    private long successId;

    public String getOperatoin() {
        return operatoin;
    }

    public void setOperatoin(String operatoin) {
        this.operatoin = operatoin;
    }

    public String getSuccessName() {
        return successName;
    }

    public void setSuccessName(String successName) {
        this.successName = successName;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getSuccessId() {
        return successId;
    }

    public void setSuccessId(long successId) {
        this.successId = successId;
    }
}
