package com.obmebex.selvolix.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Measures a start-up: each split is logged with the time since the last split and since reset.
 */
public class ManiarTimingLogger {

    private final String _tag;
    private final String _label;
    private long _start;
    private long _last;

    public ManiarTimingLogger(String tag, String label) {
        _tag = tag;
        _label = label;
        reset();
    }

    public void reset() {
        _start = SystemClock.elapsedRealtime();
        _last = _start;
    }

    /** Returns the milliseconds since reset. */
    public long addSplit(String splitLabel) {
        long now = SystemClock.elapsedRealtime();
        Log.d(_tag, _label + ": " + splitLabel + " +" + (now - _last) + " ms (" + (now - _start) + " ms)");
        _last = now;
        return now - _start;
    }
}
