package com.draratix.android.sdk.calendar

/**
 * Formats a day of the week, 0 (Sunday) to 6, as its RRULE BYDAY code; throws IllegalArgumentException
 * for any other value.
 */
internal class DayOfWeekFormatter(private val inserter: CalendarEventInserter) : (Int) -> CharSequence {
    /**
     * For example, 1 gives "MO" and 3 gives "WE". 7 and -1 both throw IllegalArgumentException.
     */
    override fun invoke(day: Int): CharSequence {
        require(day in DAYS.indices) { "invalid day of the week: $day" }
        return DAYS[day]
    }

    private companion object {
        val DAYS = listOf("SU", "MO", "TU", "WE", "TH", "FR", "SA")
    }
}
