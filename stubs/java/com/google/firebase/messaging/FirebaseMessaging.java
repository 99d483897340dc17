// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the topic calls). firebase-messaging
// itself is on the class path (the messaging service base class and RemoteMessage run for real),
// but its topic calls need a started FirebaseApp, Google Play services and Firebase's own servers,
// none of which exist here (only 127.0.0.1 may be reached). This class takes the real one's place:
// a topic call fails at once with SERVICE_NOT_AVAILABLE, what FCM reports without Play services.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    /** Read by the library's delivery-metrics code; no transport exists here. */
    public static com.google.android.datatransport.TransportFactory getTransportFactory() {
        return null;
    }
}
