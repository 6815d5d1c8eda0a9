package com.rallefen.hmpatient.common.request;

import android.content.Context;
import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

/**
 * The app's request listener: the reply bean goes to onSuccessed (also when its status is false,
 * so the screen can show errMsg), except a refusal that carries an update notice, which opens the
 * update hints screen instead. Failures and a missing network are told to the user; finished runs
 * once at the end of every request.
 */
public abstract class MRequestListener<T> extends RequestUtils.RequestListener<T> {
    protected Context context;

    public MRequestListener(Context context) {
        this.context = context;
    }

    public abstract void onSuccessed(T t);

    public void finished() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(T t) {
        if (t instanceof ReturnBase) {
            ReturnBase rb = (ReturnBase) t;
            if (!rb.isStatus() && rb.getUpnotice() != null) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.rallefen.hmpatient.common.activity.UpdateHintsActivity");
                intent.putExtra("upnotice", rb.getUpnotice());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
        onSuccessed(t);
    }

    @Override
    public void onFailure(Throwable e) {
        HttpExceptionUtil.showError(context, e);
    }

    @Override
    public void onNoNetwork() {
        ToastUtils.toast(context, R.string.common_onnonetwork);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onFinished() {
        finished();
    }
}
