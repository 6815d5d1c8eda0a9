/*
 * Lets the user narrow a paged list by hospital, department and typed keyword, with a
 * RecOrderListFragment child doing the actual loading. The hospital and department lists are
 * fetched on the first tap of either header and kept in orgsAndDepts. The tap type passed to the
 * request (1 for hospital, 2 for department) tells its callback which picker to open once the data
 * arrives. Each picker choice or search edit copies the current filters into the child and asks it
 * to refresh. This fragment is also the dismiss listener of both pickers, so closing either one
 * hides the mask and turns both headers gray again.
 */
package app.appointment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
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
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.hospital.bean.OrgsAndDeptsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionFragment;
import app.api.ApiConfig;
import dropdown.DeptGridDialog;
import dropdown.OrgDropListDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DoctorSearchFragment extends PermissionFragment implements DialogInterface.OnDismissListener {
    /**
     * Cached reply with a placeholder row added at the front of each list. It stays null until a
     * load succeeds, and the header taps use that null to decide whether to fetch first.
     */
    private OrgsAndDeptsBean orgsAndDepts;

    /**
     * Inflated once and then reused, so later calls to onCreateView return the same view with its
     * bound fields.
     */
    private View rootView;
    @ViewInject(R.id.et_patientsearch)
    private EditText searchEdit;
    @ViewInject(R.id.iv_clear_patientsearch)
    private ImageView clearButton;
    @ViewInject(R.id.tv_hospital_searchdoc)
    private TextView hospitalText;
    @ViewInject(R.id.tv_department_searchdoc)
    private TextView departmentText;
    /**
     * Overlay made visible while a picker is open; onDismiss hides it again.
     */
    @ViewInject(R.id.v_mask_searchdoc)
    private View maskView;

    /**
     * Assigned in onViewCreated. refreshList writes into it, so refreshList depends on
     * onViewCreated having run.
     */
    private RecOrderListFragment listFragment;

    /**
     * Current picker choices. While one is null, refreshList leaves the child's matching filter
     * unchanged.
     */
    private OrgsAndDeptsBean.OrgsBean selectedOrg = null;
    private OrgsAndDeptsBean.RecsBean selectedRec = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs only on the first inflation, so the annotated fields stay bound to this
        // one cached view.
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.fragment_recorderdoc, null);
            x.view().inject(this, rootView);
        }
        return rootView;
    }

    @Event(R.id.iv_clear_patientsearch)
    private void clear(View v) {
        searchEdit.setText("");
    }

    /**
     * Without cached data, it loads first and lets the callback open the hospital picker;
     * otherwise it opens the picker straight from the cache.
     */
    @Event(R.id.tv_hospital_searchdoc)
    private void hospital(View v) {
        if (orgsAndDepts == null) {
            loadOrgsAndDepts(1);
        } else {
            showHospitalPicker();
        }
    }

    @Event(R.id.tv_department_searchdoc)
    private void departMent(View v) {
        // Same choice as the hospital header, with type 2 so the load ends in the department
        // picker.
        if (orgsAndDepts == null) {
            loadOrgsAndDepts(2);
        } else {
            showDepartmentPicker();
        }
    }

    public static DoctorSearchFragment newInstance() {
        DoctorSearchFragment fragment = new DoctorSearchFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    /**
     * Posts the member id and a fixed doctorRoleId of 20 to fetch hospitals and departments in one
     * reply. type is read only on success: 1 opens the hospital picker, 2 the department picker,
     * and any other value only fills the cache. The loading dialog is shown in onStart and closed
     * in finished.
     */
    private void loadOrgsAndDepts(final int type) {
        String url = ApiConfig.queryInhosOrgsAndDeptsUrl;
        RallefenParams params = new RallefenParams(url, new RallefenParamsBuilder(this.getActivity()));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("doctorRoleId", "20");
        RequestUtils.sendPost(this.getActivity(), params, new MRequestListener<OrgsAndDeptsBean>(this.getActivity()) {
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
                // A reply that arrives after the user has left the screen has no picker to show.
                if (getActivity() == null) {
                    return;
                }
                // On a failed status the error message is toasted and the cache stays null, so the
                // next header tap fetches again.
                if (result.isStatus()) {
                    // Each placeholder has id -1 and an empty name and is inserted at index 0, so
                    // it is the first row of its picker. refreshList maps id -1 back to an empty
                    // filter.
                    OrgsAndDeptsBean.OrgsBean emptyOrg = new OrgsAndDeptsBean.OrgsBean();
                    emptyOrg.setOrgId("-1");
                    emptyOrg.setOrgCode("-1");
                    emptyOrg.setOrgName("");
                    OrgsAndDeptsBean.RecsBean emptyDept = new OrgsAndDeptsBean.RecsBean();
                    emptyDept.setBusdeptId("-1");
                    emptyDept.setBusdeptName("");
                    // The cache is refetched only while null, so the placeholders go in once per
                    // cached reply.
                    orgsAndDepts = result;
                    orgsAndDepts.getOrgs().add(0, emptyOrg);
                    orgsAndDepts.getRecs().add(0, emptyDept);
                    if (type == 1) {
                        showHospitalPicker();
                    } else if (type == 2) {
                        showDepartmentPicker();
                    }
                } else {
                    ToastUtils.toast(getActivity(), result.getErrMsg());

                }
            }
        });
    }

    /**
     * Copies the picker choices and the keyword into the child, then reloads it. Example: picking
     * a hospital with id 12 sets orgId to "12", while the -1 placeholder sets it to an empty
     * string. The keyword is trimmed, so "  abc " is sent as "abc".
     */
    private void refreshList() {
        if (selectedOrg != null) {
            if (selectedOrg.getOrgId().equals("-1")) {
                listFragment.setOrgId("");
            } else {
                listFragment.setOrgId(selectedOrg.getOrgId());
            }
        }
        if (selectedRec != null) {
            if (selectedRec.getBusdeptId().equals("-1")) {
                listFragment.setBusDeptId("");
            } else {
                listFragment.setBusDeptId(selectedRec.getBusdeptId());
            }
        }
        listFragment.setKeyword(searchEdit.getText().toString().trim());
        listFragment.refresh();
    }

    /**
     * Greens the department header, shows the mask and opens the grid over the cached department
     * list. The tapped RecsBean becomes selectedRec and the list is refreshed.
     */
    private void showDepartmentPicker() {
        maskView.setVisibility(View.VISIBLE);
        // 按钮变为绿色
        departmentText.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_dropdown_green);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        departmentText.setCompoundDrawables(null, null, drawable, null);

        // 显示网格列表
        DeptGridDialog deptDialog = new DeptGridDialog(getActivity(), new DeptGridDialog.DeptSelectListener() {
            @Override
            public void onSelected(OrgsAndDeptsBean.RecsBean rec) {
                selectedRec = rec;
                // The two trailing spaces leave a gap between the name and the dropdown icon drawn
                // to its right.
                departmentText.setText(selectedRec.getBusdeptName() + "  ");
                refreshList();

            }
        }, orgsAndDepts.getRecs());
        // 选择列表项，显示选择
        deptDialog.selectItem(selectedRec);
        deptDialog.setTopHeight(147f);
        deptDialog.show();
        // With this fragment as the dismiss listener, closing the grid runs onDismiss, which
        // restores the mask and both headers.
        deptDialog.setOnDismissListener(this);
    }

    /**
     * Same flow as showDepartmentPicker, but for hospitals: the tapped OrgsBean becomes
     * selectedOrg, and the current choice is passed to selectByCode.
     */
    private void showHospitalPicker() {
        maskView.setVisibility(View.VISIBLE);
        // 按钮变为绿色
        hospitalText.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_dropdown_green);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hospitalText.setCompoundDrawables(null, null, drawable, null);

        // 显示网格列表
        OrgDropListDialog orgDialog = new OrgDropListDialog(getActivity(), new OrgDropListDialog.OrgSelectListener() {
            @Override
            public void onSelected(OrgsAndDeptsBean.OrgsBean org) {
                selectedOrg = org;
                hospitalText.setText(selectedOrg.getOrgName() + "  ");
                refreshList();
            }
        }, orgsAndDepts.getOrgs());
        // 选择列表项，显示选择
        orgDialog.selectByCode(selectedOrg);
        orgDialog.setTopHeight(147f);
        orgDialog.show();
        orgDialog.setOnDismissListener(this);
    }

    /**
     * Attaches the search watcher, then installs the child list. Every change to the text calls
     * refreshList, including the empty text set by the clear button, so each keystroke triggers a
     * reload.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE, unlike GONE, keeps the clear button's space, so the search box does
                // not shift when the button appears.
                if (searchEdit.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                refreshList();
            }

        });
        // The child starts with empty filters and tabFlag "2" and goes into fragment_container. It
        // is assigned before user edits or picker choices can reach refreshList.
        listFragment = RecOrderListFragment.newInstance("", "", "", "", "", "2");
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, listFragment).commit();
    }

    /**
     * Runs when either picker closes. Both headers are reset because the callback is not told
     * which dialog closed. A single gray drawable, with bounds set once, is shared by both
     * headers.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        maskView.setVisibility(View.GONE);

        // 按钮变为灰色
        hospitalText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
        departmentText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));

        Drawable drawable = getResources().getDrawable(R.mipmap.icon_dropdown_gray);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hospitalText.setCompoundDrawables(null, null, drawable, null);
        departmentText.setCompoundDrawables(null, null, drawable, null);
    }

}
