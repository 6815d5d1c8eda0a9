/*
 * Shows four image slots (the prescription, drug, case and environment views), lets the user fill
 * each one from PictureSelector, and returns the chosen paths to the screen that started it.
 * Starting values come from the launching Intent: four path extras, plus an optional list of
 * AppointDataItem whose fileIds are also loaded into the slots. Tapping a slot requests permission
 * and then opens the picker with that slot's request code. onActivityResult stores the first
 * picked path in the matching field and view, and either back route finishes with RESULT_OK and
 * the four fields.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.healthcare.bean.AppointDataItem;
import com.rallefen.xutils.otherutils.MyTextUtils;

import java.util.List;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_uploadevidence)
public class UploadEvidenceActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.img_prescription_upload)
    private ImageView imgPrescription;
    @ViewInject(R.id.img_drug_upload)
    private ImageView imgDrug;
    @ViewInject(R.id.img_case_upload)
    private ImageView imgCase;
    @ViewInject(R.id.img_environment_upload)
    private ImageView imgEnvironment;

    //    医嘱
    private String prescriptionUrl;
    //    用药
    private String drugUrl;
    /**
     * Case-slot path. Like the other three, it is seeded from the imgCaseUrl extra, replaced in
     * onActivityResult for request code 300, and sent back under the same key.
     */
    private String caseUrl;
    //    环境
    private String environmentUrl;
    /**
     * Read once from the "data" extra. Each item's rereqType, "1" to "4", selects a slot, and its
     * fileId is loaded there. The list is not put back into the result.
     */
    private List<AppointDataItem> appointDataItems;

    //图片加载器
    private ImageLodUtil imageLoader;

    @Event(R.id.ll_back)
    private void back(View v) {
        finishWithResult();
    }

    /**
     * Reuses the launching Intent, so the four extras are overwritten with the current field
     * values under the same keys onCreate read. A caller can therefore pass the result straight
     * back in on the next launch. A null field is put as a null extra, not left out.
     */
    private void finishWithResult() {
        Intent intent = getIntent();
        intent.putExtra("imgEnvironmentUrl", environmentUrl);
        intent.putExtra("imgCaseUrl", caseUrl);
        intent.putExtra("imgDrugUrl", drugUrl);
        intent.putExtra("imgPrescriptionUrl", prescriptionUrl);
        setResult(RESULT_OK, intent);
        finish();
        ActivityUtils.onActivityFinish(this);
    }

    @Override
    public void onBackPressed() {
        // Sends the system back action through the same result path as the on-screen back control,
        // so neither route cancels the screen.
        finishWithResult();
    }

    @Event(R.id.ll_add_prescription)
    private void choosePrescription(View v) {
        // Each slot has its own request code: 100, 200, 300 and 400. These codes must stay in step
        // with the cases in onActivityResult, or the picked path goes nowhere.
        openPictureSelector(100);
    }

    @Event(R.id.ll_add_drug)
    private void chooseDrug(View v) {
        openPictureSelector(200);
    }

    @Event(R.id.ll_add_case)
    private void chooseCase(View v) {
        openPictureSelector(300);
    }

    @Event(R.id.ll_add_environment)
    private void chooseEnvironment(View v) {
        openPictureSelector(400);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("\u4e0a\u4f20\u8bc1\u660e\u6750\u6599");

        // This is an unchecked cast, and the value is null when no "data" extra was sent. initData
        // tests for that null before using the list.
        appointDataItems = (List<AppointDataItem>) getIntent().getSerializableExtra("data");
        imageLoader = new ImageLodUtil(this, 5);
        prescriptionUrl = getIntent().getStringExtra("imgPrescriptionUrl");
        drugUrl = getIntent().getStringExtra("imgDrugUrl");
        caseUrl = getIntent().getStringExtra("imgCaseUrl");
        environmentUrl = getIntent().getStringExtra("imgEnvironmentUrl");
        // Must run after imageLoader and the four path fields are set, because initData reads all
        // of them.
        initData();
        resizeImageViews();
    }

    private void resizeImageViews() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fits two columns into the screen width minus 40dp and gives each a 10:13 width-to-height
        // ratio in integer pixels. For example, a 1080px-wide screen where dip2px returns 120
        // gives (1080 - 120) / 2 = 480 wide and 480 * 13 / 10 = 624 high. All four views share
        // this one params object, so they always get the same size.
        params.width = (dm.widthPixels - MyTextUtils.dip2px(this, 40.0F)) / 2;
        params.height = params.width * 13 / 10;
        imgPrescription.setLayoutParams(params);
        imgDrug.setLayoutParams(params);
        imgCase.setLayoutParams(params);
        imgEnvironment.setLayoutParams(params);
    }

    private void initData() {
        if (prescriptionUrl != null) {
            imageLoader.loadImageByType(0, imgPrescription, prescriptionUrl);
        }
        if (drugUrl != null) {
            imageLoader.loadImageByType(0, imgDrug, drugUrl);
        }
        if (caseUrl != null) {
            imageLoader.loadImageByType(0, imgCase, caseUrl);
        }
        if (environmentUrl != null) {
            imageLoader.loadImageByType(0, imgEnvironment, environmentUrl);
        }
        // If no list was passed, only the four paths from the extras are shown.
        if (appointDataItems == null) {
            return;
        }
        for (int i = 0; i < appointDataItems.size(); i++) {
            // A rereqType other than "1" to "4" matches no case and is skipped. Several items with
            // the same type each load into the same view, in list order. These type-1 loads are
            // issued after the type-0 path loads above.
            switch (appointDataItems.get(i).getRereqType()) {
                case "1":
                    imageLoader.loadImageByType(1, imgPrescription, appointDataItems.get(i).getFileId());
                    break;
                case "2":
                    imageLoader.loadImageByType(1, imgDrug, appointDataItems.get(i).getFileId());
                    break;
                case "3":
                    imageLoader.loadImageByType(1, imgCase, appointDataItems.get(i).getFileId());
                    break;
                case "4":
                    imageLoader.loadImageByType(1, imgEnvironment, appointDataItems.get(i).getFileId());
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null data Intent is handled whatever resultCode is, so a null data is the only
        // thing that leaves every slot untouched.
        if (data != null) {
            List<LocalMedia> selectList = null;
            String url = null;
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);

            // Only the first selected entry is used, and its original path is kept rather than the
            // compressed or cut path. If nothing was selected, url stays null: the slot's field is
            // cleared, but its view is not reloaded.
            if (selectList != null && selectList.size() > 0) {
                LocalMedia media = selectList.get(0);
                LogUtil.i("\u538b\u7f29::" + media.getCompressPath());
                LogUtil.i("\u539f\u56fe::" + media.getPath());
                LogUtil.i("\u88c1\u526a::" + media.getCutPath());
                LogUtil.i("\u7c7b\u578b::" + media.getPictureType());
                LogUtil.i("\u7c7b\u578b::" + media.getDuration());
                url = media.getPath();
            }
            switch (requestCode) {
                case 100:
                    prescriptionUrl = url;
                    if (url != null) {
                        imageLoader.loadImageByType(0, imgPrescription, url);
                    }
                    break;
                case 200:
                    drugUrl = url;
                    if (url != null) {
                        imageLoader.loadImageByType(0, imgDrug, url);
                    }
                    break;
                case 300:
                    caseUrl = url;
                    if (url != null) {
                        imageLoader.loadImageByType(0, imgCase, url);
                    }
                    break;
                case 400:
                    environmentUrl = url;
                    if (url != null) {
                        imageLoader.loadImageByType(0, imgEnvironment, url);
                    }
                    break;
            }
        }
    }

    private void openPictureSelector(final int requestCode) {
        // The gallery opens only inside onGranted. The requestCode captured here is handed to
        // forResult, and it comes back to onActivityResult to pick the slot.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                //进入相册
                PictureSelector.create(UploadEvidenceActivity.this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(9)// 最大图片选择数量
                        .isShowYt(false)//显示"云图"
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(1)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                        .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .forResult(requestCode);//结果回调onActivityResult code
            }
        }, 1008);
    }
}
