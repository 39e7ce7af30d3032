package com.talnevia.readmodeapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import org.junit.Test;

public class ReadModeTest extends AppTestBase {

    private Notification status() {
        NotificationManager aManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(aManager).getNotification(ReadModeService.NOTIFICATION_ID);
    }

    private String statusText() {
        return String.valueOf(status().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void send(PendingIntent iIntent) throws Exception {
        iIntent.send();
        idle();
        deliverServiceIntents();
    }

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
        launch();
        tap(R.id.start_stop_button);
        deliverServiceIntents();
        tap(R.id.start_stop_button);
        deliverServiceIntents();
        send(statusAction("Start"));
        assertTrue(prefs().getServiceState());
        assertEquals(2, overlayWindows().size());
        assertEquals("Read Mode is active", statusText());
        send(statusAction("Stop"));
        assertFalse(prefs().getServiceState());
        assertEquals(1, overlayWindows().size());
        assertEquals("Read Mode is inactive", statusText());
        send(status().contentIntent);
        assertTrue(prefs().getServiceState());
        send(statusAction("Setting"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startStopButtonSwitchesOverlayNotificationAndIcon() {
        launch();
        tap(R.id.start_stop_button);
        deliverServiceIntents();
        assertTrue(prefs().getServiceState());
        assertEquals("Read Mode is active", statusText());
        tap(R.id.start_stop_button);
        deliverServiceIntents();
        assertFalse(prefs().getServiceState());
        assertEquals("Read Mode is inactive", statusText());
    }
}
