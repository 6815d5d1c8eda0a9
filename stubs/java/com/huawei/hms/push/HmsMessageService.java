// Stand-in for Huawei's HMS push kit (com.huawei.hms.push, not on Maven Central): the service push
// messages and tokens arrive at. No push service runs here, so it only receives what is sent to it.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) onNewToken(intent.getStringExtra("token"));
        else if (intent != null && intent.hasExtra("data")) onMessageReceived(new RemoteMessage(intent.getStringExtra("data")));
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
