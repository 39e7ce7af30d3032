/*
 * Calls static and public helpers directly; only openAppLink needs a launched activity, to reach
 * the fragment shown in the main container.
 */
package com.talnevia.readmodeapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import com.talnevia.readmodeapp.AppConstants.PermissionConstants;
import com.talnevia.readmodeapp.fragment.IAFragment;

public class PublicCallsTest extends AppTestBase {

    @Test
    public void adjustedIntensityFillsAlphaAndTheColoursChannel() {
        // With opacity 20 and intensity 40 the first entry is 70 for every colour; only the entry
        // of the chosen colour's channel is set, the second for R and the third for G, and none
        // for N.
        assertArrayEquals(new short[]{70, 90, 0, 0}, Overlay.getReadModeAdjustedIntensity("R", (byte) 20, (byte) 40));
        assertArrayEquals(new short[]{70, 0, 70, 0}, Overlay.getReadModeAdjustedIntensity("G", (byte) 20, (byte) 40));
        assertArrayEquals(new short[]{70, 0, 0, 0}, Overlay.getReadModeAdjustedIntensity("N", (byte) 20, (byte) 40));
    }

    @Test
    public void permissionConstantsFromTheirValues() {
        // Values 10 and 11 map to the two constants, and a value with no match gives null, not an
        // exception.
        assertSame(PermissionConstants.PERMISSIONS_WRITE_STORAGE, PermissionConstants.getFromValue((byte) 10));
        assertSame(PermissionConstants.PERMISSIONS_CAMERA, PermissionConstants.getFromValue((byte) 11));
        assertNull(PermissionConstants.getFromValue((byte) 12));
    }

    @Test
    public void advertisementFrequencyFollowsTheInstallAge() {
        long aDay = 24 * 60 * 60 * 1000L;
        // The shadow's package info has its firstInstallTime set to each value in turn, so the
        // method reads a new install age on each pass.
        long[] aInstalled = {0, System.currentTimeMillis() - aDay, System.currentTimeMillis() - 31 * aDay};
        int[] aFrequency = {4, 5, 2};
        for (int i = 0; i < aInstalled.length; i++) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = aInstalled[i];
            assertEquals(aFrequency[i], ApplicationBase.getAdvertisementFrequency(app));
        }
    }

    @Test
    public void openAppLinkOpensTheSiblingAppsStorePage() {
        launch();
        ((IAFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_home_fragment_container))
                .openAppLink("pushup");
        assertLinkOpened("https://play.google.com/store/apps/details?id=com.talnevia.pushup");
    }
}
