/*
 * Shows a mandatory firmware upgrade dialog on AppBluetoothMsg.g_reviewActivity. It is built like
 * ReceiveDataFromDevice$7, but goes through access$7602 and access$7600 and passes false to the
 * SelfDialogMix constructor. Only the "upgrade now" button is set, handled by
 * ReceiveDataFromDevice$8$1, so the dialog offers no way to decline.
 */
package com.symetia.ecg.axd.lib.collect.autocheck;

import android.text.TextUtils;

import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;


class ReceiveDataFromDevice$8 implements Runnable {
    final ReceiveDataFromDevice this$0;
    final float val$currentVersion;
    final String val$extra;
    final float val$targetVersion;
    final String val$upgradeUrl;

    ReceiveDataFromDevice$8(ReceiveDataFromDevice this$0, String str, float f, float f2, String str2) {
        this.this$0 = this$0;
        this.val$extra = str;
        this.val$currentVersion = f;
        this.val$targetVersion = f2;
        this.val$upgradeUrl = str2;
    }

    @Override
    public void run() {
        ReceiveDataFromDevice.access$7602(this.this$0, new SelfDialogMix(AppBluetoothMsg.g_reviewActivity, false));
        ReceiveDataFromDevice.access$7600(this.this$0).setMessage("升级固件");
        // The text says the current version must be upgraded to the target; for 2.0 and 2.1 it is
        // "当前版本2.0，必须升级到2.1版", with a non-empty extra on its own line.
        String value2upgradeDevice = TextUtils.isEmpty(this.val$extra) ? "当前版本" + this.val$currentVersion + "，必须升级到" + this.val$targetVersion + "版" : "当前版本" + this.val$currentVersion + "，必须升级到" + this.val$targetVersion + "版\n" + this.val$extra;
        ReceiveDataFromDevice.access$7600(this.this$0).setExtraOptions(false, null, false, null, true, value2upgradeDevice);
        ReceiveDataFromDevice.access$7600(this.this$0).setYesOption("立即升级", new ReceiveDataFromDevice$8$1(this));
        ReceiveDataFromDevice.access$7600(this.this$0).show();
    }
}
