/*
 * Shows a patient's medical record materials in a pull-to-refresh list, filtered by a service type
 * and an optional material subtype that the user picks from two drop-down popups. onCreate reads
 * the patient and visit ids from the intent, sends the first request and builds both popups. Each
 * filter change updates serviceTypeId or materialTypeId and calls loadRecords, which posts both
 * filters and flattens the nested response into header rows and file rows. The shared loading flag
 * blocks overlapping requests and is cleared only by the three result views. Tapping a file row
 * opens the viewer with every file row in the list.
 */
package com.rallefen.hmpatient.hospital.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.dao.beans.ConMaterialTypeItem;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MyListView;
import com.rallefen.hmpatient.consultation.adapter.DataTypeMedicalAdapter;
import com.rallefen.hmpatient.consultation.bean.ConsulationDatasBean;
import com.rallefen.hmpatient.family.bean.DataTypeBean;
import com.rallefen.hmpatient.family.bean.DataTypeItem;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;
import com.rallefen.hmpatient.hospital.bean.AllDatasBean;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.adapter.RecordDatasAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Layout is bound by the xUtils ContentView annotation, and the fields below are injected before
 * onCreate's body uses them.
 */
@ContentView(R.layout.activity_medical_records)
public class MedicalRecordsActivity extends PermissionActivity {
    /**
     * Dim overlay that is shown only when the service-type popup opens, and hidden when either
     * popup is dismissed.
     */
    @ViewInject(R.id.view)
    private View maskView;
    /**
     * List with a pull-down refresh header; the header takes adapter position 0, so item clicks
     * subtract one.
     */
    @ViewInject(R.id.lv_medata)
    private MyListView listView;
    /**
     * Button for the service-type popup; its text shows the chosen service, and the popup's
     * dismiss listener unchecks it.
     */
    @ViewInject(R.id.btn_type_medical)
    private CheckBox medicalTypeCheckBox;
    /**
     * Button for the subtype popup; its text reads 筛选 in gray when no subtype is chosen, and shows
     * the subtype name in green when one is.
     */
    @ViewInject(R.id.btn_type_medical_son)
    private CheckBox medicalSonCheckBox;
    /**
     * The loading, no-network and no-data views are switched by showLoading, showNoNetwork,
     * showNoData and hideLoading so that at most one shows at a time.
     */
    @ViewInject(R.id.include_loading)
    private View loadingView;
    @ViewInject(R.id.include_nonetwork)
    private View noNetworkView;
    @ViewInject(R.id.include_nodata)
    private View noDataView;

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    /**
     * Closes the screen the same way onBackPressed does, with the back transition played after
     * finish.
     */
    @Event(R.id.img_back)
    private void back(View view) {
       this.finish();
       ActivityUtils.backTransition(this);
    }
    /**
     * 服务类型（2：远程会诊，6：远程门诊，7：住院服务）
     */
    private String serviceTypeId;
    /**
     * 资料类别
     */
    private String materialTypeId;
    /**
     * Adapter inside the subtype popup; it is created in initSonPopup and is used again when the
     * service type changes, to clear its selection.
     */
    private DataTypeMedicalAdapter dataTypeAdapter;
    private RecordDatasAdapter recordAdapter;
    /**
     * Rows of the last successful load: type 1 is a group header, and types 2 and 3 are file rows.
     */
    private ArrayList<RecordDatasItem> recordItems;
    /**
     * Only the file rows, in the same order as recordItems and holding the same objects; every one
     * is passed to the viewer on click.
     */
    private ArrayList<RecordDatasItem> fileItems;
    private String patientId;     // 患者档案ID
    private int conRecId;         // 会诊Id
    private String medicalId;       // 就诊Id
    /**
     * True while a request is in flight; loadRecords checks it, and the result helpers reset it.
     */
    public boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids come from intent extras "pid" and "mid" and are sent unchanged as request
        // parameters; conRecId defaults to 0 and is only logged.
        patientId = getIntent().getStringExtra("pid");
        medicalId = getIntent().getStringExtra("mid");
        conRecId = getIntent().getIntExtra("conRecId", 0);
        // The screen starts on service type 7, which matches the first radio button's label, with
        // no subtype chosen (an empty string).
        serviceTypeId = "7";
        materialTypeId = "";
        // 给标题赋值
        titleView.setText("病历资料");
        // The adapter must exist before loadRecords runs, because the success callback reads and
        // replaces its items.
        recordAdapter = new RecordDatasAdapter(this);
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });
        listView.setAdapter(recordAdapter);

        // 加载初始数据
        loadRecords();

        // Both click handlers call methods on both popups, so both popups are built here before
        // any filter button can be tapped.
        initTypePopup();
        initSonPopup();
    }
    @Override
    public void onBackPressed() {
         this.finish();
        ActivityUtils.backTransition(this);
    }
    /** 服务分类下拉列表 */
    private PopupWindow typePopupWindow;

    /**
     * Toggles the service-type popup and shows the mask; the subtype popup is always dismissed, so
     * at most one popup is open.
     */
    @Event(R.id.btn_type_medical)
    private void selectMedicalType(View view) {
        if (typePopupWindow != null && typePopupWindow.isShowing()) {
            typePopupWindow.dismiss();
        } else {
            typePopupWindow.showAsDropDown(findViewById(R.id.layout_changehead));
            maskView.setVisibility(View.VISIBLE);
        }

        sonPopupWindow.dismiss();
    }

    /** 资料类别下拉列表 */
    private PopupWindow sonPopupWindow;

    /**
     * Toggles the subtype popup below the same header anchor; unlike the type popup it does not
     * show the mask, and it closes the type popup.
     */
    @Event(R.id.btn_type_medical_son)
    private void selectMedicalTypeSon(View view) {
        if (sonPopupWindow != null && sonPopupWindow.isShowing()) {
            sonPopupWindow.dismiss();
        } else {
            sonPopupWindow.showAsDropDown(findViewById(R.id.layout_changehead));
        }

        typePopupWindow.dismiss();
    }

    /**
     * Builds the service-type popup: the three radio buttons map to service ids 7, 2 and 6, and
     * the checked one is drawn in color t11 while the others use t10.
     */
    private void initTypePopup() {
        View footview = getLayoutInflater().inflate(R.layout.view_medical_cate, null);

        final RadioButton cate1Button = (RadioButton) footview.findViewById(R.id.btn_type_medical_cate1);
        final RadioButton cate2Button = (RadioButton) footview.findViewById(R.id.btn_type_medical_cate2);
        final RadioButton cate3Button = (RadioButton) footview.findViewById(R.id.btn_type_medical_cate3);

        RadioGroup radioGroup = (RadioGroup) footview.findViewById(R.id.layout_changehead);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.btn_type_medical_cate1:
                        cate1Button.setTextColor(getResources().getColor(R.color.t11));
                        cate2Button.setTextColor(getResources().getColor(R.color.t10));
                        cate3Button.setTextColor(getResources().getColor(R.color.t10));
                        MedicalRecordsActivity.this.serviceTypeId = "7";
                        MedicalRecordsActivity.this.medicalTypeCheckBox.setText("住院服务");
                        break;
                    case R.id.btn_type_medical_cate2:
                        cate1Button.setTextColor(getResources().getColor(R.color.t10));
                        cate2Button.setTextColor(getResources().getColor(R.color.t11));
                        cate3Button.setTextColor(getResources().getColor(R.color.t10));
                        MedicalRecordsActivity.this.serviceTypeId = "2";
                        MedicalRecordsActivity.this.medicalTypeCheckBox.setText("远程会诊");
                        break;
                    case R.id.btn_type_medical_cate3:
                        cate1Button.setTextColor(getResources().getColor(R.color.t10));
                        cate2Button.setTextColor(getResources().getColor(R.color.t10));
                        cate3Button.setTextColor(getResources().getColor(R.color.t11));
                        MedicalRecordsActivity.this.medicalTypeCheckBox.setText("远程门诊");
                        MedicalRecordsActivity.this.serviceTypeId = "6";
                        break;
                    default:
                        break;
                }
                // The subtype is cleared on every service change; deselectById must run before
                // materialTypeId is emptied, or the adapter would receive the empty id and keep
                // its old selection.
                dataTypeAdapter.deselectById(materialTypeId);
                medicalSonCheckBox.setTextColor(getResources().getColor(R.color.t20));
                medicalSonCheckBox.setText("筛选");
                medicalSonCheckBox.setChecked(false);
                Drawable drawable = getResources().getDrawable(R.drawable.btn_catetype_selector_gray);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                medicalSonCheckBox.setCompoundDrawables(null,null, drawable,null);
                materialTypeId="";
                dismissTypePopup();
                // dismissTypePopup comes first, so its dismiss listener hides the mask and
                // unchecks the button before the reload starts.
                loadRecords();
            }
        });

        // The popup spans the full width and wraps its height below the anchor.
        typePopupWindow = new PopupWindow(footview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        typePopupWindow.update();
        typePopupWindow.setTouchable(true);
        typePopupWindow.setOutsideTouchable(true);     // 点击外部popupWindow消失
        typePopupWindow.setFocusable(true);
        // 设置背景
        typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popWindow的显示和消失动画
        typePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // The listener runs on every dismissal, including outside touches and the back key, so the
        // mask and the button state are always reset.
        typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
                medicalTypeCheckBox.setChecked(false);
            }
        });
    }

    /**
     * Builds a two-level subtype tree from the locally stored material types. Each kindId 1 entry
     * becomes a group, and its children are the kindId 2 entries whose parentTypeId equals the
     * group's id. For example, entries A(kind 1, id "10"), B(kind 2, parent "10") and C(kind 2,
     * parent "11") give one group A with child B; C appears nowhere because no group has id "11".
     * Groups and children keep the order the DAO returns them in.
     */
    private void initSonPopup() {
        View footview = getLayoutInflater().inflate(R.layout.activity_datatype_medical, null);
        ListView dataTypeListView = (ListView) footview.findViewById(R.id.lv_datatype);
        BasicDataDao basicDataDao = new BasicDataDao(this);

        dataTypeAdapter = new DataTypeMedicalAdapter(this);
        dataTypeListView.setAdapter(dataTypeAdapter);
        ArrayList<ConMaterialTypeItem> allMaterialTypes = basicDataDao.getMaterialTypes();
        ArrayList<DataTypeBean> datatypes = new ArrayList<>();
        for (int i = 0; i < allMaterialTypes.size(); i++) {
            ConMaterialTypeItem item = allMaterialTypes.get(i);
            if (item.getKindId() == 1) {
                DataTypeBean dtb = new DataTypeBean();
                dtb.setTypeName(item.getMaterialTypeName());
                dtb.setTypeId(item.getMaterialTypeId());
                ArrayList<DataTypeItem> dataItems = new ArrayList<>();
                // The inner loop scans the whole list again for each group, which is quadratic in
                // the number of types.
                for (int j = 0; j < allMaterialTypes.size(); j++) {
                    ConMaterialTypeItem child = allMaterialTypes.get(j);
                    LogUtil.i("getParentTypeId:" + child.getParentTypeId() + item.getMaterialTypeId());
                    if (child.getKindId() == 2 && item.getMaterialTypeId().equals(child.getParentTypeId())) {
                        DataTypeItem dti = new DataTypeItem();
                        dti.setName(child.getMaterialTypeName());
                        dti.setId(child.getMaterialTypeId());
                        dataItems.add(dti);
                    }
                }
                dtb.setDataItem(dataItems);
                datatypes.add(dtb);
            }
        }

        dataTypeAdapter.setDataTypes(datatypes);
        dataTypeAdapter.notifyDataSetChanged();

        // Unlike the type popup, this one fills the full height under the anchor.
        sonPopupWindow = new PopupWindow(footview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        sonPopupWindow.update();
        sonPopupWindow.setTouchable(true);
        sonPopupWindow.setOutsideTouchable(true);     // 点击外部popupWindow消失
        sonPopupWindow.setFocusable(true);
        // 设置背景
        sonPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popWindow的显示和消失动画
        sonPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // The mask is hidden here too, so closing this popup also clears a mask left by the type
        // popup.
        sonPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
                medicalSonCheckBox.setChecked(false);
            }
        });
    }

    /**
     * Each result helper ends the refresh animation and clears loading, which lets the next
     * loadRecords call go through.
     */
    private void showNoData() {
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        listView.onRefreshComplete();
        loading = false;
    }

    private void showNoNetwork() {
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.onRefreshComplete();
        loading = false;
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.onRefreshComplete();
        loading = false;
    }

    private void dismissTypePopup() {

        // Guarded, so calling it while the popup is already closed does nothing.
        if (null != typePopupWindow && typePopupWindow.isShowing()) {
            typePopupWindow.dismiss();
        }
    }

    private void dismissSonPopup() {
        if (null != sonPopupWindow && sonPopupWindow.isShowing()) {
            sonPopupWindow.dismiss();
        }
    }

    /**
     * Posts the current filters to queryPatMaterialsUrl. A call made while a request is pending
     * returns without sending anything, so a filter changed during a load takes effect only on a
     * later load.
     */
    private void loadRecords() {
        LogUtil.i(serviceTypeId + "," + materialTypeId);
        if (loading) {
            return;
        }
        loading = true;
        RallefenParams sp = new RallefenParams(ApiConfig.queryPatMaterialsUrl, new RallefenParamsBuilder(
                this));
        sp.addStr("mid", medicalId);
        sp.addStr("pid", patientId);
        sp.addStr("serviceTypeId", serviceTypeId);
        sp.addStr("materialTypeId", materialTypeId);
        // finished() is empty; the loading flag is cleared only by the helpers called from
        // onFailure, onNoNetwork and onSuccessed.
        MRequestListener<AllDatasBean> listener = new MRequestListener<AllDatasBean>(this) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {

            }

            @Override
            public void onFailure(Throwable ex) {
                // The base listener's failure handling runs first, and then the no-network view is
                // shown.
                super.onFailure(ex);
                showNoNetwork();
            }

            @Override
            public void onNoNetwork() {
                showNoNetwork();
            }

            @Override
            public void onSuccessed(AllDatasBean result) {
                // hideLoading runs before the status check, so loading is cleared even when the
                // server reports an error.
                hideLoading();
                if (result.isStatus()) {
                    // With no materials, any rows from an earlier load are cleared and the no-data
                    // view is shown; a false status only shows the error message as a toast, and
                    // the list is left as it was.
                    if (result.getMaterials() == null || result.getMaterials().isEmpty()) {
                        if (recordAdapter.getItems() != null && recordAdapter.getItems().size() > 0) {
                            recordAdapter.getItems().clear();
                            recordAdapter.notifyDataSetChanged();
                        }
                        showNoData();
                    } else {

                        // Flattens groups, subgroups and files into rows. Each group adds a type 1
                        // header, and each subgroup adds its files, with type 2 for the first file
                        // and type 3 for the rest. For example, a group with subgroups s1 (2
                        // files) and s2 (1 file) gives rows 1, 2, 3, 2 and three entries in
                        // fileItems. A subgroup with no files adds no row.
                        RecordDatasItem recordDatasItem;

                        recordItems = new ArrayList<>();
                        fileItems = new ArrayList<>();
                        ArrayList<ConsulationDatasBean.ConBeanzlBean> conBeanzl = result.getMaterials();
                        for (int i = 0; i < conBeanzl.size(); i++) {
                            recordDatasItem = new RecordDatasItem();
                            recordDatasItem.type = 1;
                            recordDatasItem.title1 = conBeanzl.get(i).materialTypeName;
                            recordItems.add(recordDatasItem);

                            ArrayList<ConsulationDatasBean.ConBeanzlBean.XlListBean> xlList = conBeanzl.get(i).xlList;
                            for (int j = 0; j < xlList.size(); j++) {
                                ArrayList<ConsulationDatasBean.ConBeanzlBean.XlListBean.ZlListBean> zlList = xlList.get(j).zlList;
                                for (int k = 0; k < zlList.size(); k++) {
                                    recordDatasItem = new RecordDatasItem();
                                    if(k==0){
                                        recordDatasItem.type = 2;
                                    }else{
                                        recordDatasItem.type = 3;
                                    }

                                    recordDatasItem.title1 = conBeanzl.get(i).materialTypeName;
                                    recordDatasItem.title2 = xlList.get(j).materialTypeNamex;
                                    recordDatasItem.time = zlList.get(k).materialDate;
                                    recordDatasItem.fileId = zlList.get(k).fileId;
                                    recordDatasItem.isBr = zlList.get(k).isBr;
                                    recordDatasItem.fileLength = zlList.get(k).fileLength;
                                    recordDatasItem.fileType = zlList.get(k).fileType;
                                    recordDatasItem.materialId = zlList.get(k).materialId;
                                    recordItems.add(recordDatasItem);
                                    fileItems.add(recordDatasItem);
                                }

                            }
                        }

                        // New lists are built on every success and replace the adapter's items
                        // outright instead of being appended.
                        recordAdapter.setItems(recordItems);
                        recordAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.toast(MedicalRecordsActivity.this, result.getErrMsg());
                }
            }

        };
        RequestUtils.sendPost(this, sp, listener);
    }

    /**
     * 当子类型变化时
     */
    public void onSonTypeChecked(String id, String childTypeName) {
        // Choosing the subtype that is already active toggles it off. For example, with
        // materialTypeId "" and id "21", the filter becomes "21" with a green label; a second call
        // with "21" resets it to "" and 筛选. Either way the list is reloaded and the popup closed.
        if(!materialTypeId.equals(id)){
            medicalSonCheckBox.setTextColor(getResources().getColor(R.color.m10));
            medicalSonCheckBox.setText(childTypeName);
            medicalSonCheckBox.setChecked(false);
            Drawable drawable = getResources().getDrawable(R.drawable.btn_catetype_selector_green);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            medicalSonCheckBox.setCompoundDrawables(null,null, drawable,null);
            materialTypeId = id;
        }else {
            medicalSonCheckBox.setTextColor(getResources().getColor(R.color.t20));
            medicalSonCheckBox.setText("筛选");
            medicalSonCheckBox.setChecked(false);
            Drawable drawable = getResources().getDrawable(R.drawable.btn_catetype_selector_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            medicalSonCheckBox.setCompoundDrawables(null,null, drawable,null);
            materialTypeId = "";
        }
        loadRecords();
        dismissSonPopup();
    }

    /**
     * It does not set loading; the flag was already set in loadRecords before onStart.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_medata)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.i(conRecId + ",");
        Intent intent;
        // Only clicks from the records list are handled; header rows (type 1) are ignored.
        if (parent == listView) {
            // 列表带有下拉刷新头部，位置需减一
            if (recordAdapter.getItems().get(position - 1).type == 1) {
                return;
            } else {
                // The viewer gets every file row rather than only the clicked one, with isBr set
                // to 0 for each, and it uses the clicked row's fileId to choose which file opens
                // first.
                PicOrVideoBean bean = new PicOrVideoBean();
                bean.setNetWork(false);
                List<PicOrVideoItemBean> list = new ArrayList<>();
                for (int i = 0; i < fileItems.size(); i++) {
                    RecordDatasItem item = fileItems.get(i);
                    PicOrVideoItemBean pvb = new PicOrVideoItemBean();
                    pvb.fileId = item.fileId;
                    pvb.title1 = item.title1;
                    pvb.title2 = item.title2;
                    pvb.time = item.time;
                    pvb.isBr = 0;
                    pvb.materialId = item.materialId;
                    pvb.fileLength = item.fileLength;
                    pvb.fileType = item.fileType;
                    list.add(pvb);
                }
                bean.setCurrentFileId(recordItems.get(position - 1).fileId);
                // The service type passed to the viewer is the literal "7", whatever filter is
                // active.
                bean.setServiceTypeId("7");
                bean.setPicOrVideoList(list);
                intent = new Intent(this, PicAndVideoViewerActivity.class);
                intent.putExtra("pic.video.bean", bean);
                // The viewer is started with request code 200, and then the forward transition is
                // played.
                startActivityForResult(intent, 200);
                ActivityUtils.forwardTransition(this);
            }
        }
    }
}
