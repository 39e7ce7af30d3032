/*
 * Maps BookData to and from rows of the SQLite "Book" table, using the writable database held by
 * the DB singleton. DB's helper runs CREATE_STRING when the database is first created. addRecord
 * inserts a row, updateRecord overwrites a row by id, and getBookDataList reads back every row.
 * The completed flag is stored as the text "Y" or "N" and read back as true only for "Y". The
 * instance is created once and keeps the database reference DB held at that moment.
 */
package com.talnevia.readmodeapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class BookTable
{
    private static final String CLASS = "BookTable";
    private static final String TABLE_NAME = "Book";
    private static final String ID = "id";
    private static final String CURR_PAGE = "cpage";
    private static final String TOTAL_PAGE = "tpage";
    private static final String NAME = "name";
    private static final String COLOR = "color";
    private static final String TIME_SPENT = "timespent";
    private static final String START_DATE_MILLIS = "starttime";
    private static final String LAST_DATE_MILLIS = "endtime";
    private static final String COMPLETE_FLAG = "cflag";
    private static final String NOTIFICATION_2020 = "notif";
    /**
     * The CHECK limits cflag to y or n in either case, so an insert with any other value fails;
     * because id is INTEGER PRIMARY KEY, SQLite assigns it when a row omits it.
     */
    public static final String CREATE_STRING = "CREATE TABLE "+TABLE_NAME+"(" +
                                                    ID+" INTEGER PRIMARY KEY, "+
                                                    CURR_PAGE+" INTEGER , "+
                                                    TOTAL_PAGE+" INTEGER , "+
                                                    NAME+" TEXT, "+
                                                    COLOR+" TEXT, "+
                                                    TIME_SPENT+" INTEGER, "+
                                                    START_DATE_MILLIS+" INTEGER, "+
                                                    LAST_DATE_MILLIS+" INTEGER , "+
                                                    COMPLETE_FLAG+" TEXT, "+
                                                    NOTIFICATION_2020+" INTEGER, "+
                                                     " CHECK (cflag IN ('y','n','Y','N'))"+");";

    private SQLiteDatabase mDatabase;

    private static BookTable mInstance;

    /**
     * The context is only used if DB has not been created yet.
     */
    private BookTable(Context iContext)
    {
        mDatabase = DB.getInstance(iContext).getDatabaseInstance();

    }

    public static BookTable getInstance(Context iContext)
    {
        if(mInstance == null)
        {
            mInstance = new BookTable(iContext);
        }
        return mInstance;
    }

    /**
     * Returns the new row id, or -1 when insert reports failure; null input and a caught
     * SQLiteException both return 0. The ID column is never put, so SQLite assigns it and
     * iBookData.mId is left unchanged.
     */
    public long addRecord(BookData iBookData)
    {
        long aStatus = 0;

        if(iBookData != null)
        {
            try {
                ContentValues aValues = new ContentValues();

                aValues.put(CURR_PAGE,iBookData.mCurrPage);
                aValues.put(TOTAL_PAGE,iBookData.mTotalPage);
                aValues.put(NAME,iBookData.mName);
                aValues.put(COLOR,iBookData.mColor);
                aValues.put(TIME_SPENT,iBookData.mTimeSpent);
                aValues.put(START_DATE_MILLIS,iBookData.mStartDateMillis);
                aValues.put(LAST_DATE_MILLIS,iBookData.mLastActiveDateMillis);
                // The boolean is stored as "Y" or "N" so that it passes the table's CHECK
                // constraint.
                aValues.put(COMPLETE_FLAG,iBookData.mCompleted ? "Y" : "N");
                aValues.put(NOTIFICATION_2020,iBookData.mNotifyDuration);

                aStatus = mDatabase.insert(TABLE_NAME, null, aValues);
            }catch (SQLiteException sq)
            {

            }

        }

        return aStatus;
    }

    /**
     * Overwrites the row whose id equals iBookData.mId. Returns the number of rows changed, which
     * is at most 1 since id is the key. Returns 0 for null input and -1 for a caught exception.
     */
    public long updateRecord(BookData iBookData)
    {
        long aStatus = 0;

        if(iBookData != null)
        {
            try {
                ContentValues aValues = new ContentValues();

                aValues.put(CURR_PAGE,iBookData.mCurrPage);
                aValues.put(TOTAL_PAGE,iBookData.mTotalPage);
                aValues.put(NAME,iBookData.mName);
                aValues.put(COLOR,iBookData.mColor);
                aValues.put(TIME_SPENT,iBookData.mTimeSpent);
                aValues.put(START_DATE_MILLIS,iBookData.mStartDateMillis);
                aValues.put(LAST_DATE_MILLIS,iBookData.mLastActiveDateMillis);
                aValues.put(COMPLETE_FLAG,iBookData.mCompleted ? "Y" : "N");
                aValues.put(NOTIFICATION_2020,iBookData.mNotifyDuration);

                // The where clause is built by concatenation, for example mId 7 gives "id=7"; an
                // id with no matching row changes nothing and returns 0.
                aStatus = mDatabase.update(TABLE_NAME, aValues, ID+"="+iBookData.mId, null);
            }catch (SQLiteException sq)
            {
                aStatus = -1;
            }

        }

        return aStatus;
    }

    /**
     * Reads every row with no ordering clause; when the table is empty, moveToFirst fails and an
     * empty list is returned. Column indexes are looked up by name for each row.
     */
    public List<BookData> getBookDataList()
    {
        List<BookData> aDataList = new ArrayList<>();

        Cursor aCursor = mDatabase.query(TABLE_NAME, null,null,null,null,null,null);

        if(aCursor.moveToFirst()) {
            do {
                // Only an exact "Y" maps to true, so a lowercase 'y', which the CHECK allows,
                // reads back as false.
                aDataList.add( new BookData(
                        aCursor.getInt(aCursor.getColumnIndex(ID)),
                        aCursor.getInt(aCursor.getColumnIndex(CURR_PAGE)),
                        aCursor.getInt(aCursor.getColumnIndex(TOTAL_PAGE)),
                        aCursor.getString(aCursor.getColumnIndex(NAME)),
                        aCursor.getString(aCursor.getColumnIndex(COLOR)),
                        aCursor.getLong(aCursor.getColumnIndex(TIME_SPENT)),
                        aCursor.getLong(aCursor.getColumnIndex(START_DATE_MILLIS)),
                        aCursor.getLong(aCursor.getColumnIndex(LAST_DATE_MILLIS)),
                        "Y".equals(aCursor.getString(aCursor.getColumnIndex(COMPLETE_FLAG))),
                        aCursor.getLong(aCursor.getColumnIndex(NOTIFICATION_2020))
                        )
                    );
            } while (aCursor.moveToNext());
        }
        // The cursor is closed only after the loop has finished reading it.
        aCursor.close();

        return aDataList;
    }

}
