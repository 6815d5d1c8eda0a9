/*
 * Drives a screen where a patient either rates a finished visit or views a rating already given.
 * onCreate reads the visit ids, evaStatus and serviceTypeId from the Intent and uses them to
 * choose between two modes. In read-only mode it fetches the saved evaluation and shows it with
 * every control disabled. In editable mode it loads source and tag choices from BasicDataDao,
 * fetches the visit header from the server, and records the user's picks in selectedSources and
 * selectedTags. btnRight checks the star ratings and asks for confirmation, then submitEvaluate
 * posts the whole form and closes the screen with RESULT_OK on success.
 */
package com.rallefen.hmpatient.recover.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.FlowLayout2;
import com.rallefen.hmpatient.common.view.IRatingBar;
import com.rallefen.hmpatient.common.view.StarView;
import com.rallefen.hmpatient.recover.bean.EvaluateBean;
import com.rallefen.hmpatient.recover.bean.EvaluateItem;
import com.rallefen.hmpatient.recover.bean.QueryMemOutRecEvaInfoBean;
import com.rallefen.hmpatient.recover.bean.RecoGuidDetailBean;
import com.rallefen.shinowviewutils.activity.RallefenSpeechActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DensityUtil;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_evaluate)
public class EvaluateActivity extends PermissionActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.btn_radio)
    private Button radioButton;
    @ViewInject(R.id.et_content)
    private EditText contentEdit;
    @ViewInject(R.id.ck_name)
    private CheckBox nameCheckBox;

    @ViewInject(R.id.img_result)
    private ImageView resultImage;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.tv_result)
    private TextView resultText;
    @ViewInject(R.id.tv_stime)
    private TextView startTimeText;
    @ViewInject(R.id.tv_name_pat)
    private TextView patientNameText;
    @ViewInject(R.id.tv_name_doc)
    private TextView docNameText;
    @ViewInject(R.id.tv_sex)
    private TextView sexText;
    @ViewInject(R.id.tv_age)
    private TextView ageText;
    @ViewInject(R.id.tv_job)
    private TextView jobText;
    @ViewInject(R.id.tv_org)
    private TextView orgText;
    @ViewInject(R.id.tv_tip)
    private TextView tipText;
    @ViewInject(R.id.tv_eva_must)
    private TextView evaMustText;
    @ViewInject(R.id.tv_kf_must)
    private TextView kfMustText;
    @ViewInject(R.id.tv_doc_must)
    private TextView docMustText;
    @ViewInject(R.id.tv_expert_must)
    private TextView expertMustText;
    @ViewInject(R.id.tv_save)
    private TextView saveText;
    @ViewInject(R.id.tv_num)
    private TextView numText;
    @ViewInject(R.id.tv_etime)
    private TextView evaTimeText;
    @ViewInject(R.id.tv_zw)
    private TextView zwText;

    @ViewInject(R.id.view_line1)
    private View lineTopView;
    @ViewInject(R.id.line_zw)
    private View zwLine;
    @ViewInject(R.id.layout_content)
    private LinearLayout contentLayout;



    @ViewInject(R.id.layout_doc)
    private LinearLayout docLayout;
    @ViewInject(R.id.layout_kf)
    private LinearLayout kfLayout;
    @ViewInject(R.id.layout_manner)
    private LinearLayout mannerLayout;
    @ViewInject(R.id.layout_num)
    private RelativeLayout numLayout;
    @ViewInject(R.id.view_white)
    private View whiteView;

    @ViewInject(R.id.fl_type)
    private FlowLayout2 typeFlow;
    @ViewInject(R.id.fl_type2)
    private FlowLayout2 typeFlow2;
    @ViewInject(R.id.group_manner)
    private RadioGroup mannerGroup;

    @ViewInject(R.id.bar_customer)
    private IRatingBar customerRatingBar;
    @ViewInject(R.id.bar_doc)
    private IRatingBar docRatingBar;
    @ViewInject(R.id.bar_expert)
    private IRatingBar expertRatingBar;

    /**
     * Filled and emptied only by the listeners on the source checkboxes that addSourceViews
     * creates; submitEvaluate reads it to build the indexed source fields.
     */
    private List<EvaluateItem.EvaSourcesBean> selectedSources = new ArrayList<>();
    /**
     * Holds the tags checked under the current satisfaction level; onCheckedChanged empties it
     * whenever the level changes, and submitEvaluate sends whatever it holds.
     */
    private List<EvaluateItem.EvatagsBean> selectedTags = new ArrayList<>();

    /**
     * Both come from the launching Intent and are passed unchanged to the server; evaluateId is
     * only used by loadEvaluate.
     */
    private String regRecId, evaluateId;
    /**
     * Together with serviceTypeId this decides read-only mode: status 1 with service type "6", or
     * status 5 with service type "20"; any other pair, including the default 0, gives the editable
     * form.
     */
    private int evaStatus;
    private String serviceTypeId;

    private BasicDataDao dataDao;
    /**
     * Tag lists per level, filled only by loadTagData on the editable path; onCheckedChanged picks
     * one of the three to display.
     */
    private List<EvaluateItem.EvatagsBean> tagsLevelGood;
    private List<EvaluateItem.EvatagsBean> tagsLevelSoso;
    private List<EvaluateItem.EvatagsBean> tagsLevelBad;

    @Event(R.id.rl_right)
    private void btnRight(View view) {
        // The customer-service and general-doctor ratings are required only for service type "6",
        // the only type for which onCreate makes their rows visible; the expert rating is always
        // required.
        if (customerRatingBar.getRating() == 0 && "6".equals(serviceTypeId)) {
            ToastUtils.toast(EvaluateActivity.this, "请评价客服服务");
            return;
        }
        if (docRatingBar.getRating() == 0 && "6".equals(serviceTypeId)) {
            ToastUtils.toast(EvaluateActivity.this, "请评价全科医生");
            return;
        }
        if (expertRatingBar.getRating() == 0) {
            ToastUtils.toast(EvaluateActivity.this, "请评价专家服务");
            return;
        }
        // Submission happens only from the OK button of this confirmation dialog; cancelling just
        // closes it and keeps everything the user entered.
        HintDialog2 dialog = new HintDialog2(EvaluateActivity.this) {
            @Override
            public void onOkClicked() {
                dismiss();
                submitEvaluate();
            }

            @Override
            public void onCancelClicked() {
                dismiss();
            }
        };
        dialog.setMessage("确定提交评价内容吗？");
        dialog.show();
    }

    /**
     * 根据等级加载标签
     */
    private void loadTagData() {
        // Sources are added once here and are never rebuilt, while the tags start with the level-1
        // list so they match the default level "1" that submitEvaluate sends when no other button
        // is checked.
        List<EvaluateItem.EvaSourcesBean> sources = dataDao.getEvaSources();
        tagsLevelGood = dataDao.getEvaTagsByLevel(1);
        tagsLevelSoso = dataDao.getEvaTagsByLevel(2);
        tagsLevelBad = dataDao.getEvaTagsByLevel(3);
        addSourceViews(sources);
        addTagViews(tagsLevelGood);
    }

    /**
     * 加载引导信息详情
     */
    private void loadGuidDetail() {
        // Used for service type "20": the member id and regRecId (sent as guidRecId) fetch the
        // visit header, and the response fills the same header views that loadRecEvaInfo fills.
        RallefenParams params = new RallefenParams(ApiConfig.queryRecoGuidRecUrl, new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("guidRecId", regRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<RecoGuidDetailBean>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(RecoGuidDetailBean bean) {
                // A response with a false status leaves the header empty and only shows the
                // server's error message.
                if (bean.isStatus()) {
                    RecoGuidDetailBean.RecoGuidDetail guidDetail = bean.getRecoGuid();
                    startTimeText.setText("完成时间：" + ActivityUtils.formatDate(guidDetail.getEndTime()));
                    patientNameText.setText(guidDetail.getMemberName());
                    sexText.setText(guidDetail.getSex());
                    ageText.setText(guidDetail.getAgeStr());
                    docNameText.setText(guidDetail.getDoctorName());
                    jobText.setText(guidDetail.getTitleName());
                    orgText.setText(guidDetail.getOrgName());
                } else {
                    ToastUtils.toast(EvaluateActivity.this, bean.getErrMsg());
                }
            }
        });

    }

    /**
     * 加载等级内容
     *
     * @param tags
     */
    @SuppressLint("ResourceType")
    private void addTagViews(final List<EvaluateItem.EvatagsBean> tags) {
        // The flow is cleared first so that switching levels replaces the tag boxes instead of
        // adding to them; the removed boxes take their checked state with them, which is why
        // onCheckedChanged also empties selectedTags.
        typeFlow2.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            EvaluateItem.EvatagsBean tag = tags.get(i);
            CheckBox typeText = new CheckBox(this);
            // The stored index is not read anywhere in this class; the listener relies on the
            // captured finalI instead.
            typeText.setTag(i);
            typeText.setGravity(Gravity.CENTER);
            typeText.setPadding(DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10), 0);
            typeText.setButtonDrawable(null);
            typeText.setText(tag.getTagName());
            typeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17f);
            params.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), 0, 0);
            params.height = DensityUtil.dip2px(this, 25);
            typeText.setLayoutParams(params);
            // Same read-only condition as in onCreate: boxes get a fixed look, are disabled and
            // get no listener, so selectedTags is never changed in that mode.
            if ((evaStatus == 1 && "6".equals(serviceTypeId)) || (evaStatus == 5 && "20".equals(serviceTypeId))) {
                typeText.setBackgroundResource(R.drawable.bg_manner_orange);
                typeText.setTextColor(getResources().getColor(R.color.t50));
                typeText.setEnabled(false);
            } else {
                typeText.setBackgroundResource(R.drawable.bg_mannertag_selector);
                typeText.setTextColor(getResources().getColorStateList(R.drawable.text_mannertag_selector));
                typeText.setEnabled(true);
                final int finalI = i;
                // Checking adds the bean at this index, and unchecking removes the first entry
                // equal to it (List.remove(Object)), so the list follows the order in which boxes
                // were checked.
                typeText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedTags.add(tags.get(finalI));
                        } else {
                            selectedTags.remove(tags.get(finalI));
                        }
                    }
                });
            }
            typeFlow2.addView(typeText);
        }
    }

    /**
     * 加载服务标签内容
     *
     * @param sources
     */
    @SuppressLint("ResourceType")
    private void addSourceViews(final List<EvaluateItem.EvaSourcesBean> sources) {
        // Unlike addTagViews this does not clear typeFlow first, so it depends on being called
        // only once per screen: from loadTagData when editable or from loadEvaluate when
        // read-only.
        for (int i = 0; i < sources.size(); i++) {
            EvaluateItem.EvaSourcesBean source = sources.get(i);
            CheckBox typeText = new CheckBox(this);
            typeText.setTag(i);
            typeText.setGravity(Gravity.CENTER);
            typeText.setPadding(DensityUtil.dip2px(this, 12), 0, DensityUtil.dip2px(this, 12), 0);
            typeText.setButtonDrawable(null);
            typeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            typeText.setText(source.getEvasourceName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), 0, 0);
            params.height = DensityUtil.dip2px(this, 30);
            typeText.setLayoutParams(params);
            // Mirrors the read-only check in addTagViews; disabled source boxes have no listener,
            // so selectedSources stays empty in that mode.
            if ((evaStatus == 1 && "6".equals(serviceTypeId)) || (evaStatus == 5 && "20".equals(serviceTypeId))) {
                typeText.setBackgroundResource(R.drawable.bg_service_theme);
                typeText.setTextColor(getResources().getColor(R.color.t40));
                typeText.setEnabled(false);
            } else {
                typeText.setBackgroundResource(R.drawable.bg_servicetag_selector);
                typeText.setTextColor(getResources().getColorStateList(R.drawable.text_servicetag_selector));
                typeText.setEnabled(true);
                final int finalI = i;
                // Check and uncheck add and remove the matching source bean, and that order
                // becomes the index order in the submitted fields.
                typeText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedSources.add(sources.get(finalI));
                        } else {
                            selectedSources.remove(sources.get(finalI));
                        }
                    }
                });
            }
            typeFlow.addView(typeText);
        }
    }

    @Event(R.id.rl_back)
    private void onClickBack(View view) {
        // Closes without saving anything; onBackPressed behaves the same way.
        finish();
        ActivityUtils.playExitAnim(this);
    }

    @Event(R.id.img_speech)
    private void speech(View view) {
        // The speech screen is opened only once permission request 1002 is granted; it is started
        // with request code 100, and onActivityResult checks for that code.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(EvaluateActivity.this, RallefenSpeechActivity.class);
                CommonUtils.startActivityForResult(EvaluateActivity.this, intent, 100);
                ActivityUtils.playEnterAnim(EvaluateActivity.this);
            }
        }, 1002);
    }

    /**
     * 加载评价信息
     */
    public void loadRecEvaInfo() {
        // Used for service type "6" in editable mode: it fetches the registration record for this
        // member and regRecId and fills the header views, using the registering doctor and
        // organisation names.
        RallefenParams params = new RallefenParams(ApiConfig.queryMemOutRecEvaInfoUrl, new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", regRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<QueryMemOutRecEvaInfoBean>(this) {
            @Override
            public void onNoNetwork() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(QueryMemOutRecEvaInfoBean bean) {
                // The loading dialog is dismissed here as well as in finished, so it is already
                // gone while the views are being filled.
                dismissLoadingDialog();
                if (bean.isStatus()) {
                    QueryMemOutRecEvaInfoBean.RecBean rec=bean.getRec();
                    startTimeText.setText("完成时间：" + ActivityUtils.formatDate(rec.getEndTime()));
                    patientNameText.setText(rec.getMemberName());
                    sexText.setText(rec.getSex());
                    ageText.setText(rec.getAgeStr());
                    docNameText.setText(rec.getRegDocName());
                    jobText.setText(rec.getTitleName());
                    orgText.setText(rec.getRegOrgName());
                } else {
                    ToastUtils.toast(EvaluateActivity.this, bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 加载评价信息
     */
    public void loadEvaluate() {
        // Used only in read-only mode: it fetches the saved evaluation by regRecId and evaluateId
        // and rebuilds the form from it, including the star values, the text, the chosen sources
        // and tags, and the face that matches the level.
        RallefenParams params = new RallefenParams(ApiConfig.queryOutpatEvaluateUrl, new RallefenParamsBuilder(this));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("serviceTypeId", serviceTypeId);
        params.addStr("regRecId", regRecId);
        params.addStr("evaluateId", evaluateId);
        RequestUtils.sendPost(this, params, new MRequestListener<EvaluateBean>(this) {
            @Override
            public void onNoNetwork() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(EvaluateBean bean) {
                dismissLoadingDialog();
                if (bean.isStatus()) {
                    EvaluateItem evaInfo = bean.getEvaluate();
                    startTimeText.setText("完成时间：" + ActivityUtils.formatDate(evaInfo.getVisitTime()));
                    patientNameText.setText(evaInfo.getMemberName());
                    sexText.setText(evaInfo.getSex());
                    ageText.setText(evaInfo.getAgeStr());
                    docNameText.setText(evaInfo.getRegDocName());
                    jobText.setText(evaInfo.getTitleName());
                    orgText.setText(evaInfo.getRegOrgName());
                    evaTimeText.setText("评价时间：" + ActivityUtils.formatDate(evaInfo.getEvaTime()));
                    // Any level other than 2 or 3 is shown as level 1, with the happy face and the
                    // "满意" text.
                    switch (evaInfo.getEvaLevel()) {//评价等级（1：好；2：中；3：差）
                        case 1:
                            resultImage.setImageResource(R.mipmap.face_happy_white);
                            resultText.setText("满意");
                            break;
                        case 2:
                            resultImage.setImageResource(R.mipmap.face_soso_white);
                            resultText.setText("一般");
                            break;
                        case 3:
                            resultImage.setImageResource(R.mipmap.face_nothappy_white);
                            resultText.setText("不满意");
                            break;
                        default:
                            resultImage.setImageResource(R.mipmap.face_happy_white);
                            resultText.setText("满意");
                            break;
                    }
                    // The placeholder row, hidden in onCreate, is shown only when the saved
                    // evaluation has no sources, whether the list is null or empty.
                    if (evaInfo.getEvaSources() == null || evaInfo.getEvaSources().isEmpty()) {
                        zwText.setVisibility(View.VISIBLE);
                        zwLine.setVisibility(View.VISIBLE);
                    } else {
                        addSourceViews(evaInfo.getEvaSources());
                    }
                    // These are the saved tags, and they appear disabled because this method runs
                    // only when the read-only condition holds.
                    if (evaInfo.getEvatags() != null) {
                        addTagViews(evaInfo.getEvatags());
                    }
                    // In both cases the checkbox tick and the tip are hidden; only the
                    // non-anonymous case replaces the label with "公开", while the anonymous case
                    // keeps the label from the layout.
                    if (evaInfo.getAnonymouFlag() == 1) {//返回是否匿名标志(0:否;1:是)
                        nameCheckBox.setButtonDrawable(null);
                        nameCheckBox.setPadding(0, 0, 0, 0);
                        tipText.setVisibility(View.GONE);
                    } else {
                        nameCheckBox.setButtonDrawable(null);
                        nameCheckBox.setText("公开");
                        nameCheckBox.setPadding(0, 0, 0, 0);
                        tipText.setVisibility(View.GONE);
                    }
                    customerRatingBar.setRating(evaInfo.getCustomerStar());
                    docRatingBar.setRating(evaInfo.getGendocStar());
                    expertRatingBar.setRating(evaInfo.getPerdocStar());
                    contentEdit.setText(evaInfo.getEvaContent());
                    // Only an empty, non-null tag list hides the tag flow and its separators; a
                    // null list leaves them visible but with no tags in them.
                    if (evaInfo.getEvatags() != null && evaInfo.getEvatags().isEmpty()) {
                        typeFlow2.setVisibility(View.GONE);
                        lineTopView.setVisibility(View.GONE);
                        whiteView.setVisibility(View.GONE);
                    }
                    // A saved evaluation without text hides the content block and the top
                    // separator line.
                    if (MyTextUtils.isEmpty(evaInfo.getEvaContent())) {
                        contentLayout.setVisibility(View.GONE);
                        lineTopView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.toast(EvaluateActivity.this, bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 提交评价表单
     */
    public void submitEvaluate() {
        // Every form field uses the "evaluate." prefix, and list fields use indexed names, so the
        // server receives one nested evaluate object.
        RallefenParams params = new RallefenParams(ApiConfig.saveOutpatEvaluateUrl, new RallefenParamsBuilder(this));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        // A checked name box sends anonymous flag "1"; otherwise "0" is sent.
        params.addStr("evaluate.anonymouFlag", nameCheckBox.isChecked() ? "1" : "0");
        // The rating is turned into text by string concatenation, so the value is sent in whatever
        // form getRating() returns.
        params.addStr("evaluate.customerStar", customerRatingBar.getRating() + "");
        params.addStr("evaluate.evaContent", contentEdit.getText().toString());
        params.addStr("evaluate.evaRole", "1");
        params.addStr("evaluate.serviceTypeId", serviceTypeId);
        String evaLevel = "1";//评价等级（1：好；2：中；3：差）
        // Only the soso and nothappy buttons change the level; the happy button, or no checked
        // button at all (id -1), leaves it at "1".
        switch (mannerGroup.getCheckedRadioButtonId()) {
            case R.id.btn_soso:
                evaLevel = "2";
                break;
            case R.id.btn_nothappy:
                evaLevel = "3";
                break;
        }
        params.addStr("evaluate.evaLevel", evaLevel);
        // Indices follow the list order; for example, checking two sources sends
        // evaluate.evaSources[0].evasourceId and evaluate.evaSources[1].evasourceId.
        for (int i = 0; i < selectedSources.size(); i++) {
            EvaluateItem.EvaSourcesBean source = selectedSources.get(i);
            params.addStr("evaluate.evaSources[" + i + "].evasourceId", source.getEvasourceId());
        }
        // Only tags from the level that is currently shown can be here, because a level change
        // empties selectedTags.
        for (int i = 0; i < selectedTags.size(); i++) {
            EvaluateItem.EvatagsBean tag = selectedTags.get(i);
            params.addStr("evaluate.evatags[" + i + "].evaTagId", tag.getEvaTagId());
        }

        params.addStr("evaluate.gendocStar", docRatingBar.getRating() + "");
        params.addStr("evaluate.perdocStar", expertRatingBar.getRating() + "");
        params.addStr("evaluate.regRecId", regRecId);//挂号记录id
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onNoNetwork() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(ReturnBase bean) {
                dismissLoadingDialog();
                // RESULT_OK tells the calling screen that an evaluation was saved before this one
                // closes; a failed save keeps the form open so the user can try again.
                if (bean.isStatus()) {
                    ToastUtils.toast(EvaluateActivity.this, "发布成功");
                    setResult(RESULT_OK);
                    finish();
                    ActivityUtils.playExitAnim(EvaluateActivity.this);
                } else {
                    ToastUtils.toast(EvaluateActivity.this, bean.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the speech result started by speech() with request code 100 is used, and a
        // cancelled result leaves the text unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String text = contentEdit.getText().toString().trim();
            // The existing text is trimmed and the recognised text is appended with no separator;
            // for example "good " plus "service" becomes "goodservice". The cursor is then moved
            // to the end.
            contentEdit.setText(text + data.getStringExtra("RallefenSpeechResult"));
            contentEdit.setSelection(contentEdit.getText().toString().length());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.playExitAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view field is used after this call and none before it.
        super.onCreate(savedInstanceState);
        titleText.setText("评价内容");
        // A missing evaStatus defaults to 0, which always leads to the editable branch.
        evaStatus = getIntent().getIntExtra("evaStatus", 0);
        regRecId = getIntent().getStringExtra("regRecId");
        serviceTypeId = getIntent().getStringExtra("serviceTypeId");
        evaluateId = getIntent().getStringExtra("evaluateId");
        dataDao = new BasicDataDao(EvaluateActivity.this);
        // One StarView instance is shared by all three bars, and half steps are turned off, so
        // ratings are whole stars.
        StarView ratingView = new StarView();
        customerRatingBar.setRatingView(ratingView);
        docRatingBar.setRatingView(ratingView);
        expertRatingBar.setRatingView(ratingView);

        customerRatingBar.setHalf(false);
        docRatingBar.setHalf(false);
        expertRatingBar.setHalf(false);

        // Service types other than "6" and "20" leave these two rows as the layout defines them.
        if ("6".equals(serviceTypeId)) {
            kfLayout.setVisibility(View.VISIBLE);
            docLayout.setVisibility(View.VISIBLE);
        } else if ("20".equals(serviceTypeId)) {
            kfLayout.setVisibility(View.GONE);
            docLayout.setVisibility(View.GONE);
        }
        // The placeholder is hidden by default; only loadEvaluate shows it, when there are no
        // saved sources.
        zwText.setVisibility(View.GONE);
        zwLine.setVisibility(View.GONE);
        // Read-only mode disables input, hides the required markers and the level buttons, shows
        // the fixed level display instead, and then loads the saved evaluation.
        if ((evaStatus == 1 && "6".equals(serviceTypeId)) || (evaStatus == 5 && "20".equals(serviceTypeId))) {
            contentEdit.setEnabled(false);
            radioButton.setVisibility(View.GONE);
            numLayout.setVisibility(View.GONE);
            customerRatingBar.setEnabled(false);
            docRatingBar.setEnabled(false);
            expertRatingBar.setEnabled(false);
            evaMustText.setVisibility(View.GONE);
            kfMustText.setVisibility(View.GONE);
            docMustText.setVisibility(View.GONE);
            expertMustText.setVisibility(View.GONE);
            mannerGroup.setVisibility(View.GONE);
            mannerLayout.setVisibility(View.VISIBLE);
            loadEvaluate();
        } else {
            contentEdit.setEnabled(true);
            radioButton.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.VISIBLE);
            customerRatingBar.setEnabled(true);
            docRatingBar.setEnabled(true);
            expertRatingBar.setEnabled(true);
            evaMustText.setVisibility(View.VISIBLE);
            kfMustText.setVisibility(View.VISIBLE);
            docMustText.setVisibility(View.VISIBLE);
            expertMustText.setVisibility(View.VISIBLE);
            // The "发布" action text is set up only in editable mode.
            saveText.setVisibility(View.VISIBLE);
            saveText.setText("发布");
            mannerLayout.setVisibility(View.GONE);
            mannerGroup.setVisibility(View.VISIBLE);
            // The tags must be loaded here because onCheckedChanged reads the three level lists
            // later.
            loadTagData();
            evaTimeText.setVisibility(View.GONE);//未评价不显示评价时间
            // The header comes from a different request depending on the service type, and any
            // other type loads no header.
            if ("6".equals(serviceTypeId)) {
                loadRecEvaInfo();
            } else if ("20".equals(serviceTypeId)) {
                loadGuidDetail();
            }
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length out of 240, for example 37 characters shows
                // "37/240"; a length above 240 leaves the counter showing its last value.
                if (s.length() <= 240) {
                    numText.setText(s.length() + "/240");
                }
                // The warning appears only when the length is exactly 240.
                if (s.length() == 240) {
                    ToastUtils.toast(EvaluateActivity.this, "已达到最大字数");
                }
            }
        });
        // Level changes are wired up only after the default level-1 tags have been added, and the
        // activity itself handles the callback.
        mannerGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each level button shows its own tag list; any other id, such as a cleared group, falls
        // back to the level-1 list.
        switch (checkedId) {
            case R.id.btn_happy:
                addTagViews(tagsLevelGood);
                break;
            case R.id.btn_soso:
                addTagViews(tagsLevelSoso);
                break;
            case R.id.btn_nothappy:
                addTagViews(tagsLevelBad);
                break;
            default:
                addTagViews(tagsLevelGood);
                break;
        }
        // Earlier choices are dropped because their checkboxes were just removed by addTagViews,
        // so the submission only contains tags from the visible level.
        selectedTags.clear();
    }
}
