/*
 * Full-screen tint layer: one shared view is added to the window manager as a system overlay and
 * paints a translucent rectangle whose alpha, red and green come from preferences. Callers get it
 * through getInstance, attach it once with create, recolour it with update, toggle it with show
 * and hide, and release it with gc, after which getInstance builds a fresh view. Window flags,
 * including keep-screen-on, are fixed when the instance is built.
 */
package com.talnevia.readmodeapp;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.talnevia.readmodeapp.data.AppPreferences;

/**
 * @brief  Will handle the things to be in Overlay
 */
public class Overlay extends View {

    public static final String        CLASS                   = "Overlay";

    /**
     * Base alpha added to the stored opacity in getReadModeAdjustedIntensity.
     */
    public static       short         VALUE_ARGB_A            = 50;
    public static       byte          MIN_READ_MODE_INTENSITY = 0;
    public static       byte          MAX_READ_MODE_INTENSITY = 100;
    public static       short         READ_MODE_INTENSITY_ADJUST = 30;

    /**
     * Guards creation of the shared instance in getInstance and its release in gc.
     */
    private static Object                  mLock      = new Object();
    private static Overlay                 mInstance  = null;

    private        int                     mWidth;
    private        int                     mHeight;
    private        boolean                 mState     = true;
    /**
     * Colour in alpha, red, green, blue order; updateForReadMode never writes index 3, so blue
     * stays 0.
     */
    private        short[]                 mARGB       = new short[]{0,0,0,0};
    private        Paint                   mPaint;
    private        AppPreferences mPreferences;
    private        WindowManager           mWindowManager;
    private        WindowManager.LayoutParams mLayoutParams;

    /**
     * Only colour keys R and G tint; any other key leaves the colour channels 0, and a null key
     * throws from the string switch. Example: R with opacity 20 and intensity 40 gives red 40 + 20
     * + 30 = 90 and alpha 50 + 20 = 70, so {70, 90, 0, 0}; G with intensity 40 gives green 70.
     */
    public static short[] getReadModeAdjustedIntensity(String iColor,
                    byte iOpacity, byte iColorIntensity) {
        short[] aIntensityVec = new short[]{0,0,0,0};
        switch (iColor) {
            case "R":
                aIntensityVec[1] = (short) (iColorIntensity + iColorIntensity / 2
                                + READ_MODE_INTENSITY_ADJUST);
                break;

            case "G":
                aIntensityVec[2] = (short) (iColorIntensity + READ_MODE_INTENSITY_ADJUST);
                break;
        }
        aIntensityVec[0] = (short) (VALUE_ARGB_A + iOpacity);
        return aIntensityVec;
    }

    /**
     * The constructor reads ApplicationBase.getContext(), so the first call must come after the
     * application's onCreate.
     */
    public static Overlay getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new Overlay();
            }
        }
        return mInstance;
    }

    protected Overlay() {
        super(ApplicationBase.getContext());
        // Preferences are loaded before getFlags runs below, since getFlags reads them; the screen
        // size is filled before it sizes the layout parameters.
        mPreferences = AppPreferences.getInstance(ApplicationBase.getContext());
        fillScreenDimensions();
        mPaint = new Paint();

        mWindowManager =
                        (WindowManager) super.getContext().getApplicationContext()
                                        .getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        getFlags(),
                        PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.width = mWidth;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mLayoutParams.height = mHeight;
    }

    private void fillScreenDimensions() {
        boolean isPortrait =
                        ApplicationBase.getContext().getResources().getConfiguration().orientation ==
                                        Configuration.ORIENTATION_PORTRAIT;
        Display display = ((WindowManager) ApplicationBase.getContext()
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenDim = new Point();
        // From API 17 the real size includes system decoration areas; both orientation branches
        // below store the same x and y.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(screenDim);
        } else {
            display.getSize(screenDim);
        }
        if (isPortrait) {
            mWidth = screenDim.x;
            mHeight = screenDim.y;
        } else {
            mWidth = screenDim.x;
            mHeight = screenDim.y;
        }
    }

    /**
     * Must be called once after getInstance for the view to appear; show, hide and update only
     * redraw.
     */
    public void create() {
        mWindowManager.addView(this, mLayoutParams);
    }

    /**
     * Redraws only when the state actually changes.
     */
    public void show() {
        if (!mState) {
            mState = true;
            updateCanvas();
        }
    }

    public void hide() {
        if (mState) {
            mState = false;
            updateCanvas();
        }
    }

    @Override
    protected void onDraw(Canvas iCanvas) {
        iCanvas.drawColor(Color.argb(0, 0, 0, 0));
        // With mState false, the window is filled with a fully transparent colour, so nothing shows.
        if (mState) {
            mPaint.setColor(Color.argb(mARGB[0], mARGB[1], mARGB[2], mARGB[3]));
        } else {
            mPaint.setColor(Color.argb(0, 0, 0, 0));
        }
        iCanvas.drawRect(0, 0, mWidth, mHeight, mPaint);
    }

    private void updateCanvas() {
        // invalidate schedules onDraw with the current mState and colour.
        invalidate();
        refreshDrawableState();
    }

    public void update() {
        if (mPreferences.isScreenOnWhileReading()) {

        }
        // Re-reads the screen size so the painted rectangle uses the current dimensions, and
        // forces the visible state even after hide.
        fillScreenDimensions();
        updateForReadMode();
        mState = true;
        updateCanvas();
    }

    private void updateForReadMode() {
        // The chosen colour key selects which stored opacity and intensity are used.
        short[] aIntensity =
                        getReadModeAdjustedIntensity(
                                        mPreferences.getReadModeColor(),
                                        mPreferences
                                                        .getReadModeOpacity(mPreferences.getReadModeColor()),
                                        mPreferences.getReadModeColorIntensity(mPreferences
                                                        .getReadModeColor()));
        mARGB[2] = aIntensity[2];
        mARGB[1] = aIntensity[1];
        mARGB[0] = aIntensity[0];
    }

    /**
     * Removal errors, such as on a view never added, are ignored; clearing mInstance makes the
     * next getInstance build a new view, and this one must not be used again since its window
     * manager and paint are nulled.
     */
    public void gc() {
        synchronized (mLock) {
            try {
                mWindowManager.removeView(this);
            } catch (Exception e) {
            }
            mInstance = null;
            mWindowManager = null;
            mLayoutParams = null;
            mPaint = null;
        }
    }

    /**
     * Both flag sets let touches pass through and keep focus off the overlay; KEEP_SCREEN_ON is
     * added only when the preference is on, and since this runs only in the constructor, a change
     * takes effect only after gc and a new instance.
     */
    private int getFlags() {
        if (mPreferences.isScreenOnWhileReading()) {
            return (WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return (WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
