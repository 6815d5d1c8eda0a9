/*
 * Shows one of three child fragments (record upload, DICOM and ECG report) for a single record,
 * picked after a server query reports which kinds of material the record has. newInstance stores
 * the record id, service type id and registration flag in both fields and the arguments bundle.
 * loadTabs, run from the lazyLoad hook, reads them back and posts the query. On success it builds
 * the three children, attaches the radio group listener and opens the first tab that has material.
 * After that, onCheckedChanged swaps the child and moves the single visible arrow whenever the
 * user picks another tab.
 */
package app.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import app.api.ApiConfig;
import app.base.LazyLoadFragment;
import app.dicom.DicomFragment;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.consultation.bean.HasDataBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ViewInject;

public class DataMainFragment extends LazyLoadFragment implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.btn_data)
    private RadioButton dataButton;
    @ViewInject(R.id.btn_file)
    private RadioButton fileButton;
    @ViewInject(R.id.btn_ecg)
    private RadioButton ecgButton;
    @ViewInject(R.id.group_process)
    private RadioGroup processGroup;
    @ViewInject(R.id.iv_jiantou1)
    private ImageView arrow1;
    @ViewInject(R.id.iv_jiantou2)
    private ImageView arrow2;
    @ViewInject(R.id.iv_jiantou3)
    private ImageView arrow3;

    private RecordUploadFragment dataFragment;
    private DicomFragment fileFragment;
    private EcgReportFragment ecgFragment;

    private String recordId;
    private String serviceTypeId;
    private boolean isRegistRecord;

    /**
     * Replaces whatever sits in fragment_container with the given child. commitAllowingStateLoss
     * lets this run from a network callback that arrives after the host state was saved without
     * throwing, but the change is then lost if that state is restored.
     */
    private void switchFragment(Fragment fragment){
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).commitAllowingStateLoss();
    }

    /**
     * The values go into the fields for immediate use and into the arguments, so a fragment
     * recreated by the system, whose fields start empty, can still recover them in loadTabs.
     */
    public static DataMainFragment newInstance(String recId,String serviceTypeId,boolean isRegistRecord){
        DataMainFragment fragment= new DataMainFragment();
        fragment.recordId= recId;
        fragment.serviceTypeId= serviceTypeId;
        fragment.isRegistRecord= isRegistRecord;
        Bundle args= new Bundle();
        args.putString("recId", recId);
        args.putString("serviceTypeId", serviceTypeId);
        args.putBoolean("isRegistRecord", isRegistRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comdatamain;
    }

    /**
     * Both query variants send the current user's mid as docId. The tabs and the listener exist
     * only after a successful reply, so until then tapping a tab switches no fragment.
     */
    private void loadTabs(){
        Bundle args= getArguments();
        if(args!=null){
            recordId= args.getString("recId");
            serviceTypeId= args.getString("serviceTypeId");
            isRegistRecord= args.getBoolean("isRegistRecord");
        }
        RallefenParams params;
        // A registration record is looked up by registId alone. Any other record needs recId plus
        // serviceTypeId on a different endpoint.
        if(isRegistRecord) {
            params= new RallefenParams(ApiConfig.queryRecoMaterialInfoUrl, new RallefenParamsBuilder(context));
            params.addStr("docId", HmApplication.getUserInfo().getMid());
            params.addStr("registId", recordId);
        }else{
            params= new RallefenParams(ApiConfig.queryMaterialInfoUrl, new RallefenParamsBuilder(context));
            params.addStr("docId", HmApplication.getUserInfo().getMid());
            params.addStr("recId", recordId);
            params.addStr("serviceTypeId", serviceTypeId);
        }
        RequestUtils.sendPost(context, params, new MRequestListener<HasDataBean>(context) {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccessed(HasDataBean all) {
                if(all.isStatus()){
                    dataFragment= RecordUploadFragment.newInstance(recordId,serviceTypeId,isRegistRecord);
                    fileFragment= DicomFragment.newInstance(recordId,serviceTypeId,isRegistRecord);
                    ecgFragment= EcgReportFragment.newInstance(recordId,serviceTypeId,isRegistRecord);
                    // The listener is registered only now, once all three children exist, so
                    // onCheckedChanged never hands a null fragment to switchFragment.
                    processGroup.setOnCheckedChangeListener(DataMainFragment.this);
                    // The first flag equal to 1 wins, checked in the order material, DICOM, ECG.
                    // For example, materialFlag 0, dicomFlag 1 and ecgFlag 1 open the file tab.
                    // With no flag set, the data tab is the fallback.
                    if(all.getMaterialFlag()==1){
                        switchFragment(dataFragment);
                        dataButton.setChecked(true);
                        // Exactly one arrow is visible, the one under the checked tab, and every
                        // branch here and in onCheckedChanged keeps that rule.
                        arrow1.setVisibility(View.VISIBLE);
                        arrow2.setVisibility(View.INVISIBLE);
                        arrow3.setVisibility(View.INVISIBLE);
                    }else if(all.getDicomFlag()==1){
                        switchFragment(fileFragment);
                        fileButton.setChecked(true);
                        arrow1.setVisibility(View.INVISIBLE);
                        arrow2.setVisibility(View.VISIBLE);
                        arrow3.setVisibility(View.INVISIBLE);
                    }else if(all.getEcgFlag()==1){
                        switchFragment(ecgFragment);
                        ecgButton.setChecked(true);
                        arrow1.setVisibility(View.INVISIBLE);
                        arrow2.setVisibility(View.INVISIBLE);
                        arrow3.setVisibility(View.VISIBLE);
                    }else{
                        switchFragment(dataFragment);
                        dataButton.setChecked(true);
                        arrow1.setVisibility(View.VISIBLE);
                        arrow2.setVisibility(View.INVISIBLE);
                        arrow3.setVisibility(View.INVISIBLE);
                    }
                }else{
                    // On a failed status no child fragments are built, so the container stays
                    // empty and the tabs do nothing.
                    ToastUtils.toast(context,all.getErrMsg());
                }
            }

            @Override
            public void finished() {
                // Closes the loading dialog opened in onStart.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        loadTabs();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's current checked id instead of the checkedId argument. An id outside
        // the three tabs matches no case and changes nothing.
        switch (group.getCheckedRadioButtonId()){
            case R.id.btn_data:
                switchFragment(dataFragment);
                arrow1.setVisibility(View.VISIBLE);
                arrow2.setVisibility(View.INVISIBLE);
                arrow3.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_file:
                switchFragment(fileFragment);
                arrow1.setVisibility(View.INVISIBLE);
                arrow2.setVisibility(View.VISIBLE);
                arrow3.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_ecg:
                switchFragment(ecgFragment);
                arrow1.setVisibility(View.INVISIBLE);
                arrow2.setVisibility(View.INVISIBLE);
                arrow3.setVisibility(View.VISIBLE);
                break;
        }
    }
}
