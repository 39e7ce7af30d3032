/*
 * Checks what a fresh launch shows and what it keeps. Preferences are written before launch and
 * read back from the Home views; row taps are checked against both the stored flag and the check
 * box. The widget receiver is found through the package manager, and its provider XML is parsed
 * for the layout. The guide test destroys one activity and launches another, to prove its state is
 * stored.
 */
package com.talnevia.readmodeapp;

import static org.junit.Assert.*;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import java.util.function.BooleanSupplier;

import org.junit.Test;

import com.talnevia.readmodeapp.fragment.HomeFragment;
import com.talnevia.readmodeapp.widget.WidgetProvider;

public class StartTest extends AppTestBase {

    /**
     * Serves check boxes, radio buttons and switches alike, since all are CompoundButtons.
     */
    private boolean checked(int iId) {
        return ((CompoundButton) activity.findViewById(iId)).isChecked();
    }

    @Test
    public void launchShowsHomeUnderToolbarWithThreeTabs() {
        launch();
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_home_fragment_container) instanceof HomeFragment);
        View aToolbar = activity.findViewById(R.id.act_home_toolbar);
        assertTrue(activity.getSupportActionBar().isShowing());
        // The toolbar's bottom edge must not pass the container's top, so the fragment is not
        // drawn under it.
        assertTrue(aToolbar.getBottom() <= activity.findViewById(R.id.activity_home_fragment_container).getTop());
        Menu aMenu = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        assertEquals(3, aMenu.size());
        assertEquals("Home", aMenu.findItem(R.id.navigation_home).getTitle());
        assertEquals("More", aMenu.findItem(R.id.navigation_dashboard).getTitle());
        assertEquals("Help", aMenu.findItem(R.id.navigation_notifications).getTitle());
    }

    @Test
    public void homeShowsTheStoredSettings() {
        // Red with 30 and 70 lets the seek bars and percent texts show red's stored pair.
        prefs().setReadModeColor("R");
        prefs().setReadModeColorIntensity((byte) 30, "R");
        prefs().setReadModeOpacity((byte) 70, "R");
        prefs().setScreenOnWhileReading(true);
        prefs().setNotification2020Enabled(true);
        prefs().setAudioNotification2020(false);
        launch();
        // The guide shows because nothing has dismissed it since the reset.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fr_home_guide).getVisibility());
        assertTrue(checked(R.id.radio_red));
        assertFalse(checked(R.id.radio_green));
        assertTint(R.color.red);
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.read_mode_color_intensity_seekbar)).getProgress());
        assertEquals(70, ((SeekBar) activity.findViewById(R.id.read_mode_opacity_seekbar)).getProgress());
        assertEquals("30%", text(R.id.text_color_intensity_percent));
        assertEquals("70%", text(R.id.text_color_filter_percent));
        assertTrue(checked(R.id.screen_on_checkbox));
        assertTrue(((SwitchCompat) activity.findViewById(R.id.notif2020_enable_switch)).isChecked());
        assertEquals("Click to Disable", text(R.id.read_mode_20_20_notification_text));
        // With the reminder on and audio off, vibrate stays checked and the explanation container
        // is hidden.
        assertFalse(checked(R.id.notif2020_autio_checkbox));
        assertTrue(checked(R.id.notif2020_vibrate_checkbox));
        assertEquals(View.GONE, activity.findViewById(R.id.notif2020_explanation_text_container).getVisibility());
        assertEquals(R.drawable.ic_play_arrow_white, icon(activity.findViewById(R.id.start_stop_button)));
    }

    @Test
    public void tappingAContainerTogglesItsSettingAndCheckBox() {
        // The reminder is enabled first, so the audio and vibrate rows are tested with it on.
        prefs().setNotification2020Enabled(true);
        launch();
        int[][] aViews = {{R.id.enable_screen_on_container, R.id.screen_on_checkbox},
                {R.id.notif2020_audio_container, R.id.notif2020_autio_checkbox},
                {R.id.notif2020_vibrate_container, R.id.notif2020_vibrate_checkbox}};
        BooleanSupplier[] aStored = {prefs()::isScreenOnWhileReading, prefs()::isAudioNotification2020,
                prefs()::isVibrateNotification2020};
        for (int i = 0; i < aViews.length; i++) {
            boolean aBefore = aStored[i].getAsBoolean();
            // The check boxes cannot be clicked themselves; only a tap on the row changes the
            // setting, and the box must follow the stored value.
            assertFalse(activity.findViewById(aViews[i][1]).isClickable());
            tap(aViews[i][0]);
            assertEquals(!aBefore, aStored[i].getAsBoolean());
            assertEquals(!aBefore, checked(aViews[i][1]));
        }
    }

    @Test
    public void widgetProviderIsRegisteredWithWidgetLayout() throws Exception {
        ComponentName aProvider = new ComponentName(app, WidgetProvider.class);
        // The receiver must answer APPWIDGET_UPDATE within this package.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()), 0)
                .stream().anyMatch(r -> r.activityInfo.name.equals(WidgetProvider.class.getName())));
        ActivityInfo aInfo = app.getPackageManager().getReceiverInfo(aProvider, PackageManager.GET_META_DATA);
        XmlResourceParser aXml = app.getResources().getXml(aInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // getName is null for events that are not tags, such as the document start, hence the null
        // check before comparing.
        while (aXml.getName() == null || !aXml.getName().equals("appwidget-provider")) {
            aXml.next();
        }
        // initialLayout is read as a resource id in the android namespace, 0 when it is absent.
        assertEquals(R.layout.widget_layout, aXml.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "initialLayout", 0));
    }

    @Test
    public void dismissedGuideStaysHiddenOnTheNextStart() {
        launch();
        tap(R.id.fr_home_ok_guide);
        assertEquals(View.GONE, activity.findViewById(R.id.fr_home_guide).getVisibility());
        // The first activity is fully destroyed, so the guide can only stay hidden through stored
        // state.
        screen.pause().stop().destroy();
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.fr_home_guide).getVisibility());
    }

    @Test
    public void explanationLinkIsCopiedAndOpened() {
        launch();
        // The explanation link goes through the same copy-then-open flow as Rate.
        tap(R.id.notif2020_explanation_link);
        assertLinkOpened("https://readmode-blog.example/2017/02/26/20-20-20-rule/");
    }
}
