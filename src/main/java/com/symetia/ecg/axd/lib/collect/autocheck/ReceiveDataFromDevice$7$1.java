/*
 * Handles the "upgrade now" button of the optional firmware dialog from ReceiveDataFromDevice$7:
 * cancels the dialog from access$7300, then calls upgradeDeviceVersion with the captured upgrade
 * URL.
 */
package com.symetia.ecg.axd.lib.collect.autocheck;

import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;


class ReceiveDataFromDevice$7$1 implements SelfDialogMix.onYesOnclickListener {
    final ReceiveDataFromDevice$7 this$1;

    ReceiveDataFromDevice$7$1(ReceiveDataFromDevice$7 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onYesClick() {
        ReceiveDataFromDevice.access$7300(this.this$1.this$0).cancel();
        this.this$1.this$0.upgradeDeviceVersion(this.this$1.val$upgradeUrl);
    }
}
