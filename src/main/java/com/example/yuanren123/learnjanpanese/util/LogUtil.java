package com.example.yuanren123.learnjanpanese.util;

import android.util.Log;

import com.example.yuanren123.learnjanpanese.BuildConfig;

/**
 * Log calls that print only in debug builds.
 */
public class LogUtil {
    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
