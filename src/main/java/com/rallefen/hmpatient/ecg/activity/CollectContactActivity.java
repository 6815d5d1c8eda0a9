/*
 * Shows the family member passed in under "userInfo", then runs three POST requests in a chain:
 * the remaining ECG count, then the usable devices, then the saved emergency contact. Each step
 * starts the next one only when the reply's status is true. The loading dialog opened when the
 * first request starts is closed wherever the chain stops: on an error status, on a failure, or in
 * the last request's finished callback. The Next button checks the contact phone, writes both
 * contact fields into the member bean and passes it on to one of two screens, chosen by the
 * remaining count.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.ecg.bean.EmContact;
import com.rallefen.hmpatient.ecg.bean.MemRezidueEcg;
import com.rallefen.hmpatient.ecg.bean.UseDevicesBean;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DateUtil;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collectcontact)
public class CollectContactActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_save)
    private TextView tv_save;
    /**
     * 关系
     */
    @ViewInject(R.id.tv_relationname)
    private TextView tv_relationname;
    /**
     * 手机号码
     */
    @ViewInject(R.id.tv_mobietel)
    private TextView tv_mobietel;
    /**
     * 姓名
     */
    @ViewInject(R.id.tv_patname)
    private TextView tv_patname;
    /**
     * 性别
     */
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    /**
     * 年龄
     */
    @ViewInject(R.id.tv_age)
    private TextView tv_age;
    /**
     * 出生日期
     */
    @ViewInject(R.id.tv_birthdate)
    private TextView tv_birthdate;
    /**
     * 紧急联系人
     */
    @ViewInject(R.id.et_emercontact)
    private EditText et_emercontact;
    /**
     * 紧急联系人 联系电话
     */
    @ViewInject(R.id.et_emtelno)
    private EditText et_emtelno;

    @ViewInject(R.id.btn_tl)
    private Button btn_tl;

    /**
     * Read from the "userInfo" extra in onCreate. initData skips its work when this is null, but
     * initGetEmContact and next read it directly and so require it to be non-null.
     */
    private FamilyBean.FamiliesBean selectBean;

    /**
     * Set only by a successful count reply. It stays 0 before that reply arrives or after a failed
     * one, which sends Next to ServerPackActivity.
     */
    private int eCareCount;

    /**
     * 心电的剩余数量
     */
    private void initMemRezidueEcgCount() {
        RallefenParams paramsPost = new RallefenParams(ApiConfig.queryMemRezidueECGUrl, new RallefenParamsBuilder(this));
        paramsPost.addStr("mid", HmApplication.getUserInfo().getMid());
        RequestUtils.sendPost(this, paramsPost, new MRequestListener<MemRezidueEcg>(this) {
            @Override
            public void onSuccessed(MemRezidueEcg t) {
                if (t.isStatus()) {
                    eCareCount = t.getRezidueCount();
                    // Devices are queried only after the count is stored, which keeps the requests
                    // strictly one after another under a single loading dialog.
                    initUsableDevices();
                } else {
                    dismissLoadingDialog();
                    ToastUtils.toast(CollectContactActivity.this, t.getErrMsg());
                }
            }

            // Leaves the dialog open because the chain continues; it is closed on the stop paths
            // instead.
            @Override
            public void finished() {
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFailure(Throwable ex) {
                super.onFailure(ex);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取可用设备列表
     */
    private void initUsableDevices() {
        RallefenParams paramsPost = new RallefenParams(ApiConfig.queryMEcgUsableDevicesUrl, new RallefenParamsBuilder(this));
        paramsPost.addStr("mid", HmApplication.getUserInfo().getMid());
        paramsPost.addStr("start", "1");
        paramsPost.addStr("limit", "100");
        RequestUtils.sendPost(this, paramsPost, new MRequestListener<UseDevicesBean>(this) {
            @Override
            public void onSuccessed(UseDevicesBean t) {
                if (t.isStatus()) {
                    // A null or empty device list gives the Next button fixed text and disables
                    // it, so no collection can start. Otherwise the button is left as set in
                    // onCreate.
                    if (t.getDevices() != null && !t.getDevices().isEmpty()) {
                    } else {
                        btn_tl.setText("\u5F53\u524D\u65E0\u53EF\u7528\u8BBE\u5907");
                        btn_tl.setEnabled(false);
                    }
                    // Runs whether or not devices exist, as long as the status is true.
                    initGetEmContact();
                } else {
                    dismissLoadingDialog();
                    ToastUtils.toast(CollectContactActivity.this, t.getErrMsg());
                }
            }

            @Override
            public void finished() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable ex) {
                super.onFailure(ex);
                dismissLoadingDialog();
            }
        });
    }

    private void initGetEmContact() {
        RallefenParams paramsPost = new RallefenParams(ApiConfig.queryEmContactUrl, new RallefenParamsBuilder(this));
        // id is sent the logged-in user's mid, while pid comes from the selected member.
        paramsPost.addStr("id", HmApplication.getUserInfo().getMid());
        paramsPost.addStr("pid", selectBean.getPid());
        RequestUtils.sendPost(this, paramsPost, new MRequestListener<EmContact>(this) {
            @Override
            public void onSuccessed(EmContact t) {
                if (t.isStatus()) {
                    // Overwrites whatever the user typed before the reply arrived.
                    et_emercontact.setText(t.getEmerContact());
                    et_emtelno.setText(t.getEmTelNo());
                } else {
                    ToastUtils.toast(CollectContactActivity.this, t.getErrMsg());
                }
            }

            @Override
            public void finished() {
                // Closes the dialog after this last request for both status outcomes.
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Event(R.id.iv_left)
    private void back(View v) {
        finish();
        ActivityUtils.closeTransition(this);
    }


    @Override
    public void onBackPressed() {
        // Skips super, so the back key takes the same finish-plus-reverse-transition path as the
        // title-bar back icon.
        finish();
        ActivityUtils.closeTransition(this);
    }

    /**
     * 帮助按钮监听
     */
    @Event(R.id.tv_save)
    private void help(View v) {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("extra.title", "帮助");
        // Appends the user's mid as docId alongside fixed typeId and version values.
        intent.putExtra("extra.url", ApiConfig.queryNoDeviceFtlUrl +
                "?typeId=5&docId=" + HmApplication.getUserInfo().getMid() + "&version=13");
        CommonUtils.startActivity(this, intent);
        ActivityUtils.openTransition(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("帮助");
        tv_title.setText("\u91C7\u96C6\u5BF9\u8C61");
        ViewUtils.initButton(this, btn_tl, "下一步");
        // Throws ClassCastException if the extra holds another type, and yields null if the extra
        // is absent.
        selectBean = (FamilyBean.FamiliesBean) getIntent().getSerializableExtra("userInfo");
        // Fills the member fields before the first request starts, so they show while the loading
        // dialog is up.
        initData();
        initMemRezidueEcgCount();
    }

    private void initData() {
        if (selectBean != null) {
            try {
                tv_relationname.setText(selectBean.getRelationName());
                tv_mobietel.setText(selectBean.getMobieTel());
                tv_patname.setText(selectBean.getPatName());
                tv_sex.setText(selectBean.getSex());
                // If date parsing or the age calculation throws, the catch below leaves age and
                // birth date unset, while the four fields above keep their values.
                BasicDataItem ad = ActivityUtils.getAge(DateUtil.strToDate(selectBean.getBirthDate()));
                // Shows the two fields of the returned item joined with no separator.
                tv_age.setText(ad.dic_code + ad.dic_name);
                tv_birthdate.setText(selectBean.getBirthDate());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Event(R.id.btn_tl)
    private void next(View v) {
        // An empty number passes. Only non-empty trimmed text that fails isMobileNo stops here
        // with a toast.
        if (!TextUtils.isEmpty(et_emtelno.getText().toString().trim())
                && !ActivityUtils.isMobileNo(et_emtelno.getText().toString().trim())) {
            ToastUtils.toast(this, "\u8BF7\u586B\u5199\u6B63\u786E\u7684\u624B\u673A\u53F7\u7801\u3002");
            return;
        }
        // The values are trimmed and stored on the bean that is forwarded, so the next screen gets
        // the edited contact.
        selectBean.setEmerContact(et_emercontact.getText().toString().trim());
        selectBean.setEmTelNo(et_emtelno.getText().toString().trim());
        // Exactly 0 goes to ServerPackActivity; any other value, negative included, goes to
        // CollectionActivity.
        if(eCareCount == 0){
            Intent intent_cb = new Intent(this, ServerPackActivity.class);
            intent_cb.putExtra("userInfo", selectBean);
            CommonUtils.startActivity(this, intent_cb);
            ActivityUtils.openTransition(this);
        }else {
            Intent intent_cb = new Intent(this, CollectionActivity.class);
            intent_cb.putExtra("userInfo", selectBean);
            CommonUtils.startActivity(this, intent_cb);
            ActivityUtils.openTransition(this);
        }
    }
}
