/*
 * Shows an optional firmware upgrade dialog on AppBluetoothMsg.g_reviewActivity with two buttons.
 * The new SelfDialogMix is passed to access$7302, and the dialog returned by access$7300 is then
 * filled in and shown. ReceiveDataFromDevice$7$1 and ReceiveDataFromDevice$7$2 handle the buttons,
 * and both cancel the dialog from access$7300.
 */
package com.symetia.ecg.axd.lib.collect.autocheck;

import android.text.TextUtils;

import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;


class ReceiveDataFromDevice$7 implements Runnable {
    final ReceiveDataFromDevice this$0;
    final float val$currentVersion;
    final String val$extra;
    final float val$targetVersion;
    final String val$upgradeUrl;

    ReceiveDataFromDevice$7(ReceiveDataFromDevice this$0, String str, float f, float f2, String str2) {
        this.this$0 = this$0;
        this.val$extra = str;
        this.val$currentVersion = f;
        this.val$targetVersion = f2;
        this.val$upgradeUrl = str2;
    }

    @Override
    public void run() {
        ReceiveDataFromDevice.access$7302(this.this$0, new SelfDialogMix(AppBluetoothMsg.g_reviewActivity, true));
        // The text says the current version can be upgraded to the target; for 1.2 and 1.5 it is
        // "当前版本1.2可升级到1.5版". A non-empty extra is appended on a new line.
        String value2upgradeDevice = TextUtils.isEmpty(this.val$extra) ? "当前版本" + this.val$currentVersion + "可升级到" + this.val$targetVersion + "版" : "当前版本" + this.val$currentVersion + "可升级到" + this.val$targetVersion + "版\n" + this.val$extra;
        ReceiveDataFromDevice.access$7300(this.this$0).setExtraOptions(false, null, false, null, true, value2upgradeDevice);
        ReceiveDataFromDevice.access$7300(this.this$0).setMessage("升级固件");
        ReceiveDataFromDevice.access$7300(this.this$0).setYesOption("立即升级", new ReceiveDataFromDevice$7$1(this));
        ReceiveDataFromDevice.access$7300(this.this$0).setNoOption("暂不升级", new ReceiveDataFromDevice$7$2(this));
        ReceiveDataFromDevice.access$7300(this.this$0).show();
    }
}
