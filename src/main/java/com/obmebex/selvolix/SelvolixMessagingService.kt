/*
 * Handles incoming pushes and turns each into one system notification. handleIntent rebuilds a
 * RemoteMessage from the intent extras and passes it to onMessageReceived. onMessageReceived reads
 * title, message, url, target and image from the data map. If there is an image, it is loaded
 * asynchronously and the notification is posted from the load callback. showNotification chooses
 * what a tap opens from target and url, then posts under one fixed notification ID.
 */
package com.obmebex.selvolix

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import coil3.Image
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.target.Target
import coil3.toBitmap
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class SelvolixMessagingService : FirebaseMessagingService() {
    
    /**
     * Przekształca extras intentu w RemoteMessage i przekazuje go do onMessageReceived.
     * Intenty bez extras oraz NEW_TOKEN obsługuje klasa bazowa.
     */
    override fun handleIntent(intent: Intent?) {
        try {
            // Sprawdź czy intent zawiera dane FCM jako extras
            if (intent != null && intent.extras != null && !"com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                // The argument is a fixed destination string, not taken from the intent.
                val messageBuilder = RemoteMessage.Builder("SelvolixMessagingService")
                
                // Every key in the extras is copied. Null values, empty strings and types not
                // listed below, such as nested Bundles, are dropped without error.
                val extras: Bundle = intent.extras!!
                for (key in extras.keySet()) {
                    val value = intent.extras?.get(key)
                    if (value != null) {
                        when (value) {
                            is String -> if (value.isNotEmpty()) messageBuilder.addData(key, intent.extras?.getString(key))
                            is Int -> messageBuilder.addData(key, value.toString())
                            is Boolean -> messageBuilder.addData(key, value.toString())
                            is Long -> messageBuilder.addData(key, value.toString())
                            is Double -> messageBuilder.addData(key, value.toString())
                            is Float -> messageBuilder.addData(key, value.toString())
                        }
                    }
                }
                
                // Wywołaj onMessageReceived z przetworzonym message
                onMessageReceived(messageBuilder.build())
            } else {
                // Intents with no extras, and new-token intents, go to the base class unchanged.
                super.handleIntent(intent)
            }
        } catch (e: Exception) {
            // An exception from building the message, or from onMessageReceived itself, also sends
            // the intent to the base class.
            super.handleIntent(intent)
        }
    }
    
    /**
     * The token is only logged here; it is not stored or sent anywhere.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Nowy token FCM")
    }
    
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        
        Log.d(TAG, "[PUSH] Otrzymano wiadomość z: ${remoteMessage.from}")
        Log.d(TAG, "[PUSH] Data: ${remoteMessage.data}")
        Log.d(TAG, "[PUSH] Notification: ${remoteMessage.notification?.title} - ${remoteMessage.notification?.body}")
        
        // Pobierz dane z remoteMessage.data
        val data = remoteMessage.data
        
        // A message with an empty data map shows no notification here, even if it has a
        // notification payload.
        if (data.isNotEmpty()) {
            // Each field falls back from data to the notification payload to a constant. For
            // example, data {"message":"Hi"} with no notification gives the default title, body
            // "Hi", url "" and target "browser".
            val title = data["title"] ?: remoteMessage.notification?.title ?: "RMF FM"
            val message = data["message"] ?: remoteMessage.notification?.body ?: ""
            val url = data["url"] ?: ""
            val target = data["target"] ?: "browser"
            
            // Sprawdź czy jest załącznik obrazkowy
            if (data.containsKey("image") && !data["image"].isNullOrEmpty()) {
                // Pobierz obrazek i wyświetl notyfikację z obrazkiem
                val imageRequest = ImageRequest.Builder(this)
                    .data(data["image"])
                    .target(object : Target {
                        // Nothing is shown while loading; the notification waits for success or
                        // error.
                        override fun onStart(placeholder: Image?) {
                        }
                        
                        override fun onSuccess(result: Image) {
                            showNotification(title, message, url, target, result)
                        }
                        
                        // A failed image load still posts the notification, only without the
                        // picture, so the push is not lost.
                        override fun onError(error: Image?) {
                            showNotification(title, message, url, target, null)
                        }
                    })
                    .build()
                
                // Loading is asynchronous; the notification is shown from onSuccess, or without the
                // image from onError.
                SingletonImageLoader.get(this).enqueue(imageRequest)
            } else {
                // Brak obrazka, wyświetl zwykłą notyfikację
                showNotification(title, message, url, target, null)
            }
        }
    }
    
    /**
     * The image is optional. With null, the notification keeps the big-text style set below.
     */
    private fun showNotification(title: String, message: String, url: String, target: String, image: Image?) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        // Tworzenie kanału notyfikacji dla Android 8.0+
        val channelId = CHANNEL_ID
        val channelName = CHANNEL_NAME
        val importance = NotificationManager.IMPORTANCE_HIGH
        // This runs on every push. Recreating a channel with the same ID keeps the importance the
        // user or system already has for it.
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            description = "Powiadomienia z RMF FM"
            enableVibration(true)
            enableLights(true)
        }
        notificationManager.createNotificationChannel(channel)
        
        // Tworzenie Intent dla kliknięcia w notyfikację
        val intent = when (target) {
            "browser" -> {
                // An empty url parses to a Uri with no scheme. isWebUri then returns false and the
                // app opens instead of a browser.
                val uri = Uri.parse(url)
                if (isWebUri(uri)) {
                    Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
                } else {
                    Intent(this, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                }
            }
            "podcast" -> {
                // For "podcast", the url field is passed on as the podcast slug, not treated as a
                // web address.
                Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("open_podcast", true)
                    putExtra("podcast_slug", url)
                }
            }
            else -> { // "application" lub inne
                // Any other target value, including "application", just brings MainActivity to the
                // front.
                Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            }
        }
        
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12+. FLAG_ONE_SHOT lets the
        // intent be sent only once. FLAG_UPDATE_CURRENT puts this push's extras into a pending
        // intent of an earlier push that was not tapped yet.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        )
        
        // Budowanie notyfikacji
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.notifi_icon)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
        
        // Dodaj obrazek jeśli jest dostępny
        image?.let { img ->
            notificationBuilder.setLargeIcon(img.toBitmap())
            // The big-picture style replaces the big-text style set above, so the expanded view
            // shows the image instead of the full message text.
            notificationBuilder.setStyle(
                // run, not apply: Style has a member apply(builder) that a lambda would be
                // converted to.
                NotificationCompat.BigPictureStyle().run {
                    bigPicture(img.toBitmap())
                    // The cast picks the Icon overload, so the large icon is hidden while the
                    // notification is expanded.
                    bigLargeIcon(null as? Icon)
                    setBigContentTitle(title)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // This method exists only on Android 12 and later, so older versions keep
                        // their default collapsed look.
                        showBigPictureWhenCollapsed(false)
                    }
                    // Returns the configured style from run so it can be passed to setStyle.
                    this
                }
            )
        }
        
        // Wyświetl notyfikację
        notificationManager.notify(PUSH_NOTIFICATION_ID, notificationBuilder.build())
    }
    
    private fun isWebUri(uri: Uri): Boolean {
        // A Uri with no scheme, such as a bare path or an empty string, is never treated as web.
        val scheme = uri.scheme ?: return false
        // The comparison ignores case, so "HTTPS" counts as web. Other schemes, such as "ftp" or
        // custom app schemes, do not.
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }
    
    companion object {
        private const val TAG = "SelvolixMessagingService"
        private const val CHANNEL_ID = "selvolix_notifications"
        private const val CHANNEL_NAME = "RMF FM Powiadomienia"
        private const val PUSH_NOTIFICATION_ID = 1001
    }
}
