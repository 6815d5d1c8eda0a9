// Stand-in for Huawei's HMS push kit (com.huawei.hms.push, not on Maven Central): the service push
// messages and tokens arrive at. No push service runs here, so nothing arrives and it binds to none.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
