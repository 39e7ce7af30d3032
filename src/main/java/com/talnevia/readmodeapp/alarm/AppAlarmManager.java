/*
 * Holds the fixed id, 100, used for the alarm notification.
 */
package com.talnevia.readmodeapp.alarm;

public class AppAlarmManager
{
    public static final int ALARM_NOTIFICATION_ID = 100;
}
