/*
 * Runs a doctor search screen with a keyword box and three drop-down filters: hospital, department
 * and professional title. Every keystroke or dialog pick goes through refreshSearch, which turns
 * the current choices into ids and passes them to the child SearchDocListFragment. Titles are read
 * once from the local BasicDataDao. Hospitals and departments are fetched from the server on the
 * first tap of either header and then kept in orgsAndDepts. Opening a dialog turns its header
 * green and shows the mask, and onDismiss turns all three headers gray again.
 */
package searchdoc;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

import app.api.ApiConfig;
import app.activity.PermissionFragment;
import androidx.core.content.ContextCompat;
import dropdown.DeptGridDialog;
import dropdown.DictDropListDialog;
import dropdown.OrgDropListDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the dismiss listener for all three filter dialogs, so closing any of them restores the
 * headers through onDismiss.
 */
public class SearchDocFragment extends PermissionFragment implements DialogInterface.OnDismissListener {
    /**
     * Kept across view recreation so the layout is inflated and injected only once per fragment
     * instance.
     */
    private View rootView;

    @ViewInject(R.id.iv_clear)
    private ImageView clearButton;
    @ViewInject(R.id.et_search)
    private EditText searchEditText;
    @ViewInject(R.id.tv_hospital_searchdoc)
    private TextView hospitalText;
    @ViewInject(R.id.tv_department_searchdoc)
    private TextView departmentText;
    @ViewInject(R.id.v_mask_searchdoc)
    private View maskView;
    @ViewInject(R.id.tv_zc_searchdoc)
    private TextView titleText;//职称

    private BasicDataDao basicDataDao;
    private SearchDocListFragment docListFragment;
    /**
     * Index 0 is a "-1" entry meaning all titles, followed by the titles read from the DAO.
     */
    private ArrayList<BasicDataItem> titles = new ArrayList<BasicDataItem>();

    /**
     * Stays null until a load succeeds, and while it is null a tap on the hospital or department
     * header starts a network load instead of opening a dialog.
     */
    private OrgsAndDeptsBean orgsAndDepts;
    /**
     * These three stay null until the user picks something, and a picked "-1" entry means no
     * filter, just like null.
     */
    private OrgsAndDeptsBean.OrgsBean selectedOrg;
    private OrgsAndDeptsBean.RecsBean selectedDept;
    private BasicDataItem selectedTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the inflated view is reused, onCreateView returns the same tree on later calls
        // without inflating or injecting again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cooperdoc, null);
            x.view().inject(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resets every header, not just the one whose dialog closed, since only one dialog is open
        // at a time.
        maskView.setVisibility(View.GONE);
        hospitalText.setTextColor(ContextCompat.getColor(context, R.color.t10));
        departmentText.setTextColor(ContextCompat.getColor(context, R.color.t10));
        titleText.setTextColor(ContextCompat.getColor(context, R.color.t10));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_dropdown_gray);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hospitalText.setCompoundDrawables(null, null, drawable, null);
        departmentText.setCompoundDrawables(null, null, drawable, null);
        titleText.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stops setup from running again when the view is recreated, which would otherwise add a
        // second sentinel to titles, another child fragment and another text watcher.
        if (docListFragment != null) return;
        basicDataDao = new BasicDataDao(context);
        BasicDataItem titleItem = new BasicDataItem();
        titleItem.dic_id = "-1";
        titleItem.dic_code = "-1";
        titleItem.dic_name = "全部职称";
        titles.add(titleItem);
        titles.addAll(basicDataDao.getTitleList());
        docListFragment = SearchDocListFragment.newInstance();
        // The child must exist before the watcher below can fire, because refreshSearch calls
        // docListFragment directly.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container, docListFragment).commit();
        searchEditText.addTextChangedListener(new TextWatcher() {//输入监听
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses INVISIBLE rather than GONE, so the clear icon keeps its space and the
                // search box does not shift.
                if (editable.length() > 0)//当时由输入文字的情况下
                    clearButton.setVisibility(View.VISIBLE);
                else
                    clearButton.setVisibility(View.INVISIBLE);
                // Every edit starts a new search through setFilter, so the list refreshes on each
                // character typed or deleted.
                refreshSearch();
            }
        });
    }

    @Event(R.id.tv_hospital_searchdoc)
    private void hospital(View view) {//选医院
        // Target 1 tells loadOrgsAndDepts to open the hospital dialog once the data arrives.
        if (orgsAndDepts == null) {
            loadOrgsAndDepts(1);
        } else showOrgDialog();
    }

    @Event(R.id.tv_department_searchdoc)
    private void departMent(View view) {//选科室
        if (orgsAndDepts == null) {
            loadOrgsAndDepts(2);
        } else showDepartmentDialog();
    }

    @Event(R.id.tv_zc_searchdoc)
    private void onTitleClick(View v) {
        maskView.setVisibility(View.VISIBLE);
        titleText.setTextColor(ContextCompat.getColor(context, R.color.m10));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_dropdown_green);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleText.setCompoundDrawables(null, null, drawable, null);
        DictDropListDialog dialog = new DictDropListDialog(context, new DictDropListDialog.DictSelectListener() {
            @Override
            public void onSelected(BasicDataItem item) {
                selectedTitle = item;
                titleText.setText(selectedTitle.dic_name + "  ");
                refreshSearch();
            }
        }, titles);
        // On the first open selectedTitle is null, and it is passed as is.
        dialog.selectItem(selectedTitle);
        dialog.setTopHeight(142f);
        dialog.show();
        dialog.setOnDismissListener(this);
    }

    @Event(R.id.iv_clear)
    private void btnCelar(View v) {//点击清空EditText输入内容
        // Clearing the text fires afterTextChanged, which hides this icon and searches again with
        // an empty keyword.
        searchEditText.setText("");
    }

    /**
     * Target 1 opens the hospital dialog after loading and target 2 the department dialog. Any
     * other value only stores the data.
     */
    private void loadOrgsAndDepts(final int target) {
        RallefenParams params = new RallefenParams(ApiConfig.queryFDOrgsAndBusdeptsUrl, new RallefenParamsBuilder(context));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        // A loading dialog is shown in onStart and dismissed in finished.
        RequestUtils.sendPost(context, params, new MRequestListener<OrgsAndDeptsBean>(context) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccessed(OrgsAndDeptsBean result) {
                // On a false status only a toast is shown and orgsAndDepts stays null, so the next
                // tap on either header sends the request again.
                if (result.isStatus()) {
                    OrgsAndDeptsBean.OrgsBean allOrg = new OrgsAndDeptsBean.OrgsBean();
                    allOrg.setOrgId("-1");
                    allOrg.setOrgName("全部医院");
                    OrgsAndDeptsBean.RecsBean allDept = new OrgsAndDeptsBean.RecsBean();
                    allDept.setBusdeptId("-1");
                    allDept.setBusdeptName("全部科室");
                    orgsAndDepts = result;
                    // Puts the "-1" all entries at index 0 of the returned lists, so each dialog
                    // starts with its all option.
                    orgsAndDepts.getOrgs().add(0, allOrg);//添加自己定义的全部医院
                    orgsAndDepts.getBusdepts().add(0, allDept);
                    if (target == 1) {
                        showOrgDialog();
                    } else if (target == 2) {
                        showDepartmentDialog();
                    }
                } else {
                    ToastUtils.toast(context, result.getErrMsg());
                }
            }
        });
    }

    private void showDepartmentDialog() {
        maskView.setVisibility(View.VISIBLE);
        departmentText.setTextColor(ContextCompat.getColor(context, R.color.m10));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_dropdown_green);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        departmentText.setCompoundDrawables(null, null, drawable, null);
        DeptGridDialog dialog = new DeptGridDialog(context, new DeptGridDialog.DeptSelectListener() {
            @Override
            public void onSelected(OrgsAndDeptsBean.RecsBean item) {
                selectedDept = item;
                departmentText.setText(selectedDept.getBusdeptName() + "  ");
                refreshSearch();
            }
        }, orgsAndDepts.getBusdepts());
        dialog.selectItem(selectedDept);
        dialog.setTopHeight(142f);
        dialog.show();
        dialog.setOnDismissListener(this);
    }

    private void showOrgDialog() {
        maskView.setVisibility(View.VISIBLE);
        hospitalText.setTextColor(ContextCompat.getColor(context, R.color.m10));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_dropdown_green);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hospitalText.setCompoundDrawables(null, null, drawable, null);
        OrgDropListDialog dialog = new OrgDropListDialog(context, new OrgDropListDialog.OrgSelectListener() {
            @Override
            public void onSelected(OrgsAndDeptsBean.OrgsBean item) {
                selectedOrg = item;
                hospitalText.setText(selectedOrg.getOrgName() + "  ");
                refreshSearch();
            }
        }, orgsAndDepts.getOrgs());
        dialog.selectByOrgId(selectedOrg);
        dialog.setTopHeight(142f);
        dialog.show();
        dialog.setOnDismissListener(this);
    }

    /**
     * Maps each selection to its id, using null when nothing is picked or the "-1" all entry is
     * picked. For example, hospital "-1", department id "D7" and no title give setFilter(null,
     * "D7", null, currentText).
     */
    private void refreshSearch() {
        String orgId = null;
        if (selectedOrg != null) {
            orgId = selectedOrg.getOrgId();
        }
        String departmentId = null;
        if (selectedDept != null) {
            departmentId = selectedDept.getBusdeptId();
        }
        String titleId = null;
        if (selectedTitle != null) {
            titleId = selectedTitle.dic_id;
        }
        if ("-1".equals(titleId)) {
            titleId = null;
        }
        if ("-1".equals(departmentId)) {
            departmentId = null;
        }
        if ("-1".equals(orgId)) {
            orgId = null;
        }
        docListFragment.setFilter(orgId, departmentId, titleId, searchEditText.getText().toString());
    }
}
