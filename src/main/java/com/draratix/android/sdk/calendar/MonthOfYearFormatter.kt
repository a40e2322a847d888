package com.draratix.android.sdk.calendar

/**
 * Formats a month of the year for BYMONTH: 1 to 12; throws IllegalArgumentException for any other value.
 */
internal class MonthOfYearFormatter(private val inserter: CalendarEventInserter) : (Int) -> CharSequence {
    /**
     * For example, 6 gives "6" (June). 0 and 13 both throw.
     */
    override fun invoke(month: Int): CharSequence {
        require(month in 1..12) { "invalid month of the year: $month" }
        return month.toString()
    }
}
