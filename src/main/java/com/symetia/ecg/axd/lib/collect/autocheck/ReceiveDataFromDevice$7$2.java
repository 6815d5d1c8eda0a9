/*
 * Handles the "not now" button of the optional firmware dialog: cancels the dialog from
 * access$7300 and, instead of upgrading, sends empty message 456 through access$7500.
 */
package com.symetia.ecg.axd.lib.collect.autocheck;

import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;


class ReceiveDataFromDevice$7$2 implements SelfDialogMix.onNoOnclickListener {
    final ReceiveDataFromDevice$7 this$1;

    ReceiveDataFromDevice$7$2(ReceiveDataFromDevice$7 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onNoClick() {
        ReceiveDataFromDevice.access$7300(this.this$1.this$0).cancel();
        ReceiveDataFromDevice.access$7500(this.this$1.this$0).sendEmptyMessage(456);
    }
}
