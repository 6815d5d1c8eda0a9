package com.rallefen.hmpatient.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.family.adapter.MemberListAdapter;
import com.rallefen.hmpatient.family.bean.DistrictBean;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_memberlist)
public class MemberListActivity extends PermissionActivity {
    @ViewInject(R.id.menmbers_list)
    private ListView memberList;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.include_nodata)
    private View emptyView;
    @ViewInject(R.id.btn_addnewmember)
    private TextView addMemberButton;

    private MemberListAdapter adapter;
    private boolean recordMode;
    private boolean chooseMemberMode;
    private boolean healthcareMode;
    private boolean recoverMode;
    private String address;
    private String mobile;
    /**
     * The four area fields are filled from the first member of the last successful load. A field
     * stays unset when that member's matching name string is empty, and it is then sent to
     * AddNewMemberActivity unset.
     */
    private DistrictBean.Areas province;
    private DistrictBean.Areas city;
    private DistrictBean.Areas county;
    private DistrictBean.Areas street;
    private String requestUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("家庭成员维护");
        adapter = new MemberListAdapter(this);
        memberList.setAdapter(adapter);

        recordMode = getIntent().getBooleanExtra("is.record", false);
        chooseMemberMode = getIntent().getBooleanExtra("is.choosemem", false);
        healthcareMode = getIntent().getBooleanExtra("is.healthcare", false);
        recoverMode = getIntent().getBooleanExtra("is.recover", false);
        requestUrl = ApiConfig.queryMemFamilyListUrl;

        // Only record mode forces the empty view visible here; it is hidden again only when a
        // non-empty list arrives.
        if (recordMode) {
            // 记录成员不可以添加成员
            addMemberButton.setVisibility(View.GONE);
            adapter.setEditable(true);
            adapter.notifyDataSetChanged();
            titleView.setText("就诊记录");
            emptyView.setVisibility(View.VISIBLE);
        }

        if (chooseMemberMode) {
            // 选择就诊人模式
            adapter.setEditable(true);
            adapter.notifyDataSetChanged();
            titleView.setText("选择就诊人");
        }

        if (healthcareMode) {
            // 选择服务对象模式
            adapter.setEditable(true);
            adapter.notifyDataSetChanged();
            titleView.setText("选择服务对象");
        }

        // The mode blocks are independent. If, for example, both is.choosemem and is.recover are
        // true, the recover title is the one shown.
        if (recoverMode) {
            //康复成员
            adapter.setEditable(true);
            adapter.notifyDataSetChanged();
            titleView.setText("家庭成员");
        }
        loadMembers();
    }

    /**
     * The loading dialog is dismissed both in onSuccessed and in finished, so success does not
     * rely on finished being called.
     */
    private void loadMembers() {
        RallefenParams params = new RallefenParams(requestUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        RequestUtils.sendPost(this, params, new MRequestListener<FamilyBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(FamilyBean result) {
                dismissLoadingDialog();
                if (result.isStatus()) {
                    // An empty or null member list leaves the adapter, the cached defaults and the
                    // empty view unchanged.
                    if (result.getFamilies() != null && !result.getFamilies().isEmpty()) {

                        // Only the first member's location data is used; it serves as the family's
                        // default address for a new member.
                        if (!TextUtils.isEmpty(result.getFamilies().get(0).getProvinceStr())) {
                            province = new DistrictBean.Areas();
                            province.setAreaName(result.getFamilies().get(0).getProvinceStr());
                            province.setAreaId(result.getFamilies().get(0).getProvince());
                            province.setAreaCode(result.getFamilies().get(0).getProvinceAreaCode());
                        }

                        if (!TextUtils.isEmpty(result.getFamilies().get(0).getCityStr())) {
                            city = new DistrictBean.Areas();
                            city.setAreaName(result.getFamilies().get(0).getCityStr());
                            city.setAreaId(result.getFamilies().get(0).getCity());
                            city.setAreaCode(result.getFamilies().get(0).getCityAreaCode());
                        }

                        if (!TextUtils.isEmpty(result.getFamilies().get(0).getCountyStr())) {
                            county = new DistrictBean.Areas();
                            county.setAreaName(result.getFamilies().get(0).getCountyStr());
                            county.setAreaId(result.getFamilies().get(0).getCounty());
                            county.setAreaCode(result.getFamilies().get(0).getCountyAreaCode());
                        }

                        if (!TextUtils.isEmpty(result.getFamilies().get(0).getStreetStr())) {
                            street = new DistrictBean.Areas();
                            street.setAreaName(result.getFamilies().get(0).getStreetStr());
                            street.setAreaId(result.getFamilies().get(0).getStreet());
                            street.setAreaCode(result.getFamilies().get(0).getStreetAreaCode());
                        }


                        mobile = result.getFamilies().get(0).getMobieTel();
                        address = result.getFamilies().get(0).getAddr();

                        adapter.setMembers(result.getFamilies());
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.toast(MemberListActivity.this, result.getErrMsg());
                }
            }
        });
    }

    /**
     * Reuses the launching intent, so the caller gets its own extras back along with the chosen
     * member under "data".
     */
    private void finishWithMember(FamilyBean.FamiliesBean familiesBean) {
        Intent intent = getIntent();
        intent.putExtra("data", familiesBean);
        setResult(RESULT_OK, intent);
        finish();
        ActivityUtils.closeWithAnimation(this);
    }

    @Event(R.id.btn_back)
    private void back(View v) {
        MemberListActivity.this.finish();
        ActivityUtils.closeWithAnimation(this);
    }

    @Event(R.id.btn_addnewmember)
    private void onClickAddNewMember(View v) {
        // Returns early when CommonUtils.isFastDoubleClick() reports true, so the add screen is
        // not started for that tap.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        Intent intent = new Intent(MemberListActivity.this, AddNewMemberActivity.class);
        // Passes the mode flags and cached defaults on, so the add screen can prefill its fields.
        intent.putExtra("is.choosemem", chooseMemberMode);
        intent.putExtra("is.healthcare", healthcareMode);
        intent.putExtra("is.recover", recoverMode);
        intent.putExtra("extra.sheng", province);
        intent.putExtra("extra.shi", city);
        intent.putExtra("extra.xian", county);
        intent.putExtra("extra.xiang", street);
        intent.putExtra("extra.adressdetaile", address);
        intent.putExtra("extra.midtelno", mobile);

        // Request code 188 must match the check in onActivityResult; otherwise the new member is
        // not returned.
        CommonUtils.startActivityForResult(MemberListActivity.this, intent, 188);
        ActivityUtils.openWithAnimation(this);
    }

    @Event(value = R.id.menmbers_list, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two checks are not exclusive. If record mode is set together with a selecting mode,
        // the result is set and finish is requested, and then the visit-records screen is also
        // started.
        if (chooseMemberMode || healthcareMode || recoverMode) {
            finishWithMember(adapter.getMembers().get(position));
        }
        if (recordMode) {
            Intent intent = new Intent(MemberListActivity.this, VisitRecordsActivity.class);
            // The pid is sent as a String, so the receiving screen has to read a string extra, not
            // a numeric one.
            intent.putExtra("extra.pid", String.valueOf(adapter.getMembers().get(position).getPid()));
            intent.putExtra("extra.pname", adapter.getMembers().get(position).getPatName());
            CommonUtils.startActivity(MemberListActivity.this, intent);
            ActivityUtils.openWithAnimation(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                // A successful add closes this list at once and returns the new member, with no
                // reload of the list.
                finishWithMember((FamilyBean.FamiliesBean) data.getSerializableExtra("data"));
            }
        }
    }

    /**
     * After the default back handling, finish is called again and the close animation is applied,
     * so this exit matches the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MemberListActivity.this.finish();
        ActivityUtils.closeWithAnimation(this);
    }
}
