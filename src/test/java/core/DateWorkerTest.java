package core;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.testng.annotations.Test;

public class DateWorkerTest {

    @Test
    public void roundsDownToFiveMinutes() {
        Calendar c = DateWorker.StringDateToDate("2020-03-01 10:37");
        assertEquals(c.get(Calendar.MINUTE), 35);
        assertEquals(DateWorker.StringDateToDate("2020-03-01 10:40").get(Calendar.MINUTE), 40);
        assertNull(DateWorker.StringDateToDate("not a date"));
    }

    @Test
    public void stepsBackAcrossDayAndMonth() throws ParseException {
        assertEquals(DateWorker.minus5min("2020-03-01 00:02:00", "Europe/Kiev"), "2020-02-29 23:57:00");
        assertEquals(DateWorker.minusWeek("2020-01-03 12:00:00", "UTC"), "2019-12-27 12:00:00");
        assertEquals(DateWorker.getDateForRequest("2020-03-01 08:00:00"), "2020-02-29");
        assertEquals(DateWorker.plusHour("2020-12-31 23:30:00"), "2021-01-01 00:30:00");
        assertEquals(DateWorker.minus("2020-03-10", "yyyy-MM-dd", Calendar.DATE, -13), "2020-02-26");
    }

    @Test
    public void comparesWithLimitOnTheSameDay() {
        assertTrue(DateWorker.isNowAfterLimit("2017-12-20 20:00:00", "09:00:00"));
        assertFalse(DateWorker.isNowAfterLimit("2017-12-20 09:00:00", "09:00:00"));
        assertFalse(DateWorker.isNowAfterLimit("garbage", "09:00:00"));
    }

    @Test
    public void differencesTruncateTowardZero() {
        Date start = new Date(0);
        assertEquals(DateWorker.getDifferenceDays(start, new Date(47L * 3600 * 1000)), 1);
        assertEquals(DateWorker.getDifferenceDays(start, new Date(-47L * 3600 * 1000)), -1);
        // +5:30 without daylight saving: the partial hour is dropped
        assertEquals(DateWorker.getUtcDiff("Asia/Kolkata"), 5);
    }

    @Test
    public void dueDateLiesAhead() {
        long secondsAhead = DateWorker.getDiffBetweenDueAndNow(DateWorker.getDueDate(1));
        assertTrue(secondsAhead > 23 * 3600 && secondsAhead <= 24 * 3600, "due in " + secondsAhead + " s");
    }
}
