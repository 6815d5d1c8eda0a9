/*
 * Starts an Alipay payment on a new background thread, since PayTask.pay blocks until the payment
 * finishes. It then posts the raw result string back through the caller's Handler as a message
 * with what = 1. A null order string shows a failure toast instead.
 */
package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

public class AlipayHelper {
    private Handler handler;
    private Activity activity;

    public AlipayHelper(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    public void pay2(final String info) {
        if (info != null) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    String result = alipay.pay(info, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    // Sent from the worker thread; the Handler's own looper thread receives it,
                    // which lets the handler's code touch views.
                    handler.sendMessage(msg);
                }
            };

            Thread thread = new Thread(payRunnable);
            thread.start();
        } else {
            Toast.makeText(activity, "支付宝支付调用失败", Toast.LENGTH_SHORT).show();
        }
    }
}
