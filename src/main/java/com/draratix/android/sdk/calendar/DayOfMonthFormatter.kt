package com.draratix.android.sdk.calendar

import kotlin.math.absoluteValue

/**
 * Formats a day of the month for BYMONTHDAY: 1 to 31, or -31 to -1 counting from the month's end;
 * throws IllegalArgumentException for any other value.
 */
internal class DayOfMonthFormatter(private val inserter: CalendarEventInserter) : (Int) -> CharSequence {
    /**
     * -1 stands for the month's last day and 31 for the 31st. 0 and 32 both throw.
     */
    override fun invoke(day: Int): CharSequence {
        require(day.absoluteValue in 1..31) { "invalid day of the month: $day" }
        return day.toString()
    }
}
