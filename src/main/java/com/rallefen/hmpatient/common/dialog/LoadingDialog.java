/*
 * Title-less dialog showing a frame animation taken from the loading image's background, with an
 * optional message under it. The animation starts in onStart each time the dialog is shown and
 * stops in dismiss, so it runs only while the dialog is on screen.
 */
package com.rallefen.hmpatient.common.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.view.Window;

import com.rallefen.hmpatient.R;

import org.xutils.common.util.LogUtil;

/**
 * 加载动画
 *
 */
public abstract class LoadingDialog extends Dialog {
	
	private AnimationDrawable loadingAnimation;
	
	public LoadingDialog(Context context) {
		super(context, R.style.ThemeDialog);
		initView(context);
	}
	
	/**
	 * Lets a caller use another style in place of the default ThemeDialog.
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void initView(final Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		
		View loadingView = findViewById(R.id.iv_loading);
		// The image's background must be an animation-list drawable, or this cast throws.
		loadingAnimation = (AnimationDrawable)loadingView.getBackground();
	}
	
	/**
	 * Shows the text under the animation, e.g. "处理中" while a payment is checked.
	 */
	public void setMessage(String message) {
		TextView messageText = (TextView) findViewById(R.id.tv_message_loading);
		messageText.setText(message);
		// The view is made visible here, so a layout that hides it shows no message until one is
		// set; once shown it stays visible.
		messageText.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		LogUtil.i("dismiss");
		loadingAnimation.stop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i("onStart");
		loadingAnimation.start();
	}
}
