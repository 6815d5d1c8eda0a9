/*
 * Shows one visit record. onCreate reads the record id from the launching Intent, attaches an
 * empty RecordDatasAdapter to the list and calls loadDetail. loadDetail posts a query and, on
 * success, fills the doctor, patient and status views and flattens the returned materials into
 * list rows. The flattened rows are kept in datas and the file rows in imageItems. The item click
 * listener reads both fields to open the image browser, so they are populated only after a
 * successful response that contains materials.
 */
package com.rallefen.hmpatient.clinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.activity.PermissionActivity;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.clinic.bean.ClinicDetailBean;
import com.rallefen.hmpatient.clinic.bean.ClinicReferralBean;
import com.rallefen.hmpatient.common.activity.HosImgBrowAcitivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.FixedListView;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;
import app.adapter.RecordDatasAdapter;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 就诊详情
 *
 */
@ContentView(R.layout.activity_clinicdetail)
public class ClinicDetailActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.riv_docface_basedata)
    private RImageView docFace;
    @ViewInject(R.id.tv_docname_basedata)
    private TextView docName;
    @ViewInject(R.id.tv_doczc_basedata)
    private TextView docTitle;
    @ViewInject(R.id.tv_state_basedata)
    private TextView visitStatus;              //就诊状态
    @ViewInject(R.id.tv_applytime_basedata)
    private TextView applyTime;                //开单时间
    @ViewInject(R.id.tv_departnow_basedata)
    private TextView departmentNow;            //当前科室
    @ViewInject(R.id.tv_applydoc_basedata)
    private TextView applyDoc;                 //开单医生

    @ViewInject(R.id.riv_pat_face_basedata)
    private RImageView patFace;
    @ViewInject(R.id.tv_pat_name_basedata)
    private TextView patName;
    @ViewInject(R.id.tv_pat_sex_basedata)
    private TextView patSex;
    @ViewInject(R.id.tv_pat_age_basedata)
    private TextView patAge;

    @ViewInject(R.id.lv_medata)
    private FixedListView medataList;              //就诊资料

    /**
     * datas holds every row shown in the list, headers included; imageItems holds only the file
     * rows, in the same order, and is passed to the image browser as its full picture list.
     */
    private ArrayList<RecordDatasItem> datas, imageItems;
    /**
     * Two loaders are kept, one per avatar view, each built in onCreate with a different second
     * argument.
     */
    private ImageLodUtil patFaceLoader, docFaceLoader;
    private RecordDatasAdapter adapter;

    /**
     * Id of the record to show, taken from the extra.conrecid Intent extra and sent to the server
     * as regRecId.
     */
    private String regRecId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("\u5c31\u8bca\u8be6\u60c5");
        // getStringExtra returns null when the extra is absent; String.valueOf in loadDetail then
        // sends the text null.
        regRecId = getIntent().getStringExtra("extra.conrecid");
        adapter = new RecordDatasAdapter(this);
        medataList.setAdapter(adapter);

        docFaceLoader = new ImageLodUtil(this, 0);
        patFaceLoader = new ImageLodUtil(this, 1);
        loadDetail();
        medataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 分组标题项(type 1)不可点击
                if (adapter.getItems().get(position).type != 1) {
                    Intent intent = new Intent(ClinicDetailActivity.this, HosImgBrowAcitivity.class);
                    // imageItems lets the browser page through every file row, while the tapped
                    // row itself is sent as picBean.
                    intent.putExtra("picBeanList", imageItems);
                    // The tapped row is looked up in datas, the same list handed to the adapter,
                    // so the list position indexes it directly.
                    intent.putExtra("picBean", (Serializable) datas.get(position));
                    intent.putExtra("isCon", true);
                    intent.putExtra("serviceTypeId", "2");
                    CommonUtils.startActivity(ClinicDetailActivity.this, intent);
                    ActivityUtils.animateEnter(ClinicDetailActivity.this);
                }
            }
        });
    }

    private void loadDetail() {
        // Builds a POST to queryOutRecDetUrl with the fixed typeId, the current member id from
        // HmApplication and the record id; the response comes back through the MRequestListener
        // callbacks below.
        RallefenParams params = new RallefenParams(ApiConfig.queryOutRecDetUrl, new RallefenParamsBuilder(this));
        params.addStr("typeId", "5");
        params.addStr("mid", HmApplication.getInstance().getMid());
        params.addStr("regRecId", String.valueOf(regRecId));
        RequestUtils.sendPost(this, params, new MRequestListener<ClinicDetailBean>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ClinicDetailBean result) {
                // The loading dialog is hidden here and again in finished.
                dismissLoadingDialog();
                if (result.isStatus()) {
                    ClinicReferralBean bean = result.getRegRec();
                    docFaceLoader.loadUserThumbImage(docFace, bean.getDocFileId());
                    patFaceLoader.loadUserThumbImage(patFace, bean.getMemFileId());
                    // Patient and doctor names are passed through maxEms with a limit of 4 before
                    // display.
                    patName.setText(MyTextUtils.maxEms(bean.getMemberName(), 4));
                    patSex.setText(bean.getSex());
                    patAge.setText(bean.getAgeStr());
                    docName.setText(MyTextUtils.maxEms(bean.getRegDocName(), 4));
                    docTitle.setText(bean.getTitleName());
                    // Shows the registration date minus its last three characters, so a
                    // 19-character value displays its first 16. The value must have at least three
                    // characters, or substring throws.
                    applyTime.setText(bean.getRegDate().substring(0, bean.getRegDate().length() - 3));
                    departmentNow.setText(bean.getRoomName());
                    applyDoc.setText(bean.getApplyDocName());

                    visitStatus.setText(bean.getVisitStatusName());
                    // Colour follows the numeric visit status: below 3 is red, exactly 3 is green,
                    // above 3 is gray. For example, status 2 shows red and status 4 shows gray.
                    if (bean.getVisitStatus() < 3) {
                        visitStatus.setTextColor(getResources().getColor(R.color.red));
                    } else if (bean.getVisitStatus() == 3) {
                        visitStatus.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        visitStatus.setTextColor(getResources().getColor(R.color.gray));
                    }
                    List<ClinicDetailBean.MateralsBean> materials = result.getMaterials();
                    // When materials are null or empty, the adapter is left unchanged and datas
                    // and imageItems keep their earlier values, which are null on the first load.
                    if (null != materials && !materials.isEmpty()) {
                        datas = new ArrayList<>();
                        imageItems = new ArrayList<>();
                        List<ClinicDetailBean.MateralsBean> materialsBeen = result.getMaterials();
                        // Flattens three levels. Each material type adds one header row (type 1).
                        // Then each file in each sub-list adds a row whose type is 2 for the first
                        // file of its sub-list and 3 for the rest. For example, one type with
                        // sub-lists of 2 and 1 files yields header, 2, 3, 2: four rows in datas
                        // and three in imageItems.
                        for (int i = 0; i < materialsBeen.size(); i++) {
                            RecordDatasItem title = new RecordDatasItem();
                            title.type = 1;
                            title.title1 = materialsBeen.get(i).getMaterialTypeName();
                            datas.add(title);
                            List<ClinicDetailBean.MateralsBean.XlListBean> xlLists = materialsBeen.get(i).getXlList();
                            for (int j = 0; j < xlLists.size(); j++) {
                                List<ClinicDetailBean.MateralsBean.XlListBean.ZlListBean> zlLists = xlLists.get(j).getZlList();
                                for (int k = 0; k < zlLists.size(); k++) {
                                    RecordDatasItem item = new RecordDatasItem();
                                    // Each file row also carries its material type name and
                                    // sub-list name alongside its date, file id, isBr flag and
                                    // material id.
                                    item.title1 = materialsBeen.get(i).getMaterialTypeName();
                                    item.title2 = xlLists.get(j).getMaterialTypeNamex();
                                    item.time = zlLists.get(k).getMaterialDate();
                                    item.fileId = zlLists.get(k).getFileId();
                                    item.isBr = zlLists.get(k).getIsBr();
                                    item.materialId = zlLists.get(k).getMaterialId();
                                    if (k == 0) {
                                        item.type = 2;
                                    } else {
                                        item.type = 3;
                                    }
                                    imageItems.add(item);
                                    datas.add(item);
                                }
                            }
                        }
                        // The adapter receives datas itself, which keeps click positions aligned
                        // with datas.
                        adapter.setItems(datas);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.toast(ClinicDetailActivity.this, result.getErrMsg());
                }
            }

            // finished hides the loading dialog too, independently of onSuccessed.
            @Override
            public void finished() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * xUtils binds this to clicks on the iv_back view; it closes with the same exit animation as
     * the system back key.
     */
    @Event(R.id.iv_back)
    private void back(View v) {
        finish();
        ActivityUtils.animateExit(this);
    }

    @Override
    public void onBackPressed() {
        // finish and the custom exit animation follow the superclass back handling, matching
        // back().
        super.onBackPressed();
        finish();
        ActivityUtils.animateExit(ClinicDetailActivity.this);
    }
}
