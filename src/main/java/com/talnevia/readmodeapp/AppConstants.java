/*
 * Central constants for the app: database name and version, the MIN_BLINQ_TIME/MAX_BLINQ_TIME
 * bounds with a switch value between them, a package name, and a permission enum whose byte codes
 * round-trip through value() and getFromValue().
 */
package com.talnevia.readmodeapp;

// CHECKSTYLE:OFF
public class AppConstants {

    public final static String DBNAME                  = "ReadModeDB";
    public final static int    DBVERSION               = 1;
    public final static int    MIN_BLINQ_TIME          = 10;
    public final static int    BLINQ_TIME_SWITCH_VALUE = 60;
    public final static int    MAX_BLINQ_TIME          = 1200;
    public final static String PKG_NAME                = "com.talnevia.readmode";

    public enum PermissionConstants {
        PERMISSIONS_WRITE_STORAGE((byte) 10),
        PERMISSIONS_CAMERA((byte) 11);

        byte mValue;

        public byte value() {
            return mValue;
        }

        /**
         * Maps a byte code back to its constant; any code other than 10 or 11 falls through the
         * switch and returns null, so callers must check the result.
         */
        public static PermissionConstants getFromValue(byte iValue) {
            PermissionConstants aConstants = null;
            switch (iValue) {
                case 10:
                    aConstants = PERMISSIONS_WRITE_STORAGE;
                    break;
                case 11:
                    aConstants = PERMISSIONS_CAMERA;
                    break;
            }
            return aConstants;
        }

        PermissionConstants(byte iValue) {
            mValue = iValue;
        }
    }

}
