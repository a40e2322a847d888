package com.draratix.android.sdk.calendar

import kotlin.math.absoluteValue

/**
 * Formats a day of the year for BYYEARDAY: 1 to 366, or -366 to -1 counting from the year's end;
 * throws IllegalArgumentException for any other value.
 */
internal class DayOfYearFormatter(private val inserter: CalendarEventInserter) : (Int) -> CharSequence {
    /**
     * -1 stands for the year's last day. 0 and 367 both throw.
     */
    override fun invoke(day: Int): CharSequence {
        require(day.absoluteValue in 1..366) { "invalid day of the year: $day" }
        return day.toString()
    }
}
