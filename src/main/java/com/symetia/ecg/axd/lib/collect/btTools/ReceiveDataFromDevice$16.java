/*
 * Runnable that builds and shows a device upgrade prompt like ReceiveDataFromDevice$15, but it
 * stores its SelfDialogMix through access$7702, passes false as the constructor's second argument,
 * and sets only a yes option, so no decline listener is attached. The message joins the fixed text
 * with currentVersion and targetVersion, and adds the note on a new line when TextUtils.isEmpty
 * reports it non-empty. The yes listener, ReceiveDataFromDevice$16$1, reads device and
 * upgradeVersion back from this task.
 */
package com.symetia.ecg.axd.lib.collect.btTools;

import android.text.TextUtils;

import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;

class ReceiveDataFromDevice$16 implements Runnable {

    final ReceiveDataFromDevice device;
    final String note;
    final float currentVersion;
    final float targetVersion;
    final String upgradeVersion;

    ReceiveDataFromDevice$16(ReceiveDataFromDevice receiver, String noteText, float current, float target, String version) {
        device = receiver;
        note = noteText;
        currentVersion = current;
        targetVersion = target;
        upgradeVersion = version;
    }

    @Override
    public void run() {
        ReceiveDataFromDevice.access$7702(device, new SelfDialogMix(AppBluetoothMsg.g_reviewActivity, false));
        ReceiveDataFromDevice.access$7700(device).setMessage("\u5347\u7EA7\u56FA\u4EF6");
        String message;
        if (TextUtils.isEmpty(note)) {
            message = (new StringBuilder()).append("\u5F53\u524D\u7248\u672C").append(currentVersion).append("\uFF0C\u5FC5\u987B\u5347\u7EA7\u5230").append(targetVersion).toString();
        } else {
            message = (new StringBuilder()).append("\u5F53\u524D\u7248\u672C").append(currentVersion).append("\uFF0C\u5FC5\u987B\u5347\u7EA7\u5230").append(targetVersion).append("\n").append(note).toString();
        }
        ReceiveDataFromDevice.access$7700(device).setExtraOptions(false, null, false, null, true, message);
        ReceiveDataFromDevice.access$7700(device).setYesOption("\u7ACB\u5373\u5347\u7EA7", new ReceiveDataFromDevice$16$1(this));
        ReceiveDataFromDevice.access$7700(device).show();
    }
}
