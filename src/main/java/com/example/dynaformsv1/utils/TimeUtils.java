/*
 * Labels the raw GMT offset of each zone id and keeps the first id found for each label.
 */
package com.example.dynaformsv1.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TimeUtils {

    /** Maps offset labels such as "GMT+0200" to the first time-zone id with that raw offset. */
    public static Map<String, String> getZones(Context context) {
        Map<String, String> zones = new HashMap<>();
        for (String id : TimeZone.getAvailableIDs()) {
            // The raw offset ignores daylight saving. For example, -12600000 ms / 60000 = -210
            // minutes, which becomes "-" 03 30, or GMT-0330.
            int offsetMinutes = TimeZone.getTimeZone(id).getRawOffset() / 60000;
            String label = String.format("GMT%c%02d%02d", offsetMinutes < 0 ? '-' : '+',
                    Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
            // When several ids share a label, the first in getAvailableIDs order wins.
            if (!zones.containsKey(label)) {
                zones.put(label, id);
            }
        }
        return zones;
    }
}
