/*
 * Shows a consent dialog with a fixed Chinese notice in which two titles are green, tappable links
 * that open WebBrowserActivity: one for the service agreement and one for the privacy policy. The
 * constructor builds everything in initView, in this order: window setup, view lookup, button
 * listeners, then the styled text. The two buttons only forward to onConfirmClick and
 * onCancelClick, so each subclass decides what agreeing or declining does, including dismissing
 * the dialog.
 */
package com.rallefen.hmpatient.main.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import androidx.core.content.ContextCompat;

/**
 * Abstract, so a caller must supply the agree and decline outcomes before the dialog can be shown.
 */
public abstract class SLADialog extends Dialog {
	private TextView messageTextView;
	private Button okButton, cancelButton;

	public SLADialog(final Context context) {
		super(context);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void initView(final Context context) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sla);
		// MATCH_PARENT width makes the dialog span the screen width, the height fits the text and
		// buttons, and the window is centred.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
		// initId must run first, because initListeners attaches to the buttons it looks up and the
		// text below needs messageTextView.
		initId();
		initListeners();
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		// The span offsets used below are fixed character positions in this exact string, so any
		// change to the wording must move them to match the bracketed titles, or the links and
		// colours land on the wrong characters.
		spannableStringBuilder.append("请您务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向您提供远程医疗、即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在“设置”中查看、变更、删除个人信息并管理您的授权。\n" +
				"您可阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");
		// 118-124 为《服务协议》，125-131 为《隐私政策》
		spannableStringBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context,WebBrowserActivity.class);
				intent.putExtra("extra.title", "服务协议");
				intent.putExtra("extra.url", ApiConfig.returnAgramentUrl+"?typeId=5");
				CommonUtils.startActivity(context, intent);
				// The cast requires the dialog's context to be an Activity; any other context
				// throws ClassCastException when the link is tapped.
				ActivityUtils.enterAnim((Activity) context);
			}
		}, 118, 124, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		messageTextView.setText(spannableStringBuilder);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green)),
				118,124,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// The privacy link opens WebBrowserActivity with a fixed URL. The agreement
				// link uses WebBrowserActivity with a URL taken from ApiConfig.
				Intent intent = new Intent(context,WebBrowserActivity.class);
				intent.putExtra("extra.title", "隐私政策");
				intent.putExtra("extra.url", "http://hospital.example/sresourcet/yszc.html");
				CommonUtils.startActivity(context, intent);
				ActivityUtils.enterAnim((Activity) context);
			}
		}, 125, 131, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		messageTextView.setText(spannableStringBuilder);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green)),
				125,131,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the TextView ignores taps on ClickableSpan ranges, and
		// neither link would respond.
		messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// This last setText runs after both click spans, both colour spans and the movement method
		// are in place, so the text shown carries all of them.
		messageTextView.setText(spannableStringBuilder);
	}

	private void initId() {
		messageTextView = (TextView) findViewById(R.id.text_message_dialog_hint2);
		okButton = (Button) findViewById(R.id.btn_ok_dialog_hint2);
		cancelButton = (Button) findViewById(R.id.btn_cancel_dialog_hint2);
	}

	private void initListeners() {
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirmClick();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelClick();
			}
		});
	}

	/**
	 * Called from the OK button; the dialog stays open unless the implementation dismisses it.
	 */
	public abstract void onConfirmClick();

	public abstract void onCancelClick();



}
