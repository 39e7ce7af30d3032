/*
 * Checks the bottom tabs and the Rate and Share actions, which are reached from both the toolbar
 * and the More screen. shownFragment returns whatever fragment fills the main container after a
 * tab tap, and the rate and share checks reuse AppTestBase's clipboard and started-activity
 * helpers.
 */
package com.talnevia.readmodeapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.talnevia.readmodeapp.fragment.HelpFragment;
import com.talnevia.readmodeapp.fragment.HomeFragment;
import com.talnevia.readmodeapp.fragment.MoreFragment;

public class ScreensTest extends AppTestBase {

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.talnevia.readmodeapp";

    private Object shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_home_fragment_container);
    }

    @Test
    public void bottomNavigationShowsMoreHelpAndHome() {
        launch();
        tap(R.id.navigation_dashboard);
        assertTrue(shownFragment() instanceof MoreFragment);
        tap(R.id.navigation_notifications);
        assertTrue(shownFragment() instanceof HelpFragment);
        // The Help view's first child must show the help_text string.
        assertEquals(app.getString(R.string.help_text),
                ((TextView) ((ViewGroup) ((HelpFragment) shownFragment()).getView()).getChildAt(0)).getText().toString());
        tap(R.id.navigation_home);
        assertTrue(shownFragment() instanceof HomeFragment);
    }

    @Test
    public void rateAndShareFromToolbarAndMore() {
        launch();
        tap(R.id.navigation_dashboard);
        // The More tab is opened first so its buttons are in the view tree; each Rate view must
        // copy and open the same store link.
        for (int aId : new int[]{R.id.rate, R.id.fr_more_rate}) {
            tap(aId);
            assertLinkOpened(STORE_LINK);
        }
        for (int aId : new int[]{R.id.share, R.id.fr_more_share}) {
            tap(aId);
            // Share copies a message ending in the store link and starts a chooser around an
            // ACTION_SEND whose text is exactly what was copied.
            assertTrue(clipboard().endsWith(STORE_LINK));
            assertEquals("Content copied to clipboard", ShadowToast.getTextOfLatestToast());
            Intent aIntent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, aIntent.getAction());
            Intent aShared = aIntent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, aShared.getAction());
            assertEquals(clipboard(), aShared.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
