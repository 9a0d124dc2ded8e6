/*
 * Static helpers that parse, shift, round and format date-time strings, mostly in the "yyyy-MM-dd
 * HH:mm:ss" pattern, and that compute epoch-second and day differences. Methods taking a timezone
 * ID parse and format in that zone. The others use the JVM default zone, so the same string can
 * map to different instants on different machines. On a parse failure a method either prints the
 * stack trace and returns null (or false), or lets ParseException propagate, depending on the
 * method. Two TestNG @Test methods print sample results.
 */
package core;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.testng.annotations.Test;

public class DateWorker {


    public static String getDueDate(long plus){

        // UTC, as Trello reads a due date
        LocalDateTime today = LocalDateTime.now(ZoneOffset.UTC);
        // LocalDateTime.toString gives ISO-8601 text with a "T" separator and no zone suffix, such
        // as one ending in T14:03:27.123. A negative plus gives an earlier day.
        LocalDateTime localDateTime = today.plusDays(plus);
        return localDateTime.toString();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default zone and floors the minute to a multiple of five:
     * 10:37 becomes 10:35, while 10:40 is kept. An unparsable string returns null.
     */
    public static Calendar StringDateToDate(String StrDate){
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            try {
                dateToReturn = dateFormat.parse(StrDate);

            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        Calendar c = Calendar.getInstance();
        c.setTime(dateToReturn);
        int minute = c.get(Calendar.MINUTE);
        minute = minute % 5;
        if(minute!=0) {
            c.add(Calendar.MINUTE, -minute);
        }
        System.out.println("string to date method"+c.getTime());
        return c;
    }

    /**
     * An unknown timezone ID falls back to GMT, as TimeZone.getTimeZone does.
     */
    public static String getNowTime(String timezone) {
        TimeZone tz = TimeZone.getTimeZone(timezone);

        Calendar c = Calendar.getInstance(tz);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat.setTimeZone(tz);
        System.out.println(c.get(Calendar.HOUR_OF_DAY));
        System.out.println(c.getTimeZone());
        System.out.println(dateFormat.format(c.getTime()));

        //time rounded down to five minutes
        int minute = c.get(Calendar.MINUTE);
        // Subtracting minute % 5 floors the time: at 14:58 the remainder is 3, giving 14:55. The
        // fixed ":00" seconds suffix makes the result fit the "yyyy-MM-dd HH:mm:ss" pattern the
        // other helpers parse.
        minute = minute % 5;
        if(minute!=0) {
            c.add(Calendar.MINUTE, -minute);
        }

        System.out.println("Now mark for project is: " + dateFormat.format(c.getTime()) + ":00");
        return dateFormat.format(c.getTime()) + ":00";
    }

    /**
     * Parsing and formatting in the same zone shifts the wall-clock time there by five minutes, so
     * 00:02:00 becomes 23:57:00 of the previous day. Returns null on a parse failure.
     */
    public static String minus5min(String StrDate, String tz) {
        TimeZone timeZone = TimeZone.getTimeZone(tz);
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(timeZone);

            try {
                dateToReturn = dateFormat.parse(StrDate);

            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }


        Calendar c = Calendar.getInstance();
        c.setTime(dateToReturn);
        c.add(Calendar.MINUTE, -5);

        return dateFormat.format(c.getTime());
    }

    /**
     * Same shift as the zoned overload, but parsed and formatted in the JVM default zone.
     */
    public static String minus5min(String StrDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateToReturn;

        try {
            dateToReturn = dateFormat.parse(StrDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }


        Calendar c = Calendar.getInstance();
        c.setTime(dateToReturn);
        c.add(Calendar.MINUTE, -5);

        return dateFormat.format(c.getTime());
    }


    /**
     * Adds amount to the Calendar field calendarPeriod, so the sign decides the direction:
     * Calendar.HOUR with -2 goes two hours back, while 3 goes three hours forward. Returns null if
     * the string does not parse.
     */
    public static String minus(String StrDate, int calendarPeriod, int amount) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateToReturn;

        try {
            dateToReturn = dateFormat.parse(StrDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }


        Calendar c = Calendar.getInstance();
        c.setTime(dateToReturn);
        c.add(calendarPeriod, amount);

        return dateFormat.format(c.getTime());
    }

    /**
     * Same as the three-argument version, but the caller's pattern is used both to parse and to
     * format, so the output keeps the input's layout.
     */
    public static String minus(String StrDate, String format, int calendarPeriod, int amount) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date dateToReturn;

        try {
            dateToReturn = dateFormat.parse(StrDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }


        Calendar c = Calendar.getInstance();
        c.setTime(dateToReturn);
        c.add(calendarPeriod, amount);

        return dateFormat.format(c.getTime());
    }


    //return hour in int
    public static int getHour(String StrDate) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = dateFormat.parse(StrDate);
        SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH");
        return Integer.parseInt(dateFormatHour.format(date));
    }
    //week minus
    public static String  minusWeek(String StrDate, String tz){
        TimeZone timeZone = TimeZone.getTimeZone(tz);
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(timeZone);

            try {
                dateToReturn = dateFormat.parse(StrDate);

            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }


        Calendar c = Calendar.getInstance();
        c.setTime(dateToReturn);
        c.add(Calendar.DAY_OF_WEEK, -7);

        return dateFormat.format(c.getTime());
    }

    /**
     * Returns the calendar day before the given date-time with the time dropped. An input at 00:30
     * therefore gives the previous day's date, not a time 24 hours back.
     */
    public static String getDateForRequest(String date) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateToReturn = dateFormat.parse(date);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(dateToReturn);
        c.add(Calendar.DAY_OF_WEEK, -1);
        return dayFormat.format(c.getTime());
    }

    @Test
    public void testMinusWeek() throws ParseException {
        String date = DateWorker.getCurrentDateTime("yyyy-MM-dd");
        System.out.println("NOW: " + date);
        // This prints the date 13 days back.
        System.out.println(minus(date,"yyyy-MM-dd", Calendar.DATE, -13));
    }

    //now time date+time
    public static String getCurrentDateTime(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //get current date time with Date()
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getCurrentDateTimeYYYYmmDD(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    //now current date + time in the given format
    public static String getCurrentDateTime(String format, String timezone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        Date currentDate = calendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
        return dateFormat.format(currentDate);
    }

    public static String getCurrentDateTime(String format) {
        return getCurrentDateTime(format, "Europe/Kiev");
    }

    /**
     * Today's date in the given zone with a fixed " 00:00:00" time, i.e. the start of the local
     * day. MavenParametersLoader.getFrankieTime uses this as its default.
     */
    public static String getCurrentDateTimeInTimezone(String timezone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        Date currentDate = calendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
        return dateFormat.format(currentDate) + " 00:00:00";
    }

    public static String getCurrentDateTimeInTimezoneNow(String timezone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        Date currentDate = calendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
        return dateFormat.format(currentDate);
    }

    public static String plusHour(String time) throws ParseException {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTime(sdf.parse(time));
        cal.add(Calendar.HOUR_OF_DAY, 1);
        return sdf.format(cal.getTime());
    }

    /**
     * Current epoch seconds, with the milliseconds truncated.
     */
    public static long getTimestamp(){
        Date date= new Date();
        Timestamp ts=new Timestamp(date.getTime());
        return ts.getTime() / 1000;
    }

    public static long getTsFromTrelloDate(String due){
        // Trello's due is UTC; with "Z" removed, the value is read as UTC time.
        due = due.replace("Z", "");
        LocalDateTime localDateTime = LocalDateTime.parse(due);
        return localDateTime.toEpochSecond(ZoneOffset.UTC);
    }

    /**
     * Positive while the due time is still ahead, negative once it has passed.
     */
    public static long getDiffBetweenDueAndNow(String due){
        long tsDue = DateWorker.getTsFromTrelloDate(due);
        long tsNow = DateWorker.getTimestamp();
        return tsDue - tsNow;
    }

    /**
     * Returns now minus due, so a past due date gives a positive count.
     */
    public static long getDaysBetweenDueAndNow(String due, String format) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date dueDate = simpleDateFormat.parse(due);
        Date now = new Date();
        return getDifferenceDays(dueDate, now);
    }

    public static long getSecondsBetweenDueAndNow(String due, String format) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date dueDate = simpleDateFormat.parse(due);
        Date now = new Date();
        return getDifferenceSeconds(dueDate, now);
    }

    /**
     * Result is d2 minus d1, truncated toward zero by TimeUnit.convert: 47 hours gives 1 day, and
     * -47 hours gives -1.
     */
    public static long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static long getDifferenceSeconds(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        return TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Uses the offset at the current instant, so daylight saving is included. Integer division
     * drops partial hours: +5:30 gives 5, and -3:30 gives -3.
     */
    public static int getUtcDiff(String timezone) {
        TimeZone tz = TimeZone.getTimeZone(timezone);
        return (tz.getOffset(new Date().getTime()) / 1000) / 60 / 60;
    }

    /**
     * Builds the limit on the same date as now, from its text before the first space, then tests
     * strictly after. Equal times give false, as does any parse failure. A now of 20:00:00 with a
     * limit of 09:00:00 gives true.
     */
    public static boolean isNowAfterLimit(String now, String limitTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateToReturn;
        Date dateToCompare;

        try {
            dateToReturn = dateFormat.parse(now);
            dateToCompare = dateFormat.parse(now.split(" ")[0] + " " + limitTime);

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }


        Calendar c = Calendar.getInstance();
        c.setTime(dateToReturn);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(dateToCompare);

        return c.after(c2);
    }

    @Test
    public void testDateTime(){
        System.out.println(DateWorker.isNowAfterLimit("2017-12-20 20:00:00", "09:00:00"));
    }
}
