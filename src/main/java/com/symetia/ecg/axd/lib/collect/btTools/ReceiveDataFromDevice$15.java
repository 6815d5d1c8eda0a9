/*
 * Runnable that builds and shows a device upgrade prompt from the versions and note captured at
 * construction. run hands a new SelfDialogMix on AppBluetoothMsg.g_reviewActivity to access$7402,
 * then sets the message, fixed texts, a yes listener (ReceiveDataFromDevice$15$1) and a no
 * listener (ReceiveDataFromDevice$15$2) on what access$7400 returns, and shows it. Both listeners
 * read device and upgradeVersion back from this task through this$1.
 */
package com.symetia.ecg.axd.lib.collect.btTools;

import android.text.TextUtils;

import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;

class ReceiveDataFromDevice$15 implements Runnable {

    final ReceiveDataFromDevice device;
    final String note;
    final float currentVersion;
    final float targetVersion;
    final String upgradeVersion;

    ReceiveDataFromDevice$15(ReceiveDataFromDevice receiver, String noteText, float current, float target, String version) {
        device = receiver;
        note = noteText;
        currentVersion = current;
        targetVersion = target;
        upgradeVersion = version;
    }

    @Override
    public void run() {
        ReceiveDataFromDevice.access$7402(device, new SelfDialogMix(AppBluetoothMsg.g_reviewActivity, true));
        String message;
        // TextUtils.isEmpty is true for null as well as an empty string, so a missing note only
        // drops the final line. Otherwise the note follows the version text on a new line.
        if (TextUtils.isEmpty(note)) {
            message = (new StringBuilder()).append("\u5F53\u524D\u7248\u672C").append(currentVersion).append("\u53EF\u5347\u7EA7\u5230").append(targetVersion).toString();
        } else {
            message = (new StringBuilder()).append("\u5F53\u524D\u7248\u672C").append(currentVersion).append("\u53EF\u5347\u7EA7\u5230").append(targetVersion).append("\n").append(note).toString();
        }
        ReceiveDataFromDevice.access$7400(device).setExtraOptions(false, null, false, null, true, message);
        ReceiveDataFromDevice.access$7400(device).setMessage("\u5347\u7EA7\u56FA\u4EF6");
        ReceiveDataFromDevice.access$7400(device).setYesOption("\u7ACB\u5373\u5347\u7EA7", new ReceiveDataFromDevice$15$1(this));
        ReceiveDataFromDevice.access$7400(device).setNoOption("\u6682\u4E0D\u5347\u7EA7", new ReceiveDataFromDevice$15$2(this));
        ReceiveDataFromDevice.access$7400(device).show();
    }
}
