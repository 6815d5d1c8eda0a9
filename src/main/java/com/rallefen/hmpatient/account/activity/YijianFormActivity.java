/*
 * Collects a feedback text and up to four gallery images, then posts them together to the
 * opinion-save endpoint. Tapping the add tile asks for a permission and opens the picture selector
 * with request code 100; the paths it returns are appended to photoPaths and the thumbnail row is
 * rebuilt. Tapping a thumbnail opens the viewer with request code 1000, and the paths the viewer
 * hands back are removed from photoPaths before the row is rebuilt again. Submit disables its
 * button before sending, and the request callbacks either finish with RESULT_OK or enable it
 * again. onCreate must create the shared params before any rebuild, because the add tile and every
 * thumbnail use that one object.
 */
package com.rallefen.hmpatient.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DeviceUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

/**
 * 提建议
 */
@ContentView(R.layout.activity_yijian_form)
public class YijianFormActivity extends PermissionActivity {

    /**
     * Filled from R.layout.activity_yijian_form by the xUtils view annotations; onCreate reads
     * these views right after super.onCreate, so they must be injected by then.
     */
    @ViewInject(R.id.tv_title)
    private TextView titleBar;
    //输入内容框
    @ViewInject(R.id.yijian_text_content)
    private EditText contentEdit;
    //数字限制
    @ViewInject(R.id.yijian_text_num)
    private TextView textNum;
    //添加图片
    @ViewInject(R.id.yijian_img_addpic)
    private ImageView photoImg;
    //图片外层
    @ViewInject(R.id.layout_img)
    private LinearLayout imgLayout;
    //图片数字
    @ViewInject(R.id.yijian_img_num)
    private TextView imgNum;
    //提交
    @ViewInject(R.id.btn_tl)
    private Button sign;
    // 图片显示参数
    LinearLayout.LayoutParams params;
    // 选择的图片列表
    final ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * 提交反馈
     */
    private void saveOpinionsRequest() {
        // Sends the member id from HmApplication's user info and the untrimmed text; onClickSave
        // only checks that the trimmed text is non-empty, so leading and trailing spaces still
        // reach the server.
        RallefenParams params = new RallefenParams(ApiConfig.saveOpinionUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("opinionsText", contentEdit.getText().toString());
        // Each path is added as a file under the same key "imgs", so the request carries one file
        // per selected image, in the order shown in the row.
        if (photoPaths != null && photoPaths.size() > 0) {
            for (int j = 0; j < photoPaths.size(); j++) {//添加图片
                params.addFile("imgs", photoPaths.get(j).toString());
            }
        }
        // The listener's callbacks run on this activity; the button disabled in onClickSave is
        // enabled again on every outcome except a successful save, which closes the screen.
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {

            @Override
            public void onStart() {
            	LogUtil.i("onStart");
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase result) {
                dismissLoadingDialog();
                // A false status means the server refused the opinion: its message is shown for
                // longer and the button is enabled so the user can edit and retry.
                if (result.isStatus()) {
                    ToastUtils.toast(YijianFormActivity.this, "提交成功");
                    // RESULT_OK tells YijianListActivity, which opened this screen with request
                    // code 1, to reload its list from page 1.
                    setResult(RESULT_OK);
                    finish();
                    ActivityUtils.finishAnim(YijianFormActivity.this);
                } else {
                    ToastUtils.toastLong(YijianFormActivity.this, result.getErrMsg());
                    sign.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                // The base listener handles the failure first; enabling the button afterwards lets
                // the user resend.
                super.onFailure(ex);
                sign.setEnabled(true);
            }

            @Override
            public void onNoNetwork() {
                // Same as onFailure: the base listener reacts to the missing network, then the
                // user may try again.
                super.onNoNetwork();
                sign.setEnabled(true);
            }

            @Override
            public void finished() {
                // Runs after every outcome, so the loading view is closed even on failure paths
                // that do not call dismissLoadingDialog themselves.
                dismissLoadingDialog();
            }
        });
    }

    @Event(R.id.mtoolbar_back_iv)
    private void OnClickBack(View view) {
        finish();
        ActivityUtils.finishAnim(YijianFormActivity.this);
    }

    /**
     * 添加图片
     */
    @Event(R.id.yijian_img_addpic)
    private void onClickChangeHead(View view) {
        // Ignores a second tap that comes too soon after the first, so the selector is not opened
        // twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // The selector opens only inside onGranted, so nothing happens if permission request 1008
        // is refused.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                // maxSelectNum keeps the total at four: with one image already chosen, e.g. 4 - 1
                // = 3 more may be picked. Crop and compress are off, so only getPath is used
                // later, and forResult(100) matches the first branch of onActivityResult.
                PictureSelector.create(YijianFormActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(4 - photoPaths.size())
                        .isShowYt(false)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(2)
                        .previewImage(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .setOutputCameraPath("/CustomPath")
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .forResult(100);
            }
        }, 1008);

    }

    /**
     * 保存
     */
    @Event(R.id.btn_tl)
    private void onClickSave(View view) {

        // Same double-tap guard as the add tile, which stops two requests being sent for one
        // submit.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // Only the trimmed text decides whether there is content, so input made only of spaces is
        // rejected with a toast.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.toast(this, "请输入您的意见，再提交");
            return;
        } else {
            // Disabling before the request blocks duplicate submissions while it is in flight; the
            // callbacks in saveOpinionsRequest are the only place it is enabled again.
            sign.setEnabled(false);
            saveOpinionsRequest();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selector result: new paths are appended after those already chosen, so earlier picks
        // keep their places.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    LogUtil.i("压缩::" + media.getCompressPath());
                    LogUtil.i("原图::" + media.getPath());
                    LogUtil.i("裁剪::" + media.getCutPath());
                    LogUtil.i("类型::" + media.getPictureType());
                    LogUtil.i("类型::" + media.getDuration());
                    // The original file path is stored, because compression and cropping were both
                    // turned off in the selector.
                    photoPaths.add(media.getPath());// 把图片地址添加到list中
                }
                // The whole row is cleared and rebuilt from photoPaths, so each view's position
                // equals its index in the list.
                imgLayout.removeAllViews();
                // 重新加载
                for (int i = 0; i < photoPaths.size(); i++) {
                    View view = LayoutInflater.from(YijianFormActivity.this).inflate(
                            R.layout.view_yijian_imglist, null);
                    ImageView img = (ImageView) view.findViewById(R.id.yijian_img);
                    // params is the single LayoutParams made in onCreate and also used by the add
                    // tile, so the margin set here applies to every view that shares it.
                    if (i != 4) {
                        params.setMargins(0, 0, 10, 0);
                    }
                    img.setLayoutParams(params);
                    ImageLodUtil.loadLocalFaceImage(YijianFormActivity.this, photoPaths.get(i),
                            img);
                    imgLayout.addView(view, i);
                    /**
                     * 点击显示
                     */
                    final int thisP = i;
                    img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            PicOrVideoBean picOrVideoBean = new PicOrVideoBean();
                            List<PicOrVideoItemBean> picOrVideoList = new ArrayList<PicOrVideoItemBean>();

                            // The viewer list is built from photoPaths at click time, not when the
                            // row was drawn, so it always reflects the current selection.
                            for (int i = 0; i < photoPaths.size(); i++) {
                                PicOrVideoItemBean picOrVideoItemBean = new PicOrVideoItemBean();
                                // 路径
                                picOrVideoItemBean.filePath = photoPaths.get(i);// 文件路径
                                // 类型
                                picOrVideoItemBean.fileType = 1;
                                // 显示
                                picOrVideoItemBean.isBr = 1;

                                picOrVideoList.add(picOrVideoItemBean);
                            }

                            picOrVideoBean.setSelectIndex(thisP);// 当前显示的页数
                            picOrVideoBean.setNetLocal(true);
                            picOrVideoBean.setPicOrVideoList(picOrVideoList);
                            // 显示删除按钮
                            picOrVideoBean.setReturnAllDeleteData(true);

                            // 查看大图
                            Intent aintent = new Intent(YijianFormActivity.this, PicAndVideoViewerActivity.class);
                            // Request code 1000 routes the viewer's result to the deletion branch
                            // below.
                            aintent.putExtra("pic.video.bean", picOrVideoBean);
                            CommonUtils.startActivityForResult(
                                    YijianFormActivity.this, aintent, 1000);
                            ActivityUtils.startAnim(YijianFormActivity.this);
                        }
                    });
                }
                // Shows the count out of four, e.g. "2/4". The add tile is hidden at four, which
                // also keeps maxSelectNum from ever being asked for zero.
                imgNum.setText(photoPaths.size() + "/4");
                if (photoPaths.size() == 4) {// 如果现在已经有4张了，就不能再添加
                    photoImg.setVisibility(View.GONE);
                } else {
                    photoImg.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any exception, for example from a missing result intent, is only logged, and the
                // row keeps whatever state it reached.
                LogUtil.i(e.getMessage());
            }

        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Viewer result: the bean under "result,deletepics" lists the images to drop, and each
            // one is matched against photoPaths by exact string equality.
            try {
                // 删除操作
                PicOrVideoBean picOrVideoBean = (PicOrVideoBean) data
                        .getSerializableExtra("result,deletepics");
                // 获取图片相关信息
                List<PicOrVideoItemBean> picOrVideoList = picOrVideoBean.getPicOrVideoList();
                // 删除数据列表
                for (int i = 0; i < picOrVideoList.size(); i++) {
                    PicOrVideoItemBean picOrVideoItemBean = picOrVideoList.get(i);
                    for (int j = 0; j < photoPaths.size(); j++) {

                        if (picOrVideoItemBean.filePath.equals(photoPaths.get(j))) {
                            photoPaths.remove(j);//删除数据
                        }
                    }

                }

                //重新加载
                imgLayout.removeAllViews();
                for (int i = 0; i < photoPaths.size(); i++) {
                    View view = LayoutInflater.from(YijianFormActivity.this).inflate(
                            R.layout.view_yijian_imglist, null);
                    ImageView img = (ImageView) view.findViewById(R.id.yijian_img);
                    if (i != 4) {
                        params.setMargins(0, 0, 10, 0);
                    }
                    img.setLayoutParams(params);
                    ImageLodUtil.loadLocalFaceImage(YijianFormActivity.this, photoPaths.get(i),
                            img);
                    imgLayout.addView(view, i);
                    /**
                     * 点击显示
                     */
                    final int thisP = i;
                    img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            PicOrVideoBean picOrVideoBean = new PicOrVideoBean();
                            List<PicOrVideoItemBean> picOrVideoList = new ArrayList<PicOrVideoItemBean>();

                            for (int i = 0; i < photoPaths.size(); i++) {
                                PicOrVideoItemBean picOrVideoItemBean = new PicOrVideoItemBean();
                                // 路径
                                picOrVideoItemBean.filePath = photoPaths.get(i);// 文件路径
                                // 类型
                                picOrVideoItemBean.fileType = 1;
                                // 显示
                                picOrVideoItemBean.isBr = 1;

                                picOrVideoList.add(picOrVideoItemBean);
                            }

                            picOrVideoBean.setSelectIndex(thisP);// 当前显示的页数
                            picOrVideoBean.setNetLocal(true);
                            picOrVideoBean.setPicOrVideoList(picOrVideoList);
                            // 显示删除按钮
                            picOrVideoBean.setReturnAllDeleteData(true);

                            // 查看大图
                            Intent aintent = new Intent(YijianFormActivity.this, PicAndVideoViewerActivity.class);
                            aintent.putExtra("pic.video.bean", picOrVideoBean);
                            CommonUtils.startActivityForResult(
                                    YijianFormActivity.this, aintent, 1000);
                            ActivityUtils.startAnim(YijianFormActivity.this);
                        }
                    });
                }
                // After deletions the counter drops below four, so the add tile becomes visible
                // again.
                imgNum.setText(photoPaths.size() + "/4");
                if (photoPaths.size() == 4) {// 如果现在已经有4张了，就不能再添加
                    photoImg.setVisibility(View.GONE);
                } else {
                    photoImg.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogUtil.i(e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back also returns RESULT_OK even when nothing was submitted, so the list screen reloads
        // in either case.
        setResult(RESULT_OK);
        finish();
        ActivityUtils.finishAnim(YijianFormActivity.this);
    }


    /**
     * 功能:反馈输入字体长度变化监听.
     */
    class CountTextWatcher implements TextWatcher {
        /**
         * Counts the trimmed text against 240: 100 characters gives sy = 140 and shows "100/240",
         * and any length of 240 or more shows "240/240". Input beyond that is not cut; only the
         * label stops rising.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String edit = contentEdit.getText().toString().trim();
            int sy = 240 - edit.length();
            if (sy > 0) {
                textNum.setText(edit.length() + "/" + 240);
            } else {
                textNum.setText(240 + "/" + 240);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setText("意见反馈");
        ViewUtils.setButtonText(this, sign, "提  交");
        // 注册监视提交框的文字
        contentEdit.addTextChangedListener(new CountTextWatcher());
        // Splits the screen width, minus 40dp of padding and 30px, into four squares: e.g. 1080px
        // at density 3 gives (1080 - 120 - 30) / 4 = 232px.
        int itemWidth = (DeviceUtils.getScreenWidth(this) - DensityUtil.dip2px(40) - 30) / 4;
        params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        // The add tile takes the same size as the thumbnails built later from this params object.
        photoImg.setLayoutParams(params);
    }

}
