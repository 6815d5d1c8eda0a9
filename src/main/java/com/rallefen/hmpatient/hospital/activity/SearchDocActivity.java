/*
 * Doctor search screen with three drop-down filters (hospital, department and title) and a keyword
 * box; the chosen filters go to SearchDocListFragment through setFilter. Title options come from
 * the local BasicDataDao at startup. Hospitals and departments are fetched from the server on the
 * first tap of either filter and then kept in orgsAndDepts. Picking an entry in any drop-down
 * searches with all current selections, while the search button clears the selections and searches
 * by keyword alone. Each drop-down highlights its label in green and shows a mask, and onDismiss
 * returns all labels to gray.
 */
package com.rallefen.hmpatient.hospital.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.hospital.bean.OrgsAndDeptsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import searchdoc.SearchDocListFragment;
import androidx.core.content.ContextCompat;
import dropdown.DeptGridDialog;
import dropdown.DictDropListDialog;
import dropdown.OrgDropListDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_searchdoc)
public class SearchDocActivity extends PermissionActivity
        implements DialogInterface.OnDismissListener {

    /**
     * Overlay shown while a drop-down is open and hidden again in onDismiss.
     */
    @ViewInject(R.id.v_mask_searchdoc)
    private View maskView;

    @ViewInject(R.id.et_search)
    private EditText searchInput;
    @ViewInject(R.id.tv_hospital_searchdoc)
    private TextView hospitalView;
    @ViewInject(R.id.tv_department_searchdoc)
    private TextView departmentView;
    /**
     * Label of the title drop-down opened by zc, not the screen title.
     */
    @ViewInject(R.id.tv_zc_searchdoc)
    private TextView titleView;

    private SearchDocListFragment doctorFragment;

    /**
     * Null until the first successful load; the hospital and department click handlers use this to
     * choose between fetching and opening the picker directly.
     */
    private OrgsAndDeptsBean orgsAndDepts;
    /**
     * Options for the title drop-down: an "all" entry with id "-1" followed by the titles from
     * BasicDataDao.
     */
    private ArrayList<BasicDataItem> titleItems = new ArrayList<>();

    /**
     * Current selections; null means nothing picked, which searchDoctors treats the same as the
     * "all" entry.
     */
    private OrgsAndDeptsBean.OrgsBean selectedOrg;
    private OrgsAndDeptsBean.RecsBean selectedDept;
    private BasicDataItem selectedTitleItem;
    private BasicDataDao basicDataDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basicDataDao = new BasicDataDao(this);
        // The "-1" ids mark this as the "all titles" entry, which searchDoctors turns into a null
        // filter.
        BasicDataItem allTitle = new BasicDataItem();
        allTitle.dic_id = "-1";
        allTitle.dic_code = "-1";
        allTitle.dic_name = "全部职称";
        titleItems.add(allTitle);
        titleItems.addAll(basicDataDao.getTitleList());

        // The fragment shows the results; this activity only passes filters to it through
        // setFilter.
        doctorFragment = SearchDocListFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, doctorFragment).commit();
    }

    @Event(R.id.tv_back)
    private void back(View view) {
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Event(R.id.ll_department_searchdoc)
    private void departMent(View view) {
        if (orgsAndDepts == null) {
            // 2 tells loadOrgsAndDepts to open the department picker once the data arrives; a
            // failed load leaves orgsAndDepts null, so the next tap tries again.
            loadOrgsAndDepts(2);
        } else {
            showDepartmentPicker();
        }
    }

    @Event(R.id.ll_hospital_searchdoc)
    private void hospital(View view) {
        if (orgsAndDepts == null) {
            loadOrgsAndDepts(1);
        } else {
            showHospitalPicker();
        }
    }

    @Event(R.id.tv_search_searchdoc)
    private void searchDoc(View view) {
        // Mode 2 clears all drop-down selections, so the button searches by keyword only.
        searchDoctors(2);
    }

    @Event(R.id.ll_zc_searchdoc)
    private void zc(View view) {
        // Same highlighting as the other two pickers, but the title list is local, so the dialog
        // opens at once without a request.
        maskView.setVisibility(View.VISIBLE);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.green));
        Drawable drawableTitle = getResources().getDrawable(R.mipmap.icon_dropdown_green);
        drawableTitle.setBounds(0, 0, drawableTitle.getMinimumWidth(),
                drawableTitle.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawableTitle, null);

        DictDropListDialog dictDialog = new DictDropListDialog(this,
                new DictDropListDialog.DictSelectListener() {

                    @Override
                    public void onSelected(BasicDataItem item) {
                        selectedTitleItem = item;
                        titleView.setText(selectedTitleItem.dic_name + "  ");
                        searchDoctors(1);
                    }

                }, titleItems);
        // Marks the current selection in the list; on the first opening selectedTitleItem is still
        // null.
        dictDialog.selectItem(selectedTitleItem);
        dictDialog.setTopHeight(45f + 36);
        dictDialog.show();
        dictDialog.setOnDismissListener(this);
    }

    /**
     * After a successful load, pickType 1 opens the hospital picker and 2 opens the department
     * picker; any other value only caches the data.
     */
    private void loadOrgsAndDepts(final int pickType) {
        RallefenParams params = new RallefenParams(ApiConfig.queryInhosOrgsAndDeptsUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        RequestUtils.sendPost(this, params, new MRequestListener<OrgsAndDeptsBean>(this) {

            @Override
            public void onSuccessed(OrgsAndDeptsBean result) {
                if (result.isStatus()) {
                    OrgsAndDeptsBean.OrgsBean allOrg = new OrgsAndDeptsBean.OrgsBean();
                    allOrg.setOrgId("-1");
                    allOrg.setOrgCode("-1");
                    allOrg.setOrgName("全部医院");
                    OrgsAndDeptsBean.RecsBean allDept = new OrgsAndDeptsBean.RecsBean();
                    allDept.setBusdeptId("-1");
                    allDept.setBusdeptName("全部科室");
                    // The "all" entries are inserted at index 0 only here. The result is then
                    // cached and not fetched again, so this runs once per screen and the entries
                    // are not duplicated.
                    orgsAndDepts = result;
                    orgsAndDepts.getOrgs().add(0, allOrg);
                    orgsAndDepts.getRecs().add(0, allDept);
                    if (pickType == 1) {
                        showHospitalPicker();
                    } else if (pickType == 2) {
                        showDepartmentPicker();
                    }
                } else {
                    ToastUtils.toast(SearchDocActivity.this, result.getErrMsg());
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }
        });
    }

    /**
     * downAction 1 sends the stored selections and the trimmed keyword. downAction 2 resets the
     * three labels and selections and sends only the keyword, and any other value does nothing.
     * Example: with "all hospitals" picked, department id "5" and no title picked, this calls
     * setFilter(null, "5", null, keyword).
     */
    private void searchDoctors(int downAction) {

        String hospitalId = null;
        String dpId = null;
        String dictId = null;

        if (downAction == 1) {

            if (selectedOrg != null) {
                hospitalId = selectedOrg.getOrgId();
            }

            if (selectedDept != null) {
                dpId = selectedDept.getBusdeptId();
            }

            if (selectedTitleItem != null) {
                dictId = selectedTitleItem.dic_id;
            }

            // "-1" marks the "all" entries, which mean no filter
            if ("-1".equals(hospitalId)) {
                hospitalId = null;
            }
            if ("-1".equals(dpId)) {
                dpId = null;
            }
            if ("-1".equals(dictId)) {
                dictId = null;
            }

            doctorFragment.setFilter(hospitalId,
                    dpId, dictId, searchInput.getText().toString().trim());

        } else if (downAction == 2) {

            hospitalView.setText("医院  ");
            departmentView.setText("科室  ");
            titleView.setText("职称  ");
            selectedOrg = null;
            selectedDept = null;
            selectedTitleItem = null;

            doctorFragment.setFilter(null,
                    null, null, searchInput.getText().toString().trim());
        }

    }


    /**
     * Needs orgsAndDepts loaded; it is reached only from departMent with cached data or from a
     * successful loadOrgsAndDepts. Its list starts with the "all departments" entry added there.
     */
    private void showDepartmentPicker() {
        maskView.setVisibility(View.VISIBLE);
        departmentView.setTextColor(ContextCompat.getColor(this, R.color.green));
        Drawable drawableDepart = getResources().getDrawable(R.mipmap.icon_dropdown_green);
        drawableDepart.setBounds(0, 0, drawableDepart.getMinimumWidth(),
                drawableDepart.getMinimumHeight());
        departmentView.setCompoundDrawables(null, null, drawableDepart, null);

        DeptGridDialog deptDialog = new DeptGridDialog(SearchDocActivity.this,
                new DeptGridDialog.DeptSelectListener() {

                    @Override
                    public void onSelected(OrgsAndDeptsBean.RecsBean dept) {
                        selectedDept = dept;
                        departmentView.setText(selectedDept.getBusdeptName() + "  ");
                        searchDoctors(1);
                    }
                }, orgsAndDepts.getRecs());
        deptDialog.selectItem(selectedDept);
        deptDialog.setTopHeight(45f + 36);
        deptDialog.show();
        deptDialog.setOnDismissListener(this);
    }

    /**
     * Works like showDepartmentPicker but for hospitals; the current hospital is marked through
     * selectByCode before the dialog shows.
     */
    private void showHospitalPicker() {
        maskView.setVisibility(View.VISIBLE);
        hospitalView.setTextColor(ContextCompat.getColor(this, R.color.green));
        Drawable drawableHospital = getResources().getDrawable(R.mipmap.icon_dropdown_green);
        drawableHospital.setBounds(0, 0, drawableHospital.getMinimumWidth(),
                drawableHospital.getMinimumHeight());
        hospitalView.setCompoundDrawables(null, null, drawableHospital, null);
        OrgDropListDialog orgDialog = new OrgDropListDialog(SearchDocActivity.this,
                new OrgDropListDialog.OrgSelectListener() {

                    @Override
                    public void onSelected(OrgsAndDeptsBean.OrgsBean org) {
                        selectedOrg = org;
                        hospitalView.setText(selectedOrg.getOrgName() + "  ");
                        searchDoctors(1);
                    }
                }, orgsAndDepts.getOrgs());
        orgDialog.selectByCode(selectedOrg);
        orgDialog.setTopHeight(45f + 36);
        orgDialog.show();
        orgDialog.setOnDismissListener(this);
    }

    /**
     * Runs for whichever dialog closed and resets all three labels to gray with the gray arrow;
     * the three views share one Drawable with the same bounds.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        maskView.setVisibility(View.GONE);
        hospitalView.setTextColor(ContextCompat.getColor(this, R.color.gray));
        departmentView.setTextColor(ContextCompat.getColor(this, R.color.gray));
        titleView.setTextColor(ContextCompat.getColor(this, R.color.gray));
        Drawable drawableHospital = getResources().getDrawable(R.mipmap.icon_dropdown_gray);
        drawableHospital.setBounds(0, 0, drawableHospital.getMinimumWidth(),
                drawableHospital.getMinimumHeight());
        hospitalView.setCompoundDrawables(null, null, drawableHospital, null);
        departmentView.setCompoundDrawables(null, null, drawableHospital, null);
        titleView.setCompoundDrawables(null, null, drawableHospital, null);
    }


    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.afterFinish(this);
    }
}
