/*
 * Shows the radio player's media-style notification for RadioPlayerService and handles its
 * buttons. startNotification builds it, registers this object as a receiver for the play, pause
 * and delete broadcasts the buttons send, and makes the service foreground. onReceive turns each
 * broadcast into a service call and rebuilds the notification, while stopNotification undoes the
 * registration and the foreground state. _started gates updateCurrent, and every post uses
 * NOTIFICATION_ID, so each one replaces the same notification.
 */
package com.obmebex.selvolix.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.activites.MainActivity;
import com.obmebex.selvolix.dataobjects.PlaylistItem;

public class RadioPlayerNotificationManager extends BroadcastReceiver {

    private RadioPlayerService _service;
    public static final String ACTION_DELETE = "com.obmebex.selvolix.radio.delete";
    private final PendingIntent _stopIntent;
    private final PendingIntent _deleteIntnent;
    private final PendingIntent _playIntnent;
    /**
     * Shared by the three broadcast intents, which stay distinct because their actions differ.
     */
    private static final int REQUEST_CODE = 100;

    private static final String TAG = RadioPlayerNotificationManager.class.getSimpleName();
    public static final String ACTION_PLAY = "com.obmebex.selvolix.radio.play";
    public static final String ACTION_PAUSE = "com.obmebex.selvolix.radio.pause";
    private static final int NOTIFICATION_ID = 34588;

    /**
     * Set only by startNotification and cleared by stopNotification; updateCurrent does nothing
     * while it is false.
     */
    private boolean _started = false;
    private NotificationManager _notificationManager;
    private int _notificationColor;

    public RadioPlayerNotificationManager(RadioPlayerService service) {
        _service = service;

        // Context.getColor exists from API 23; older versions use the Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            _notificationColor = _service.getColor(R.color.push_icon_background);
        } else _notificationColor = _service.getResources().getColor(R.color.push_icon_background);

        _notificationManager = (NotificationManager) _service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notification this app left from an earlier run before the first one is built.
        _notificationManager.cancelAll();

        String pkg = _service.getPackageName();
        // The broadcast is limited to this package, FLAG_CANCEL_CURRENT replaces any earlier
        // pending intent with the same action, and Android 12 and later require a mutability flag
        // such as FLAG_IMMUTABLE.
        _stopIntent = PendingIntent.getBroadcast(service, REQUEST_CODE, new Intent(ACTION_PAUSE).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        _playIntnent = PendingIntent.getBroadcast(service, REQUEST_CODE, new Intent(ACTION_PLAY).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        _deleteIntnent = PendingIntent.getBroadcast(service, REQUEST_CODE, new Intent(ACTION_DELETE).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Stops and clears the notifications
     */
    public void stopNotification() {
        _started = false;

        try {
            // unregisterReceiver throws IllegalArgumentException when this receiver is not
            // registered; catching it lets the stop still reach stopForeground.
            _notificationManager.cancel(NOTIFICATION_ID);
            _service.unregisterReceiver(this);
        } catch (IllegalArgumentException ex) {
            //ignore if the receiver is not registered.
        }
        // true removes the notification together with the foreground state.
        _service.stopForeground(true);
    }

    public void startNotification(PlaylistItem now) {

        Log.d("AKCJA_NOTYFIKACJA","startNotification");
        Notification notification = createNotification(now);

        if (notification != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PAUSE);
            filter.addAction(ACTION_PLAY);
            filter.addAction(ACTION_DELETE);

            // Registered before startForeground. RECEIVER_NOT_EXPORTED keeps the receiver
            // unexported, while the app's own pending intents still reach it.
            ContextCompat.registerReceiver(_service, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            _service.startForeground(NOTIFICATION_ID, notification);
            _started = true;
        }
    }


    /**
     * Builds the player notification for the given playlist item
     *
     * @return the built notification
     */
    private Notification createNotification(PlaylistItem now) {

        // A null item leaves the author, title and cover URL at these initial values.
        String channelId = "";
        String author = "";
        String title = "";
        String largeIconUrl = "";

        if (now != null) {
            author = now.getAuthor();
            title = now.getTitle();
            largeIconUrl = now.getNotificationCover();
        }
        // Channels exist from API 26; below that the channel id stays empty and the system does
        // not use it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(_service, channelId);

        // Added first, so it is action 0, the one that setShowActionsInCompactView(0) shows in the
        // collapsed view.
        addPlayPauseAction(builder);
        builder.setSmallIcon(R.drawable.notifi_icon)
                .setColor(_service.getResources().getColor(R.color.push_icon_background))
                .setDeleteIntent(_deleteIntnent)
                .setContentIntent(createContentIntent())
                .setContentTitle(author)
                .setContentText(title)
                .setSubText("RMF FM")
                .setShowWhen(false)
                .setStyle(
                        new androidx.media.app.NotificationCompat.MediaStyle()
                                .setShowActionsInCompactView(0)
                )
                .setChannelId(channelId)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // loadImage already posts the notification under NOTIFICATION_ID; the copy built here is
        // what callers then post or pass to startForeground.
        loadImage(largeIconUrl, builder);
        return builder.build();
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;

        int icon;
        PendingIntent intent;

        // The button reflects the playing state at build time: STOP sends ACTION_PAUSE and PLAY
        // sends ACTION_PLAY.
        if (_service.isPlaying()) {
            label = "STOP";
            icon = R.drawable.stop_notification;
            intent = _stopIntent;
        } else {
            label = "PLAY";
            icon = R.drawable.play_notification;
            intent = _playIntnent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));

        // Before API 21, a cancel action sending ACTION_DELETE and maximum priority are added as
        // well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.addAction(new NotificationCompat.Action(R.drawable.cancel_notification, "CANCEL", _deleteIntnent));
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setWhen(0);
        }
    }

    /**
     * Create the content intent.
     *
     * @return the pending intent
     */
    private PendingIntent createContentIntent() {
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of starting another
        // copy.
        Intent openUI = new Intent(_service, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent.getActivity(_service, 0, openUI, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The returned intent uses REQUEST_CODE and replaces any earlier pending intent for the
        // same activity intent.
        return PendingIntent.getActivity(_service, REQUEST_CODE,
                openUI, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Fetch the large icon
     *
     * @param artUrl the art URL to fetch
     */
    private void loadImage(final String artUrl, final NotificationCompat.Builder builder) {
        try {
            // Passing Integer.MIN_VALUE for both sides asks Glide for the original size, and get()
            // blocks the calling thread until the bitmap loads or fails.
            Bitmap bitmap = Glide.with(_service).asBitmap().load(artUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            builder.setLargeIcon(bitmap);
            _notificationManager.notify(NOTIFICATION_ID, builder.build());
        } catch (Exception ex) {
            // Any failure, including a load error or an interrupt, falls back to the bundled
            // cover_plug image, so both paths post with a large icon.
            builder.setLargeIcon(BitmapFactory.decodeResource(_service.getResources(), R.drawable.cover_plug));
            _notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    public void updateCurrent(PlaylistItem now) {
        Log.d("AKCJA_NOTYFIKACJA","updateCurrent()");
        if (!_started)
            return;
        Notification notification = createNotification(now);
        if (notification != null) {
            _notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        switch (action) {
            case ACTION_PAUSE:
                pauseNotification();
                break;
            case ACTION_PLAY:
                // play() runs at once. The rebuild is posted through postRunnable, so
                // addPlayPauseAction reads isPlaying later, and startForeground restores the
                // foreground state that pauseNotification dropped.
                _service.play();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        PlaylistItem now = _service.getPlaylist().getNow();

                        Notification notification = createNotification(now);
                        if (notification != null) {
                            _service.startForeground(NOTIFICATION_ID, notification);
                        }
                    }
                };
                _service.postRunnable(runnable);
                break;
            case ACTION_DELETE:
                // The service is told of the dismissal first, then the receiver is unregistered
                // and the foreground state dropped, and only then does playback stop.
                _service.onDismisNotification();
                stopNotification();
                _service.stop(true);
                break;
            default:
                Log.w(TAG, "Unknown intent ignored. Action=" + action);
        }
    }

    public void pauseNotification() {

        _service.pause();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PlaylistItem now = _service.getPlaylist().getNow();

                Notification notification = createNotification(now);

                // false leaves the foreground state but keeps the notification on screen, so the
                // paused notification can be swiped away, which sends ACTION_DELETE through
                // setDeleteIntent.
                _service.stopForeground(false);

                if (notification != null) {
                    // Reposting shows the rebuilt notification with its PLAY button.
                    _notificationManager.notify(NOTIFICATION_ID, notification);
                }
            }
        };
        _service.postRunnable(runnable);
    }

    private String createNotificationChannel() {

        // Runs on every build on API 26 and later; creating a channel with an existing id does not
        // add another one, so this returns the same id each time.
        final String _notificationChannelId = "SELVOLIX_SERVICE";
        NotificationChannel notificationChannel = new NotificationChannel(_notificationChannelId,
                "SELVOLIX BACKGROUND SERVICE", NotificationManager.IMPORTANCE_DEFAULT);
// Configure the notification channel.
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // A null sound keeps each notification update silent.
        notificationChannel.setSound(null, null);
        _notificationManager.createNotificationChannel(notificationChannel);


        return _notificationChannelId;
    }
}
