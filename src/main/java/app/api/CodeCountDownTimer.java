/*
 * Drives a resend countdown on a button. Each tick disables the button, greys it and shows the
 * whole seconds left; on finish the button is re-enabled and turned green, and the hint shows
 * finishText.
 */
package app.api;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;

public class CodeCountDownTimer extends CountDownTimer {
    LinearLayout button;
    String finishText;
    TextView hintView;
    TextView countdownView;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, LinearLayout button, TextView countdownView, TextView hintView, String finishText) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.finishText = finishText;
        this.hintView = hintView;
        this.countdownView = countdownView;
    }

    @Override
    public void onFinish() {
        // Clears the countdown number so only the finish hint text remains visible.
        countdownView.setText("");
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(finishText);
        hintView.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t40));
        button.setBackgroundResource(R.drawable.bg_green_shape);
        button.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The button is disabled again on every tick, so clicks during the countdown do nothing
        // until onFinish enables it.
        button.setEnabled(false);
        // Integer division truncates, so 59,999 ms left shows 59.
        long l = millisUntilFinished / 1000;
        button.setBackgroundResource(R.drawable.bg_gray_shape);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setText("" + l);
        hintView.setText("秒后重发");
        hintView.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t20));
    }
}
