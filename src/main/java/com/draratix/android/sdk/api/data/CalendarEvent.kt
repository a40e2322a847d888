/*
 * Turns an ad's createCalendarEvent JSON text into a CalendarEvent. parse reads string fields
 * through text and recurrence lists through ints, then wraps the event in Result.Success. Any
 * JSONException is logged and answered with Result.Failure instead. Values are checked only as far
 * as their JSON types.
 */
package com.draratix.android.sdk.api.data

import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.Result
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A calendar event that an ad's script hands over, in the MRAID createCalendarEvent shape
 */
class CalendarEvent(
    val title: String?,
    val start: String?,
    val end: String?,
    val location: String?,
    val description: String?,
    val transparency: String?,
    val recurrence: Recurrence?
) {

    /**
     * How the event repeats; the day and month lists are empty when absent
     */
    class Recurrence(
        val frequency: String?,
        val interval: Int,
        val daysInYear: List<Int>,
        val monthsInYear: List<Int>,
        val daysInMonth: List<Int>,
        val daysInWeek: List<Int>,
        val until: String?
    )

    object CalendarEventParser {
        fun parse(json: String): Result<CalendarEvent> = try {
            val event = JSONObject(json)
            // Key names differ from field names: "description" fills title, "summary" fills
            // description, and "expires" fills until.
            Result.Success(
                CalendarEvent(
                    title = event.text("description"),
                    start = event.text("start"),
                    end = event.text("end"),
                    location = event.text("location"),
                    description = event.text("summary"),
                    transparency = event.text("transparency"),
                    recurrence = event.optJSONObject("recurrence")?.let {
                        // optInt gives 0 when interval is absent.
                        Recurrence(
                            frequency = it.text("frequency"),
                            interval = it.optInt("interval"),
                            daysInYear = it.ints("daysInYear"),
                            monthsInYear = it.ints("monthsInYear"),
                            daysInMonth = it.ints("daysInMonth"),
                            daysInWeek = it.ints("daysInWeek"),
                            until = it.text("expires")
                        )
                    }
                )
            )
        } catch (e: JSONException) {
            DraraTixLog.e(e.message)
            Result.Failure
        }

        /**
         * isNull is true both for an absent key and for JSON null, so either one gives null.
         */
        private fun JSONObject.text(name: String): String? = if (isNull(name)) null else getString(name)

        /**
         * An absent or non-array key gives an empty list. An element that getInt cannot read
         * throws, and parse then answers Failure.
         */
        private fun JSONObject.ints(name: String): List<Int> =
            optJSONArray(name)?.let { array: JSONArray -> List(array.length()) { array.getInt(it) } } ?: emptyList()
    }
}
