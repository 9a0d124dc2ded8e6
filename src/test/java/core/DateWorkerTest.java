/*
 * Pins DateWorker's string-based date arithmetic: five-minute rounding, steps across day, leap-day
 * and year edges, strict comparison with a time limit, truncated differences, and zone results
 * that ignore the JVM's default zone.
 */
package core;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import java.text.ParseException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.testng.annotations.Test;

public class DateWorkerTest {

    @Test
    public void roundsDownToFiveMinutes() {
        // 10:37 drops to 10:35, 10:40 stays because it is already a multiple of five, and
        // unparsable text gives null.
        Calendar c = DateWorker.StringDateToDate("2020-03-01 10:37");
        assertEquals(c.get(Calendar.MINUTE), 35);
        assertEquals(DateWorker.StringDateToDate("2020-03-01 10:40").get(Calendar.MINUTE), 40);
        assertNull(DateWorker.StringDateToDate("not a date"));
        assertEquals(DateWorker.StringDateToDate("2020-03-01 12:37").get(Calendar.HOUR_OF_DAY), 12);
    }

    @Test
    public void stepsBackAcrossDayAndMonth() throws ParseException {
        // 2020 is a leap year, so five minutes before 1 March 00:02 is 29 February.
        assertEquals(DateWorker.minus5min("2020-03-01 00:02:00", "Europe/Kiev"), "2020-02-29 23:57:00");
        assertEquals(DateWorker.minusWeek("2020-01-03 12:00:00", "UTC"), "2019-12-27 12:00:00");
        assertEquals(DateWorker.getDateForRequest("2020-03-01 08:00:00"), "2020-02-29");
        assertEquals(DateWorker.plusHour("2020-12-31 23:30:00"), "2021-01-01 00:30:00");
        // The amount is added as given: 10 March plus -13 days passes 29 February and ends on 26
        // February.
        assertEquals(DateWorker.minus("2020-03-10", "yyyy-MM-dd", Calendar.DATE, -13), "2020-02-26");
    }

    @Test
    public void comparesWithLimitOnTheSameDay() {
        assertTrue(DateWorker.isNowAfterLimit("2017-12-20 20:00:00", "09:00:00"));
        // A time equal to the limit is not after it, and unparsable input gives false.
        assertFalse(DateWorker.isNowAfterLimit("2017-12-20 09:00:00", "09:00:00"));
        assertFalse(DateWorker.isNowAfterLimit("garbage", "09:00:00"));
    }

    @Test
    public void differencesTruncateTowardZero() {
        Date start = new Date(0);
        assertEquals(DateWorker.getDifferenceDays(start, new Date(47L * 3600 * 1000)), 1);
        // 47 hours is about 1.96 days; truncating toward zero gives 1 and -1, where flooring would
        // give -2.
        assertEquals(DateWorker.getDifferenceDays(start, new Date(-47L * 3600 * 1000)), -1);
        // +5:30 without daylight saving: the partial hour is dropped
        assertEquals(DateWorker.getUtcDiff("Asia/Kolkata"), 5);
    }

    @Test
    public void zonesAreTheGivenOnesWhateverTheJvmsZone() {
        TimeZone jvmZone = TimeZone.getDefault();
        // Etc/GMT+12 is twelve hours behind UTC; the finally block restores the default for later
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        try {
            // Trello's due dates are UTC
            long secondsAhead = DateWorker.getDiffBetweenDueAndNow(DateWorker.getDueDate(2));
            // Due two days ahead, the gap must fall between 47 and 48 hours, allowing for time
            // that passes between the calls.
            assertTrue(secondsAhead > 47 * 3600 && secondsAhead <= 48 * 3600, "due in " + secondsAhead + " s");
            assertEquals(DateWorker.getTsFromTrelloDate("2020-01-01T00:00:00.000Z"), 1577836800L);

            // 26 hours ahead of the JVM's zone: another day, whatever the time
            String zone = "Pacific/Kiritimati";
            String hour = ZonedDateTime.now(ZoneId.of(zone)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH"));
            assertEquals(DateWorker.getCurrentDateTime("yyyy-MM-dd HH", zone), hour);
            // The timezone form keeps only that zone's date, at midnight.
            assertEquals(DateWorker.getCurrentDateTimeInTimezone(zone), hour.substring(0, 10) + " 00:00:00");
            assertTrue(DateWorker.getCurrentDateTimeInTimezoneNow(zone).startsWith(hour));
        } finally {
            TimeZone.setDefault(jvmZone);
        }
    }
}
