package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票问题: one question of a vote group with its answer options. Id and text start as empty
 * strings rather than null, and equals relies on that.
 */
public class VoteQuestion {

    private List<VoteAnswer> m_answers = new ArrayList<VoteAnswer>();
    private String m_strId;
    private String m_strText;

    public VoteQuestion() {
        m_strId = "";
        m_strText = "";
    }

    /**
     * Answers are cloned one by one, so later changes to the clone's answers do not reach this
     * question.
     */
    public VoteQuestion cloneData() {
        VoteQuestion _item = new VoteQuestion();

        _item.m_strId = m_strId;
        _item.m_strText = m_strText;

        for (int i = 0; i < m_answers.size(); i++) {
            _item.m_answers.add(m_answers.get(i).cloneData());
        }

        return _item;
    }

    /**
     * True when any answer option is chosen.
     */
    public boolean haveAnswer() {
        for (int i = 0; i < m_answers.size(); i++) {
            if (m_answers.get(i).isM_bChoose()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares id and text, and the answers by size plus containsAll, which ignores order and uses
     * VoteAnswer equality.
     */
    @Override
    public boolean equals(Object obj) {
        VoteQuestion item = (VoteQuestion) obj;

        if (!m_strId.equals(item.m_strId)) {
            return false;
        }

        if (!m_strText.equals(item.m_strText)) {
            return false;
        }

        if (m_answers.size() != item.m_answers.size()) {
            return false;
        }

        return m_answers.containsAll(item.m_answers);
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

    /**
     * Returns the live list, so a caller's changes modify this question.
     */
    public List<VoteAnswer> getM_answers() {
        return m_answers;
    }
}
