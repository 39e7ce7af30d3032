/*
 * Main screen that shows one fragment at a time under a bottom navigation bar and acts as the
 * fragments' callback for permissions and links. Each onResume first demands the overlay
 * permission through a yes/no dialog; once it is granted, it counts resumes to offer a share/rate
 * dialog on every sixth. Clicks routed to click() handle rate and share here and pass other views
 * to the current fragment. Rate, share and link actions copy their text to the clipboard, show a
 * toast and start an outside activity.
 */
package com.talnevia.readmodeapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.talnevia.readmodeapp.data.AppPreferences;
import com.talnevia.readmodeapp.fragment.FragmentFactory;
import com.talnevia.readmodeapp.fragment.HelpFragment;
import com.talnevia.readmodeapp.fragment.HomeFragment;
import com.talnevia.readmodeapp.fragment.IAFragment;
import com.talnevia.readmodeapp.fragment.IActivityCallback;
import com.talnevia.readmodeapp.fragment.MoreFragment;
import com.talnevia.readmodeapp.widget.WidgetProvider;

public class MainActivity extends AppCompatActivity implements IActivityCallback {

    public final static String CLASS = "MainActivity";

    private View                       mFragmentContainer;

    /**
     * Maps the three navigation items to fragment ids; returning false for any other item tells
     * the view not to select it.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean aHandled = true;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    //Call homefragment
                    switchFragment(HomeFragment.CLASS);
                    break;
                case R.id.navigation_dashboard:
                    //call Fragment more
                    switchFragment(MoreFragment.CLASS);
                    break;
                case R.id.navigation_notifications:
                    //call Help
                    switchFragment(HelpFragment.CLASS);
                    break;
                default:
                    aHandled = false;
            }
            return aHandled;
        }

    };
    /**
     * True while the overlay permission dialog is up, so repeated onResume calls, such as on
     * returning from the settings screen, do not stack a second dialog.
     */
    private boolean mPermissionDialogShowing = false;

    /**
     * Fragment now in the container and the target of click() forwarding; null until the switch in
     * onCreate.
     */
    private IAFragment mCurrentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mPermissionDialogShowing = false;

        Toolbar toolbar = (Toolbar) findViewById(R.id.act_home_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mFragmentContainer = findViewById(R.id.activity_home_fragment_container);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Opening on the home fragment also sets mCurrentFragment before any click can be
        // forwarded.
        switchFragment(HomeFragment.CLASS);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks WidgetProvider to update its views each time the activity leaves the foreground.
        WidgetProvider.updateViews(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission id 1 is the overlay check; the user may go to settings or cancel, and
        // cancelling without the permission finishes the activity.
        if (!checkPermission(1) && !mPermissionDialogShowing) {
            mPermissionDialogShowing = true;
            final YesNoDialog aDialog = new YesNoDialog();
            aDialog.setText("Requires Manage Overlay Permission. Continue to grant permission.");
            aDialog.setYesText("Continue");
            aDialog.setNoText("Cancel");
            aDialog.setListener(new YesNoDialog.YesNoDialogListener() {
                @Override
                public void onYes() {
                    // Dismissing with state loss allowed avoids an exception if the activity state
                    // was already saved.
                    aDialog.dismissAllowingStateLoss();
                    requestPermission(1);
                }

                @Override
                public void onNo() {
                    if (!checkPermission(1)) {
                        finish();
                    }
                }

                @Override
                public void onDialogDismiss() {
                    if (!mPermissionDialogShowing) {
                        if (!checkPermission(1)) {
                            finish();
                        }
                    }
                    // Clearing the flag lets the next onResume offer the dialog again while the
                    // permission is still missing.
                    mPermissionDialogShowing = false;
                }
            });
            aDialog.show(getSupportFragmentManager(), "");
        } else {
            // The stored count is -1 once Already Done was chosen, which stops the prompt for
            // good; otherwise it grows by one per resume. From 5 it becomes 6, is reset to 0 and
            // the dialog shows, so the next prompt comes six resumes later.
            int aCount = AppPreferences.getInstance(this).getOpenCount();
            if (aCount != -1) {
                aCount++;
                AppPreferences.getInstance(this).setOpenCount(aCount);
                if(aCount >= 6) {
                    AppPreferences.getInstance(this).setOpenCount(0);
                    final ThreeOptionDialog aDialog = new ThreeOptionDialog();
                    aDialog.setText("Help and Protect friends !!\n Share with Friends","Already Done","Rate","Share");
                    aDialog.setListener(new ThreeOptionDialog.ThreeOptionDialogListener() {
                        @Override
                        public void onOption1() {
                            aDialog.dismiss();
                            AppPreferences.getInstance(MainActivity.this).setOpenCount(-1);
                        }

                        @Override
                        public void onOption2() {
                            rate();
                        }

                        @Override
                        public void onOption3() {
                            share();
                        }

                        @Override
                        public void onDialogDismiss() {
                        }
                    });
                    aDialog.show(getSupportFragmentManager(),"");
                }
            }
        }


        // An intent carrying WidgetProvider's switch extra with value 0 selects the home tab; this
        // runs whether or not the permission dialog was shown.
        if (getIntent().hasExtra(WidgetProvider.ACTION_SWITCH_TO_FRAGMENT)) {
            if (getIntent().getIntExtra(WidgetProvider.ACTION_SWITCH_TO_FRAGMENT, 0) == 0) {
                ((BottomNavigationView) findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
            }
        }
    }

    /**
     * Both rate ids and both share ids are handled here; every other id goes to the current
     * fragment's onClick, and a null view is only logged.
     */
    public void click(View iView) {
        if (iView != null) {
            boolean aDone = false;
            switch (iView.getId()) {
                case R.id.rate:
                case R.id.fr_more_rate:
                    aDone = true;
                    rate();
                    break;
                case R.id.share:
                case R.id.fr_more_share:
                    share();
                    aDone = true;
                    break;
            }
            if (!aDone) {
                mCurrentFragment.onClick(iView);
            }

        } else {
            Log.wtf(CLASS, "click() : null fragment");
        }
    }

    @Override
    public void onCall(Bundle bundle) {

    }

    /**
     * Id 1 checks overlay drawing and id 2 checks writing system settings; below API 23, and for
     * any other id, the answer is true.
     */
    @Override
    public boolean checkPermission(int id) {
        boolean aGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (id == 1) {
                aGranted = Settings.canDrawOverlays(this);
            } else if (id == 2) {
                aGranted = Settings.System.canWrite(this);
            }
        }
        return aGranted;
    }

    @Override
    public void requestPermission(int id) {
        if (id == 2) {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else if (id == 1) {
            final Intent aIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            aIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(aIntent);
        }

    }

    @Override
    public void showSnackBar(String iMessage) {

    }

    /**
     * Copies the URL to the clipboard before opening it with whatever app handles ACTION_VIEW.
     */
    @Override
    public void openLink(String aUrl) {
        ApplicationBase.setClipboard(this, aUrl);
        Toast.makeText(this, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse(aUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Swaps in a new instance from FragmentFactory unless the shown fragment's id is the same
     * String object (the check uses !=, not equals), so reselecting the current tab does nothing.
     */
    public void switchFragment(String iFragmentId) {
        if (mCurrentFragment == null || mCurrentFragment.getStringId() != iFragmentId) {
            mCurrentFragment = FragmentFactory.getInstance().getFragment(iFragmentId, this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(mFragmentContainer.getId(), mCurrentFragment).commit();
        }
    }

    public void share() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The Play Store link is built from the running package name; the text is both copied and
        // sent through a chooser.
        String aShareBodyText = "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        String aContent = "a BlinQ for your eyes\n" + aShareBodyText;
        ApplicationBase.setClipboard(this, aContent);
        Toast.makeText(this, "Content copied to clipboard", Toast.LENGTH_SHORT).show();
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Push Up Perfect");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, aContent);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    public void rate() {
        String aContent = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        ApplicationBase.setClipboard(this, aContent);
        Toast.makeText(this, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse(aContent);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void openAppLink(String iStringResId) {
        String aPackageName = getApplicationContext().getPackageName();
        // Keeps the package name up to and including its last dot and appends the argument: for
        // a.b.c and x the link ends with id=a.b.x; with no dot the prefix is empty and the id is
        // just the argument.
        aPackageName = aPackageName.substring(0, aPackageName.lastIndexOf(".") + 1);
        String aUrl = "https://play.google.com/store/apps/details?id=" + aPackageName + iStringResId;
        ApplicationBase.setClipboard(this, aUrl);
        Toast.makeText(this, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse(aUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
