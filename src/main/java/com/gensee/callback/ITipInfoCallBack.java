package com.gensee.callback;

import com.gensee.entity.RewardResult;
import com.gensee.hongbao.TipInfo;

/**
 * Receives tip (reward) results from the hongbao module.
 */
public interface ITipInfoCallBack {

    void onTipNotify(RewardResult result, int status);

    void onTipQueryTopList(int errCode, TipInfo[] infos);

    void onTipQueryTotalAmount(int error, int amount);
}
