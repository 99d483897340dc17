/*
 * Formats milliseconds as MM:SS and drops partial seconds; for example, 125999 gives "02:05".
 * Minutes are not wrapped into hours.
 */
package com.obmebex.selvolix.helpers;

public class TimeHelper
{
    public static  String milisecondsToFormatTime(long milliseconds)
    {
        int seconds = (int) (milliseconds / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;
        String sSec = String.format("%02d", seconds);
        String sMin = String.format("%02d", minutes);
        return sMin+":"+sSec;
    }

}
