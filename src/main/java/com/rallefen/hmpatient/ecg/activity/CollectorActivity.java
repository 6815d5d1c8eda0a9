/*
 * Lets the signed-in member choose whom an ECG recording is for, after checking that they have a
 * device and collections left. Each time the screen resumes or gets a new intent, three server
 * calls run in a chain: usable devices, then remaining collection count, then the family list.
 * Each call starts only from the success of the one before it. One loading dialog spans the chain;
 * the family call's finished() closes it, and a failure or an error status closes it early.
 * Tapping a listed member opens the contact screen, and the list footer opens member creation,
 * prefilled from the first member's region, phone and address.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.ecg.bean.MemRezidueEcg;
import com.rallefen.hmpatient.ecg.bean.UseDevicesBean;
import com.rallefen.hmpatient.family.activity.AddNewMemberActivity;
import com.rallefen.hmpatient.family.bean.DistrictBean;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.adapter2.FamilyAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.PhoneCallUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collector)
public class CollectorActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.lv_collector)
    private ListView lvCollector;
    @ViewInject(R.id.tv_desc_collector)
    private TextView tvDesc;
    /**
     * Bound to the tv_save view but used as the help button: onCreate shows it with the help
     * label, and help() handles its clicks.
     */
    @ViewInject(R.id.tv_save)
    private TextView tvHelp;
    private View footerView;
    private FamilyAdapter adapter;
    private ArrayList<FamilyBean.FamiliesBean> families = new ArrayList<>();
    /**
     * Region of the first family member from the latest family list, passed to
     * AddNewMemberActivity as defaults. Each of the four is replaced only when the matching name
     * is non-empty, so it may keep an older value or stay null.
     */
    private DistrictBean.Areas provinceArea;
    private DistrictBean.Areas cityArea;
    private DistrictBean.Areas countyArea;
    private DistrictBean.Areas streetArea;
    private String mobileTel;
    private String address;
    /**
     * Set by loadDevices before it calls loadRezidueCount, which reads it. A zero count therefore
     * prompts a purchase only for members who have a device; members without one get the no-device
     * dialog instead.
     */
    private boolean hasDevice = false;

    /**
     * Second step of the chain: fills the description text, may ask for a purchase, then starts
     * the family list load.
     */
    private void loadRezidueCount() {
        RallefenParams params = new RallefenParams(ApiConfig.queryMemRezidueECGUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getInstance().getMid());
        RequestUtils.sendPost(this, params, new MRequestListener<MemRezidueEcg>(this) {
            // Left empty so the loading dialog stays up while the family list loads next;
            // onFailure and the error-status branch close it instead.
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

            @Override
            public void onSuccessed(MemRezidueEcg data) {
                if (data.isStatus()) {
                    tvDesc.setText(data.getDesc());
                    // Example: a count of 0 with a device opens the purchase dialog. A count of 0
                    // without a device shows nothing here because the no-device dialog is already
                    // up. The family list loads in both cases.
                    if ((data.getRezidueCount() == 0) && hasDevice) {
                        showBuyPackageDialog("当前无采集次数，请先购买服务包");
                    }
                    //更新家庭成员列表
                    loadFamilies(-1);   //加载家庭成员列表
                } else {
                    // An error status ends the chain here, so the family list is not loaded and
                    // the dialog has to be closed explicitly.
                    dismissLoadingDialog();
                    ToastUtils.toast(CollectorActivity.this, data.getErrMsg());
                }
            }
        });
    }

    /**
     * First step of the chain, run from onResume and onNewIntent.
     */
    private void loadDevices() {
        // The purchase dialog is the only dialog kept in a field. Closing it here keeps a second
        // copy from stacking up when the screen resumes, for example after returning from
        // ServerPackActivity.
        if(hintDialog!=null&&hintDialog.isShowing()){
            hintDialog.dismiss();
        }
        RallefenParams params = new RallefenParams(ApiConfig.queryMEcgUsableDevicesUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getInstance().getMid());
        // First page of up to 100 devices; only whether the list is empty is used.
        params.addStr("start", "1");
        params.addStr("limit", "100");
        RequestUtils.sendPost(this, params, new MRequestListener<UseDevicesBean>(this) {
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

            @Override
            public void onSuccessed(UseDevicesBean data) {
                if (data.isStatus()) {
                    if (data.getDevices() == null || data.getDevices().isEmpty()) {
                        hasDevice = false;
                        // The no-device dialog is not cancelable and is not stored. It stays until
                        // the user picks a button, and both buttons finish the activity.
                        showNoDeviceDialog("尚无心电采集设备，拨打96519获取设备");
                    } else {
                        if (data.getDevices() != null && data.getDevices().size() > 0) {
                            hasDevice = true;
                        }
                    }
                    // Runs whatever the device result, so the description and the family list
                    // still load behind the no-device dialog.
                    loadRezidueCount();
                } else {
                    dismissLoadingDialog();
                    ToastUtils.toast(CollectorActivity.this, data.getErrMsg());
                }
            }
        });
    }


    /**
     * 从服务器加载用户列表
     */
    private void loadFamilies(final int style) {
        // Last step of the chain. Its finished() closes the loading dialog the earlier steps left
        // open, on success and on failure alike.
        RallefenParams params = new RallefenParams(ApiConfig.queryMemFamilyListUrl, new RallefenParamsBuilder(CollectorActivity.this));
        params.addStr("mid", HmApplication.getInstance().getMid());
        RequestUtils.sendPost(CollectorActivity.this, params, new MRequestListener<FamilyBean>(CollectorActivity.this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(FamilyBean data) {
                if (data.isStatus()) {
                    // Only the first member is read for the add-member defaults; with an empty
                    // list the previous defaults stay as they were.
                    if (!data.getFamilies().isEmpty()) {
                        if (!TextUtils.isEmpty(data.getFamilies().get(0).getProvinceStr())) {
                            provinceArea = new DistrictBean.Areas();
                            provinceArea.setAreaName(data.getFamilies().get(0).getProvinceStr());
                            provinceArea.setAreaId(data.getFamilies().get(0).getProvince());
                            provinceArea.setAreaCode(data.getFamilies().get(0).getProvinceAreaCode());
                        }
                        if (!TextUtils.isEmpty(data.getFamilies().get(0).getCityStr())) {
                            cityArea = new DistrictBean.Areas();
                            cityArea.setAreaName(data.getFamilies().get(0).getCityStr());
                            cityArea.setAreaId(data.getFamilies().get(0).getCity());
                            cityArea.setAreaCode(data.getFamilies().get(0).getCityAreaCode());
                        }
                        if (!TextUtils.isEmpty(data.getFamilies().get(0).getCountyStr())) {
                            countyArea = new DistrictBean.Areas();
                            countyArea.setAreaName(data.getFamilies().get(0).getCountyStr());
                            countyArea.setAreaId(data.getFamilies().get(0).getCounty());
                            countyArea.setAreaCode(data.getFamilies().get(0).getCountyAreaCode());
                        }
                        if (!TextUtils.isEmpty(data.getFamilies().get(0).getStreetStr())) {
                            streetArea = new DistrictBean.Areas();
                            streetArea.setAreaName(data.getFamilies().get(0).getStreetStr());
                            streetArea.setAreaId(data.getFamilies().get(0).getStreet());
                            streetArea.setAreaCode(data.getFamilies().get(0).getStreetAreaCode());
                        }
                        mobileTel = data.getFamilies().get(0).getMobieTel();
                        address = data.getFamilies().get(0).getAddr();
                    }

                    // The adapter was built on this same list object, so the list is cleared and
                    // refilled in place rather than reassigned, and then the adapter is notified.
                    families.clear();
                    families.addAll(data.getFamilies());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toast(CollectorActivity.this, data.getErrMsg());
                }
            }
        });
    }


    @Event(value = R.id.img_back)
    private void back(View v) {
        this.finish();
        ActivityUtils.playCloseAnim(this);
    }

    /**
     * Holds only the purchase dialog so that loadDevices can close it; null until the first
     * zero-count result with a device.
     */
    private HintDialog2 hintDialog;

    private void showNoDeviceDialog(String message) {
        HintDialog2 noDeviceDialog = new HintDialog2(this) {
            @Override
            public void onOkClicked() {
                // The activity finishes inside onGranted, after the call is placed. The call is
                // placed with the dialog's context.
                requestPermission(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        PhoneCallUtil.callPhone(getContext(), "96519", null);
                        CollectorActivity.this.finish();
                        ActivityUtils.playCloseAnim(CollectorActivity.this);
                    }
                }, 1010);
                // The dialog is closed right after the permission request is made; the call and
                // the finish happen only in onGranted.
                dismiss();
            }

            @Override
            public void onCancelClicked() {
                dismiss();
                CollectorActivity.this.finish();
                ActivityUtils.playCloseAnim(CollectorActivity.this);
            }
        };
        // Neither a touch outside nor the back key can close it, so the user must pick one of the
        // two buttons.
        noDeviceDialog.setCanceledOnTouchOutside(false);
        noDeviceDialog.setCancelable(false);
        noDeviceDialog.setMessage(message);
        noDeviceDialog.setCancelText("关闭");
        noDeviceDialog.setOkText("立即拨打");
        noDeviceDialog.show();
    }

    private void showBuyPackageDialog(String message) {
        hintDialog = new HintDialog2(this) {
            @Override
            public void onOkClicked() {
                // The activity stays open. When the user returns, onResume re-runs the chain, so
                // the count is checked again after a purchase.
                dismiss();
                Intent intent = new Intent(CollectorActivity.this, ServerPackActivity.class);
                CommonUtils.startActivity(CollectorActivity.this, intent);
                ActivityUtils.playOpenAnim(CollectorActivity.this);
            }

            @Override
            public void onCancelClicked() {
                dismiss();
                CollectorActivity.this.finish();
                ActivityUtils.playCloseAnim(CollectorActivity.this);
            }
        };
        hintDialog.setCanceledOnTouchOutside(false);
        hintDialog.setCancelable(false);
        hintDialog.setMessage(message);
        hintDialog.setCancelText("关闭");
        hintDialog.setOkText("立即购买");
        hintDialog.show();
    }

    @Event(value = R.id.tv_save)
    private void help(View v) {
        Intent intent = new Intent(CollectorActivity.this, HelpActivity.class);
        intent.putExtra("extra.title", "帮助");
        // The help page URL carries the member id as docId, with fixed typeId and version query
        // values.
        intent.putExtra("extra.url", ApiConfig.queryNoDeviceFtlUrl + "?typeId=5&docId=" + HmApplication.getInstance().getMid() + "&version=13");
        CommonUtils.startActivity(this, intent);
        ActivityUtils.playOpenAnim(this);
    }

    @Event(value = R.id.tv_record_collector)
    private void visit(View v) {
        CommonUtils.startActivity(this, new Intent(this, ServerPackUsageActivity.class));
        ActivityUtils.playOpenAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvHelp.setVisibility(View.VISIBLE);
        tvHelp.setText("帮助");
        tvTitle.setText("采集对象");

        adapter = new FamilyAdapter(this, R.layout.view_collector_item, families);
        footerView = getLayoutInflater().inflate(R.layout.view_collector_footer_item, null);
        TextView tvAddNewMember = (TextView) footerView.findViewById(R.id.btn_addnewmember);
        tvAddNewMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollectorActivity.this, AddNewMemberActivity.class);
                intent.putExtra("extra.isecg", true);
                intent.putExtra("extra.sheng", provinceArea);
                intent.putExtra("extra.shi", cityArea);
                intent.putExtra("extra.xian", countyArea);
                intent.putExtra("extra.xiang", streetArea);
                intent.putExtra("extra.adressdetaile", address);
                intent.putExtra("extra.midtelno", mobileTel);
                // Request code 100 ties the result to onActivityResult, which opens the contact
                // screen for the newly created member.
                CommonUtils.startActivityForResult(CollectorActivity.this, intent, 100);
                ActivityUtils.playOpenAnim(CollectorActivity.this);
            }
        });
        // The footer is added before setAdapter, the order older ListView versions need for a
        // footer to show.
        lvCollector.addFooterView(footerView);
        lvCollector.setAdapter(adapter);
        lvCollector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer takes the position after the last member. With 3 members it sits at
                // position 3, equal to getCount(), so this listener ignores it and the footer's
                // own button handles the click.
                if (position >= adapter.getCount()) {
                    return;
                }
                FamilyBean.FamiliesBean familiesBean = (FamilyBean.FamiliesBean) adapter.getItem(position);
                Intent intent = new Intent(CollectorActivity.this, CollectContactActivity.class);
                intent.putExtra("userInfo", familiesBean);
                CommonUtils.startActivity(CollectorActivity.this, intent);
                ActivityUtils.playOpenAnim(CollectorActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add-member result is handled. Its data extra is taken as the new
        // member and sent straight to the contact screen, the same path as tapping a listed
        // member.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            FamilyBean.FamiliesBean bean = (FamilyBean.FamiliesBean) data.getSerializableExtra("data");
            Intent intent = new Intent(CollectorActivity.this, CollectContactActivity.class);
            intent.putExtra("userInfo", bean);
            CommonUtils.startActivity(CollectorActivity.this, intent);
            ActivityUtils.playOpenAnim(CollectorActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.playCloseAnim(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDevices();
    }
}
