package com.obmebex.library.diagnostic;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Named stopwatches keyed by object name, measured on the uptime clock.
 */
public class RmfDebugCounters {

    private static HashMap<String, Long> _counters = new HashMap<String, Long>();

    public static void startDebugCounter(String objectName)
    {
        // Stworzyc Long
        // dodac go do tablicy


        long startMillis = SystemClock.uptimeMillis();
        // Starting the same name again overwrites the earlier start time.
        _counters.put(objectName, startMillis);

    }

    public static long stopDebugCounter(String objectName)
    {
        // wyjac z tablicy Long
        // zrobic obliczenie czasu ktory uplynol
        // wyrzucic z tablicy
        //return to co wyliczylem

        long startTime = _counters.get(objectName);

        _counters.remove(objectName);

        long stopTime = SystemClock.uptimeMillis();

        return stopTime - startTime;
    }


}
