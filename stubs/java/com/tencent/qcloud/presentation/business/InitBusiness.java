// Stand-in for the Tencent IM demo's presentation layer: starts the IM SDK.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMManager;

public class InitBusiness {
    public static void start(Context context) {
        TIMManager.getInstance().init(context);
    }
}
