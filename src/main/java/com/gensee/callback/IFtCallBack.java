package com.gensee.callback;

/**
 * Receives file transfer (ft) events from the ft module.
 */
public interface IFtCallBack {

    void onFtJoinConfirm(boolean bJoinOK);

    void onFtSettingUpdate(short param, int value);

    void onFtNewFile(int id, String filename, long flag, long filesize);

    void onFtRemoveFile(int id);

    void onFtDownloadProgress(int id, float rate);

    void onFtUploadProgress(int id, float rate);
}
