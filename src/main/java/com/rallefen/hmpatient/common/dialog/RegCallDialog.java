/*
 * Call-confirmation dialog that counts down and then dials the number in its message unless the
 * user acts first. The countdown starts when the dialog is built, not when it is shown; the left
 * button and cancel stop it, and the right button stops it and dials at once. Every path that ends
 * the countdown also closes the dialog.
 */
package com.rallefen.hmpatient.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

import app.api.PhoneCallUtil;

/**
 * 提示对话框，有确定和取消两个按钮
 *
 */
public class RegCallDialog extends Dialog {
	private Button leftButton;
	private Button rightButton;
	private TextView messageText;
	private CallCountDownTimer countDownTimer;
	/**
	 * Kept so the timer's onFinish can dial with it.
	 */
	private Context context;
	
	public RegCallDialog(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}
	
	@Override
	public void cancel() {
		// Back key or outside tap: stop the countdown so it cannot dial after closing.
		countDownTimer.cancel();
		super.cancel();
	}
	
	private void initView(final Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_regcall);
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
		
		messageText = (TextView)findViewById(R.id.tv_msg_regcalldialog);
		leftButton = (Button)findViewById(R.id.btn_left_regcalldialog);
		rightButton = (Button)findViewById(R.id.btn_right_regcalldialog);
		
		messageText.setText("拨打55501可为您立即联系专家，是否确定拨打");
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping the timer first keeps onFinish from dialing after the dialog is gone.
				countDownTimer.cancel();
				RegCallDialog.this.dismiss();
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countDownTimer.cancel();
				PhoneCallUtil.callPhone(context, "55501", null);
				RegCallDialog.this.dismiss();
			}
		});
		
		// The starting label matches the countdown's first whole second, so no blank label shows
		// before the first tick.
		rightButton.setText("确定拨打（10秒）");
		// 11000 ms with 1000 ms ticks; the timer starts here, before the dialog is shown, and
		// onFinish dials if nothing cancels it.
		countDownTimer = new CallCountDownTimer(11000, 1000);
		countDownTimer.start();
	}
	
	/**
	 * An inner class, so it can reach its dialog's button, context and dismiss.
	 */
	class CallCountDownTimer extends CountDownTimer{
		public CallCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// Drops the seconds suffix before dialing and closing.
			rightButton.setText("确定拨打");
			PhoneCallUtil.callPhone(context, "55501", null);
			RegCallDialog.this.dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: a tick with 9,980 ms left shows 9 seconds.
			rightButton.setText("确定拨打（"+millisUntilFinished/1000+"秒）");
		}
	}
}
