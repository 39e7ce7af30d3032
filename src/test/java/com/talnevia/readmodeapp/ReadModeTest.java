/*
 * Checks read mode from tap to effect: taps and notification actions queue intents,
 * deliverServiceIntents runs them in ReadModeService, and the test checks the stored service
 * state, the Overlay attached to the window manager, its private mARGB values and layout flags,
 * and the status notification. Notification helpers read posted notifications through the shadow
 * NotificationManager, send their PendingIntents and then deliver any service intent that follows.
 * rebuildAfterHalfASecond covers settings that remove the overlay and bring it back after 500 ms
 * of main-looper time. The last test follows the reminder thread in mNotification2020Thread
 * through screen off and on broadcasts.
 */
package com.talnevia.readmodeapp;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.talnevia.readmodeapp.alarm.AppAlarmManager;
import com.talnevia.readmodeapp.notification.AppNotificationManager;

public class ReadModeTest extends AppTestBase {

    private Notification notification(int iId) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(iId);
    }

    private Notification status() {
        return notification(ReadModeService.NOTIFICATION_ID);
    }

    private String statusText() {
        return String.valueOf(status().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * idle runs whatever the PendingIntent sent, and deliverServiceIntents then runs any service
     * command it queued.
     */
    private void send(PendingIntent iIntent) throws Exception {
        iIntent.send();
        idle();
        deliverServiceIntents();
    }

    /**
     * Finds an action by its title, so the test follows the label the notification shows now;
     * returns null when no action has that title.
     */
    private PendingIntent statusAction(String iTitle) {
        for (Notification.Action aAction : status().actions) {
            if (iTitle.equals(aAction.title.toString())) {
                return aAction.actionIntent;
            }
        }
        return null;
    }

    @Test
    public void statusNotificationActionsFollowItsLabel() throws Exception {
        startFromHome();
        // A second tap stops read mode, so the notification offers Start next.
        tap(R.id.start_stop_button);
        deliverServiceIntents();
        send(statusAction("Start"));
        assertTrue(prefs().getServiceState());
        assertNotNull(overlay());
        assertEquals("Read Mode is active", statusText());
        send(statusAction("Stop"));
        assertFalse(prefs().getServiceState());
        assertNull(overlay());
        assertEquals("Read Mode is inactive", statusText());
        // The notification's own content intent toggles read mode, here back on.
        send(status().contentIntent);
        assertTrue(prefs().getServiceState());
        // Sent twice to check that the action still opens MainActivity after it has been used
        // once.
        for (int i = 0; i < 2; i++) {
            send(statusAction("Setting"));
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private short[] overlayArgb() throws Exception {
        return (short[]) field(overlay(), "mARGB");
    }

    /**
     * Expected values come from the same static computation, fed with the colour's stored opacity
     * and intensity, so the check is that the overlay picked up the current settings.
     */
    private short[] expectedArgb(String iColor) {
        return Overlay.getReadModeAdjustedIntensity(iColor, prefs().getReadModeOpacity(iColor),
                prefs().getReadModeColorIntensity(iColor));
    }

    private void rebuildAfterHalfASecond() {
        deliverServiceIntents();
        // Right after the first delivery the overlay is gone; only after 500 ms of main-looper
        // time is there an intent whose delivery brings read mode back.
        assertNull(overlay());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        deliverServiceIntents();
        assertTrue(prefs().getServiceState());
    }

    @Test
    public void startStopButtonSwitchesOverlayNotificationAndIcon() throws Exception {
        prefs().setReadModeColor("R");
        startFromHome();
        assertTrue(prefs().getServiceState());
        // Red was stored before start, so the overlay must carry red's values.
        assertArrayEquals(expectedArgb("R"), overlayArgb());
        assertEquals("Read Mode is active", statusText());
        // The button shows pause while read mode runs and play once it stops.
        assertEquals(R.drawable.ic_pause_white, icon(activity.findViewById(R.id.start_stop_button)));
        tap(R.id.start_stop_button);
        deliverServiceIntents();
        assertFalse(prefs().getServiceState());
        assertNull(overlay());
        assertEquals("Read Mode is inactive", statusText());
        assertEquals(R.drawable.ic_play_arrow_white, icon(activity.findViewById(R.id.start_stop_button)));
    }

    @Test
    public void startWhileRunningKeepsOrRecreatesTheOverlay() {
        launch();
        // Both taps come before any delivery, so both queue a start and the second reaches a
        // service that is already running.
        tap(R.id.start_stop_button);
        tap(R.id.start_stop_button);
        deliverServiceIntents();
        assertNotNull(overlay());
        assertEquals("Read Mode is active", statusText());
        // As when the system ends the service: its overlay goes, the stored state stays on.
        service.destroy();
        service = null;
        // startService only queues an intent; with the controller null, deliverServiceIntents
        // builds a new service, which must add an overlay because the stored state is still on.
        ReadModeService.startService(app);
        deliverServiceIntents();
        assertNotNull(overlay());
        assertEquals("Read Mode is active", statusText());
    }

    /**
     * The Canvas keeps only the Paint colour of the last drawRect, written through a one-element
     * array the anonymous class can change; if onDraw draws no rectangle the result stays 0.
     */
    private int paintedColour() {
        final int[] aColour = new int[1];
        overlay().onDraw(new Canvas() {
            @Override
            public void drawRect(float iLeft, float iTop, float iRight, float iBottom, Paint iPaint) {
                aColour[0] = iPaint.getColor();
            }
        });
        return aColour[0];
    }

    @Test
    public void hiddenOverlayLetsTheScreenThrough() throws Exception {
        startFromHome();
        overlay().hide();
        // Hidden, the painted colour has alpha 0; shown again, its alpha equals the first mARGB
        // entry.
        assertEquals(0, Color.alpha(paintedColour()));
        overlay().show();
        assertEquals(overlayArgb()[0], Color.alpha(paintedColour()));
    }

    @Test
    public void colourChoiceReloadsBarsTintAndRecoloursOverlay() throws Exception {
        // Red gets stored values of its own, so the seek bar and percent text prove they were
        // reloaded when red is picked.
        prefs().setReadModeColorIntensity((byte) 20, "R");
        prefs().setReadModeOpacity((byte) 40, "R");
        startFromHome();
        tap(R.id.radio_red);
        deliverServiceIntents();
        assertEquals("R", prefs().getReadModeColor());
        assertEquals(20, ((SeekBar) activity.findViewById(R.id.read_mode_color_intensity_seekbar)).getProgress());
        assertEquals("40%", text(R.id.text_color_filter_percent));
        assertTint(R.color.red);
        assertArrayEquals(expectedArgb("R"), overlayArgb());
        tap(R.id.radio_none);
        deliverServiceIntents();
        // None tints the icon gray and gives the overlay the N values, which set no colour
        // channel.
        assertTint(R.color.icon_tint_gray);
        assertArrayEquals(expectedArgb("N"), overlayArgb());
    }

    @Test
    public void seekBarsStoreValuePerColourAndUpdateOverlay() throws Exception {
        startFromHome();
        SeekBar aIntensity = (SeekBar) activity.findViewById(R.id.read_mode_color_intensity_seekbar);
        SeekBar aOpacity = (SeekBar) activity.findViewById(R.id.read_mode_opacity_seekbar);
        // A key press moves each bar one step, right for intensity and left for opacity; the
        // checks below assume both start at 50.
        aIntensity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        aOpacity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        deliverServiceIntents();
        assertTrue(aIntensity.getProgress() > 50 && aOpacity.getProgress() < 50);
        // No colour was stored, and the new values land under G while R keeps 50.
        assertEquals(aIntensity.getProgress(), prefs().getReadModeColorIntensity("G"));
        assertEquals(aOpacity.getProgress(), prefs().getReadModeOpacity("G"));
        assertEquals(50, prefs().getReadModeColorIntensity("R"));
        assertEquals(aIntensity.getProgress() + "%", text(R.id.text_color_intensity_percent));
        assertEquals(aOpacity.getProgress() + "%", text(R.id.text_color_filter_percent));
        assertArrayEquals(expectedArgb("G"), overlayArgb());
    }

    @Test
    public void keepScreenOnRebuildsOverlayWithTheFlag() {
        startFromHome();
        // Without the setting the flag is absent; tapping the container turns the setting on and
        // the rebuilt overlay must carry the flag.
        assertEquals(0, ((WindowManager.LayoutParams) overlay().getLayoutParams()).flags & FLAG_KEEP_SCREEN_ON);
        tap(R.id.enable_screen_on_container);
        assertTrue(prefs().isScreenOnWhileReading());
        rebuildAfterHalfASecond();
        assertEquals(FLAG_KEEP_SCREEN_ON, ((WindowManager.LayoutParams) overlay().getLayoutParams()).flags & FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void rotationRebuildsOverlayForTheNewScreen() {
        startFromHome();
        // Portrait first, so the overlay is taller than it is wide.
        assertTrue(overlay().getLayoutParams().width < overlay().getLayoutParams().height);
        // Changing the qualifiers alone does not call the service, so the test passes the new
        // configuration to onConfigurationChanged itself.
        RuntimeEnvironment.setQualifiers("+land");
        service.get().onConfigurationChanged(app.getResources().getConfiguration());
        rebuildAfterHalfASecond();
        assertTrue(overlay().getLayoutParams().width > overlay().getLayoutParams().height);
    }

    /**
     * Reads the service's private reminder thread; null means no reminder runs.
     */
    private Thread reminder() throws Exception {
        return (Thread) field(service.get(), "mNotification2020Thread");
    }

    private void broadcast(String iAction) {
        app.sendBroadcast(new Intent(iAction));
        idle();
        deliverServiceIntents();
    }

    @Test
    public void reminderRunsWhileReadModeRunsAndFollowsTheScreen() throws Exception {
        launch();
        // The audio container is toggled here, which is what leaves the reminder below without
        // sound.
        tap(R.id.notif2020_enable_container);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.notif2020_enable_switch)).isChecked());
        assertEquals("Click to Disable", text(R.id.read_mode_20_20_notification_text));
        tap(R.id.notif2020_audio_container);
        tap(R.id.start_stop_button);
        deliverServiceIntents();
        Thread aThread = reminder();
        assertTrue(aThread.isAlive());
        // What the thread posts every 20 minutes: vibration as set, no sound.
        AppNotificationManager.getInstance().get2020Notification(service.get());
        // The reminder is read back by AppAlarmManager's id; vibrate holds four entries of 300.
        Notification aReminder = notification(AppAlarmManager.ALARM_NOTIFICATION_ID);
        assertArrayEquals(new long[]{300, 300, 300, 300}, aReminder.vibrate);
        assertNull(aReminder.sound);

        // Screen off clears the field at once; screen on starts a new thread.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(reminder());
        // join waits at most one second, so a thread that keeps running fails the next check
        // instead of hanging the test.
        aThread.join(1000);
        assertFalse(aThread.isAlive());
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(reminder().isAlive());

        // Turning the reminder off while read mode runs drops the thread, and a later screen-on
        // broadcast starts none.
        tap(R.id.notif2020_enable_container);
        deliverServiceIntents();
        assertEquals("Click to Enable", text(R.id.read_mode_20_20_notification_text));
        assertNull(reminder());
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(reminder());
    }
}
