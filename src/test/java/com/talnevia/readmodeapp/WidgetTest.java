/*
 * Exercises the home-screen widget under Robolectric. A shadow AppWidgetManager routes
 * provider-wide updates to the one widget the test creates. Each press clicks a button in that
 * widget's current view, then drains the main looper and pending service intents so the resulting
 * widget update lands. The test checks that setting buttons refuse while read mode is off, then
 * starts read mode, cycles colors, toggles options, stops it, and opens settings.
 */
package com.talnevia.readmodeapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import com.talnevia.readmodeapp.fragment.HomeFragment;
import com.talnevia.readmodeapp.widget.WidgetProvider;

@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest extends AppTestBase {

    /** The home screen's part: an update for the provider reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName iProvider, RemoteViews iViews) {
            // Forwards an update sent by component name to every id the shadow holds for that
            // provider, so button() sees the new views and icons.
            updateAppWidget(getAppWidgetIds(iProvider), iViews);
        }
    }

    /**
     * Set at the start of the test; button() and press() both depend on it.
     */
    private ShadowAppWidgetManager host;
    private int widget;

    private View button(int iId) {
        // Looked up on each call, so it reflects the most recent RemoteViews applied.
        return host.getViewFor(widget).findViewById(iId);
    }

    private void press(int iId) {
        button(iId).performClick();
        idle();
        deliverServiceIntents();
        // The second service delivery below picks up intents queued by work that ran during these
        // 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        deliverServiceIntents();
    }

    @Test
    public void widgetButtonsSwitchReadModeAndItsSettings() {
        host = shadowOf(AppWidgetManager.getInstance(app));
        widget = host.createWidget(WidgetProvider.class, R.layout.widget_layout);
        // With read mode off, each of these buttons only shows the toast, so the defaults checked
        // after the loop stay unchanged.
        for (int aId : new int[]{R.id.widget_color, R.id.widget_screen_on, R.id.widget_20}) {
            // Clears earlier toasts so the assertion reads the one from this press.
            ShadowToast.reset();
            press(aId);
            assertEquals("Start Read Mode First", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("G", prefs().getReadModeColor());
        assertFalse(prefs().isScreenOnWhileReading() || prefs().isNotification2020Enabled());

        press(R.id.widget_pause_play);
        assertTrue(prefs().getServiceState());
        assertNotNull(overlay());
        assertEquals(R.drawable.ic_pause_circle, icon(button(R.id.widget_pause_play)));
        // Starting from G, three presses give R, N, then G again, each checked against the icon at
        // the same index.
        String[] aColors = {"R", "N", "G"};
        int[] aIcons = {R.drawable.ic_filled_circle, R.drawable.ic_filled_circle_green, R.drawable.ic_filled_circle_red};
        for (int i = 0; i < aColors.length; i++) {
            press(R.id.widget_color);
            assertEquals(aColors[i], prefs().getReadModeColor());
            assertEquals(aIcons[i], icon(button(R.id.widget_color)));
        }
        press(R.id.widget_screen_on);
        assertTrue(prefs().isScreenOnWhileReading());
        assertEquals(R.drawable.ic_keep_screen_off, icon(button(R.id.widget_screen_on)));
        assertNotNull(overlay());
        press(R.id.widget_20);
        assertTrue(prefs().isNotification2020Enabled());
        assertEquals(R.drawable.ic_twenty_off, icon(button(R.id.widget_20)));
        press(R.id.widget_pause_play);
        assertFalse(prefs().getServiceState());
        assertNull(overlay());
        assertEquals(R.drawable.ic_play_circle, icon(button(R.id.widget_pause_play)));

        // The settings button launches MainActivity; rebuilding it from that intent should show
        // HomeFragment.
        press(R.id.widget_setting);
        Intent aIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), aIntent.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, aIntent).setup().get();
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_home_fragment_container) instanceof HomeFragment);
    }
}
