/*
 * Receives the result of a WeChat Open SDK login. onCreate passes the launching intent to the SDK,
 * which calls onResp on this activity, and a successful response hands its authorization code to
 * the static authListener.
 */
package com.rallefen.hmpatient.wxapi;

import android.os.Bundle;

import app.activity.PermissionActivity;
import callback.WxCodeCallback;
import com.rallefen.hmpatient.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录
 */
public class WXEntryActivity extends PermissionActivity implements IWXAPIEventHandler {
    /**
     * Public and static, so the caller sets it before this activity starts. It is shared by every
     * instance and stays set until reassigned.
     */
    public static WxCodeCallback authListener;

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            switch (baseResp.errCode) {
                // Only code 0 reads the response as SendAuth.Resp. -2 and -4 are the SDK's
                // user-cancel and denied codes, and like any other code they close the screen
                // without calling the listener.
                case 0:
                    if (authListener != null) {
                        authListener.onCodeReceived(((SendAuth.Resp) baseResp).code);
                    }
                    finish();
                    break;
                case -2:
                    finish();
                    break;
                case -4:
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }
}
