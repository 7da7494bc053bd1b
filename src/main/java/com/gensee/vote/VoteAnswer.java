/*
 * Holds one answer option of a vote: its id, text, media paths, correct and chosen flags, vote
 * count and the ids of users tied to it. Setters fill it, cloneData copies it, and equals compares
 * it field by field.
 */
package com.gensee.vote;

public class VoteAnswer {

    /**
     * Starts as an empty array rather than null, so getUsersSize returns 0 before any setter runs.
     */
    private long[] m_users = new long[0];

    private String        m_strId;        // ID
    private String        m_strText;     // TEXT
    private String      imageSrc = "" ;// 图片或语音的路径
    private String imageOriSrc = "";//图片原图
    private boolean       m_bCorrect;     // 是否是正确答案
    private boolean       m_bChoose;      // 是否被选中
    private int           m_nResultUser;  // 得票数

	public VoteAnswer()
	{
		m_strId = "";
		m_strText = "";
        imageSrc = "";
        imageOriSrc = "";
		m_bCorrect = false;
		m_bChoose = false;
		m_nResultUser = 0;
	}
	
	public String getM_strId()
	{
		return m_strId;
	}

	public void setM_strId(String mStrId)
	{
		this.m_strId = mStrId;
	}

	public String getM_strText()
	{
		return m_strText;
	}

	public void setM_strText(String mStrText)
	{
		this.m_strText = mStrText;
	}

	public boolean isM_bCorrect()
	{
		return m_bCorrect;
	}

	public void setM_bCorrect(boolean mBCorrect)
	{
		this.m_bCorrect = mBCorrect;
	}

	public boolean isM_bChoose()
	{
		return m_bChoose;
	}

	public void setM_bChoose(boolean mBChoose)
	{
		this.m_bChoose = mBChoose;
	}

	public int getM_nResultUser()
	{
		return m_nResultUser;
	}

	public void setM_nResultUser(int mNResultUser)
	{
		this.m_nResultUser = mNResultUser;
	}

    /**
     * Returns the stored array itself, so changes made by the caller show in this answer.
     */
    public long[] getM_users() {
        return m_users;
    }

    public void setM_users(long[] m_users) {
        this.m_users = m_users;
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

    /**
     * Has the same effect as setM_users: the given array is stored without copying.
     */
    public void setArrayUsers(long[]    users)
    {
        m_users = users;
    }

    public int getUsersSize() {
        return m_users.length;
    }
	
	/**
	 * All fields are copied except m_users, so the copy starts with an empty user array and
	 * getUsersSize returns 0.
	 */
	public VoteAnswer cloneData() {
		VoteAnswer _item = new VoteAnswer();
		
		_item.m_strId = m_strId;
		_item.m_strText = m_strText ;
		_item.m_bCorrect = m_bCorrect;
		_item.m_bChoose = m_bChoose;
		_item.m_nResultUser = m_nResultUser;
		_item.imageSrc = imageSrc;
		_item.imageOriSrc = imageOriSrc;
		
		return _item;
	}

    /**
     * Only id, text, the two flags and the vote count are compared; two answers that differ only
     * in imageSrc or in their users are equal.
     */
    @Override
    public boolean equals(Object obj) {
        VoteAnswer item = (VoteAnswer)obj;

        if (!m_strId.equals(item.m_strId))
        {
            return false;
        }
        
        if (!m_strText.equals(item.m_strText))
        {
        	return false;
        }

        if (m_bCorrect != item.m_bCorrect)
        {
            return false;
        }

        if (m_bChoose != item.m_bChoose)
        {
            return false;
        }

        if (m_nResultUser != item.m_nResultUser)
        {
            return false;
        }

        return true;
    }
	
}
