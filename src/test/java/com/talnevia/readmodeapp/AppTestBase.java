/*
 * Gives each test a fresh app, then drives it through real views and service commands. resetApp
 * clears each listed class's static mInstance and ScreenOnOffReceiver's static mReceiver by
 * reflection, so no object from an earlier test is reached through them. Subclasses call launch to
 * build MainActivity, tap to click a view and drain the main looper, and deliverServiceIntents to
 * run queued start intents in one ReadModeService controller. The other helpers read results back:
 * the attached Overlay, private fields, view text, drawable resource ids, the icon tint, the
 * clipboard and the last started activity.
 */
package com.talnevia.readmodeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.talnevia.readmodeapp.data.AppPreferences;
import com.talnevia.readmodeapp.data.BookTable;
import com.talnevia.readmodeapp.data.DB;
import com.talnevia.readmodeapp.fragment.FragmentFactory;
import com.talnevia.readmodeapp.notification.AppNotificationManager;

/**
 * Runs the app as Android would under Robolectric: fresh singletons per test, overlay permission
 * granted, taps on the real views, and the service intents that the app starts handed to one
 * ReadModeService, which is destroyed when it stops itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected MainActivity activity;
    protected ActivityController<MainActivity> screen;
    protected ServiceController<ReadModeService> service;
    /**
     * Counts start commands across one test so each onStartCommand gets a larger start id; JUnit
     * makes a new instance per test, so it starts at zero each time.
     */
    private int startId;

    @Before
    public void resetApp() throws Exception {
        // Frees the earlier test's database before its reference is cleared; the check skips this
        // when getInstance returns null.
        if (DB.getInstance() != null) {
            DB.getInstance().freeResource();
        }
        // Each listed class must declare a static field named exactly mInstance, or
        // getDeclaredField throws NoSuchFieldException and every test fails.
        for (Class<?> aClass : new Class<?>[]{AppPreferences.class, Overlay.class,
                AppNotificationManager.class, DB.class, BookTable.class, FragmentFactory.class}) {
            Field aField = aClass.getDeclaredField("mInstance");
            aField.setAccessible(true);
            // Field.set takes a null target object for a static field.
            aField.set(null, null);
        }
        Field aReceiver = ScreenOnOffReceiver.class.getDeclaredField("mReceiver");
        aReceiver.setAccessible(true);
        aReceiver.set(null, null);
        // Granted before any launch, so a test sees no overlay permission prompt unless it turns
        // this off again, as PromptTest does.
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
    }

    protected AppPreferences prefs() {
        return AppPreferences.getInstance(app);
    }

    protected MainActivity launch() {
        // setup runs the whole start-up to resume, so views are laid out; screen keeps the
        // controller so tests can pause, resume or recreate the same activity.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        return activity;
    }

    /**
     * The click runs at once, then idle drains the main looper so posted work such as fragment
     * transactions and dialogs has run before the test asserts.
     */
    protected void tap(int iId) {
        activity.findViewById(iId).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands every started service intent to the service, as Android would. */
    protected void deliverServiceIntents() {
        Intent aIntent;
        // Loops until the shadow application's queue of started services is empty, so intents
        // queued while one command is handled or idled are also delivered in this call.
        while ((aIntent = shadowOf(app).getNextStartedService()) != null) {
            // A service is built only for the first intent or after the last one stopped itself;
            // otherwise the running instance takes the next command.
            if (service == null) {
                service = Robolectric.buildService(ReadModeService.class, aIntent).create();
            }
            service.withIntent(aIntent).startCommand(0, ++startId);
            // After stopSelf, destroying and dropping the controller means the next intent creates
            // a new service.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            // Runs what the command posted to the main looper before the next intent is fetched.
            idle();
        }
    }

    /**
     * Returns the first attached view that is an Overlay, or null; tests take null to mean read
     * mode's overlay was removed.
     */
    protected Overlay overlay() {
        for (View aView : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (aView instanceof Overlay) {
                return (Overlay) aView;
            }
        }
        return null;
    }

    /**
     * Only finds a field declared on the object's own runtime class; an inherited field throws
     * NoSuchFieldException.
     */
    protected static Object field(Object iObject, String iName) throws Exception {
        Field aField = iObject.getClass().getDeclaredField(iName);
        aField.setAccessible(true);
        return aField.get(iObject);
    }

    protected String text(int iId) {
        return ((TextView) activity.findViewById(iId)).getText().toString();
    }

    /**
     * Returns the resource id the drawable was made from, so tests compare against R.drawable
     * constants.
     */
    protected static int icon(View iImage) {
        return shadowOf(((ImageView) iImage).getDrawable()).getCreatedFromResId();
    }

    /**
     * Passes only when color_icon carries an SRC_ATOP filter with the colour that iColor resolves
     * to.
     */
    protected void assertTint(int iColor) {
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(app, iColor), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) activity.findViewById(R.id.color_icon)).getColorFilter());
    }

    /**
     * Reads the text of the primary clip's first item; with nothing copied, getPrimaryClip is null
     * and this throws.
     */
    protected String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next opened
     * activity.
     */
    protected void assertLinkOpened(String iLink) {
        assertEquals(iLink, clipboard());
        assertEquals("Link copied to clipboard", ShadowToast.getTextOfLatestToast());
        Intent aIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, aIntent.getAction());
        assertEquals(iLink, aIntent.getDataString());
    }

    /**
     * Starts read mode as a user would from Home, then delivers the service intent, so the overlay
     * and status notification exist when this returns.
     */
    protected void startFromHome() {
        launch();
        tap(R.id.start_stop_button);
        deliverServiceIntents();
    }
}
