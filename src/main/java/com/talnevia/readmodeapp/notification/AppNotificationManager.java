/*
 * Builds and posts the app's notifications: an ongoing status notification whose text, icon, color
 * and buttons follow whether the read-mode service is marked running, and a separate reminder for
 * the 20-20-20 feature. One lazily created instance owns a single NotificationCompat.Builder, and
 * getNotification reconfigures that builder on every call, so calls share and overwrite its state.
 * updateNotification reads the stored service state from AppPreferences, builds the matching
 * notification and posts it under the service's notification ID. createServiceIntent supplies the
 * service PendingIntent used for both the body tap and the start/stop button.
 */
package com.talnevia.readmodeapp.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.talnevia.readmodeapp.ApplicationBase;
import com.talnevia.readmodeapp.MainActivity;
import com.talnevia.readmodeapp.R;
import com.talnevia.readmodeapp.ReadModeService;
import com.talnevia.readmodeapp.alarm.AppAlarmManager;
import com.talnevia.readmodeapp.data.AppPreferences;

public class AppNotificationManager {

    /**
     * Class Name for logging
     */
    private static final String CLASS = "AppNotificationManager";

    /**
     * Instance of Singleton Objects
     */
    private static AppNotificationManager mInstance;

    /**
     * Notification Builder to create and update notification
     */
    NotificationCompat.Builder mNotificationBuilder;

    /**
     * Content texts for the active and inactive states
     */
    private String mActiveString;
    private String mInActiveString;

    /**
     * Default constructor for Singleton classes
     */
    protected AppNotificationManager() {
        // Title, ongoing flag and minimum priority are set once here and carry into every
        // notification built from this builder; getNotification changes only text, icon, actions,
        // color and the content intent.
        mNotificationBuilder = new NotificationCompat.Builder(ApplicationBase.getContext());
        mNotificationBuilder.setContentTitle("Read Mode");
        mNotificationBuilder.setSmallIcon(R.drawable.ic_readmode_notif);
        mNotificationBuilder.setOngoing(true);
        mNotificationBuilder.setPriority(Notification.PRIORITY_MIN);

        mActiveString = ApplicationBase.getContext().getString(R.string.notification_active_string);
        mInActiveString = ApplicationBase.getContext().getString(R.string.notification_inactive_string);
    }

    /**
     * Public Instance of Singleton Class
     * @return the shared instance
     */
    public static AppNotificationManager getInstance() {
        // The instance is created on the first call and every later call returns it, so all
        // callers share the one builder.
        if(mInstance == null) {
            mInstance = new AppNotificationManager();
        }
        return mInstance;
    }

    public Notification getNotification(boolean iState) {
        Log.d(CLASS, "getNotification() Service Running:"+ AppPreferences.getInstance(ApplicationBase.getContext()).getServiceState());
        // Tapping the notification body fires the same service intent as the Stop/Start button.
        PendingIntent aPendingIntent = createServiceIntent();
        mNotificationBuilder.setContentIntent(aPendingIntent);
        // addAction appends to this list, and the builder is reused, so without clearing it each
        // call would stack another pair of buttons onto the previous ones.
        mNotificationBuilder.mActions.clear();
        // The iState argument picks the text, icon, button and color, while createServiceIntent
        // reads the stored state itself, so a caller passing a different value gets a mismatched
        // extra.
        if(iState) {
            mNotificationBuilder.setContentText(mActiveString);
            mNotificationBuilder.setSmallIcon(R.drawable.ic_readmode_notif);
            mNotificationBuilder.addAction(R.drawable.ic_pause_notification,"Stop",aPendingIntent);
            // Opaque color given as RGB components; the inactive branch uses equal components for
            // a neutral grey.
            mNotificationBuilder.setColor(Color.argb(255, 15, 157, 88));
        } else {
            mNotificationBuilder.setContentText(mInActiveString);
            mNotificationBuilder.setSmallIcon(R.drawable.ic_readmode_notif_stop);
            mNotificationBuilder.addAction(R.drawable.ic_play_notification,"Start",aPendingIntent);
            mNotificationBuilder.setColor(Color.argb(255, 100, 100, 100));
        }
        Intent aIntent = new Intent(ApplicationBase.getContext(), MainActivity.class);

        // With FLAG_UPDATE_CURRENT, a PendingIntent already made for MainActivity with request
        // code 1 is reused and its extras are replaced.
        aPendingIntent = PendingIntent.getActivity(ApplicationBase.getContext(), 1, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.addAction(R.drawable.ic_setting_notification,"Setting",aPendingIntent);

        return  mNotificationBuilder.build();
    }

    private void showNotification() {

    }
    private PendingIntent createServiceIntent() {
        Intent aIntent = new Intent (ApplicationBase.getContext(), ReadModeService.class);
        // Extras do not make pending intents distinct, so FLAG_UPDATE_CURRENT writes this extra
        // into an unsent one for this service with request code 1.
        if(AppPreferences.getInstance(ApplicationBase.getContext()).getServiceState()) {
            aIntent.putExtra(ReadModeService.FLAG_STOP,"start");
        } else {
            aIntent.putExtra(ReadModeService.FLAG_START,"stop");
        }
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once, so the notification must be
        // rebuilt through getNotification before the button works again.
        PendingIntent aPendingIntent = PendingIntent.getService(ApplicationBase.getContext(),1,aIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        return aPendingIntent;
    }

    public void updateNotification() {
        NotificationManager nm = (NotificationManager)
                ApplicationBase.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under ReadModeService.NOTIFICATION_ID replaces any notification already shown
        // with that ID instead of adding a second one.
        nm.notify(ReadModeService.NOTIFICATION_ID, getNotification(AppPreferences.getInstance(ApplicationBase.getContext()).getServiceState()));
    }

    public void get2020Notification(Context iContext) {
        // Uses a fresh builder rather than the shared one, so the reminder gets none of the status
        // notification's ongoing flag, priority or actions.
        NotificationCompat.Builder aBuilder = new NotificationCompat.Builder(iContext);
        aBuilder.setSmallIcon(R.drawable.ic_readmode_notif);

        AppPreferences aPreference = AppPreferences.getInstance(iContext);
        if(aPreference.isVibrateNotification2020()) {
            // Android reads the pattern as alternating off/on durations in milliseconds: wait 300,
            // vibrate 300, pause 300, vibrate 300.
            aBuilder.setVibrate(new long[]{300, 300, 300, 300});
        }
        if(aPreference.isAudioNotification2020()) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            aBuilder.setSound(soundUri,AudioManager.STREAM_NOTIFICATION);
        }
        aBuilder.setContentTitle("Read Mode 20-20-20");
        aBuilder.setContentText("Time to look away for 20 seconds");

        NotificationManager nm = (NotificationManager)
                iContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed ID means each new reminder replaces the previous one rather than stacking.
        nm.notify(AppAlarmManager.ALARM_NOTIFICATION_ID, aBuilder.build());
    }
}
