/*
 * Prints a text outline of MainActivity's first screen: print walks the decor view depth first and
 * writes one line per visible check box or switch, non-empty text view and seek bar. It does not
 * extend AppTestBase, so no singletons are reset by reflection before the launch.
 */
package com.talnevia.readmodeapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * The README's start command (mvn -q test -Dtest=RunApp): launches MainActivity through the
 * manifest with overlay permission granted and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped with all its children, so hidden containers print
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CompoundButton is a TextView subclass, so it is tested first; the other order would
        // print its label without the check mark.
        if (view instanceof CompoundButton) {
            System.out.println((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof SeekBar) {
            // A seek bar at 30 with a maximum of 100 prints <30 of 100>.
            System.out.println("<" + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax() + ">");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
