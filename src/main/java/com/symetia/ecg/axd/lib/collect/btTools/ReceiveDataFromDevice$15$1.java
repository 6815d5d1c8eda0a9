/*
 * Yes-button listener for the dialog that ReceiveDataFromDevice$15 builds: it calls cancel on what
 * access$7400 returns for the device, then calls upgradeDeviceVersion with the task's
 * upgradeVersion.
 */
package com.symetia.ecg.axd.lib.collect.btTools;

import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;

class ReceiveDataFromDevice$15$1 implements SelfDialogMix.onYesOnclickListener {

    final ReceiveDataFromDevice$15 this$1;

    ReceiveDataFromDevice$15$1(ReceiveDataFromDevice$15 task) {
        this$1 = task;
    }

    @Override
    public void onYesClick() {
        ReceiveDataFromDevice.access$7400(this$1.device).cancel();
        this$1.device.upgradeDeviceVersion(this$1.upgradeVersion);
    }
}
