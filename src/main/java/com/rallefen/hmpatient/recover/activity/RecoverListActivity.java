/*
 * Check-in entry screen. It hosts a RecordListFragment and offers two ways to check in. The left
 * button opens RecoverActivity directly. The right button requests a permission under code 1001
 * and, once it is granted, opens the scanner for result code 100. onActivityResult takes the
 * scanned text, extracts its token query parameter, decrypts and URL-decodes it into JSON, and
 * opens RecoverActivity with orgId and orgName. Both back paths go to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP instead of simply finishing.
 */
package com.rallefen.hmpatient.recover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ViewUtils;
import app.appointment.RecordListFragment;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.MCaputreActivity;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.xutils.mycustom.ParamsUtils;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 康复报到
 */
@ContentView(R.layout.activity_recoverlist)
public class RecoverListActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.btn_left)
    private Button leftButton;
    @ViewInject(R.id.btn_right)
    private Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("康复报到");
        ViewUtils.setButtonText(this, leftButton, "手动报到");
        ViewUtils.setButtonText(this, rightButton, "扫一扫报到");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, RecordListFragment.newInstance()).commit();
    }

    /**
     * 手动报到
     */
    @Event(R.id.btn_left)
    private void byHand(View v) {
        CommonUtils.startActivity(this, new Intent(this, RecoverActivity.class));
        ActivityUtils.startAnim(this);
    }

    /**
     * 扫码报到
     */
    @Event(R.id.btn_right)
    private void byCode(View v) {
        requestPermission(new PermissionCallback() {

            @Override
            public void onGranted() {
                Intent intent = new Intent(RecoverListActivity.this, MCaputreActivity.class);
                intent.putExtra("extra.title", "扫描二维码");
                // Request code 100 is the value onActivityResult checks to recognise a scan
                // result.
                startActivityForResult(intent, 100);
            }
        }, 1001);
    }

    // value中如果有&号需要转成%26
    private String parseQueryParam(String param, String key) {
        String value = null;
        Map<String, String> kv = null;
        // '=' must be present. A string with no '=' leaves kv null.
        if (param != null && param.indexOf("=") > -1) {
            kv = new HashMap<>();
            // For example, "a=1&token=xyz" splits into "a=1" and "token=xyz". Each part is then
            // cut at its first = only, so "token=x=y" maps token to "x=y".
            String parts[] = param.split("&");
            // 将param按&拆分成数组，然后每个键值对按=拆分成数组，将数组的第一个元素作为键，第二个元素作为值
            for (String part : parts) {
                // 指定字符串分割次数为2，否则如果value中有等号的话会被拆分成3部分
                String v[] = part.split("=", 2);
                // If a key appears more than once, the later value overwrites the earlier one.
                kv.put(v[0], v[1]);
            }
        }
        // 格式不符时kv为null，抛出的异常由调用方按二维码不合法处理
        value = kv.get(key);
        // Returns null when the key is absent, as with "a=1" and the key "token".
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            String result = data.getStringExtra("SCAN_RESULT");
            try {
                String token = parseQueryParam(result, "token");
                String decryptPwdStr = ParamsUtils.decryptPwdStr(token, "KEY_HERE");
                // The decrypted token is itself URL-encoded, so it is decoded as UTF-8 before
                // being parsed as JSON.
                decryptPwdStr = URLDecoder.decode(decryptPwdStr, "UTF-8");
                JSONObject jsonObject = new JSONObject(decryptPwdStr);
                // getString throws when orgId or orgName is missing, and that lands in the catch
                // below. An orgId that is present but empty is caught by the check that follows.
                String orgId = jsonObject.getString("orgId");
                String orgName = jsonObject.getString("orgName");
                LogUtil.i("====json:" + decryptPwdStr + "orgId:" + orgId + "orgName:" + orgName);
                if (MyTextUtils.isEmpty(orgId)) {
                    ToastUtils.toast(this, "二维码不合法");
                    return;
                }
                Intent intent = new Intent(this, RecoverActivity.class);
                intent.putExtra("orgId", orgId);
                intent.putExtra("orgName", orgName);
                CommonUtils.startActivity(this, intent);
                ActivityUtils.startAnim(this);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toast(this, "二维码不合法");
            }
        }
    }

    @Event(R.id.img_back)
    private void imgBackClick(View v) {
        goToMain();
    }

    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward
        // and the activities above it, this one included, are finished. This screen never calls
        // finish itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.finishAnim(this);
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the back icon, returning to the main screen rather than to
        // whichever screen came before.
        goToMain();
    }
}
