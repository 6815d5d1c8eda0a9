/*
 * Handles the only button of the mandatory firmware dialog: cancels the dialog from access$7600,
 * then calls upgradeDeviceVersion with the URL captured by ReceiveDataFromDevice$8.
 */
package com.symetia.ecg.axd.lib.collect.autocheck;

import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;


class ReceiveDataFromDevice$8$1 implements SelfDialogMix.onYesOnclickListener {
    final ReceiveDataFromDevice$8 this$1;

    ReceiveDataFromDevice$8$1(ReceiveDataFromDevice$8 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onYesClick() {
        ReceiveDataFromDevice.access$7600(this.this$1.this$0).cancel();
        this.this$1.this$0.upgradeDeviceVersion(this.this$1.val$upgradeUrl);
    }
}
