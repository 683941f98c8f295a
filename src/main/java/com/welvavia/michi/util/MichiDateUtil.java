package com.welvavia.michi.util;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class MichiDateUtil {

    /**
     * ISO-8601 with offset, e.g. 2026-12-17T15:19:04.123-03:00; null stays null.
     */
    public static String zonedDateTimeToString(ZonedDateTime dateTime) {
        return dateTime == null ? null : dateTime.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
}
