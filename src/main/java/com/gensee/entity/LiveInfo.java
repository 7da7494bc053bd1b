package com.gensee.entity;

/**
 * The public information of a live: its webcast id and subject, the site, the user and nick name
 * it was entered with, the service type ("0" webcast, "1" training) and its run status (1 while
 * inside a sub class).
 */
public class LiveInfo {
    private String webcastId;
    private String webcastSubject;
    private int siteId;
    private long userId;
    private String nickName;
    private String servicetype;
    private int runStatus;

    public String getWebcastId() {
        return webcastId;
    }

    public void setWebcastId(String webcastId) {
        this.webcastId = webcastId;
    }

    public String getWebcastSubject() {
        return webcastSubject;
    }

    public void setWebcastSubject(String webcastSubject) {
        this.webcastSubject = webcastSubject;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }
}
