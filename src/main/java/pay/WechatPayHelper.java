/*
 * Wraps the WeChat open SDK for app payments. The constructor creates and registers one IWXAPI
 * instance, isPaySupported checks the installed app's API level, and pay turns an order object
 * into a PayReq and sends it. The payment result is not returned by pay. getApi hands out the same
 * registered instance.
 */
package pay;

import android.app.Activity;
import android.widget.Toast;

import com.rallefen.hmpatient.bill.bean.WxPayOrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPayHelper {
    private IWXAPI api;
    private Activity activity;

    public WechatPayHelper(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean isPaySupported() {
        // Compares the installed app's supported API level with a fixed minimum; any lower level
        // returns false.
        return api.getWXAppSupportAPI() >= 570425345;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void pay(WxPayOrderInfo wxPayOrderInfo) {
        if (wxPayOrderInfo != null) {
            // All seven fields must be non-null; if any one is missing, no request is sent and the
            // same failure toast as for a null order is shown.
            if (wxPayOrderInfo.getAppId() != null && wxPayOrderInfo.getSign() != null
                    && wxPayOrderInfo.getTimeStamp() != null && wxPayOrderInfo.getPackageValue() != null
                    && wxPayOrderInfo.getPartnerId() != null && wxPayOrderInfo.getNonceStr() != null
                    && wxPayOrderInfo.getPrepayId() != null) {
                PayReq req = new PayReq();

                req.appId = wxPayOrderInfo.getAppId();
                req.partnerId = wxPayOrderInfo.getPartnerId();
                req.prepayId = wxPayOrderInfo.getPrepayId();
                req.nonceStr = wxPayOrderInfo.getNonceStr();
                req.timeStamp = wxPayOrderInfo.getTimeStamp();
                req.sign = wxPayOrderInfo.getSign();
                req.packageValue = wxPayOrderInfo.getPackageValue();
                //微信支付
                api.sendReq(req);
            } else {
                Toast.makeText(activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
        }
    }

}
