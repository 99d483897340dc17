/*
 * Startup screen: it checks connectivity, starts three XML downloads through WaitForTasks, and
 * separately fetches the device id to update settings. When WaitForTasks calls WaitTasksEnd, it
 * requests a start interstitial and arms a 5 s timer. The first of ad failure, ad closed, or a
 * timeout with no ad callback calls showMainActivity. That method fetches the device id, asks
 * RodoHelper whether regulation information is needed, then opens RegulationsInformationActivity
 * or MainActivity, which gets any push URL from the launching intent, and finishes. A static
 * timing logger records splits along this path.
 */
package com.obmebex.selvolix.activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmebex.selvolix.R;
import com.obmebex.selvolix.asynctasks.IWaitForTasks;
import com.obmebex.selvolix.asynctasks.MainXmlTask;
import com.obmebex.selvolix.asynctasks.PlayerXmlTask;
import com.obmebex.selvolix.asynctasks.PoplistaXmlTask;
import com.obmebex.selvolix.asynctasks.WaitForTasks;
import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.helpers.AnalitycsHelper;
import com.obmebex.selvolix.helpers.ConvertsHelper;
import com.obmebex.selvolix.helpers.DeviceHelper;
import com.obmebex.selvolix.helpers.GoogleAdvertsHelper;
import com.obmebex.selvolix.helpers.IDeviceId;
import com.obmebex.selvolix.helpers.IGooleInterstitial;
import com.obmebex.selvolix.helpers.InternetHelper;
import com.obmebex.selvolix.helpers.PreferencesHelper;
import com.obmebex.selvolix.helpers.SettingsHelper;
import com.obmebex.selvolix.rodo.IJobEnd;
import com.obmebex.selvolix.rodo.RegulationsInformationActivity;
import com.obmebex.selvolix.rodo.RodoHelper;
import com.obmebex.selvolix.utils.ManiarTimingLogger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SplashScreenActivity extends AppCompatActivity implements IWaitForTasks, ImageLoadingListener {

    private WaitForTasks _taskWaiter;
    private TextView _textLoad;
    /**
     * Set once any interstitial callback fires; the timeout reads it to decide whether it must
     * move on itself.
     */
    private boolean _adverLoad;
    /**
     * Set when the timeout has opened the next screen, so later failure or close callbacks don't
     * open it a second time.
     */
    private boolean _notShowAdvert;
    private String _pushUrl;

    private static final String TIMING_TAG = "TIMING_TAG";
    /**
     * Static, so it is shared by every instance; each onCreate replaces it and resets it, and
     * splits are measured from there.
     */
    private static ManiarTimingLogger _timings;

    @BindView(R.id.splash_version)
    TextView _version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so that timing starts at the earliest point of the launch.
        _timings = new ManiarTimingLogger(TIMING_TAG,"START APP");
        _timings.reset();

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);

        // Load Fonts
        _textLoad = (TextView) findViewById(R.id.splash_label_loading);
        _textLoad.setTypeface(SelvoLixApplication.getFont("NeoSansProRegular"));

        // Task Waiter
        _taskWaiter = new WaitForTasks(this);

        // Image Loader
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Configures the shared ImageLoader instance, with disk caching and exact scaling as the
        // defaults for display calls.
        imageLoader.init(config);

        ButterKnife.bind(this);
        // _version is only set by ButterKnife.bind just above, so this line must stay after it.
        _version.setText(Constants.APP_VERSION);
    }

    @Override
    protected void onStart() {
        _timings.addSplit("onStart()");

        super.onStart();

        Intent intent = getIntent();
        // Read in onStart, so it is read again on every start; MainActivity gets it only when it
        // is non-empty.
        _pushUrl = intent.getStringExtra("URL");

        // Fades the loading label from opaque to transparent over 1000 ms and back, repeating
        // without end.
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        _textLoad.startAnimation(anim);

        // Without a connection nothing is downloaded and WaitTasksEnd never comes, so the screen
        // stays until the dialog closes the activity.
        if (true == checkInternetConnection()) {
            downloadXml();
            intializeDeviceId();
        }
    }

    private void downloadXml() {
        _timings.addSplit("downloadXml()");

        // All three tasks are registered before startTasks; WaitForTasks was built with this
        // activity, whose WaitTasksEnd or WaitTasksFail it calls.
        _taskWaiter.addTask(new MainXmlTask());
        _taskWaiter.addTask(new PoplistaXmlTask());
        _taskWaiter.addTask(new PlayerXmlTask());

        _taskWaiter.startTasks();

        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The refresh time is taken after the tasks start and the 2000 ms pause, not when they
        // finish.
        PreferencesHelper.setLastRefreshData(System.currentTimeMillis());

    }

    /**
     * Runs 5000 ms after WaitTasksEnd; if no ad callback has fired by then, this opens the next
     * screen itself.
     */
    private void after5secondsLoadAdvert() {
        if (false == _adverLoad) {
            showMainActivity();
            // Skip the advert if it has not loaded in time
            _notShowAdvert = true;
        }
    }

    private void showMainActivity() {
        _timings.addSplit("showMainActivity()");

        DeviceHelper.getDeviceIdAsync(this.getApplicationContext(), new IDeviceId() {
            @Override
            public void onDeviceIdResult(String deviceId) {
                _timings.addSplit("- onDeviceIdResult()");

                RodoHelper.needShowInformation(deviceId, new IJobEnd<Object>() {
                    @Override
                    public void jobEnd(boolean bResult, Object entity) {
                        _timings.addSplit("- jobEnd()");

                        Intent intent = null;
                        // bResult true sends the user to the regulation information, and on that
                        // path the push URL is not passed on.
                        if (true == bResult) {
                            // show information
                            intent = new Intent(SplashScreenActivity.this,RegulationsInformationActivity.class);
                        } else {
                            intent = new Intent(SplashScreenActivity.this,MainActivity.class);
                            if ( false == TextUtils.isEmpty(_pushUrl) ) {
                                intent.putExtra("URL", _pushUrl);
                            }
                        }
                        startActivity(intent);
                        // Finishing removes the splash screen, so Back does not return to it.
                        finish();
                    }
                });
            }
        });

    }

    private boolean checkInternetConnection() {
        _timings.addSplit("checkInternetConnection()");

        if (false == InternetHelper.isInternet(this)) {
            if ( false == isFinishing() ) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setMessage("Brak połączenia z internetem!");
                // The button and cancelling both finish the activity, so leaving the dialog always
                // exits the app start.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Zamknij", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SplashScreenActivity.this.finish();
                    }
                });
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SplashScreenActivity.this.finish();
                    }
                });
                alertDialog.show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void WaitTasksEnd() {
        _timings.addSplit("WaitTasksEnd()");

        // The Handler posts to the looper of the thread that calls WaitTasksEnd.
        Handler handler = new Handler();
        // Actions to do after 5 seconds
        handler.postDelayed(new Runnable() {
            public void run() {
                after5secondsLoadAdvert();
            }
        }, 5* 1000);

        // Failure and closing both continue to the next screen, unless the 5 s timeout already
        // did. A loaded ad only sets the flag, which stops the timeout from moving on while the
        // ad is shown.
        GoogleAdvertsHelper.showInterstitial(this, getString(R.string.adv_interstitial_start_ad_unit_id), new IGooleInterstitial() {
            @Override
            public void onInterstitialFailed(int error) {
                // addSplit returns the elapsed time, which the event sends as seconds text along
                // with the ad error code.
                long splitTime = _timings.addSplit("onInterstitialFailed()");

                AnalitycsHelper.sendEvent(SplashScreenActivity.this.getApplication(),
                        "DEV_START_TIME","STARTUP_INTERSTITIAL_FAILED","CODE= " + error +
                                " | " + ConvertsHelper.millisecondsToSecondsText(splitTime),"");
                // After the timeout the next screen is already open.
                if (!_notShowAdvert) showMainActivity();
                _adverLoad = true;
            }

            @Override
            public void onInterstitialClosed() {
                _timings.addSplit("onInterstitialClosed()");
                if (!_notShowAdvert) showMainActivity();
                _adverLoad = true;
            }

            @Override
            public void onInterstitialLoaded() {
                _timings.addSplit("onInterstitialLoaded()");
                _adverLoad = true;
            }
        });
    }

    @Override
    public void WaitTasksFail() {
        // Only a toast is shown; nothing navigates onward, so the splash screen stays open.
        Toast.makeText(this,"błąd przy ładowaniu danych",Toast.LENGTH_SHORT).show();
    }

    /**
     * The ImageLoadingListener methods here are empty and do nothing.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    private void intializeDeviceId() {
        DeviceHelper.getDeviceIdAsync(this.getApplicationContext(), new IDeviceId() {
            @Override
            public void onDeviceIdResult(String deviceId) {
                // The settings update runs on its own device-id request, separate from the
                // navigation chain in showMainActivity.
                SettingsHelper.updateSettings(deviceId);
            }
        });
    }
}
