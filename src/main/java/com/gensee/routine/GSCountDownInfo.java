package com.gensee.routine;

/**
 * A count-down broadcast in the room: who started it, its time and its status.
 */
public class GSCountDownInfo {
    private long userId;
    private int time;
    private int status;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
