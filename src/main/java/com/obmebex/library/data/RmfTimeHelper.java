package com.obmebex.library.data;

import com.obmebex.library.diagnostic.RmfDiagnostic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Wrapper dla obslugi czasu i daty. Klasa statyczna.
 * Przydatne metody:
 * <br> @static String "formatDate(Date date)" -  funkcja formatuje date do postaci w ktorej wystepuje na naszych stronach.
 * Przykład wykorzystania: data "Mon, 26 Oct 2015 18:01:00" zmienia na String "poniedzialek, 26.10.2015 r., godz. 18:01"
 * <br> @static String "addSecondsToStringTime(String time, int seconds)" - funcja dodaje pod czasie sekund w formacie xml i zwraca w takim samym formacie
 */
public final class RmfTimeHelper {


    /**
     * Formats parseXmlDate tries, in this order; the first one that parses wins.
     */
    private static String[] dateFormats =   {
            "yyyy-MM-dd'T'HH:mm:ss",
            "EEE, d MMM yyyy HH:mm:ss",
    };
    /**
     * Time-only format shared by xmlTimeToDate and addSecondsToDate, so both read and write the
     * same hh:mm:ss shape.
     */
    private static SimpleDateFormat _xmlDateFormat = new  SimpleDateFormat("HH:mm:ss");



    /** Funkcja dodaje pod czasie sekund w formacie xml i zwraca w takim samym formacie
     * @param time Obecny czas
     * @param seconds Ilosc sekund do dodania do czasu
     * @return Czas po dodaniu sekund
     */
    public static String addSecondsToStringTime(String time, int seconds)
    {
        // Example: "23:59:50" plus 20 seconds gives "00:00:10", because only the time of day is
        // formatted back.
        return addSecondsToDate(xmlTimeToDate(time), seconds);
    }

    /** Funkcja ktora zmienia string z czasem z formatu hh:mm:ss do dateformat
     * @param time Obecny czas
     * @return Czas w dateformat
     */
    public static Date xmlTimeToDate(String time)
    {
        // Fallback result: if parsing fails, the caller gets the current date and time instead of
        // an exception.
        Date returnDate = new Date();
        try
        {
            // A time-only pattern yields a Date on 1 January 1970 in the default time zone.
            returnDate = _xmlDateFormat.parse(time);
        }
        catch (Exception e)
        {
            RmfDiagnostic.Log("Problem w TimeHelper.startTimeToTime", e);
        }

        return returnDate;
    }

    /** Funkcja dodaje sekundy do czasu i zwraca w formacie hh:mm:ss
     * @param date Obecna data
     * @param seconds Ilosc sekund do dodania do czasu
     * @return Czas w formacie hh:mm:ss
     */
    public static String addSecondsToDate(Date date, int seconds)
    {
        // Calendar.add carries overflow into minutes, hours and the date, so negative seconds also
        // work.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, seconds);

        return _xmlDateFormat.format(calendar.getTime());
    }


    /** Funkcja zwracajaca Date na podstawie stringa ktory upendli z xmla
     * @param xmlDate String z formatem wartosc_daty
     * @return Date
     */
    public static Date parseXmlDate(String xmlDate)
    {
        // A fresh SimpleDateFormat per pattern; Locale.US lets English day and month names such as
        // "Mon" and "Oct" parse.
        for (String pattern : dateFormats)
        {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            try {
                // parse reads from the start of the string and may ignore trailing text, such as a
                // zone suffix.
                return sdf.parse(xmlDate);
            } catch (ParseException e) {}
        }

        // Returned when no pattern matches, so callers must handle null.
        return null;
    }

    /** Funkcja zwracajaca sformatowana date, ma ona wierne odzwierciedlenie zapotkan na naszych stronach.
     * @param date Data do sformatowania.
     * @return String w formacie "Poniedzialek, 26.10.2016 r., godz. 18:01" na podstawie Date w postacji 26 Oct 2016 18:01:00
     */
    public static String formatDate(Date date)
    {
        // The day name follows the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd.MM.yyyy");
        SimpleDateFormat justTime = new SimpleDateFormat("HH:mm");


        return String.format("%s r., godz. %s", dateFormat.format(date), justTime.format(date));
    }

    /**
     * Minutes are not zero-padded: "125" gives "2:05". Non-numeric input throws
     * NumberFormatException.
     */
    public static String secondsToFormatTime(String time)
    {
        int seconds = Integer.parseInt(time);

        int minutesExport = seconds / 60;
        int secondsExport = seconds % 60;

        String secondsTime = String.format("%02d", secondsExport);
        return minutesExport + ":" + secondsTime;
    }

    /**
     * Both parts are padded: 125 gives "02:05", and 3725 gives "62:05", because hours are never
     * split out.
     */
    public static String secondsToFormatTime(int time)
    {
        int minutesTime = time / 60;
        int secondsTime = time % 60;
        String secondsExport = String.format("%02d", secondsTime);
        String minutesExport = String.format("%02d", minutesTime);
        return minutesExport + ":" + secondsExport;
    }

    /**
     * Milliseconds are truncated: 125999 gives "2:05". Minutes are not padded.
     */
    public static String milisecondsToFormatTime(long time)
    {
        int seconds = (int)(time / 1000);
        int minutesTime = seconds / 60;
        int secondsTime = seconds % 60;
        String secondsExport = String.format("%02d", secondsTime);
        return minutesTime + ":" + secondsExport;
    }

    /**
     * Funka zamienia obiekt Date w String z nastepujacym formatem nazwy: 20161113_235600 (data+ czas)
     * @param date Obiekt typu Date ktory zostanie zamieniony na String
     * @return String ze sformatowana data
     */
    public static String getFileFormatDate(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return sdf.format(date);
    }

    public static String milisecondsToFormatDate(long time)
    {
        return milisecondsToFormatDate(time, false);
    }

    /**
     * time is epoch milliseconds, formatted in the default time zone, for example "2016-11-13
     * 23:56", with seconds only when isSeconds is true.
     */
    public static String milisecondsToFormatDate(long time, boolean isSeconds)
    {
        Date date = new Date();
        date.setTime(time);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (isSeconds)
        {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }



        return sdf.format(date);

    }
}
