/*
 * Full-width, centered consent dialog whose confirm button calls the subclass's onConfirmed; the
 * dialog does not dismiss itself on confirm, so the subclass decides when to close it. A
 * privacy-policy link in the text opens the policy page in WebBrowserActivity with the app's page
 * transition, leaving the dialog open underneath.
 */
package com.rallefen.hmpatient.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.api.ActivityUtils;

/**
 * 授权提示对话框
 */
public abstract class AuthPromptDialog extends Dialog {
    private TextView privacyLink;

    public AuthPromptDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * requestWindowFeature has to run before setContentView, so the title-less window is set up
     * before the layout is inflated.
     */
    private void initView(final Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_authprompt);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        // The width and height are applied to the window only once setAttributes is called with
        // the changed params.
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        findViewById(R.id.btn_ino).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmed();
            }
        });
        privacyLink = (TextView) findViewById(R.id.tv_yszc);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the page title and address as intent extras for WebBrowserActivity.
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.putExtra("extra.title", "隐私政策");
                intent.putExtra("extra.url", "http://policy.example/sresourcet/yszc.html");
                CommonUtils.startActivity(context, intent);
                // The cast requires the dialog to be built with an Activity context; any other
                // context throws ClassCastException when the link is tapped.
                ActivityUtils.overridePendingAnim((Activity) context);
            }
        });
    }

    public abstract void onConfirmed();
}
