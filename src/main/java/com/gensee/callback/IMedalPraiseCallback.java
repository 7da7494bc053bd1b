/*
 * Four results lead with an int error and a String type before their payload. onPraiseNotify
 * instead reports one praise by id, with a count, a batch flag, its sender, its receiver and a
 * reason.
 */
package com.gensee.callback;

import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;

/**
 * Receives medal and favour (praise) results from the praise module.
 */
public interface IMedalPraiseCallback {

    void onPraiseInfo(int error, String type, PraiseUserInfo userInfo);

    void onPraiseTotal(int error, String type, int total);

    void onPraiseNotify(String praiseId, boolean isBatch, int count, PraiseUserInfo fromInfo,
                        PraiseUserInfo toInfo, String reason);

    void onSendPraiseInBatch(int error, String type, PraiseUserInfo userInfo);

    void onPraiseRecvList(int error, String type, PraiseInfo[] praiseInfos);
}
