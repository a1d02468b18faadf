/*
 * Stateless string helpers for random uppercase codes, ISO-to-local date formatting and relative
 * time strings.
 */
package com.dalvetia.velorider.utils

import android.content.Context
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object TextFormatUtils {
    private const val ALPHA_NUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    /**
     * Each character is drawn independently from 36 symbols, so a count of 6 gives 36^6 =
     * 2,176,782,336 possible codes. A count of 0 or less yields an empty string.
     */
    fun randomAlphaNumeric(count: Int): String =
        (1..count).map { ALPHA_NUMERIC.random() }.joinToString("")

    /** An ISO-8601 UTC time such as "2020-05-01T10:00:00.000Z", shown in local time. */
    fun getFormatedDateTime(dateTime: String): String {
        // The pattern stops at seconds, and parse ignores trailing text, so ".000Z" is dropped and
        // the next line makes the parser read the time as UTC.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        iso.timeZone = TimeZone.getTimeZone("UTC")
        return SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(iso.parse(dateTime)!!)
    }

    fun getRelativeDateTimeString(context: Context, time: Long): CharSequence =
        DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0)
}
