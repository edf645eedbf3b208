/*
 * Stand-in for Google Cloud Messaging's listener service (not served by any registry here). The
 * push library calls onMessageReceived(from, data) on a worker thread with each push's strings;
 * this stand-in is the Service base class the app's receiver extends.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
