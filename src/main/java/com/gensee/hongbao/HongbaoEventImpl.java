/*
 * Bridges the room's red packet (hongbao) and tip events to the app and sends the app's tips out.
 * Every event handler captures its arguments, mostly logs them, and hands a Runnable to postPool.
 * That Runnable reads the matching callback field when it runs and drops the event if the field is
 * null. reward posts a Reward to the pay service address stored under Interact.url. On success the
 * answer becomes a RewardResult fed through onTipNotify, so tips sent from here reach
 * ITipInfoCallBack the same way as the room's tip notices.
 */
package com.gensee.hongbao;

import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.entity.Reward;
import com.gensee.entity.RewardResult;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.utils.upload.FileUploader;

/**
 * The red packet (hongbao) and tip module. It relays hongbao and tip events from the room to
 * IHongbaoCallBack and ITipInfoCallBack, each one run as a task on the pool, and sends the app's
 * tip payments to the pay service.
 */
public class HongbaoEventImpl extends AbsModule implements IRTEvent.IHongbaoEvent, IRTEvent.ITipInfoEvent {
    private static final String TAG = "HongbaoEventImpl";
    /**
     * Receives every hongbao event. It is independent of mTipInfoCallBack, so either can be left
     * null to ignore that kind of event.
     */
    private IHongbaoCallBack mHongbaoCallBack;
    /**
     * Receives tip notices, tip top lists and tip totals, including the results of this object's
     * own reward calls.
     */
    private ITipInfoCallBack mTipInfoCallBack;

    public void setHongbaoCallBack(IHongbaoCallBack callBack) {
        this.mHongbaoCallBack = callBack;
    }

    public void setOnTipInfoCallBack(ITipInfoCallBack callBack) {
        this.mTipInfoCallBack = callBack;
    }

    /**
     * 打赏: a payment, sent to the room's pay service (setting Interact.url). The service's status
     * comes back through onTipNotify.
     */
    public boolean reward(final Reward reward) {
        GenseeLog.d(TAG, "reward " + reward);
        // The pay address is read from the room's shared settings on each call. With no
        // RTSharedPref instance it falls back to empty text, which the next check rejects.
        String payUrl = null == RTSharedPref.getIns() ? "" : RTSharedPref.getIns().getString("Interact.url", "");
        // false means nothing was sent: the reward was null or there is no pay address. true only
        // says the upload was started, not that the payment went through.
        if (null == reward || StringUtil.isEmpty(payUrl)) {
            return false;
        }
        // The numbers go as their decimal text: an amount of 100 to receiver 42 is sent as
        // amount=100 and receiverId=42. The name and note are passed as they are.
        new FileUploader().addParam("amount", String.valueOf(reward.getAmount()))
                .addParam("receiverId", String.valueOf(reward.getReceiverId()))
                .addParam("receiverName", reward.getReceiverName())
                .addParam("note", reward.getNote())
                .setUploadListener(new FileUploader.OnUploadListener() {
                    @Override
                    public void onSuccess(String status) {
                        // Built from the sent Reward, so userId and userName hold the receiver's
                        // id and name, and amount and comment hold the amount and note.
                        RewardResult result = new RewardResult();
                        result.setUserId(reward.getReceiverId());
                        result.setUserName(reward.getReceiverName());
                        result.setAmount(reward.getAmount());
                        result.setComment(reward.getNote());
                        // The service's reply text is turned into an int with StringUtil.intValue
                        // and passed on as the payment status.
                        onTipNotify(result, StringUtil.intValue(status));
                    }

                    @Override
                    public void onFail() {
                        // A failure is only logged. onTipNotify is not called, so ITipInfoCallBack
                        // hears nothing of this tip.
                        GenseeLog.e(TAG, "reward failed to reach the pay service");
                    }
                }).asynUpload(payUrl);
        return true;
    }

    @Override
    public void onHongbaoComingNotify(final HongbaoInfo info) {
        GenseeLog.d(TAG, "onHongbaoComingNotify " + info);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mHongbaoCallBack) {
                    mHongbaoCallBack.onHongbaoComingNotify(info);
                }
            }
        });
    }

    @Override
    public void onHongbaoGrabbedNotify(final String hongbaoID, final GrabInfo grabInfo, final int leftPackets) {
        GenseeLog.d(TAG, "onHongbaoGrabbedNotify hongbaoID = " + hongbaoID + " " + grabInfo
                + " leftPackets = " + leftPackets);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mHongbaoCallBack) {
                    mHongbaoCallBack.onHongbaoGrabbedNotify(hongbaoID, grabInfo, leftPackets);
                }
            }
        });
    }

    /**
     * Query results are relayed without a log line, unlike the notices and the create, grab and
     * balance answers.
     */
    @Override
    public void onHongbaoQueryHongbaoList(final HongbaoInfo[] hbInfos) {
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mHongbaoCallBack) {
                    mHongbaoCallBack.onHongbaoQueryHongbaoList(hbInfos);
                }
            }
        });
    }

    @Override
    public void onHongbaoQuerySelfGrabList(final UserGrabInfo[] infos) {
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mHongbaoCallBack) {
                    mHongbaoCallBack.onHongbaoQuerySelfGrabList(infos);
                }
            }
        });
    }

    @Override
    public void onHongbaoQueryHongbaoGrabList(final String hongbaoID, final GrabInfo[] infos) {
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mHongbaoCallBack) {
                    mHongbaoCallBack.onHongbaoQueryHongbaoGrabList(hongbaoID, infos);
                }
            }
        });
    }

    /**
     * error, hongbaoID and grabbedAmount are passed on unchanged; this module does not interpret
     * the error code.
     */
    @Override
    public void onHongbaoGrabHongbao(final int error, final String hongbaoID, final int grabbedAmount) {
        GenseeLog.d(TAG, "onHongbaoGrabHongbao error = " + error + " hongbaoID = " + hongbaoID
                + " grabbedAmount = " + grabbedAmount);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mHongbaoCallBack) {
                    mHongbaoCallBack.onHongbaoGrabHongbao(error, hongbaoID, grabbedAmount);
                }
            }
        });
    }

    @Override
    public void onHongbaoCreate(final int error, final String hongbaoID) {
        GenseeLog.d(TAG, "onHongbaoCreate error = " + error + " hongbaoID = " + hongbaoID);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mHongbaoCallBack) {
                    mHongbaoCallBack.onHongbaoCreate(error, hongbaoID);
                }
            }
        });
    }

    @Override
    public void onHongbaoQueryBalance(final boolean isSuccess, final int balance) {
        GenseeLog.d(TAG, "onHongbaoQueryBalance isSuccess = " + isSuccess + " balance = " + balance);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mHongbaoCallBack) {
                    mHongbaoCallBack.onHongbaoQueryBalance(isSuccess, balance);
                }
            }
        });
    }

    /**
     * Reached both from the room and from the success listener in reward; both go through the same
     * posted task.
     */
    @Override
    public void onTipNotify(final RewardResult result, final int status) {
        GenseeLog.d(TAG, "onTipNotify " + result + " status = " + status);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mTipInfoCallBack) {
                    mTipInfoCallBack.onTipNotify(result, status);
                }
            }
        });
    }

    /**
     * errCode and infos are handed over together, and infos is passed as received whatever errCode
     * says.
     */
    @Override
    public void onTipQueryTopList(final int errCode, final TipInfo[] infos) {
        GenseeLog.d(TAG, "onTipQueryTopList errCode = " + errCode);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mTipInfoCallBack) {
                    mTipInfoCallBack.onTipQueryTopList(errCode, infos);
                }
            }
        });
    }

    @Override
    public void onTipQueryTotalAmount(final int error, final int amount) {
        GenseeLog.d(TAG, "onTipQueryTotalAmount error = " + error + " amount = " + amount);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mTipInfoCallBack) {
                    mTipInfoCallBack.onTipQueryTotalAmount(error, amount);
                }
            }
        });
    }

    /**
     * Gives AbsModule the tag the GenseeLog calls in this class use.
     */
    @Override
    protected String onGetLogTag() {
        return TAG;
    }
}
