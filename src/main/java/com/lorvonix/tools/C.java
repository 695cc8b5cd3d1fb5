/*
 * Time unit lengths in milliseconds, each built from the previous unit, so DAY is 86400000.
 */
package com.lorvonix.tools;

public interface C {

    interface Time {

        interface Unit {
            long MILLISECOND = 1;
            long SECOND = 1000;
            long MINUTE = 60 * SECOND;
            long HOUR = 60 * MINUTE;
            long DAY = 24 * HOUR;
            long WEEK = 7 * DAY;
        }

    }

}
