package com.draratix.android.sdk.calendar

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.draratix.android.sdk.api.data.CalendarEvent
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.Result
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * CalendarEventInserter parses a JSON representation of a calendar event, and attempts to insert it
 * into the device's calendar. The input format can be specified with a max granularity of milliseconds.
 * We parse it by first checking for each of the fields it is possible to have in the input
 * representation, then converting them to the proper android calendar format. At any point an
 * input parsing error is encountered (missing fields, invalid data, etc), IllegalArgumentExceptions
 * are thrown and documented. The parsing is split into a separate step from the insertion so the
 * caller can catch and handle any parsing exceptions before attempting to insert the event. There
 * is only one public method, [insertEvent], which performs the parsing and attempt insertion.
 *
 */
class CalendarEventInserter {

    /**
     * Returns CalendarContract keys mapped to String, Long or Int values. Throws
     * IllegalArgumentException when the input does not parse, lacks a title or start, has a
     * malformed start or end, or names an unsupported frequency.
     */
    internal fun parseCalendarEvent(calEventString: String): HashMap<String, Any> {
        val calendarEvent = when (val parsedCalendarEvent = CalendarEvent.CalendarEventParser.parse(calEventString)) {
            is Result.Success -> parsedCalendarEvent.value
            is Result.Failure -> {
                // Logged here because insertEvent logs only a generic message for this exception.
                DraraTixLog.e("Unable to parse calendar event")
                throw IllegalArgumentException("Unable to parse calendar event")
            }
        }

        val eventData = HashMap<String, Any>()
        // The event's title is stored under TITLE. Both title and start are required.
        val description = calendarEvent.title
        val start = calendarEvent.start
        if (description == null || start == null) {
            throw IllegalArgumentException("missing description or start fields")
        }
        eventData[CalendarContract.Events.TITLE] = description
        // An empty start string is rejected here rather than passed to the date parser.
        if (start == null || start.isEmpty()) {
            throw IllegalArgumentException("calendar start is null")
        }
        val startTime = CalendarDateParser.parseDate(start)
            ?: throw IllegalArgumentException("calendar start time is malformed")

        // Stored as epoch milliseconds, the unit the begin and end time extras take.
        eventData[CalendarContract.EXTRA_EVENT_BEGIN_TIME] = startTime.time
        val end = calendarEvent.end
        // End is optional. A null or empty end is simply left out of the map.
        if (end != null && !end.isEmpty()) {
            val endTime = CalendarDateParser.parseDate(end)
                ?: throw IllegalArgumentException("calendar end time is malformed")
            eventData[CalendarContract.EXTRA_EVENT_END_TIME] = endTime.time
        }
        calendarEvent.location?.let {
            eventData[CalendarContract.Events.EVENT_LOCATION] = it
        }
        calendarEvent.description?.let {
            eventData[CalendarContract.Events.DESCRIPTION] = it
        }
        calendarEvent.transparency?.let {
            // Only the exact value "transparent" marks the event free. Any other value marks it
            // busy.
            eventData[CalendarContract.Events.AVAILABILITY] =
                if (it == "transparent") CalendarContract.Events.AVAILABILITY_FREE else CalendarContract.Events.AVAILABILITY_BUSY
        }
        // Each RRULE part ends with a semicolon, e.g. "FREQ=DAILY;INTERVAL=2;". A recurrence
        // without a frequency still stores an empty RRULE.
        calendarEvent.recurrence?.let {
            val rruleBuilder = StringBuilder()
            // An interval of zero or less becomes -1, which means the INTERVAL part is left out.
            it.frequency?.let { frequency ->
                val interval = if (it.interval > 0) it.interval else -1

                // Frequency names must match exactly in lowercase. Any other value throws.
                when (frequency) {
                    "yearly" -> {
                        rruleBuilder.append("FREQ=YEARLY;")
                        if (interval != -1) {
                            rruleBuilder.append("INTERVAL=$interval;")
                        }
                        // BYYEARDAY and BYMONTH are each optional for yearly rules, and an empty
                        // list adds nothing.
                        it.daysInYear.isNotEmpty().let { areDaysInYear ->
                            if (areDaysInYear) {
                                val daysInYear = it.daysInYear
                                if (daysInYear.isEmpty()) {
                                    throw IllegalArgumentException("must have at least 1 day of the year")
                                }
                                rruleBuilder.append("BYYEARDAY=${daysInYear.joinToString(
                                    separator = ",",
                                    transform = DayOfYearFormatter(this)
                                )};")
                            }
                        }
                        it.monthsInYear.isNotEmpty().let { areMonthsInYear ->
                            if (areMonthsInYear) {
                                val monthsInYear = it.monthsInYear
                                if (monthsInYear.isEmpty()) {
                                    throw IllegalArgumentException("must have at least 1 month of the year")
                                }
                                rruleBuilder.append("BYMONTH=${monthsInYear.joinToString(
                                    separator = ",",
                                    transform = MonthOfYearFormatter(this)
                                )};")
                            }
                        }
                    }
                    "monthly" -> {
                        rruleBuilder.append("FREQ=MONTHLY;")
                        if (interval != -1) {
                            rruleBuilder.append("INTERVAL=$interval;")
                        }
                        val daysInMonth = it.daysInMonth
                        // A monthly rule needs at least one day of the month, or it throws.
                        if (!daysInMonth.isNotEmpty()) {
                            throw IllegalArgumentException("invalid daysInMonth")
                        }
                        if (daysInMonth.isEmpty()) {
                            throw IllegalArgumentException("must have at least 1 day of the month")
                        }
                        rruleBuilder.append("BYMONTHDAY=${daysInMonth.joinToString(
                            separator = ",",
                            transform = DayOfMonthFormatter(this)
                        )};")
                    }
                    "weekly" -> {
                        rruleBuilder.append("FREQ=WEEKLY;")
                        if (interval != -1) {
                            rruleBuilder.append("INTERVAL=$interval;")
                        }
                        val daysInWeek = it.daysInWeek
                        // A weekly rule needs at least one day of the week, or it throws.
                        if (!daysInWeek.isNotEmpty()) {
                            throw IllegalArgumentException("invalid daysInWeek")
                        }
                        if (daysInWeek.isEmpty()) {
                            throw IllegalArgumentException("must have at least 1 day of the week")
                        }
                        rruleBuilder.append("BYDAY=${daysInWeek.joinToString(
                            separator = ",",
                            transform = DayOfWeekFormatter(this)
                        )};")
                    }
                    "daily" -> {
                        rruleBuilder.append("FREQ=DAILY;")
                        if (interval != -1) {
                            rruleBuilder.append("INTERVAL=$interval;")
                        }
                    }
                    else -> throw IllegalArgumentException("unsupported frequency: $frequency")
                }

                // UNTIL is rewritten in the UTC form yyyyMMdd'T'HHmmss'Z'. An unparseable until
                // value makes the !! throw NullPointerException, which insertEvent reports as a
                // generic failure.
                it.until?.let { until ->
                    val expirationDate = CalendarDateParser.parseDate(until)!!
                    var parsed: String? = null
                    try {
                        val untilFormat = SimpleDateFormat(
                            "yyyyMMdd'T'HHmmss'Z'",
                            Locale.US
                        )
                        // Setting UTC makes the formatted time match the literal Z suffix.
                        // Otherwise the default zone would be used.
                        untilFormat.timeZone = TimeZone.getTimeZone("UTC")
                        parsed = untilFormat.format(expirationDate)
                    } catch (e: Exception) {
                        DraraTixLog.e(e.message)
                    }
                    parsed ?: throw IllegalArgumentException("calendar recurrence expiration time is malformed")

                    rruleBuilder.append("UNTIL=$parsed;")
                }
            }
            // Stored even when empty, so any recurrence object adds an RRULE extra.
            eventData[CalendarContract.Events.RRULE] = rruleBuilder.toString()
        }
        return eventData
    }

    /**
     * Attempts to insert the event into the calendar app on the device by constructing an intent
     * with the proper data. Launches the intent and checks for ActivityNotFound exceptions. If the
     * activity doesn't launch, or parsing fails with an Illegal Argument exception or any other
     * exception, the error is logged and false is returned.
     * The parsing is attempted first, which may throw i-a-e.
     *
     * @param context - The Android context in which to start activity from
     * @param calEventString - The string representation of the calendar event to be inserted
     * @return true if successful, false otherwise
     */
    fun insertEvent(context: Context, calEventString: String): Boolean {
        // Every exception, including parse failures, ends in a logged message and false. Nothing
        // propagates to the caller.
        try {
            val eventData = parseCalendarEvent(calEventString)
            // This MIME type targets the calendar app's insert-event screen.
            val calendarInsertEvent = Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
            // Int covers the availability constants. Every other value is cast to String, and a
            // ClassCastException would be caught by the generic handler below.
            eventData.forEach { (k, v) ->
                when (v) {
                    is Long -> calendarInsertEvent.putExtra(k, v)
                    is Int -> calendarInsertEvent.putExtra(k, v)
                    else -> calendarInsertEvent.putExtra(k, v as String)
                }
            }
            // NEW_TASK is required because the context may not be an Activity.
            context.startActivity(calendarInsertEvent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return true
        } catch (e: ActivityNotFoundException) {
            DraraTixLog.d("Calendar app not installed.")
            return false
        } catch (e: IllegalArgumentException) {
            DraraTixLog.d("Invalid params for calendar event.")
            return false
        } catch (e: Exception) {
            DraraTixLog.d("Error creating calendar event.")
            return false
        }
    }

    /**
     * Calendar Date Parser provides parseDate functionality that attempts to parse Date Strings in
     * a variety of formats as specified by [DATE_FORMATS]
     */
    internal object CalendarDateParser {
        /**
         * Tries the patterns in DATE_FORMATS order and returns the first successful parse, or null
         * if none match. DateFormat.parse can succeed on a prefix of the input, so an earlier
         * pattern can win over a fuller later one.
         */
        internal fun parseDate(time: String): Date? {
            var datetime: Date? = null
            var format: String? = null
            for (formatString in DATE_FORMATS) {
                // SimpleDateFormat can throw on at least two errors:
                // IllegalArgumentException for an invalid format string, ParseException for unparseable input
                try {
                    format = formatString

                    val f = SimpleDateFormat(format, Locale.US)
                    // Patterns without an offset are read in the device's default zone. Patterns
                    // with X or Z take the offset from the string.
                    f.timeZone = TimeZone.getDefault()
                    datetime = f.parse(time)

                    if (datetime != null) {
                        break
                    }
                } catch (e: IllegalArgumentException) {
                    // Resetting to null keeps a failed attempt from being reported as a match.
                    datetime = null
                    continue
                } catch (e: ParseException) {
                    datetime = null
                    continue
                }
            }

            if (datetime == null) {
                DraraTixLog.d("No parser for $time")
            } else {
                DraraTixLog.d("$time parsed with $format")
            }
            return datetime
        }
    }

    companion object {
        /**
         * Grouped by date style (dashed or compact) and time style (colon or compact). Within each
         * group, patterns run from most to least precise, with zone-bearing patterns before local
         * ones. XXX accepts offsets like +01:00, Z accepts +0100, and X accepts +01 or a literal
         * Z.
         */
        private val DATE_FORMATS: List<String> = listOf(
                // ISO 8601 Extended format
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSSX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:ssX",
                "yyyy-MM-dd'T'HH:mmXXX",
                "yyyy-MM-dd'T'HH:mmZ",
                "yyyy-MM-dd'T'HH:mmX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS", // Local time, with time zone designator omitted
                "yyyy-MM-dd'T'HH:mm:ss", // Local time, with time zone designator omitted
                "yyyy-MM-dd'T'HH:mm", // Local time, with time zone designator omitted
                // ISO 8601 Basic Format
                "yyyyMMdd'T'HH:mm:ss.SSSXXX",
                "yyyyMMdd'T'HH:mm:ss.SSSZ",
                "yyyyMMdd'T'HH:mm:ss.SSSX",
                "yyyyMMdd'T'HH:mm:ssXXX",
                "yyyyMMdd'T'HH:mm:ssZ",
                "yyyyMMdd'T'HH:mm:ssX",
                "yyyyMMdd'T'HH:mmXXX",
                "yyyyMMdd'T'HH:mmZ",
                "yyyyMMdd'T'HH:mmX",
                "yyyyMMdd'T'HH:mm:ss.SSS", // Local time, with time zone designator omitted
                "yyyyMMdd'T'HH:mm:ss", // Local time, with time zone designator omitted
                "yyyyMMdd'T'HH:mm", // Local time, with time zone designator omitted
                // ISO 8601 Extended format
                "yyyy-MM-dd'T'HHmmss.SSSXXX",
                "yyyy-MM-dd'T'HHmmss.SSSZ",
                "yyyy-MM-dd'T'HHmmss.SSSX",
                "yyyy-MM-dd'T'HHmmssXXX",
                "yyyy-MM-dd'T'HHmmssZ",
                "yyyy-MM-dd'T'HHmmssX",
                "yyyy-MM-dd'T'HHmmXXX",
                "yyyy-MM-dd'T'HHmmZ",
                "yyyy-MM-dd'T'HHmmX",
                "yyyy-MM-dd'T'HHmmss.SSS", // Local time, with time zone designator omitted
                "yyyy-MM-dd'T'HHmmss", // Local time, with time zone designator omitted
                "yyyy-MM-dd'T'HHmm", // Local time, with time zone designator omitted
                // ISO 8601 Basic Format
                "yyyyMMdd'T'HHmmss.SSSXXX",
                "yyyyMMdd'T'HHmmss.SSSZ",
                "yyyyMMdd'T'HHmmss.SSSX",
                "yyyyMMdd'T'HHmmssXXX",
                "yyyyMMdd'T'HHmmssZ",
                "yyyyMMdd'T'HHmmssX",
                "yyyyMMdd'T'HHmmXXX",
                "yyyyMMdd'T'HHmmZ",
                "yyyyMMdd'T'HHmmX",
                "yyyyMMdd'T'HHmmss.SSS", // Local time, with time zone designator omitted
                "yyyyMMdd'T'HHmmss", // Local time, with time zone designator omitted
                "yyyyMMdd'T'HHmm" // Local time, with time zone designator omitted
        )
    }
}
