/*
 * Wraps the app's private SharedPreferences file, named after the package, in one lazily created
 * shared instance with a getter and setter for each setting. Every setter writes through a single
 * editor kept for the object's whole life and calls commit(), which writes synchronously, so the
 * value is stored when the call returns. Getters fall back to fixed defaults when a key was never
 * written. Per-color opacity and intensity, and per-fragment first-show flags, build their keys by
 * appending a suffix to a base key.
 */
package com.talnevia.readmodeapp.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talnevia.readmodeapp.ApplicationBase;

public class AppPreferences
{
    private static final String CLASS = "AppPreferences";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private static final String SERVICE_STATE = "ss";
    private static final String READ_MODE = "rm";
    private static final String IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";
    private static final String OPEN_COUNT = "opencount";
    private static final String ADVERT_COUNT = "advert";
    private static final String SHOW_FIRST_TIME = "sft";
    private static final String NOTIFICATION_2020 = "notif20";
    private static final String NOTIF2020_VIBRATE = "nvib";
    private static final String NOTIF2020_AUDIO = "naud";
    private static final String PERSISTENT_NOTIFICATION = "pn";
    private static final String SCREEN_ON_WHILE_READING = "sowr";
    private static final String READ_MODE_OPACITY = "rmi" ;
    private static final String COLOR_INTENSITY = "cintensity";
    private static final String COLOR = "color";

    public static AppPreferences mInstance = null;

    /**
     * The Context argument is not used; the private constructor takes its context from
     * ApplicationBase.getContext() instead.
     */
    public static AppPreferences getInstance(Context iContext)
    {
        if(mInstance == null)
        {
            mInstance = new AppPreferences();
        }
        return mInstance;
    }

    /**
     * Clears only the static reference, so the next getInstance builds a new object while existing
     * holders keep using the old one.
     */
    public void GC()
    {
        mInstance = null;
    }

    private AppPreferences()
    {
        Context aContext = ApplicationBase.getContext();
        mSharedPreferences = aContext.getSharedPreferences(aContext.getPackageName(), Context.MODE_PRIVATE);
        // One editor is reused by every setter; commit() returns whether the write succeeded, and
        // every setter here ignores that result.
        mEditor = mSharedPreferences.edit();
    }

    public void setOpenCount(int iCount)
    {
        mEditor.putInt(OPEN_COUNT,iCount);
        mEditor.commit();
    }

    public int getOpenCount()
    {
        return mSharedPreferences.getInt(OPEN_COUNT,0);
    }

    public void setPersistentNotification(boolean state)
    {
        mEditor.putBoolean(PERSISTENT_NOTIFICATION,state);
        mEditor.commit();
    }

    public boolean isPersistentNotification()
    {
        return mSharedPreferences.getBoolean(PERSISTENT_NOTIFICATION,false);
    }

    public void setScreenOnWhileReading(boolean state)
    {
        mEditor.putBoolean(SCREEN_ON_WHILE_READING,state);
        mEditor.commit();
    }

    public boolean isScreenOnWhileReading()
    {
        return mSharedPreferences.getBoolean(SCREEN_ON_WHILE_READING,false);
    }

    public void setReadModeColor(String iColor)
    {
        mEditor.putString(COLOR,iColor);
        mEditor.commit();
    }

    public String getReadModeColor()
    {
        // Returns "G" when no color has been saved yet.
        return mSharedPreferences.getString(COLOR,"G");
    }

    /**
     * The key is the base key plus the color code, for example "rmi" + "G" gives "rmiG", so each
     * color keeps its own value; the byte is widened to int when stored.
     */
    public void setReadModeOpacity(byte iIntensity,String iColorCode)
    {
        mEditor.putInt(READ_MODE_OPACITY+iColorCode,iIntensity);
        mEditor.commit();
    }

    public byte getReadModeOpacity(String iColorCode)
    {
        // The stored int is narrowed back to a byte, which is lossless for values written by
        // setReadModeOpacity; an unset color reads as 50.
        return (byte)mSharedPreferences.getInt(READ_MODE_OPACITY+iColorCode,50);
    }

    public void setReadModeColorIntensity(byte iIntensity,String iColorCode)
    {
        mEditor.putInt(COLOR_INTENSITY+iColorCode,iIntensity);
        mEditor.commit();
    }

    /**
     * Uses the same per-color key scheme with the "cintensity" prefix and also defaults to 50.
     */
    public byte getReadModeColorIntensity(String iColorCode)
    {
        return (byte)mSharedPreferences.getInt(COLOR_INTENSITY+iColorCode,50);
    }


    public void setReadMode(boolean iState)
    {
        mEditor.putBoolean(READ_MODE,iState);
        mEditor.commit();
    }

    public boolean isReadMode()
    {
        return mSharedPreferences.getBoolean(READ_MODE,false);
    }

    public boolean getServiceState()
    {
        return  mSharedPreferences.getBoolean(SERVICE_STATE,false);
    }

    public void setServiceState(boolean state)
    {
        mEditor.putBoolean(SERVICE_STATE,state);
        mEditor.commit();
    }

    /**
     * Reads true until setFirstLaunch has run once; no method here sets it back to true.
     */
    public boolean isFirstLaunch()
    {
        return mSharedPreferences.getBoolean(IS_FIRST_LAUNCH,true);
    }

    public void setFirstLaunch()
    {
        mEditor.putBoolean(IS_FIRST_LAUNCH,false);
        mEditor.commit();
    }

    public int getAdvertisementCount()
    {
        return mSharedPreferences.getInt(ADVERT_COUNT,0);
    }

    public void updateAdvertisementCount(int iCount)
    {
        mEditor.putInt(ADVERT_COUNT, iCount);
        mEditor.commit();
    }

    /**
     * The key is "sft" plus the fragment id, which defaults to true; setShowingFirstTime stores
     * false for that fragment only.
     */
    public boolean isShowingFirstTime(String iFragmentId)
    {
        return mSharedPreferences.getBoolean(SHOW_FIRST_TIME+iFragmentId,true);
    }

    public void setShowingFirstTime(String iFragmentId)
    {
        mEditor.putBoolean(SHOW_FIRST_TIME+iFragmentId,false);
        mEditor.commit();
    }

    /**
     * Vibrate and audio default to on, while the enabled flag read by isNotification2020Enabled
     * defaults to off.
     */
    public boolean isVibrateNotification2020()
    {
        return mSharedPreferences.getBoolean(NOTIF2020_VIBRATE,true);
    }

    public void setVibrateNotification2020(boolean state)
    {
        mEditor.putBoolean(NOTIF2020_VIBRATE,state);
        mEditor.commit();
    }

    public boolean isAudioNotification2020()
    {
        return mSharedPreferences.getBoolean(NOTIF2020_AUDIO,true);
    }

    public void setAudioNotification2020(boolean state)
    {
        mEditor.putBoolean(NOTIF2020_AUDIO,state);
        mEditor.commit();
    }

    public boolean isNotification2020Enabled()
    {
        // The preference is read twice, once for the log message and once for the return value.
        Log.d(CLASS,"isNotification2020Enabled "+mSharedPreferences.getBoolean(NOTIFICATION_2020,false));
        return mSharedPreferences.getBoolean(NOTIFICATION_2020,false);
    }

    public void setNotification2020Enabled(boolean iState)
    {
        Log.d(CLASS,"setNotification2020Enabled "+iState);
        mEditor.putBoolean(NOTIFICATION_2020,iState);
        mEditor.commit();
    }
}
