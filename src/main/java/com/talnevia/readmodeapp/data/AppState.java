/*
 * Plain mutable flags for the service-running and notification state, both starting false.
 */
package com.talnevia.readmodeapp.data;

public class AppState
{
    public boolean mIsServiceRunning = false;
    public boolean m2020NotificationOn = false;
}
