package com.gensee.entity;

/**
 * The login result of a live: its public information plus what the room needs to run it (the web
 * API address, the alb server, the class type and group, the reward, medal and praise switches,
 * and the pay-notify and behaviour-upload addresses).
 */
public class LoginResEntity extends LiveInfo {
    private String clientApi;
    private String albServer;
    /**
     * 5 for a main class, 6 for a sub class.
     */
    private int confType;
    private String groupCode;
    private String masterRoomId;
    private String rewardConfig;
    private boolean aliPaySupport;
    private boolean medalEnable;
    private boolean favourEnable;
    private String payNotifyUrl;
    private String bhvUploadUrl;

    public String getClientApi() {
        return clientApi;
    }

    public void setClientApi(String clientApi) {
        this.clientApi = clientApi;
    }

    public void setAlbServer(String albServer) {
        this.albServer = albServer;
    }

    public int getConfType() {
        return confType;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public String getGroupCode() {
        return groupCode;
    }

    /**
     * The user belongs to a discussion group.
     */
    public boolean isGroupInfoValid() {
        return groupCode != null && !groupCode.isEmpty();
    }

    public String getMasterRoomId() {
        return masterRoomId;
    }

    public void setMasterRoomId(String masterRoomId) {
        this.masterRoomId = masterRoomId;
    }

    public String getRewardConfig() {
        return rewardConfig;
    }

    public void setRewardConfig(String rewardConfig) {
        this.rewardConfig = rewardConfig;
    }

    public boolean isAliPaySupport() {
        return aliPaySupport;
    }

    public boolean isMedalEnable() {
        return medalEnable;
    }

    public void setMedalEnable(boolean medalEnable) {
        this.medalEnable = medalEnable;
    }

    public boolean isFavourEnable() {
        return favourEnable;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setBhvUploadUrl(String bhvUploadUrl) {
        this.bhvUploadUrl = bhvUploadUrl;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setAliPaySupport(boolean aliPaySupport) {
        this.aliPaySupport = aliPaySupport;
    }

    public void setFavourEnable(boolean favourEnable) {
        this.favourEnable = favourEnable;
    }
}
