/*
 * Drives CalendarEventInserter.insertEvent with createCalendarEvent JSON under Robolectric and
 * inspects the activity it starts. A valid event returns true and starts one ACTION_INSERT intent
 * carrying the title, times in epoch milliseconds, location, description, availability and an
 * RRULE. Bad input returns false and starts nothing. Times are accepted in extended or basic ISO
 * 8601, with Z, with an offset or with no zone.
 */
package com.draratix.android.sdk.calendar

import android.content.Intent
import android.provider.CalendarContract
import java.time.Instant
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarEventInserterTest {
    private val application = RuntimeEnvironment.getApplication()

    private fun insert(json: String) = CalendarEventInserter().insertEvent(application, json)

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only activities started
     * since the previous one, and null when there are none.
     */
    private fun started(): Intent? = shadowOf(application).nextStartedActivity

    private fun rruleFor(recurrence: String): String? {
        assertTrue(insert("""{"description": "Sale", "start": "2027-01-10T10:00:00Z", "recurrence": $recurrence}"""))
        return started()!!.getStringExtra(CalendarContract.Events.RRULE)
    }

    private fun assertTimes(intent: Intent, begin: String, end: String) {
        assertEquals(Instant.parse(begin).toEpochMilli(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(Instant.parse(end).toEpochMilli(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
    }

    @Test
    fun eventOpensTheCalendarsInsertScreen() {
        val json = """{
            "description": "Concert", "summary": "Live on stage", "location": "Main hall",
            "start": "2027-01-10T10:00:00Z", "end": "20270110T113000Z", "transparency": "transparent",
            "recurrence": {"frequency": "weekly", "interval": 2, "daysInWeek": [1, 3], "expires": "2027-03-01T00:00:00Z"}
        }"""

        assertTrue(insert(json))

        val intent = started()!!
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals("vnd.android.cursor.item/event", intent.type)
        // The inserter is handed the application context rather than an activity, so the intent
        // must carry FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals("Concert", intent.getStringExtra(CalendarContract.Events.TITLE))
        // The basic-format end 20270110T113000Z is read the same as 2027-01-10T11:30:00Z.
        assertTimes(intent, "2027-01-10T10:00:00Z", "2027-01-10T11:30:00Z")
        assertEquals("Main hall", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        assertEquals("Live on stage", intent.getStringExtra(CalendarContract.Events.DESCRIPTION))
        // Transparency "transparent" maps to AVAILABILITY_FREE.
        assertEquals(
            CalendarContract.Events.AVAILABILITY_FREE,
            intent.getIntExtra(CalendarContract.Events.AVAILABILITY, -1)
        )
        // Trace: weekly gives FREQ=WEEKLY, interval 2 gives INTERVAL=2, and daysInWeek [1, 3]
        // gives BYDAY=MO,WE with 0 as Sunday. Expires gives UNTIL in basic UTC form, and each part
        // ends with a semicolon.
        assertEquals(
            "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;UNTIL=20270301T000000Z;",
            intent.getStringExtra(CalendarContract.Events.RRULE)
        )
    }

    @Test
    fun timesAreReadInTheirZoneOrAsLocal() {
        val zone = TimeZone.getDefault()
        // New York is UTC-5 in January, so the zoneless 10:00 becomes 15:00Z, and 02:00+05:30 on
        // the 11th becomes 20:30Z on the 10th. The default zone is JVM-wide, so it is restored in
        // finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            assertTrue(insert("""{"description": "Sale", "start": "2027-01-10T10:00", "end": "2027-01-11T02:00+05:30"}"""))
            val intent = started()!!
            assertTimes(intent, "2027-01-10T15:00:00Z", "2027-01-10T20:30:00Z")
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun recurrenceRules() {
        // Negative days count from the end, so -1 in daysInYear is the year's last day.
        assertEquals(
            "FREQ=YEARLY;BYYEARDAY=1,-1;BYMONTH=6,12;",
            rruleFor("""{"frequency": "yearly", "daysInYear": [1, -1], "monthsInYear": [6, 12]}""")
        )
        assertEquals(
            "FREQ=MONTHLY;INTERVAL=3;BYMONTHDAY=15,-1;",
            rruleFor("""{"frequency": "monthly", "interval": 3, "daysInMonth": [15, -1]}""")
        )
        // An absent interval and empty lists add no INTERVAL or BY parts.
        assertEquals("FREQ=DAILY;", rruleFor("""{"frequency": "daily"}"""))
    }

    @Test
    fun badInputStartsNothing() {
        val start = """"start": "2027-01-10T10:00:00Z""""
        // The cases cover a missing title, an unparseable start, an unsupported frequency, day of
        // week 7 outside 0 to 6, and text that is not JSON.
        listOf(
            """{$start}""",
            """{"description": "Sale", "start": "next tuesday"}""",
            """{"description": "Sale", $start, "recurrence": {"frequency": "hourly"}}""",
            """{"description": "Sale", $start, "recurrence": {"frequency": "weekly", "daysInWeek": [7]}}""",
            "not json"
        ).forEach { json ->
            assertFalse(json, insert(json))
            assertNull(json, started())
        }
    }
}
