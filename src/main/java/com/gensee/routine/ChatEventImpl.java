/*
 * Bridges chat traffic between the routine layer and an optional IChatCallBack. Incoming events
 * arrive through the IRTEvent.IChatEvent methods. Those that reach the callback are wrapped in
 * Runnables and handed to postPool, so the callback runs inside those tasks rather than in the
 * caller. A message with msgType 0 is first built into a ChatMsg and may be dropped by
 * isFilterOtherGroupMsg. Outgoing public, panelist and private messages go the other way: each
 * send method checks the ChatMsg and passes its fields to getRoutine(). The chatCallBack field is
 * the only mutable state, read both on the calling thread and inside the tasks.
 */
package com.gensee.routine;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.LoginResEntity;
import com.gensee.room.AbsModule;
import com.gensee.room.RTRoom;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

public class ChatEventImpl extends AbsModule implements IRTEvent.IChatEvent {
    private static final String TAG = ChatEventImpl.class.getSimpleName();

    /**
     * This may be null. Most events check it before posting, so they are dropped while no callback
     * is set; every task checks it again when it runs, so one cleared in between drops the event.
     * onChatCensor checks it only when the task runs.
     */
    private IChatCallBack chatCallBack;

    public void setChatCallBack(IChatCallBack chatCallBack) {
        this.chatCallBack = chatCallBack;
    }

    /**
     * Logs even when no callback is set; the task is posted only if a callback is set at call
     * time.
     */
    public void OnChatJoinConfirm(final boolean bRet) {
        GenseeLog.d(TAG, "OnChatJoinConfirm " + bRet);
        if (chatCallBack != null) {
            postPool(new Runnable() {
                @Override
                public void run() {
                    // Reading the field once into a local means the null check and the call use
                    // the same reference, even if setChatCallBack runs between them.
                    IChatCallBack callBack = chatCallBack;
                    if (callBack != null) {
                        callBack.onChatJoinConfirm(bRet);
                    }

                }
            });

        }
    }

    /**
     * Unlike the other events, this one logs inside the task, so nothing is logged when no
     * callback is set at call time. role and contentType are captured by the task without being
     * declared final, which Java allows because neither is reassigned.
     */
    @Override
    public void onChatMessage(final long userId, int role, final String userName, final int msgType,
                              final String msg, final String rich, final String msgId, final String str2SubClass, final String str2Group, String contentType) {
        if (chatCallBack != null) {
            postPool(new Runnable() {
                @Override
                public void run() {
                    GenseeLog.d(TAG, "onChatMessage() called with: userId = " + userId + " userName = " + userName
                            + " msgType = " + msgType + " msg = " + msg + " rich = " + rich + " str2SubClass = " + str2SubClass + " str2Group = " + str2Group);

                    // fall back to the user's known role when none was sent
                    int senderRole = role;
                    // Example: role 0 for a user whom UserManager knows with role 2 gives
                    // senderRole 2; if the user is not found, senderRole stays 0. A nonzero role
                    // is kept as sent.
                    if (senderRole == 0) {
                        UserInfo user = UserManager.getIns().getUserByUserId(userId);
                        if (user != null) {
                            senderRole = user.getRole();
                        }
                    }

                    // Only msgType 0 goes through the group and subclass filter; any other type is
                    // always delivered. The role lookup above runs even for messages dropped here.
                    if (msgType == 0 && isFilterOtherGroupMsg(str2SubClass, str2Group)) {
                        GenseeLog.d(TAG, "filter chat msg str2SubClass = " + str2SubClass + " str2Group = " + str2Group);
                        return;
                    }

                    ChatMsg m = new ChatMsg();
                    m.setChatMsgType(msgType);
                    m.setContent(msg);
                    m.receiveRichText(rich);
                    m.setId(msgId);
                    m.setSender(userName);
                    m.setSenderId(userId);
                    m.setSenderRole(senderRole);
                    // The time stamp is taken when the task runs on this side, not when the
                    // message was sent.
                    m.setTimeStamp(System.currentTimeMillis());
                    m.setContentType(contentType);
                    m.setGroupId(str2Group);
                    m.setSubClassId(str2SubClass);
                    IChatCallBack callBack = chatCallBack;
                    if (callBack != null) {
                        callBack.onChatMessage(m);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the message should be dropped, and false when there is no login entity.
     * The group test runs only when the entity reports valid group info: a non-empty group that
     * differs from the entity's group code drops it. The subclass test runs whenever an entity
     * exists: a non-empty subclass that differs from the webcast id drops it. Example: own group
     * "A" and message group "B" gives true; an empty group and an empty subclass give false.
     */
    public boolean isFilterOtherGroupMsg(String str2SubClass, String str2Group) {
        LoginResEntity loginResEntity = RTRoom.getIns().getEntity();
        if (loginResEntity != null && loginResEntity.isGroupInfoValid()) {
            if (!StringUtil.isEmpty(str2Group) && !str2Group.equals(loginResEntity.getGroupCode())) {
                return true;//过滤
            }
        }
        if (loginResEntity != null && !StringUtil.isEmpty(str2SubClass) && !str2SubClass.equals(loginResEntity.getWebcastId())) {
            return true;
        }
        return false;
    }

    /**
     * Only logs; nothing reaches the callback. user must not be null, since its name is read for
     * the log line.
     */
    public void OnChatWithPersion(UserInfo user, String msg, String rich) {
        GenseeLog.d(TAG, "OnChatWithPersion " + user.getName() + " : msg = " + msg + " rich = " + rich);
    }

    /**
     * Also only logs, and leaves the rich argument out of the log line.
     */
    public void OnChatWithPanelist(UserInfo user, String msg, String rich) {
        GenseeLog.d(TAG, "OnChatWithPanelist " + user.getName() + " : " + msg);
    }

    public void OnChatWithPublic(UserInfo user, String msg, String rich) {
        GenseeLog.d(TAG, "OnChatWithPublic " + user.getName() + " : msg = " + msg + "  rich :" + rich);
    }

    /**
     * Forwarded to the callback under a different name, onChatEnable.
     */
    @Override
    public void OnChatMyselfEnable(final boolean enable) {
        GenseeLog.d(TAG, "OnChatEnable " + enable);
        if (chatCallBack != null) {
            postPool(new Runnable() {
                @Override
                public void run() {
                    IChatCallBack callBack = chatCallBack;
                    if (callBack != null) {
                        callBack.onChatEnable(enable);
                    }
                }
            });

        }
    }

    /**
     * Only logs the URL; the callback is not told.
     */
    @Override
    public void OnChatEmotionIconUpdate(String iconUrl) {
        GenseeLog.d(TAG, "OnChatEmotionIconUpdate iconUrl = " + iconUrl);

    }


    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    /**
     * 发送公聊
     */
    public boolean chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        // Returns false and sends nothing for a null message or one that fails isPubValid;
        // otherwise it returns whatever the routine returns.
        if (msg == null || !msg.isPubValid()) {
            GenseeLog.w(TAG, "chatWithPublic err msg = " + msg);
            return false;
        }
        LoginResEntity entity = RTRoom.getIns().getEntity();
        // An empty string means no target. toGroup is filled only when the entity has valid group
        // info, and subclass only when its run status is exactly 1. Example: run status 0 with
        // valid group "A" sends toGroup "A" and subclass "".
        String toGroup = "";
        if (entity != null && entity.isGroupInfoValid()) {
            toGroup = entity.getGroupCode();
        }
        String subclass = "";
        if (entity != null && 1 == entity.getRunStatus()) {
            subclass = entity.getWebcastId();
        }
        GenseeLog.d(TAG, "chatWithPublic() called with: msg = [" + msg.getSendRichText() + "] subclass = " + subclass + " toGroup = " + toGroup);
        return getRoutine().chatWithPublic(msg.getContent(), msg.getSendRichText(),
                msg.getId(), subclass, toGroup, msg.getContentType(), ret);
    }

    /**
     * 发送专家间
     */
    public boolean chatWithPanelist(ChatMsg msg, OnTaskRet ret) {
        // Validated with isPubValid like a public send, but no group or subclass is passed.
        if (msg == null || !msg.isPubValid()) {
            GenseeLog.w(TAG, "chatWithPanelist err msg = " + msg);
            return false;
        }
        return getRoutine().chatWithPanelist(msg.getContent(), msg.getSendRichText(), msg.getId(), msg.getContentType(), ret);
    }

    /**
     * 发送私聊
     */
    public boolean chatWithPersion(ChatMsg msg, OnTaskRet ret) {
        // Private sends use isPriValid instead and add the receiver id taken from the message.
        if (msg == null || !msg.isPriValid()) {
            GenseeLog.w(TAG, "chatWithPublic err msg = " + msg);
            return false;
        }
        return getRoutine().chatWithPersion(msg.getContent(), msg.getSendRichText(),
                msg.getReceiverId(), msg.getId(), msg.getContentType(), ret);
    }

    /**
     * Forwards userId and msgId unchanged to the callback's onChatCensor.
     */
    @Override
    public void onChatCensor(final long userId, final String msgId) {
        postPool(new Runnable() {
            @Override
            public void run() {
                IChatCallBack callBack = chatCallBack;
                if (callBack != null) {
                    callBack.onChatCensor(userId, msgId);
                }
            }
        });
    }
}
