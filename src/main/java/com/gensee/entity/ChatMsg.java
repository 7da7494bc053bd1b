package com.gensee.entity;

import com.gensee.utils.StringUtil;

/**
 * One chat message: what the app sends (content, rich text, id, content type and, for private
 * chat, the receiver) and what it receives (the same plus sender, role, time, group and sub
 * class).
 */
public class ChatMsg {
    private int chatMsgType;
    private String content;
    private String richText;
    private String id;
    private String sender;
    private long senderId;
    private int senderRole;
    private long receiverId;
    private long timeStamp;
    private String contentType;
    private String groupId;
    private String subClassId;

    /**
     * A message can go to the public or the panelists when it has text.
     */
    public boolean isPubValid() {
        return !StringUtil.isEmpty(content) || !StringUtil.isEmpty(richText);
    }

    /**
     * A private message also needs its receiver.
     */
    public boolean isPriValid() {
        return isPubValid() && receiverId != 0;
    }

    public int getChatMsgType() {
        return chatMsgType;
    }

    public void setChatMsgType(int chatMsgType) {
        this.chatMsgType = chatMsgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    /**
     * Stores the rich text that came with a received message.
     */
    public void receiveRichText(String richText) {
        this.richText = richText;
    }

    /**
     * The rich text to send; the plain content when no rich text was set.
     */
    public String getSendRichText() {
        return StringUtil.isEmpty(richText) ? content : richText;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public int getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(int senderRole) {
        this.senderRole = senderRole;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSubClassId(String subClassId) {
        this.subClassId = subClassId;
    }

    @Override
    public String toString() {
        return "ChatMsg{type=" + chatMsgType + ", content=" + content + ", richText=" + richText
                + ", id=" + id + ", sender=" + sender + ", senderId=" + senderId
                + ", receiverId=" + receiverId + "}";
    }
}
