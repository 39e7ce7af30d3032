/*
 * Handles taps on the widget's screen-on, 20-20-20 and color buttons, which arrive as broadcasts
 * whose action names the button. Unless AppPreferences reports the service running, the tap
 * changes nothing and only shows a prompt. Otherwise the receiver flips or advances the matching
 * preference, tells ReadModeService to apply it, redraws the widget through
 * WidgetProvider.updateViews, and for the two toggles shows a toast naming the new state.
 */
package com.talnevia.readmodeapp.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talnevia.readmodeapp.ReadModeService;
import com.talnevia.readmodeapp.data.AppPreferences;

/**
 * Receiver for handling clicks on widget UI
 */
public class WidgetButtonClickReceiver extends BroadcastReceiver {

    /**
     * Class Name for logging
     */
    private static final String CLASS = "WidgetButtonClickReceiver";

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean aState;
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        if (appPreferences.getServiceState()) {
            // The actions are set in WidgetProvider.updateIntents; an action matching none of
            // these branches passes through with no change and no toast.
            if (WidgetProvider.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // The new value is saved before the widget is refreshed because updateViews reads
                // it back from preferences, so saving it later would redraw the old icon.
                aState = !AppPreferences.getInstance(context).isScreenOnWhileReading();
                AppPreferences.getInstance(context).setScreenOnWhileReading(aState);
                ReadModeService.updateServiceRecreateView(context);
                WidgetProvider.updateViews(context);

                if( aState ) {
                    Toast.makeText(context,"Keep Sleep Lock Enabled",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,"Keep Sleep Lock Disabled",Toast.LENGTH_SHORT).show();
                }
            } else if(WidgetProvider.ACTION_TWENTY_RULE.equals(intent.getAction())) {
                // The toast below reports the new value, not the one read from preferences.
                aState = !AppPreferences.getInstance(context).isNotification2020Enabled();
                AppPreferences.getInstance(context).setNotification2020Enabled(aState);
                ReadModeService.updateNotificationEnabledState(context, aState);
                WidgetProvider.updateViews(context);
                if( aState ) {
                    Toast.makeText(context,"20-20-20 Enabled",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,"20-20-20 Disabled",Toast.LENGTH_SHORT).show();
                }
            } else if(WidgetProvider.ACTION_SWITCH_COLOR.equals(intent.getAction())) {
                String aColor = AppPreferences.getInstance(context).getReadModeColor();
                String outColor;
                // Cycle green -> red -> no color -> green
                if("G".equals(aColor)) {
                    outColor = "R";
                } else if("R".equals(aColor)) {
                    outColor = "N";
                } else {
                    // Any other stored value, including null or an unknown code, restarts the
                    // cycle at G; for example N becomes G.
                    outColor = "G";
                }
                AppPreferences.getInstance(context).setReadModeColor(outColor);
                ReadModeService.updateService(context);
                WidgetProvider.updateViews(context);
            }
        } else {
            // Covers every action, including the color switch, which shows no toast when the
            // service is running.
            Toast.makeText(context,"Start Read Mode First",Toast.LENGTH_SHORT).show();
        }
    }
}
