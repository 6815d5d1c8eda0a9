/*
 * No-button listener for the optional upgrade dialog that ReceiveDataFromDevice$15 builds: it
 * calls cancel on what access$7400 returns, then sends empty message 456 through the object that
 * access$7600 returns.
 */
package com.symetia.ecg.axd.lib.collect.btTools;

import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;

class ReceiveDataFromDevice$15$2 implements SelfDialogMix.onNoOnclickListener {

    final ReceiveDataFromDevice$15 this$1;

    ReceiveDataFromDevice$15$2(ReceiveDataFromDevice$15 task) {
        this$1 = task;
    }

    @Override
    public void onNoClick() {
        ReceiveDataFromDevice.access$7400(this$1.device).cancel();
        ReceiveDataFromDevice.access$7600(this$1.device).sendEmptyMessage(456);
    }
}
