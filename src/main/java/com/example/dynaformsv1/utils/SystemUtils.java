package com.example.dynaformsv1.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

public class SystemUtils {

    /** Sets the device's time zone (through the alarm service) and wall clock (milliseconds since the epoch). */
    public static void setSystemTimeZone(Context context, String zoneId, Long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A null argument is skipped, so the zone and the clock can each be set alone.
        if (zoneId != null) {
            alarmManager.setTimeZone(zoneId);
        }
        if (time != null) {
            // Milliseconds since the epoch are the same in every zone; the zone set above only
            // changes how the time is shown.
            SystemClock.setCurrentTimeMillis(time);
        }
    }
}
