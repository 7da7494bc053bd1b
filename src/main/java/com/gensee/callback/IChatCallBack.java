package com.gensee.callback;

import com.gensee.entity.ChatMsg;

/**
 * Receives chat messages and chat state from the chat module.
 */
public interface IChatCallBack {

    void onChatJoinConfirm(boolean isOk);

    void onChatMessage(ChatMsg msg);

    void onChatEnable(boolean enable);

    void onChatCensor(long userId, String msgId);
}
