package app.sync;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current date and time as text for the screens: "yyyy-MM-dd" for the daily resets,
 * "yyyy-MM-dd HH:mm:ss" for the scan and record times, and a millisecond timestamp for
 * transaction ids.
 */
public class DateUtil {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public String getDate() {
        return format(DATE);
    }

    public String getCurrentDate() {
        return format(DATE);
    }

    public String getFecha() {
        return format(DATE);
    }

    public String currentDate() {
        return format(DATE);
    }

    public String today() {
        return format(DATE);
    }

    public String getDateTime() {
        return format(DATE_TIME);
    }

    public String getCurrentDateTime() {
        return format(DATE_TIME);
    }

    public String getCurrentTime() {
        return format(DATE_TIME);
    }

    public String getFechaHora() {
        return format(DATE_TIME);
    }

    public String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
