/*
 * Keeps one SQLiteOpenHelper and the writable database it opens at construction, shared through a
 * lazily created static instance. BookTable gets its database through getDatabaseInstance, and the
 * inner helper creates the Book table the first time the database file is made.
 */
package com.talnevia.readmodeapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnevia.readmodeapp.AppConstants;

/**
 * Singleton DB wrapper class
 */
public class DB
{
    private SQLiteOpenHelper mOpenHelper;
    private SQLiteDatabase mDatabase;

    private static DB mInstance = null;

    private DB(Context context)
    {
        mOpenHelper = new Database(context);

        mDatabase = mOpenHelper.getWritableDatabase();
    }

    public static DB getInstance(Context context)
    {
        if(mInstance == null)
        {
            mInstance = new DB(context);
        }
        return mInstance;
    }

    /**
     * Returns null until the Context overload has created the instance.
     */
    public static DB getInstance()
    {
        return mInstance;
    }

    public SQLiteDatabase getDatabaseInstance()
    {
        return mDatabase;
    }

    /**
     * The singleton itself stays, so afterwards getDatabaseInstance returns null, while callers
     * that kept the earlier reference, such as BookTable, still hold the closed database.
     */
    public void freeResource()
    {
        mDatabase.close();
        mDatabase = null;
    }

    private class Database extends SQLiteOpenHelper
    {
        Database(Context context)
        {
            super(context, AppConstants.DBNAME, null, AppConstants.DBVERSION);
        }

        /**
         * Runs only when the database file does not exist yet, and creates the Book table from
         * BookTable's schema string.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase)
        {
            sqLiteDatabase.execSQL(BookTable.CREATE_STRING);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }
}
