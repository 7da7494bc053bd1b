package com.gensee.net;

import com.gensee.callback.IRoomCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.entity.LiveInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.ThreadPool;
import com.gensee.utils.upload.FileUploader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the web API (room setting web.api.url) for the live's public information by launch code,
 * and hands the answer to the room callback's onLiveInfo.
 */
public class LiveInfoReq {

    private static final String TAG = "LiveInfoReq";
    private static final String PATH = "/liveinfo";

    private final IRoomCallBack callBack;

    public LiveInfoReq(IRoomCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Posts on the thread pool. A failed request is only logged.
     *
     * @param status 1 for a training live, 0 for a webcast
     */
    public void postReq(String launchCode, int status) {
        final String url = RTSharedPref.getIns().getString("web.api.url", "") + PATH;
        final FileUploader form = new FileUploader().addParam("code", launchCode)
                .addParam("status", String.valueOf(status));
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(form.upload(url));
                    LiveInfo info = new LiveInfo();
                    info.setWebcastId(json.optString("webcastId"));
                    info.setWebcastSubject(json.optString("webcastSubject"));
                    info.setSiteId(json.optInt("siteId"));
                    info.setUserId(json.optLong("userId"));
                    info.setNickName(json.optString("nickName"));
                    info.setServicetype(json.optString("servicetype"));
                    info.setRunStatus(json.optInt("runStatus"));
                    callBack.onLiveInfo(info);
                } catch (IOException | JSONException e) {
                    GenseeLog.w(TAG, "postReq " + url + " failed: " + e);
                }
            }
        });
    }
}
