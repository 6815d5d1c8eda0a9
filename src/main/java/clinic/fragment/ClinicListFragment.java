/*
 * Pages through the user's outpatient records and lets media be uploaded for a chosen record.
 * requestData asks for one page at a time, filtered by visitStatus and evaStatus, and
 * ClinicListCallback hands the reply back to PagedListFragment. parseItems then pulls out the
 * rows. Tapping a row opens ClinicDetailNewActivity. openPicker stores the record id, asks for
 * permission and opens the gallery with request code 100. onActivityResult then uploads the picked
 * files against that stored id, with a progress dialog that the upload callbacks create, update
 * and close.
 */
package clinic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.clinic.activity.ClinicDetailNewActivity;
import com.rallefen.hmpatient.clinic.bean.ClinicListBean;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.CommDialog1;
import com.rallefen.hmpatient.common.dialog.UpLoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import app.clinic.adapter.ClinicListAdapter;
import adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class ClinicListFragment extends PagedListFragment<ClinicListBean> implements LoadingAdapter.OnItemClickListener {

    /**
     * Set once by newInstance and sent on every page request as list filters.
     */
    private String visitStatus, evaStatus;
    private ClinicListAdapter listAdapter;
    /**
     * Written by openPicker and read later by uploadFiles, so a picker result uploads to the
     * record that was last opened.
     */
    private String conRecId;

    /**
     * Created in the upload's onStart and reused by onLoading and by the dismiss calls, so
     * progress updates depend on onStart having run first.
     */
    private UpLoadingDialog loadingDialog7;

    public static ClinicListFragment newInstance(String visitStatus, String evaStatus) {
        ClinicListFragment tabOneFragment = new ClinicListFragment();
        tabOneFragment.visitStatus = visitStatus;
        tabOneFragment.evaStatus = evaStatus;
        return tabOneFragment;
    }


    private void uploadFiles(List<LocalMedia> list, String fileType) {
        RallefenParams params = new RallefenParams(ApiConfig.uploadBzInfoUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("conRecId", conRecId);
        params.addStr("loginRoleId", "1");
        params.addStr("serviceTypeId", "6");

        // Each file goes into a repeated "files" part with a matching indexed fileTypes[i] entry.
        // All of them get the same fileType, which the caller takes from the first selected item.
        for (int i = 0; i < list.size(); i++) {
            params.addStr("fileTypes[" + i + "]", fileType);
            params.addFile("files", list.get(i).getPath().toString());
        }

        RequestUtils.sendPost(context, params, new MRequestListener<ReturnBase>(context) {
            @Override
            public void finished() {
                if (loadingDialog7 != null) {
                    loadingDialog7.dismiss();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Turns bytes sent into a whole percentage; for example, 512 of 2048 bytes gives
                // 25.0 and shows "25%".
                double d = 1.0 * current / total * 100;
                loadingDialog7.setProgressText((int) d + "%");
            }

            @Override
            public void onStart() {
                loadingDialog7 = new UpLoadingDialog(context) {
                };
                loadingDialog7.setMessage("正在提交");
                loadingDialog7.setCancelable(false);
                loadingDialog7.show();
            }

            @Override
            public void onSuccessed(ReturnBase bean) {
                if (bean.isStatus()) {
                    // On success, pressing OK closes both the progress dialog and this message. On
                    // failure, the progress dialog is closed at once and the server's message is
                    // shown as a toast.
                    CommDialog1 commDialog = new CommDialog1(context) {
                        @Override
                        public void onOkClicked() {
                            if (loadingDialog7 != null) {
                                loadingDialog7.dismiss();
                            }
                            dismiss();
                        }
                    };
                    commDialog.setMessage("上传成功");
                    commDialog.setCancelable(false);
                    commDialog.show();
                }
                // 处理失败（显示相关的错误提示）
                else {
                    if (loadingDialog7 != null) {
                        loadingDialog7.dismiss();
                    }
                    ToastUtils.toast(context, bean.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

        Intent intent = new Intent(context, ClinicDetailNewActivity.class);
        // Casts the adapter row to RecsBean and passes its regRecId as the detail screen's
        // "recId".
        intent.putExtra("recId", ((ClinicListBean.RecsBean) listAdapter.getItems().get(position)).getRegRecId());
        CommonUtils.startActivity(context, intent);
        ActivityUtils.applyEnterTransition(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100, the one openPicker uses, is handled here.
        switch (requestCode) {
            case 100:// 图片、视频、音频选择结果回调
                if (resultCode == Activity.RESULT_OK) {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    if (selectList != null && selectList.size() > 0) {

                        LocalMedia localMedia = selectList.get(0);

                        LogUtil.i("压缩::" + localMedia.getCompressPath());
                        LogUtil.i("原图::" + localMedia.getPath());
                        LogUtil.i("裁剪::" + localMedia.getCutPath());
                        LogUtil.i("类型::" + localMedia.getPictureType());
                        LogUtil.i("类型::" + localMedia.getDuration());

                        // The first item's MIME type decides the upload type for the whole batch.
                        // "video/mp4" splits into two parts and sends "4", and "image/jpeg" sends
                        // "1". Audio or any value without exactly one slash uploads nothing.
                        String pictureType = localMedia.getPictureType();
                        String[] typeStringArray = pictureType.split("/");

                        if (typeStringArray.length == 2) {
                            // 视频类型
                            if (typeStringArray[0].equals("video")) {
                                uploadFiles(selectList, "4");
                            }
                            // 图片类型
                            else if (typeStringArray[0].equals("image")) {
                                uploadFiles(selectList, "1");
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List items) {
        // Keeps the adapter in a field because onItemClick reads rows from it. The cast assumes
        // the base class passes an ArrayList of RecsBean.
        listAdapter = new ClinicListAdapter(recyclerView, (ArrayList<ClinicListBean.RecsBean>) items, this);
        listAdapter.setOnItemClickListener(this);
        return listAdapter;
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryOutPatientsUrl, new RallefenParamsBuilder(context));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("visitStatus", visitStatus);
        params.addStr("evaStatus", evaStatus);
        // The current page number goes out as "start", and each page is limited to 15 rows.
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", Integer.toString(15));
        RequestUtils.sendPost(context, params, new ClinicListCallback(this));
    }

    /**
     * 图片选择器
     */
    public void openPicker(String recId) {
        this.conRecId = recId;
        // The gallery opens only after permission is granted, and 1008 identifies that permission
        // request.
        requestPermission(new PermissionFragment.FragmentPermissionCallback() {
            @Override
            public void onGranted() {
                // 进入相册
                PictureSelector.create(ClinicListFragment.this)
                        .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(9)// 最大图片选择数量 int
                        .isShowYt(false)
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                        .setOutputCameraPath("/CustomPath")
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(false)// 是否压缩 true or false
                        .recordVideoSecond(60)// 录制视频秒数 默认60s int
                        .isVideoSingleSelect(true)
                        .isVideoCompress(true)
                        .minVideoLengthCompress(20)// 单位秒
                        .maxVideoLengthCompress(200)// 单位秒
                        .forResult(100);// 结果回调onActivityResult code
            }
        }, 1008);
    }

    @Override
    protected List parseItems(ClinicListBean result) {
        // Gives the paging base class the rows of each reply.
        return result.getRecs();
    }
}
