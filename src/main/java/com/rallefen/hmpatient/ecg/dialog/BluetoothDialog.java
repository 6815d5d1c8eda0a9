/*
 * Builds a title-less dialog from the bluetooth layout; being abstract, it can only be shown
 * through a subclass.
 */
package com.rallefen.hmpatient.ecg.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;

import com.rallefen.hmpatient.R;

public abstract class BluetoothDialog extends Dialog {

	public BluetoothDialog(Context context) {
		super(context);
		this.initLayout(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void initLayout(Context context) {
		// The no-title feature must be requested before setContentView, otherwise Android throws
		// an AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_bluetooth);
	}
}
