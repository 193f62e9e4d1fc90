package com.example.yuanren123.learnjanpanese.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds.
     */
    public static long dateToStamp(String date) throws ParseException {
        return new SimpleDateFormat(DATE_TIME).parse(date).getTime();
    }

    public static int differentDaysByMillisecond(long from, long to) {
        return (int) ((to - from) / (1000 * 3600 * 24));
    }

    /**
     * The date as the app stores a creation time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getChangeDateToMilliscond(Date date) {
        return new SimpleDateFormat(DATE_TIME).format(date);
    }

    /**
     * A time in whole seconds, given as text, in the pattern.
     */
    public static String getStrTime_type(String seconds, String pattern) {
        return getTime(Long.parseLong(seconds), pattern);
    }

    public static String getTime(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }
}
