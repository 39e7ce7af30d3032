/*
 * Draws the home-screen widget and binds its five buttons: play/pause goes straight to
 * ReadModeService, screen-on, color and 20-20-20 go as broadcasts to WidgetButtonClickReceiver,
 * and settings opens MainActivity. Both onUpdate and the static updateViews build a fresh
 * RemoteViews, attach all click intents, set each button image from AppPreferences and push the
 * result to every instance of this widget. The receiver calls updateViews after changing a
 * preference, so the images match the stored state as of the last refresh.
 */
package com.talnevia.readmodeapp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talnevia.readmodeapp.ApplicationBase;
import com.talnevia.readmodeapp.MainActivity;
import com.talnevia.readmodeapp.R;
import com.talnevia.readmodeapp.ReadModeService;
import com.talnevia.readmodeapp.data.AppPreferences;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Class Name for logging
     */
    private static final String CLASS = "WidgetProvider";

    private static final String ACTION = "action";

    /**
     * Broadcast actions that WidgetButtonClickReceiver compares against to decide which button was
     * tapped.
     */
    public static final String ACTION_SCREEN_ON = "screenon";
    public static final String ACTION_BOOK_UPDATE = "book";
    public static final String ACTION_TWENTY_RULE = "20rule";
    public static final String ACTION_SWITCH_COLOR = "scolor";
    public static final String ACTION_SWITCH_TO_FRAGMENT = "astf";

    /**
     * Lets code outside an onUpdate callback, such as the click receiver, redraw the widget
     * without widget IDs.
     */
    public static void updateViews(Context iContext) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(iContext);
        RemoteViews remoteViews = new RemoteViews(
                iContext.getPackageName(), R.layout.widget_layout);

        updateIntents(remoteViews,iContext,appWidgetManager);
    }
    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        super.onDisabled(context);
    }

    /**
     * The given appWidgetIds are not used; updateIntents updates every instance through the
     * provider's ComponentName.
     */
    @Override
    public void onUpdate (Context context, AppWidgetManager appWidgetManager,
                          int[] appWidgetIds) {
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.widget_layout);
        updateIntents(remoteViews,context,appWidgetManager);
    }

    /**
     * Each image shows what a tap will do rather than the current state: a running service shows
     * pause, a stopped one shows play.
     */
    private static void updateViewValues(RemoteViews iRemoteViews) {
        // Get value for UI Components

        /**
         * Play Pause State
         */
        boolean aState = AppPreferences.getInstance(ApplicationBase.getContext()).getServiceState();
        if(aState) {
            iRemoteViews.setImageViewResource(R.id.widget_pause_play,R.drawable.ic_pause_circle);
        } else {
            iRemoteViews.setImageViewResource(R.id.widget_pause_play,R.drawable.ic_play_circle);
        }

        /**
         * Sleep Lock State
         */
        aState = AppPreferences.getInstance(ApplicationBase.getContext()).isScreenOnWhileReading();
        if(aState) {
            // When screen-on is enabled the button shows the icon for turning it off, and the
            // opposite when disabled.
            iRemoteViews.setImageViewResource(R.id.widget_screen_on,R.drawable.ic_keep_screen_off);
        } else {
            iRemoteViews.setImageViewResource(R.id.widget_screen_on,R.drawable.ic_keep_screen_on);
        }

        /**
         * 20 Rule
         */
        aState = AppPreferences.getInstance(ApplicationBase.getContext()).isNotification2020Enabled();
        if(aState) {
            iRemoteViews.setImageViewResource(R.id.widget_20,R.drawable.ic_twenty_off);
        } else {
            iRemoteViews.setImageViewResource(R.id.widget_20,R.drawable.ic_twenty_on);
        }

        /**
         * Color
         */
        String aColor = AppPreferences.getInstance(ApplicationBase.getContext()).getReadModeColor();

        // The color image previews the next step of the receiver's cycle: G shows red, R shows the
        // plain circle for N, anything else shows green, so the two mappings must change together.
        if("G".equals(aColor)) {
            iRemoteViews.setImageViewResource(R.id.widget_color,R.drawable.ic_filled_circle_red);
        } else if("R".equals(aColor)){
            iRemoteViews.setImageViewResource(R.id.widget_color,R.drawable.ic_filled_circle);
        } else {
            iRemoteViews.setImageViewResource(R.id.widget_color,R.drawable.ic_filled_circle_green);
        }
    }

    private static void updateIntents(RemoteViews iRemoteViews, Context iContext, AppWidgetManager iWidgetManager) {
        Intent aIntent;
        PendingIntent aPendingIntent;

        aIntent = new Intent ( ApplicationBase.getContext(), ReadModeService.class);
        aIntent.putExtra(ReadModeService.FLAG_TOGGLE, ReadModeService.FLAG_TOGGLE);
        // Extras don't make PendingIntents distinct, so this matches any existing one for the
        // service with request code 1, and FLAG_UPDATE_CURRENT replaces its extras with
        // FLAG_TOGGLE.
        aPendingIntent = PendingIntent.getService(ApplicationBase.getContext(),1,aIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        iRemoteViews.setOnClickPendingIntent(R.id.widget_pause_play,aPendingIntent);

        aIntent = new Intent (ApplicationBase.getContext(), WidgetButtonClickReceiver.class);
        aIntent.setAction(ACTION_SCREEN_ON);
        // The three broadcasts share request code 1 but set different actions, and the action does
        // make PendingIntents distinct, so each button keeps its own intent.
        aPendingIntent = PendingIntent.getBroadcast(ApplicationBase.getContext(),1,aIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        iRemoteViews.setOnClickPendingIntent(R.id.widget_screen_on,aPendingIntent);

        aIntent = new Intent (ApplicationBase.getContext(), WidgetButtonClickReceiver.class);
        aIntent.setAction(ACTION_SWITCH_COLOR);
        aPendingIntent = PendingIntent.getBroadcast(ApplicationBase.getContext(),1,aIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        iRemoteViews.setOnClickPendingIntent(R.id.widget_color,aPendingIntent);

        aIntent = new Intent (ApplicationBase.getContext(), WidgetButtonClickReceiver.class);
        aIntent.setAction(ACTION_TWENTY_RULE);
        aPendingIntent = PendingIntent.getBroadcast(ApplicationBase.getContext(),1,aIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        iRemoteViews.setOnClickPendingIntent(R.id.widget_20,aPendingIntent);

        aIntent = new Intent(iContext, MainActivity.class);
        aIntent.putExtra(ACTION_SWITCH_TO_FRAGMENT, 0);
        // With flags 0, if a matching PendingIntent already exists it is returned unchanged,
        // keeping its old extras.
        aPendingIntent = PendingIntent.getActivity(iContext,11,aIntent,0);
        iRemoteViews.setOnClickPendingIntent(R.id.widget_setting, aPendingIntent);

        // Images are set after the click intents, and both go into the same RemoteViews before it
        // is pushed, so one update delivers the full widget state.
        updateViewValues(iRemoteViews);
        ComponentName thisWidget = new ComponentName(iContext, WidgetProvider.class);
        // Pushing by ComponentName applies these views to every placed instance of this widget at
        // once.
        iWidgetManager.updateAppWidget(thisWidget, iRemoteViews);

    }

}
