/*
 * Shows one of two child screens for a record: an uploaded-materials screen (RecordUploadFragment)
 * or an imaging screen (DicomFragment). When the lazy load runs, it posts the record id to the
 * material-info endpoint. If the call succeeds, it builds both child fragments and picks the first
 * screen from the returned flags. After that, the radio group switches between the two screens and
 * moves an arrow marker under the checked button. The child fragments and the radio listener exist
 * only once that first request has succeeded, so tab switching depends on it.
 */
package clinic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.consultation.bean.HasDataBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ApiConfig;
import app.appointment.RecordUploadFragment;
import app.base.LazyLoadFragment;

import app.dicom.DicomFragment;

import org.xutils.view.annotation.ViewInject;

public class ClinicDataFragment extends LazyLoadFragment implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.btn_data)
    private RadioButton dataButton;
    @ViewInject(R.id.btn_file)
    private RadioButton fileButton;
    @ViewInject(R.id.group_process)
    private RadioGroup processGroup;

    @ViewInject(R.id.iv_jiantou1)
    private ImageView arrowData;
    @ViewInject(R.id.iv_jiantou2)
    private ImageView arrowFile;

    private String recId;

    private RecordUploadFragment materialFragment;
    private DicomFragment dicomFragment;

    /**
     * Replaces whatever sits in fragment_container with the given child. commitAllowingStateLoss
     * lets this run from a network callback that arrives after the host has saved its state; a
     * plain commit would throw IllegalStateException then.
     */
    private void showFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * recId is kept both in a field and in the arguments Bundle. When Android recreates the
     * fragment it restores the arguments but not the field.
     */
    public static ClinicDataFragment newInstance(String recId) {
        ClinicDataFragment tabOneFragment = new ClinicDataFragment();
        tabOneFragment.recId = recId;
        Bundle args = new Bundle();
        args.putString("recId", recId);
        tabOneFragment.setArguments(args);
        return tabOneFragment;
    }

    private void loadHasData() {
        // Falls back to the arguments when the field is empty, which happens after the system
        // re-creates the fragment through its no-arg constructor.
        if (recId == null && getArguments() != null) {
            recId = getArguments().getString("recId");
        }
        RallefenParams params = new RallefenParams(ApiConfig.queryMaterialInfoUrl, new RallefenParamsBuilder(context));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("recId", recId);
        params.addStr("serviceTypeId", "6");

        RequestUtils.sendPost(context, params, new MRequestListener<HasDataBean>(context) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccessed(HasDataBean bean) {
                if (bean.isStatus()) {
                    // Both children are built before the listener is attached, so onCheckedChanged
                    // never sees a null fragment. The listener goes on before the buttons are
                    // checked, so the setChecked calls below also run onCheckedChanged.
                    dicomFragment = DicomFragment.newInstance(recId, "6", false);
                    materialFragment = RecordUploadFragment.newInstance(recId, "6", false);
                    processGroup.setOnCheckedChangeListener(ClinicDataFragment.this);

                    // The materials screen wins whenever materialFlag is 1. The imaging screen is
                    // chosen only when materialFlag is not 1 and dicomFlag is 1. For example,
                    // flags 0 and 1 open the imaging screen, and 0 and 0 fall back to materials.
                    if (bean.getMaterialFlag() == 1) {
                        showFragment(materialFragment);
                        dataButton.setChecked(true);
                        arrowData.setVisibility(View.VISIBLE);
                        arrowFile.setVisibility(View.INVISIBLE);
                    }
                    // 是否有影像数据
                    else if (bean.getDicomFlag() == 1) {
                        showFragment(dicomFragment);
                        fileButton.setChecked(true);
                        arrowData.setVisibility(View.INVISIBLE);
                        arrowFile.setVisibility(View.VISIBLE);
                    }
                    // 默认
                    else {
                        showFragment(materialFragment);
                        dataButton.setChecked(true);
                        arrowData.setVisibility(View.VISIBLE);
                        arrowFile.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ToastUtils.toast(context, bean.getErrMsg());
                }
            }
        });

    }

    @Override
    protected void lazyLoad() {

        loadHasData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Reads the group's current checked id instead of the checkedId parameter. Any id other
        // than the two buttons leaves the screen unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.btn_data:
                showFragment(materialFragment);
                arrowData.setVisibility(View.VISIBLE);
                arrowFile.setVisibility(View.INVISIBLE);
                break;


            case R.id.btn_file:
                showFragment(dicomFragment);
                arrowData.setVisibility(View.INVISIBLE);
                arrowFile.setVisibility(View.VISIBLE);

                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clinicdatamain;
    }
}
