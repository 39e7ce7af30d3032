/*
 * Checks MainActivity's two prompts: the overlay permission dialog shown while drawing overlays is
 * not allowed, and the rate and share dialog tied to the stored open count. dialog finds an added
 * fragment of a given class in the support fragment manager, and resume pauses and resumes the
 * same activity so its resume-time checks run again. The rotation test recreates the activity and
 * checks that dialogs carried over still close on a tap.
 */
package com.talnevia.readmodeapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

public class PromptTest extends AppTestBase {

    private <T extends Fragment> T dialog(Class<T> iClass) {
        for (Fragment aFragment : activity.getSupportFragmentManager().getFragments()) {
            // Only added fragments count, so a dismissed dialog reads as null.
            if (iClass.isInstance(aFragment) && aFragment.isAdded()) {
                return iClass.cast(aFragment);
            }
        }
        return null;
    }

    private void resume() {
        // Pausing first gives a real pause and resume pair on the same activity, and each resume
        // counts as an open.
        screen.pause().resume();
        idle();
    }

    @Test
    public void overlayPermissionPromptContinuesToSettingsOrCloses() {
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        YesNoDialog aDialog = dialog(YesNoDialog.class);
        assertEquals("Continue", ((TextView) aDialog.getView().findViewById(R.id.yesno_dialogBtnYes)).getText());
        aDialog.getView().findViewById(R.id.yesno_dialogBtnYes).performClick();
        idle();
        Intent aIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, aIntent.getAction());
        // The settings screen is opened for this package through a package: URI.
        assertEquals("package:" + app.getPackageName(), aIntent.getDataString());
        // Continue leaves the activity running, so it can ask again when the user comes back.
        assertFalse(activity.isFinishing());

        // Back from settings with permission still refused, the prompt shows again, and Cancel
        // closes the activity.
        resume();
        aDialog = dialog(YesNoDialog.class);
        assertEquals("Cancel", ((TextView) aDialog.getView().findViewById(R.id.yesno_dialogBtnNo)).getText());
        aDialog.getView().findViewById(R.id.yesno_dialogBtnNo).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharePromptOnEverySixthResumeRatesSharesOrStops() {
        launch();
        // launch is the first open and these four resumes the second to fifth, so no prompt yet;
        // the resume at the top of the next loop is the sixth and shows it.
        for (int i = 2; i <= 5; i++) {
            resume();
        }
        assertNull(dialog(ThreeOptionDialog.class));
        String[][] aOptions = {{"Rate", Intent.ACTION_VIEW}, {"Share", Intent.ACTION_CHOOSER}};
        int[] aButtons = {R.id.three_option_dialog_option2, R.id.three_option_dialog_option3};
        for (int i = 0; i < aButtons.length; i++) {
            resume();
            // Showing the prompt resets the stored count to 0, so five more resumes plus one reach
            // the next prompt.
            assertEquals(0, prefs().getOpenCount());
            TextView aButton = (TextView) dialog(ThreeOptionDialog.class).getView().findViewById(aButtons[i]);
            assertEquals(aOptions[i][0], aButton.getText());
            aButton.performClick();
            idle();
            // Rate starts a view intent and Share a chooser; aOptions pairs each button's label
            // with the action it starts.
            assertEquals(aOptions[i][1], shadowOf(app).getNextStartedActivity().getAction());
            for (int j = 1; j <= 5; j++) {
                resume();
            }
        }
        resume();
        dialog(ThreeOptionDialog.class).getView().findViewById(R.id.three_option_dialog_option1).performClick();
        idle();
        // The first option stores -1, after which a resume leaves the count at -1 and shows no
        // prompt.
        assertEquals(-1, prefs().getOpenCount());
        resume();
        assertEquals(-1, prefs().getOpenCount());
        assertNull(dialog(ThreeOptionDialog.class));
    }

    @Test
    public void promptsRestoredAfterRotationCloseOnATap() {
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        // recreate replaces the activity instance, so the field is refreshed before any lookup.
        screen.recreate();
        activity = screen.get();
        // The new prompt on top, then the restored one under it.
        for (int i = 0; i < 2; i++) {
            dialog(YesNoDialog.class).getView().findViewById(R.id.yesno_dialogBtnYes).performClick();
            idle();
        }
        assertNull(dialog(YesNoDialog.class));
        // Pressing Yes on both prompts only opens settings and never finishes the activity.
        assertFalse(activity.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // With permission granted and the count at 5, this one resume brings up the rate and share
        // prompt, which the recreate must carry over.
        prefs().setOpenCount(5);
        resume();
        screen.recreate();
        activity = screen.get();
        // Tapping an option on the carried-over dialog must dismiss it in the recreated activity.
        dialog(ThreeOptionDialog.class).getView().findViewById(R.id.three_option_dialog_option2).performClick();
        idle();
        assertNull(dialog(ThreeOptionDialog.class));
    }
}
