/*
 * Plain holder for one book row, with a field for each column that BookTable writes and reads;
 * fields are public and set directly or through the full constructor.
 */
package com.talnevia.readmodeapp.data;

public class BookData
{
    public int mId;
    public String mName;
    public int mCurrPage;
    public int mTotalPage;
    public String mColor;
    public long mTimeSpent;
    public long mStartDateMillis;
    public long mLastActiveDateMillis;
    public boolean mCompleted;
    public long mNotifyDuration;

    /**
     * Leaves every field at its Java default (0, null or false), so mId stays 0 until assigned.
     */
    public BookData()
    {

    }

    /**
     * Argument order differs from field order: the current and total page come before the book
     * name.
     */
    public BookData(int iId,
                    int iCurPg,
                    int iTotalPg,
                    String iBookName,
                    String iColor,
                    long iSpentSeconds,
                    long iStartMillis,
                    long iLastActiveMillis,
                    boolean iCompleted,
                    long iNotifyDuration)
    {
        mId = iId;
        mCurrPage = iCurPg;
        mTotalPage = iTotalPg;
        mName = iBookName;
        mColor = iColor;
        mTimeSpent = iSpentSeconds;
        mStartDateMillis = iStartMillis;
        mLastActiveDateMillis = iLastActiveMillis;
        mCompleted = iCompleted;
        mNotifyDuration = iNotifyDuration;
    }
}
