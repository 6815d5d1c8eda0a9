/*
 * Confirm dialog with OK and cancel buttons, each routed to an abstract hook the subclass
 * implements; neither button dismisses the dialog, so the hooks must. Its width is the screen
 * width minus 136 pixels, so an Activity context is required, and setters replace the button
 * labels and the message text.
 */
package com.rallefen.hmpatient.common.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

/**
 * 提示对话框，有确定和取消两个按钮
 *
 */
public abstract class HintDialog2 extends Dialog {
	
	private Button okButton;
	private Button cancelButton;
	private TextView messageText;
	
	public HintDialog2(Context context) {
		super(context);
		initView(context);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void initView(final Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_hint2);
		// The cast needs an Activity; other contexts fail here.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
		Point point = new Point();
		display.getSize(point);
		// Example: a 1440-pixel-wide display yields a 1304-pixel-wide dialog; height follows the
		// content.
		params.width = point.x-136;
		getWindow().setAttributes(params);
		
		messageText = (TextView)findViewById(R.id.text_message_dialog_hint2);
		okButton = (Button)findViewById(R.id.btn_ok_dialog_hint2);
		cancelButton = (Button)findViewById(R.id.btn_cancel_dialog_hint2);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onOkClicked();
			}
		});
		
		// Only this button calls onCancelClicked; the back key and outside taps close the dialog
		// without calling it.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCancelClicked();
			}
		});
	}
	
	/**
	 * The setters work any time after construction, since initView has already found the views.
	 */
	public void setOkText(String text) {
		okButton.setText(text);
	}
	
	public void setCancelText(String text) {
		cancelButton.setText(text);
	}
	
	public void setMessage(String message) {
		messageText.setText(message);
	}
	
	public abstract void onCancelClicked();
	public abstract void onOkClicked();
}
