/*
 * Upload progress dialog with a message line and a separate progress line; the caller updates both
 * through setters while the upload runs. Being abstract, it is created through a subclass.
 */
package com.rallefen.hmpatient.common.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

/**
 * 上传对话框
 */
public abstract class UpLoadingDialog extends Dialog {
	
	private TextView messageText;
	private TextView progressText;
	
	public UpLoadingDialog(Context context) {
		super(context);
		initView(context);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void initView(final Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_uploading);
		
		messageText = (TextView)findViewById(R.id.text_uploading_dialog);
		progressText = (TextView)findViewById(R.id.text_progress_uploading_dialog);
		
	}
	
	public void setMessage(String message) {
		messageText.setText(message);
	}
	
	/**
	 * Shows the text exactly as passed, such as "45%"; no number formatting is done here.
	 */
	public void setProgressText(String progressText) {
		this.progressText.setText(progressText);
	}
}
