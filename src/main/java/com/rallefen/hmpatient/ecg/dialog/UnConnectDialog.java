/*
 * Shows a title-less dialog for a lost or failed connection with three buttons. Each button
 * forwards its click to an abstract callback that a subclass implements to decide what retry, help
 * and disconnect do.
 */
package com.rallefen.hmpatient.ecg.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.rallefen.hmpatient.R;

public abstract class UnConnectDialog extends Dialog {

	public UnConnectDialog(Context context) {
		super(context);
		this.initView(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void initView(Context context) {
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_unconnect);

		// These lookups rely on setContentView having run just before; otherwise findViewById
		// returns null and setOnClickListener fails.
		findViewById(R.id.btn_tryagain_unconnect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTryAgainClick();
			}
		});

		findViewById(R.id.btn_help_unconnect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHelpClick();
			}
		});

		findViewById(R.id.btn_disconnect_unconnect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDisconnectClick();
			}
		});
	}

	public abstract void onTryAgainClick();

	public abstract void onHelpClick();

	public abstract void onDisconnectClick();
}
