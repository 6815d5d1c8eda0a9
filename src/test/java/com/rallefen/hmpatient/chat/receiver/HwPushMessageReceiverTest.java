package com.rallefen.hmpatient.chat.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Huawei push: the system finds the app's push service by its action, and the service takes a message. */
@RunWith(RobolectricTestRunner.class)
public class HwPushMessageReceiverTest {

    @Test
    public void pushServiceIsFoundAndTakesAMessage() {
        Intent push = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(push, 0);
        assertNotNull(found);
        assertEquals(HwPushMessageReceiver.class.getName(), found.serviceInfo.name);

        HwPushMessageReceiver service = Robolectric.buildService(HwPushMessageReceiver.class, push.putExtra("data", "{\"t\":1}")).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(push, 0, 1));
    }
}
