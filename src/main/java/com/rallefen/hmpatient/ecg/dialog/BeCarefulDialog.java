/*
 * Shows a full-width notice pinned near the top of the screen. The notice tells the user that a
 * service pack cannot be refunded after a given number of hours, and the caller supplies the hour
 * count through showRefundWarning after construction.
 */
package com.rallefen.hmpatient.ecg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

import org.xutils.common.util.DensityUtil;

public class BeCarefulDialog extends Dialog {
	private TextView tipText;

	public BeCarefulDialog(Context context) {
		super(context, R.style.dialogDropList);
		this.initView(context);
	}

	private void initView(Context context) {
		this.setContentView(R.layout.dialog_becareful);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		Activity activity = (Activity) context;
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Pushes the dialog 48dp below the window top, converted to pixels for the current
		// density.
		p.y = DensityUtil.dip2px(48);
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);

		tipText = (TextView) findViewById(R.id.tv_msg_becareful);
	}

	public void showRefundWarning(String hours) {
		// For an input of "24" the text reads "服务包购买24小时后无法退款，请您及时使用；".
		tipText.setText("服务包购买" + hours + "小时后无法退款，请您及时使用；");
	}
}
