/*
 * Builds the current local time as a yyyyMMddHHmmss digit string by shifting two decimal digits
 * per field.
 */
package org.quatetix.tv.common;

import java.util.Calendar;

public class Dates {
    public static String yyyyMMddHHmmSS() {
        Calendar c = Calendar.getInstance();
        long dt = c.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1.
        dt = dt * 100 + (c.get(Calendar.MONTH) + 1);
        dt = dt * 100 + c.get(Calendar.DAY_OF_MONTH);
        dt = dt * 100 + c.get(Calendar.HOUR_OF_DAY);
        dt = dt * 100 + c.get(Calendar.MINUTE);
        dt = dt * 100 + c.get(Calendar.SECOND);
        return Long.toString(dt);
    }
}
