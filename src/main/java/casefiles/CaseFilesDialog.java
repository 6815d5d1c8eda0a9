/*
 * Shows a dialog that asks the user to pick one family member's case file. The constructor builds
 * the views, then sends a POST request for the logged-in user's family members and fills a grid
 * with the result. The families list is given to the grid's adapter and is filled later by the
 * request callback, which then notifies the adapter. Tapping OK passes the checked member to the
 * caller's listener and closes the dialog. Tapping Cancel just closes it.
 */
package casefiles;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ApiConfig;

import adapter2.FamilyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 请选择病历档案
 */
public class CaseFilesDialog extends Dialog {
    private GridView caseFilesGrid;
    private Button cancelButton, okButton;
    private FamilyAdapter caseFilesAdapter;
    /**
     * Starts empty and is handed to the adapter in initViews; loadFamilies appends the server
     * result to it and then notifies the adapter.
     */
    private List<FamilyBean.FamiliesBean> families = new ArrayList<>();
    private OnFamilySelectedListener selectedListener;

    /**
     * initViews must run before loadFamilies, because the request's success callback uses
     * caseFilesAdapter, which initViews creates.
     */
    public CaseFilesDialog(Context context, OnFamilySelectedListener selectedListener) {
        super(context);
        this.selectedListener = selectedListener;
        initViews(context);
        loadFamilies(context);
    }

    private void initViews(final Context context) {
        // Android requires window features to be requested before setContentView adds content;
        // otherwise it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setContentView(R.layout.view_casefiles_dialog);

        caseFilesGrid = (GridView) findViewById(R.id.gv_casefiles);
        cancelButton = (Button) findViewById(R.id.btn_cancel_dialog_casefiles);
        okButton = (Button) findViewById(R.id.btn_ok_dialog_casefiles);

        caseFilesAdapter = new FamilyAdapter(context, R.layout.view_casefiles_item, families);
        caseFilesGrid.setAdapter(caseFilesAdapter);

        //设置确定按钮的监听
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GridView returns INVALID_POSITION (-1) when no item is checked, so the check
                // below turns that case into a prompt toast.
                int checkedItemPosition = caseFilesGrid.getCheckedItemPosition();
                LogUtil.i("dddddd:" + checkedItemPosition);
                if (checkedItemPosition >= 0) {
                    FamilyBean.FamiliesBean family = caseFilesAdapter.getItem(checkedItemPosition);
                    selectedListener.onFamilySelected(family);
                    dismiss();
                } else {
                    ToastUtils.toast(context, "请选择患者");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    private void loadFamilies(final Context context) {
        //请求服务器得到家庭成员( families )
        RallefenParams params_family = new RallefenParams(ApiConfig.queryMemFamilyListUrl, new RallefenParamsBuilder(context));
        // The member list is requested for the mid of the user stored in HmApplication.
        params_family.addStr("mid", HmApplication.getUserInfo().getMid());
        RequestUtils.sendPost(context, params_family, new MRequestListener<FamilyBean>(context) {
            @Override
            public void finished() {

            }

            @Override
            public void onSuccessed(FamilyBean familyBean) {
                // A false status shows the generic failure toast. A true status with a null or
                // empty list shows the no-records toast, and the grid stays empty.
                if (familyBean.isStatus()) {
                    if (familyBean.getFamilies() != null && !familyBean.getFamilies().isEmpty()) {
                        families.addAll(familyBean.getFamilies());
                        caseFilesAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.toast(context, "暂无病历档案");
                    }
                } else {
                    ToastUtils.toast(context, R.string.common_onfailure);
                }
            }
        });
    }

    /**
     * Implemented by the caller to receive the single member chosen with OK; it is not called on
     * Cancel.
     */
    public interface OnFamilySelectedListener {
        void onFamilySelected(FamilyBean. FamiliesBean family);
    }
}
