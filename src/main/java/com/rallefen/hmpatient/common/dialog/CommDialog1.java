/*
 * Message dialog with a single OK button whose tap goes to the subclass's onOkClicked; the dialog
 * does not dismiss itself, so that hook must. Its width is the screen width minus 136 pixels, read
 * from the display of the Activity passed in, and its height follows the content.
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
 * 提示对话框，只有一个确定按钮
 *
 */
public abstract class CommDialog1 extends Dialog {
	
	private Button okButton;
	private TextView messageText;
	
	public CommDialog1(Context context) {
		super(context);
		initView(context);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void initView(final Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_commdialog1);
		// Needs an Activity context: the cast fails for any other kind.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
		Point point = new Point();
		display.getSize(point);
		// Example: on a 1080-pixel-wide display the dialog is 944 pixels wide; the margin is in
		// raw pixels, not dp.
		params.width = point.x-136;
		getWindow().setAttributes(params);
		
		messageText = (TextView)findViewById(R.id.text_message_dialog_hint);
		okButton = (Button)findViewById(R.id.btn_ok_dialog_hint);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onOkClicked();
			}
		});
	}
	
	/**
	 * Works any time after construction, since initView has already looked up the text view.
	 */
	public void setMessage(String message) {
		messageText.setText(message);
	}
	
	public abstract void onOkClicked();
}
