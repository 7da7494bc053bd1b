/*
 * Red packet events come as notices that a packet arrived or was grabbed, or as answers to lists,
 * grabs, creation and balance. Only the grab and create answers lead with an int error code; the
 * balance answer gives a success flag.
 */
package com.gensee.callback;

import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.UserGrabInfo;

/**
 * Receives red packet (hongbao) events and query results from the hongbao module.
 */
public interface IHongbaoCallBack {

    void onHongbaoComingNotify(HongbaoInfo info);

    void onHongbaoGrabbedNotify(String hongbaoID, GrabInfo grabInfo, int leftPackets);

    void onHongbaoQueryHongbaoList(HongbaoInfo[] hbInfos);

    void onHongbaoQuerySelfGrabList(UserGrabInfo[] infos);

    void onHongbaoQueryHongbaoGrabList(String hongbaoID, GrabInfo[] infos);

    void onHongbaoGrabHongbao(int error, String hongbaoID, int grabbedAmount);

    void onHongbaoCreate(int error, String hongbaoID);

    void onHongbaoQueryBalance(boolean isSuccess, int balance);
}
