// Stand-in for the Alipay payment SDK's PayTask (billing service, not runnable here): no payment
// is made; every order comes back as not paid (the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers "6001" (not paid) for any order string. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={not paid};result={}";
    }
}
