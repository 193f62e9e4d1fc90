/*
 * Turns a count of seconds into a zero-padded clock string.
 */
package com.example.yuanren123.learnjanpanese.kt.video.video.util

import java.util.Locale

object TimeUtils {
    /**
     * Formats a count of seconds as "mm:ss", or "hh:mm:ss" when [showHour] is set or the time
     * reaches an hour: 75 gives "01:15", 3725 gives "01:02:05". Negative counts show as zero.
     */
    @JvmStatic
    fun getHms(seconds: Long, showHour: Boolean): String {
        val s = if (seconds < 0) 0 else seconds
        val h = s / 3600
        // The short form is only reached under an hour, so s / 60 stays below 60; Locale.US keeps
        // the digits ASCII whatever the device locale.
        return if (showHour || h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, s % 3600 / 60, s % 60)
        else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }
}
