/*
 * Application subclass that publishes itself as a static context, creates the preferences
 * singleton at startup, and offers static helpers to copy text to the clipboard and to pick a
 * count from how long ago the app was first installed.
 */
package com.talnevia.readmodeapp;

import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;

import com.talnevia.readmodeapp.data.AppPreferences;

public class ApplicationBase extends Application {

    /**
     * Set in onCreate; getContext returns null before that, and the Overlay constructor depends on
     * it being set.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        AppPreferences.getInstance(mContext);
        Log.d("ApplicationBase", "onCreate()");
    }

    public static Context getContext() {
        return mContext;
    }

    @SuppressWarnings("deprecation")
    public static void setClipboard(Context context, String text) {
        // Below API 11 only the older text clipboard exists; newer releases take a ClipData
        // labelled with a fixed string.
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    private static long getInstallTimeDiff(Context context) {
        long firstInstallTime = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("MainActivity", "Caught");
        }
        // Returns 0 both when the package lookup fails and when no install time is recorded, which
        // the caller treats as unknown.
        if (firstInstallTime > 0) {
            return System.currentTimeMillis() - firstInstallTime;
        }
        return 0;
    }

    public static int getAdvertisementFrequency(Context context) {
        long diff = getInstallTimeDiff(context);
        Log.d("MainActivity", "timediff = " + diff);
        // Unknown age gives 4, up to 30 days (2,592,000,000 ms, computed as long through the 1000L
        // factor so it cannot overflow int) gives 5, and anything older gives 2.
        if (diff == 0) {
            return 4;
        } else if (diff <= 30 * 24 * 60 * 60 * 1000L) {
            return 5;
        } else {
            return 2;
        }
    }


}
