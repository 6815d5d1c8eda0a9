/*
 * Screen for entering a new service address or editing a stored one, chosen by the integer "flag"
 * extra: 0 (the default when it is absent) means add, and any other value means edit, which calls
 * loadAddress to fill the form from the server. The fields positAddr, addr, coordX and coordY
 * carry the address from the load to the save. saveAddress reads the typed detail into addr and
 * posts all four fields with the member id and the "addrmangeId" extra. On success, flag 1 brings
 * ChooseAddressActivity back to the top, while any other flag hands the address back to the caller
 * through RESULT_OK extras.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.activity.PermissionActivity;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.healthcare.bean.AddressItemBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

@ContentView(R.layout.activity_addoreditaddress)
public class AddOrEditAddActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_tl)
    private Button btn_title_left;
    @ViewInject(R.id.et_addetail_ae)
    private EditText et_addetail_ae;

    @ViewInject(R.id.tv_chooseadd_ae)
    private TextView tv_chooseadd_ae;

    /**
     * Located address text. It is set, along with coordX and coordY, only by loadAddress, and
     * saveAddress sends all three unchanged, so in add mode they keep Java's default null.
     */
    private String positAddr;
    private String addr;// 详细地址
    private String coordX;// 地址X坐标
    private String coordY;// 地址Y坐标

    /**
     * Copied from the "flag" extra in onCreate: 0 means add and non-zero means edit. saveAddress
     * also checks for exactly 1 to decide which screen to show next.
     */
    private int mode;
    /**
     * Id of the stored address, taken from the "addrmangeId" extra. It is null when the caller
     * sends none, as ChooseAddressActivity does when it opens this screen to add a new address.
     */
    private String addressManageId;


    @Event(R.id.iv_tl)
    private void back(View v){
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Event(R.id.tv_chooseadd_ae)
    private void address(View v){
    }

    /**
     * The title-bar right button, labelled 保存 in onCreate, acts as the save action.
     */
    @Event(R.id.btn_tl)
    private void save(View v){
        // Only the detail text is checked. It is trimmed, so input made only of spaces counts as
        // empty and stops here with a toast.
        if("".equals(et_addetail_ae.getText().toString().trim())){
            ToastUtils.toast(this, "请填写详细地址");
            return;
        }
        saveAddress();
    }

    /**
     * Fetches one stored address by member id and addrmangeId and copies its parts into both the
     * views and the fields, so a later save resends the loaded coordinates.
     */
    private void loadAddress(){
        RallefenParams p = new RallefenParams(ApiConfig.queryTdAddrUrl, new RallefenParamsBuilder(this));
        p.addStr("mid", HmApplication.getUserInfo().getMid());
        p.addStr("addrmangeId", addressManageId);
        RequestUtils.sendPost(this, p, new MRequestListener<AddressItemBean>(this){
            @Override
            public void finished() {
                dismissLoadingDialog();
            }
            @Override
            public void onStart() {
                showLoading();
            }
            @Override
            public void onSuccessed(AddressItemBean result) {
                dismissLoadingDialog();
                if(result.isStatus()){
                    tv_chooseadd_ae.setText(result.getTdAddr().getPositAddr());
                    et_addetail_ae.setText(result.getTdAddr().getAddr());
                    positAddr = result.getTdAddr().getPositAddr();
                    addr = result.getTdAddr().getAddr();
                    coordX = result.getTdAddr().getAddrX();
                    coordY = result.getTdAddr().getAddrY();
                }else{
                    ToastUtils.toast(AddOrEditAddActivity.this ,result.getErrMsg());
                }
            }
        });
    }

    /**
     * The detail text is read fresh from the view, overwriting any loaded addr, before the request
     * is built.
     */
    private void saveAddress(){
        addr = et_addetail_ae.getText().toString().trim();
        RallefenParams p = new RallefenParams(ApiConfig.saveTdAddrUrl, new RallefenParamsBuilder(this));
        p.addStr("mid", HmApplication.getUserInfo().getMid());
        p.addStr("tdAddr.addrmangeId", addressManageId);
        p.addStr("tdAddr.positAddr", positAddr);
        p.addStr("tdAddr.addr", addr);
        p.addStr("tdAddr.addrX", coordX);
        p.addStr("tdAddr.addrY", coordY);
        RequestUtils.sendPost(this, p, new MRequestListener<ReturnBase>(this){
            @Override
            public void finished() {
                dismissLoadingDialog();
            }
            @Override
            public void onStart() {
                showLoading();
            }
            @Override
            public void onSuccessed(ReturnBase result) {
                dismissLoadingDialog();
                if(result.isStatus()){
                    ToastUtils.toast(AddOrEditAddActivity.this ,"保存成功");
                    // For flag 1, a new ChooseAddressActivity intent is sent with CLEAR_TOP, which
                    // finishes the activities above an existing instance in the task, so that list
                    // is shown again.
                    if(mode == 1){
                        Intent intent = new Intent(AddOrEditAddActivity.this, ChooseAddressActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        CommonUtils.startActivity(AddOrEditAddActivity.this, intent);
                    }else{
                        // For other flags, the launch intent itself is reused as the result, so
                        // any extras the caller sent come back too, with the five address keys set
                        // to the saved values. ChooseAddressActivity.onActivityResult reads these
                        // same keys.
                        Intent intent = getIntent();
                        intent.putExtra("positAddr", positAddr);
                        intent.putExtra("addr", addr);
                        intent.putExtra("addrX", coordX);
                        intent.putExtra("addrY", coordY);
                        intent.putExtra("addrmangeId", addressManageId);
                        setResult(RESULT_OK, intent);
                        finish();
                        ActivityUtils.finishTransition(AddOrEditAddActivity.this);
                    }
                    ActivityUtils.finishTransition(AddOrEditAddActivity.this);
                }else{
                    ToastUtils.toast(AddOrEditAddActivity.this ,result.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setTitleButton(this, btn_title_left, "保存");
        // A missing "flag" extra yields 0, so a plain launch opens in add mode.
        mode = getIntent().getIntExtra("flag", 0);
        addressManageId = getIntent().getStringExtra("addrmangeId");
        if(mode == 0 ){
            tv_title.setText("添加新地址");
        }else{
            tv_title.setText("编辑地址");
            loadAddress();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
