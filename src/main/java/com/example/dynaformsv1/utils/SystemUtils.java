package com.example.dynaformsv1.utils;

import android.app.AlarmManager;
import android.content.Context;

public class SystemUtils {

    /** Sets the device's time zone and wall clock (milliseconds since the epoch) through the alarm service. */
    public static void setSystemTimeZone(Context context, String zoneId, Long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (zoneId != null) {
            alarmManager.setTimeZone(zoneId);
        }
        if (time != null) {
            alarmManager.setTime(time);
        }
    }
}
