/*
 * Holds one Q&A question: its text, asker, timing, publish and push flags, its answers, a
 * voice-reply bit mask and the ids of users who asked the same thing. Identity rests only on
 * strQuestionId. So equals and hashCode treat two instances with the same id as one question even
 * when their other fields differ, which matters when questions are kept in sets or used as map
 * keys.
 */
package com.gensee.qa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QaQuestion {
    private String strQuestionId = "";
    // 问题内容
    private String strQuestionContent = "";
    // 问题提问者名称
    private String strQuestionOwnerName = "";
    /**
     * Separate from m_bTaggedAudio; the voice-reply checks below read the bit mask, not this
     * field.
     */
    private int replyByVoice = 0;
    // 问题答案
    private List<QaAnswer> qaAnswerList = new ArrayList<>();
    // 问题提问者id
    private long llQuestionOwnerId = 0L;
    // 问题提交栈序号
    private int dwQuestionSerialNumber = 0;
    // 提问时间
    private long dwQuestionTime = 0L;
    // 是否被发布
    private boolean bPublished = false;
    // 是否被设置推送
    private boolean bPushed = false;
    // 语音回复标志位：1 语音回复，2 已语音回复，4 正在语音回复
    private byte m_bTaggedAudio = 0;
    // 被@的学生id
    private long llTaggedUser;
    // 被@的学生名
    private String strTaggedUserName;
    //相同的提问者
    private List<Long> sameAskUsers = new ArrayList<Long>();

    /**
     * Answers are kept in arrival order, so the last element is the latest. With no answers, a new
     * empty QaAnswer is returned instead of null, and it is not added to the list.
     */
    public QaAnswer getLatestAnswer() {
        if (qaAnswerList.size() > 0) {
            return qaAnswerList.get(qaAnswerList.size() - 1);
        } else {
            return new QaAnswer();
        }
    }

    /**
     * Appends rather than replaces, so passing the same array twice adds each answer twice. A null
     * array throws a NullPointerException.
     */
    public void setArrayQaAnswers(QaAnswer[] answers) {
        qaAnswerList.addAll(Arrays.asList(answers));
    }

    public String getStrQuestionId() {
        return strQuestionId;
    }

    public void setStrQuestionId(String strQuestionId) {
        this.strQuestionId = strQuestionId;
    }

    public String getStrQuestionContent() {
        return strQuestionContent;
    }

    public void setStrQuestionContent(String strQuestionContent) {
        this.strQuestionContent = strQuestionContent;
    }

    public String getStrQuestionOwnerName() {
        return strQuestionOwnerName;
    }

    public void setStrQuestionOwnerName(String strQuestionOwnerName) {
        this.strQuestionOwnerName = strQuestionOwnerName;
    }

    public long getLlQuestionOwnerId() {
        return llQuestionOwnerId;
    }

    public void setLlQuestionOwnerId(long llQuestionOwnerId) {
        this.llQuestionOwnerId = llQuestionOwnerId;
    }

    public int getDwQuestionSerialNumber() {
        return dwQuestionSerialNumber;
    }

    public void setDwQuestionSerialNumber(int dwQuestionSerialNumber) {
        this.dwQuestionSerialNumber = dwQuestionSerialNumber;
    }

    public long getDwQuestionTime() {
        return dwQuestionTime;
    }

    public void setDwQuestionTime(long dwQuestionTime) {
        this.dwQuestionTime = dwQuestionTime;
    }

    public boolean isbPublished() {
        return bPublished;
    }

    public void setbPublished(boolean bPublished) {
        this.bPublished = bPublished;
    }

    public boolean isbPushed() {
        return bPushed;
    }

    public void setbPushed(boolean bPushed) {
        this.bPushed = bPushed;
    }

    public long getLlTaggedUser() {
        return llTaggedUser;
    }

    public void setLlTaggedUser(long llTaggedUser) {
        this.llTaggedUser = llTaggedUser;
    }

    public String getStrTaggedUserName() {
        return strTaggedUserName;
    }

    public void setStrTaggedUserName(String strTaggedUserName) {
        this.strTaggedUserName = strTaggedUserName;
    }

    /**
     * Returns the live list, so any change a caller makes also changes this question.
     */
    public List<QaAnswer> getQaAnswerList() {
        return qaAnswerList;
    }

    /**
     * Stores the given list itself; a null list makes getLatestAnswer and setArrayQaAnswers throw.
     */
    public void setQaAnswerList(List<QaAnswer> qaAnswerList) {
        this.qaAnswerList = qaAnswerList;
    }

    public byte getTaggedAudio() {
        return m_bTaggedAudio;
    }

    public void setM_bTaggedAudio(byte m_bTaggedAudio) {
        this.m_bTaggedAudio = m_bTaggedAudio;
    }

    /**
     * Each check tests a single bit on its own. For example, mask 6 (2|4) reports both replying
     * now and already replied, while mask 1 reports only the reply-by-voice flag.
     */
    public boolean isNowReplyingByVoice() {
        return (m_bTaggedAudio & 4) == 4;
    }

    public boolean isRepliedByVoice() {
        return (m_bTaggedAudio & 2) == 2;
    }

    public boolean isReplyByVoice() {
        return (m_bTaggedAudio & 1) == 1;
    }

    private void addSameAsker(long uid) {
        sameAskUsers.add(uid);
    }

    public int getReplyByVoice() {
        return replyByVoice;
    }

    /**
     * Returns the live list, the same way getQaAnswerList does.
     */
    public List<Long> getSameAskUsers(){
        return sameAskUsers;
    }

    public void setSameAskUsers(List<Long> ids) {
        sameAskUsers = ids;
    }

    @Override
    public String toString() {
        // Leaves out replyByVoice and sameAskUsers.
        return "QaQuestion [strQuestionId=" + strQuestionId + ", strQuestionContent=" + strQuestionContent
                + ", strQuestionOwnerName=" + strQuestionOwnerName + ", llQuestionOwnerId="
                + llQuestionOwnerId + ", dwQuestionSerialNumber=" + dwQuestionSerialNumber
                + ", dwQuestionTime=" + dwQuestionTime + ", bPublished=" + bPublished + ", bPushed="
                + bPushed + ", llTaggedUser=" + llTaggedUser + ", strTaggedUserName="
                + strTaggedUserName + ", m_bTaggedAudio=" + m_bTaggedAudio + ", qaAnswerList="
                + qaAnswerList + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the id so that it stays consistent with equals; a null id gives 31*1+0 = 31.
        result = prime * result + ((strQuestionId == null) ? 0 : strQuestionId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a QaQuestion.
        if (getClass() != obj.getClass())
            return false;
        QaQuestion other = (QaQuestion) obj;
        // Two questions with null ids count as equal.
        if (strQuestionId == null) {
            if (other.strQuestionId != null)
                return false;
        } else if (!strQuestionId.equals(other.strQuestionId))
            return false;
        return true;
    }

}
