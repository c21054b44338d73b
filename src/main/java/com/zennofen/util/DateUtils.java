/*
 * Converts through the JVM's default zone, so the same LocalDateTime gives different instants on
 * machines set to different zones.
 */
package com.zennofen.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class DateUtils {

    /**
     * The same wall-clock time in the default time zone.
     */
    public static Date localDateTimeToDate(LocalDateTime localDateTime) {
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
