/*
 * Holds one vote group: its questions, the ids in m_users, the owner, and flags for force,
 * publish, published result and deadline. It also keeps the type, timeout, media paths, total and
 * rank. isVoteSubmmit checks the local user id against m_users, and haveAnswer and haveAllAnswer
 * ask each question in turn. cloneData makes a copy with its own question list and user array, and
 * isEqual compares selected fields plus the questions.
 */
package com.gensee.vote;

import com.gensee.room.RTRoom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 投票组
 */
public class VoteGroup {

    /**
     * String values for type; a new group starts as VOTE_GROUP_STANDAR.
     */
    public static final class VoteGroupType {
        public static final String VOTE_GROUP_STANDAR = "STANDAR";
        public static final String VOTE_GROUP_OTHER = "OTHER";
    }

    private List<VoteQuestion> m_questions = new ArrayList<VoteQuestion>();

    /**
     * Empty rather than null, so isVoteSubmmit and cloneData can read its length before any setter
     * runs.
     */
    private long[] m_users = new long[0];
    private long m_owner;
    private String m_strId;
    private String m_strText;
    private boolean m_bForce;
    private boolean m_bPublish;
    private boolean m_bPublishResult;
    private boolean m_bDeadline;
    private String type;// 类型
    private int timeOut;// 时间
    private String imageSrc = "" ;// 图片或语音的路径
    private String imageOriSrc = "";//图片原图
    private int total;
    private String rank = "";

    public VoteGroup() {
        m_strId = "";
        m_strText = "";
        m_bForce = false;
        m_bPublish = false;
        m_bPublishResult = false;
        m_bDeadline = false;
        imageSrc = "";
        imageOriSrc = "";
        type = VoteGroupType.VOTE_GROUP_STANDAR;
    }

    /**
     * 当前用户是否已提交投票
     */
    public boolean isVoteSubmmit() {
        boolean flag = false;

        // A linear scan for the user id from RTRoom; an empty array gives false.
        for (int i = 0; i < m_users.length; i++) {
            if (m_users[i] == RTRoom.getIns().getUserId()) {
                flag = true;
                break;
            }
        }

        return flag;

    }

    /**
     * Returns a new Object array of the current questions; its elements are the same question
     * objects held in the list.
     */
    public Object[] getArrayQuestions() {
        return m_questions.toArray();
    }

    /**
     * Appends rather than replaces: two calls with two questions each leave four in the list.
     */
    public void setArrayQuestions(VoteQuestion[] questionList) {
        m_questions.addAll(Arrays.asList(questionList));
    }

    /**
     * Stores the given array itself, so later changes to it show in this group.
     */
    public void setArrayUsers(long[] users) {
        m_users = users;
    }

    /**
     * Each question is copied through its own cloneData, and the users go into a new array, so
     * editing the copy leaves this group unchanged. total and rank are not copied, so the copy has
     * 0 and an empty rank.
     */
    public VoteGroup cloneData() {
        VoteGroup _item = new VoteGroup();

        _item.m_bDeadline = m_bDeadline;
        _item.m_bForce = m_bForce;
        _item.m_bPublish = m_bPublish;
        _item.m_bPublishResult = m_bPublishResult;
        _item.m_owner = m_owner;
        _item.imageSrc = imageSrc;
        _item.imageOriSrc = imageOriSrc;

        for (int i = 0; i < m_questions.size(); i++) {
            _item.m_questions.add(m_questions.get(i).cloneData());
        }

        _item.m_strId = m_strId;
        _item.m_strText = m_strText;

        _item.m_users = new long[m_users.length];
        for (int i = 0; i < m_users.length; i++) {
            _item.m_users[i] = m_users[i];
        }

        _item.type = type;
        _item.timeOut = timeOut;

        return _item;
    }

    /**
     * Compares the four flags, owner, id, text, type and question count, then calls containsAll,
     * which uses VoteQuestion's equals and ignores order. timeOut, media paths, users, total and
     * rank are not compared.
     */
    public boolean isEqual(VoteGroup item) {

        if (item.m_bDeadline != m_bDeadline) {
            return false;
        }

        if (item.m_bForce != m_bForce) {
            return false;
        }

        if (item.m_bPublish != m_bPublish) {
            return false;
        }

        if (item.m_bPublishResult != m_bPublishResult) {
            return false;
        }

        if (item.m_owner != m_owner) {
            return false;
        }

        if (!item.m_strId.equals(m_strId)) {
            return false;
        }

        if (!item.m_strText.equals(m_strText)) {
            return false;
        }

        if (!item.type.equals(type)) {
            return false;
        }

        if (m_questions.size() != item.m_questions.size()) {
            return false;
        }

        return m_questions.containsAll(item.m_questions);

    }

    /**
     * True as soon as any question has an answer; an empty question list gives false.
     */
    public boolean haveAnswer() {
        for (int i = 0; i < m_questions.size(); i++) {
            VoteQuestion question = m_questions.get(i);
            if (question.haveAnswer()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false at the first unanswered question; an empty question list gives true, unlike
     * haveAnswer.
     */
    public boolean haveAllAnswer() {
        for (int i = 0; i < m_questions.size(); i++) {
            VoteQuestion question = m_questions.get(i);
            if (!question.haveAnswer()) {
                return false;
            }
        }
        return true;
    }

    public long getM_owner() {
        return m_owner;
    }

    public void setM_owner(long mOwner) {
        this.m_owner = mOwner;
    }

    public String getM_strId() {
        return m_strId;
    }

    public void setM_strId(String mStrId) {
        this.m_strId = mStrId;
    }

    public String getM_strText() {
        return m_strText;
    }

    public void setM_strText(String mStrText) {
        this.m_strText = mStrText;
    }

    public boolean isM_bForce() {
        return m_bForce;
    }

    public void setM_bForce(boolean mBForce) {
        this.m_bForce = mBForce;
    }

    public boolean isM_bPublish() {
        return m_bPublish;
    }

    public void setM_bPublish(boolean mBPublish) {
        this.m_bPublish = mBPublish;
    }

    public boolean isM_bPublishResult() {
        return m_bPublishResult;
    }

    public void setM_bPublishResult(boolean mBPublishResult) {
        this.m_bPublishResult = mBPublishResult;
    }

    public boolean isM_bDeadline() {
        return m_bDeadline;
    }

    public void setM_bDeadline(boolean mBDeadline) {
        this.m_bDeadline = mBDeadline;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the live list, so a caller adding to it changes this group.
     */
    public List<VoteQuestion> getM_questions() {
        return m_questions;
    }

    public void setM_questions(List<VoteQuestion> mQuestions) {
        this.m_questions = mQuestions;
    }

    public long[] getM_users() {
        return m_users;
    }

    public void setM_users(long[] mUsers) {
        this.m_users = mUsers;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        // Null is stored as an empty string, so getRank never returns null.
        this.rank = rank == null ? "" : rank;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getImageOriSrc() {
        return imageOriSrc;
    }

    public void setImageOriSrc(String imageOriSrc) {
        this.imageOriSrc = imageOriSrc;
    }
}
