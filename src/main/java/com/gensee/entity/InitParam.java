/*
 * Serializable holder of the join data. GSLiveSDK.join puts it in the intent as an extra, and
 * LiveActivity reads it back, shows the room number and turns every field into the query-string
 * launch code the room is joined with.
 */
package com.gensee.entity;

import com.gensee.common.ServiceType;

import java.io.Serializable;

/**
 * What a user joins a live room with: the site, the room number, the login and join passwords,
 * the nickname, the service type, the k value and the user id.
 */
public class InitParam implements Serializable {
    /**
     * LiveActivity.launchCode URL-encodes each String field as UTF-8, so an & or a space in a
     * password reaches the room escaped. Set these fields before join.
     */
    private String domain;
    private String number;
    private String loginAccount;
    private String loginPwd;
    private String nickName;
    private String joinPwd;
    /**
     * Sent as its toString() text under the serviceType key, so it must not be null.
     */
    private ServiceType serviceType;
    private String k;
    /**
     * Appended to the launch code as uid without encoding; if it is never set, it is sent as 0.
     */
    private long userId;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getJoinPwd() {
        return joinPwd;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
