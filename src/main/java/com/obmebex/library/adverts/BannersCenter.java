/*
 * Rotates a shared, static set of banners and announces each change with a broadcast. newBanners
 * copies the list and picks a random starting index. runBannersCenter or refreshBanners stores the
 * Context and starts a Timer whose task picks the next banner and, if it has a bitmap, makes it
 * current and sends INTENT_CHANGE_BANNER. With no banners, a default banner decoded from a
 * resource is used instead. The timer stops itself whenever fewer than two banners are held, so a
 * single banner is announced once.
 */
package com.obmebex.library.adverts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obmebex.library.diagnostic.RmfDiagnostic;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BannersCenter {

    public final static String INTENT_CHANGE_BANNER = "RMF_LIB_ADVERT_CHANGE_BANNER";

    static private List<Banner> _banners;

    static private int _nextBannerIndex;

    static private Context _context;

    /**
     * The period is in minutes, so 1 gives 1 * 60 * 1000 = 60000 ms between switches; it is read
     * only when a new Timer is scheduled.
     */
    public static int BANNER_SWITCH_TIME = 1;

    private static Timer _timer;
    private static TimerTask _timerTask;

    static private Banner _defaultBanner;
    static private int _defaultResId;
    static private String _defaultUrl = "";

    static private Banner _currentBanner;

    static synchronized public void newBanners(List<Banner> banners) {
        RmfDiagnostic.Log("SET NEW BANNERS", "BANNERS_DIAGNOSTIC");
        // Empties the previously held copy; the caller's list is copied, so it stays as it was.
        clearBanners();
        _banners = banners != null ? new ArrayList<>(banners) : null;

        // The start index is uniform over the whole list: for 3 banners, nextInt(3) gives 0, 1 or
        // 2.
        if (_banners != null && _banners.size() > 1) {
            int min = 0;
            int max = _banners.size() - 1;
            _nextBannerIndex = new Random().nextInt((max - min) + 1) + min;
        } else {
            _nextBannerIndex = 0;
        }

        // Nothing rotates until a Context has been stored; after that, a new list either restarts
        // the timer or runs its task at once.
        if (_context != null) {
            refreshBanners(_context);
        }
    }

    static public void sendNewBannerBroadcast() {
        RmfDiagnostic.Log("SEND NEW BANNERS BROADCAST", "BANNERS_DIAGNOSTIC");
        Banner banner = getNextBanner();

        if (banner == null) {
            return;
        }

        // A banner without a bitmap is skipped, but getNextBanner has already advanced the index,
        // so the next run moves past it.
        if (banner.isLoaded()) {
            _currentBanner = banner;
            sendBroadcast(banner);
        }
    }

    static private void sendBroadcast(Banner nextBanner) {
        RmfDiagnostic.Log("SEND BROADCAST new banner = " + nextBanner.getBannerUrl(), "BANNERS_DIAGNOSTIC");

        // The intent carries no extras, so receivers read the banner through getCurrentBanner.
        Intent intent = new Intent(INTENT_CHANGE_BANNER);

        if (_context != null) {
            _context.sendBroadcast(intent);
        }
    }

    static synchronized private Banner getNextBanner() {
        if (_banners == null || _banners.size() <= 0) {
            return getDefaultBanner();
        }

        if (_banners.size() > 1) {
            Banner next = _banners.get(_nextBannerIndex);

            // The index wraps around: with 3 banners, index 2 returns the third banner and resets
            // to 0.
            _nextBannerIndex = ((_nextBannerIndex + 1) % (_banners.size()));

            return next;
        } else {
            return _banners.get(0);
        }
    }

    static public List<Banner> getBanners() {
        return _banners;
    }

    static private void clearBanners() {
        if (_banners != null) {
            _banners.clear();
        }
    }

    static private Banner getDefaultBanner() {
        if (_defaultBanner == null) {
            loadDefaultBanner();
        }

        return _defaultBanner;
    }

    static private void loadDefaultBanner() {
        RmfDiagnostic.Log("LOAD DEFAULT BANNER", "BANNERS_DIAGNOSTIC");
        // Requires a non-zero resource id from setDefaultBanner and a stored Context; if decoding
        // fails the default stays null, and decoding is tried again on the next call.
        if (_defaultBanner == null && _defaultResId != 0) {

            Bitmap image = BitmapFactory.decodeResource(_context.getResources(), _defaultResId);

            if (image != null) {
                _defaultBanner = new Banner(image, _defaultUrl);
            }
        }
    }

    /**
     * These values are only stored here; once a default banner has been built, changing them does
     * not replace it.
     */
    static public void setDefaultBanner(int defaultResId, String defaultUrl) {
        _defaultResId = defaultResId;
        _defaultUrl = defaultUrl;
    }

    static public Banner getCurrentBanner() {
        return _currentBanner;
    }

    /**
     * True only for two or more banners, the same threshold below which the timer stops.
     */
    static public boolean anyBanner() {
        return _banners != null && _banners.size() > 1;
    }

    static public void runBannersCenter(Context context) {
        RmfDiagnostic.Log("RUN BANNERS CENTER", "BANNERS_DIAGNOSTIC");
        _context = context;

        startTimer();
    }

    static public void refreshBanners(Context context) {
        RmfDiagnostic.Log("REFRESH BANNERS CENTER", "BANNERS_DIAGNOSTIC");
        _context = context;

        startTimer();
    }

    static synchronized public void stopBannersCenter() {
        RmfDiagnostic.Log("STOP BANNERS CENTER", "BANNERS_DIAGNOSTIC");
        if (_timerTask != null) {
            _timerTask.cancel();
        }
        if (_timer != null) {
            // Clearing the field lets the next startTimer create and schedule a fresh Timer and
            // task.
            _timer.cancel();
            _timer.purge();
            _timer = null;
        }
    }

    /**
     * A running Timer is not rescheduled; instead its task body runs at once on the caller's
     * thread, so a refresh switches the banner immediately.
     */
    static synchronized private void startTimer() {
        if (_timer == null) {
            _timer = new java.util.Timer();
            _timerTask = new java.util.TimerTask() {
                public void run() {
                    TimerMethod();
                }
            };
            _timer.schedule(_timerTask, 1000, BANNER_SWITCH_TIME * 60 * 1000);
        } else {
            if (_timerTask != null) {
                _timerTask.run();
            }
        }
    }

    /**
     * Scheduled runs happen on the Timer's own background thread; the class lock keeps them apart
     * from runs on a caller's thread and from newBanners.
     */
    static synchronized private void TimerMethod() {
        RmfDiagnostic.Log("ZMIANA BANERA TIMER METHOD!", "BANNERS_DIAGNOSTIC");
        RmfDiagnostic.Log("$$$$$$$$$$$$$$ ZMIANA BANANA ! $$$$$$$$$$$$$$$$");
        sendNewBannerBroadcast();

        // This check runs after the broadcast, so a single banner, or the default banner, is still
        // announced once before the timer ends.
        if (_banners != null && _banners.size() < 2) {
            stopBannersCenter();
        }
        else if (_banners == null) {
            stopBannersCenter();
        }
    }
}
