/*
 * Stand-in for Firebase Cloud Messaging's service (not served by any registry here). The push
 * library calls onMessageReceived on a worker thread with each data push; this stand-in is the
 * Service base class the app's handler extends, and the caller (a run or a test) hands it the
 * RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
