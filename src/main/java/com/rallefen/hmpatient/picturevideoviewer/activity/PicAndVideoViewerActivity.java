/*
 * Full-screen pager that shows a list of pictures and videos and lets the user download them or
 * collect deleted ones. The list arrives in the Intent and is used in one of three ways:
 * consultation files are fetched from the server after a permission grant and fetched again on a
 * matching refresh broadcast; chat media are fetched in batches of 20 around an anchor message and
 * extended at either end as the user pages to it; otherwise the given list is shown as is at a
 * chosen index. currentIndex and currentFileId keep the visible page across reloads, and deleted
 * items gathered in resultBean are returned on back press.
 */
package com.rallefen.hmpatient.picturevideoviewer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.BroadcastActions;
import app.api.StoragePaths;

import cn.jzvd.Jzvd;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.ViewPagerFixed;
import com.rallefen.hmpatient.consultation.bean.ConsulationDatasBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.ChatMediaBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.FileUtil;
import com.rallefen.xutils.otherutils.ToastUtils;

import adapter.PicOrVideoPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pic_and_video)
public class PicAndVideoViewerActivity extends PermissionActivity {

    @ViewInject(R.id.pic_video_vp)
    private ViewPagerFixed viewPager;
    private PicOrVideoPagerAdapter adapter;
    private PicOrVideoBean picOrVideo;
    /**
     * Position of the page on screen; the page listener, both loaders and updatePicOrVideo read
     * and move it, so it must stay in step with the list contents.
     */
    private int currentIndex = 0;
    /**
     * Identity of the page to return to after a consultation reload rebuilds the list from
     * scratch.
     */
    private String currentFileId;
    /**
     * Static, so the flag is shared by every instance of this screen; set in the download onStart
     * and cleared on success, failure or no network.
     */
    private static boolean isDownloading;     //判断是否正在下载视频或图片
    private RefreshReceiver refreshReceiver;
    private boolean selectAll;
    /**
     * Keeps a second consultation request from starting while one is in flight; reset in
     * finished().
     */
    public boolean requesting = false;
    public PicOrVideoBean resultBean = new PicOrVideoBean();
    /**
     * resultBean holds this same list object, so items added here appear in the returned result.
     */
    public List<PicOrVideoItemBean> deletedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultBean.setPicOrVideoList(deletedItems);
        // The caller must pass a PicOrVideoBean under this key; its fields decide which of the
        // three modes below runs.
        picOrVideo = (PicOrVideoBean) getIntent().getSerializableExtra("pic.video.bean");
        currentFileId = picOrVideo.getCurrentFileId();
        // The adapter and both loaders call clear() and add() on this list, so it must not be
        // null.
        if (picOrVideo.getPicOrVideoList() == null) {
            ArrayList<PicOrVideoItemBean> items = new ArrayList<>();
            picOrVideo.setPicOrVideoList(items);
        }
        // Selects which endpoint, and which parameter names, loadConsultationMedia uses.
        selectAll = getIntent().getBooleanExtra("selectAll", false);
        adapter = new PicOrVideoPagerAdapter(getSupportFragmentManager(), picOrVideo);
        viewPager.setAdapter(adapter);
        // Paging only triggers loads in chat mode: reaching the last page asks for the next batch
        // after that item, reaching page 0 asks for the batch before it. Example: with 20 items,
        // swiping forward to index 19 calls loadChatMedia(1, id of item 19).
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.i("onPageScrolled:" + position + "," + positionOffset + "," + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Consultation and local lists are loaded whole, so there is nothing to page in.
                if (TextUtils.isEmpty(picOrVideo.getMscUniqueId())) {
                    // do nothing
                } else {
                    // Direction comes from comparing with the last stored position, so
                    // currentIndex is updated before the edge check.
                    if (position > currentIndex) {
                        currentIndex = position;
                        if (position == picOrVideo.getPicOrVideoList().size() - 1)
                            loadChatMedia(1, picOrVideo.getPicOrVideoList().get(currentIndex).getMscUniqueId());
                    } else {
                        currentIndex = position;
                        if (position == 0)
                            loadChatMedia(-1, picOrVideo.getPicOrVideoList().get(currentIndex).getMscUniqueId());
                    }
                }
                LogUtil.i("onPageSelected:" + currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtil.i("onPageScrollStateChanged:" + state);
            }
        });

        // Network data without a chat message id is a consultation file list; with an id it is
        // chat history, loaded first with queryType 0 around that message.
        if (picOrVideo != null && this.picOrVideo.isNetWork()) {
            if (TextUtils.isEmpty(picOrVideo.getMscUniqueId())) {
                //会诊资料文件，注册刷新广播后请求
                refreshReceiver = new RefreshReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(BroadcastActions.picRefreshAction);
                registerReceiver(refreshReceiver, intentFilter);

                // The consultation load only starts once permission request 1003 is granted.
                requestPermission(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        loadConsultationMedia();
                    }
                }, 1003);
            } else {
                //聊天记录视频查看
                loadChatMedia(0, picOrVideo.getMscUniqueId());
            }
        } else if (this.picOrVideo != null && !this.picOrVideo.isNetLocal()) {
            // Finds the start page by fileId; the loop does not stop at a match, so with duplicate
            // ids the last one wins, and currentFileId must be non-null here.
            for (int i = 0; i < picOrVideo.getPicOrVideoList().size(); i++) {
                if (currentFileId.equals(picOrVideo.getPicOrVideoList().get(i).fileId)) {
                    currentIndex = i;
                    viewPager.setCurrentItem(currentIndex, false);
                }
            }
        } else if (this.picOrVideo != null) {
            //本地照片，拍摄的视频
            currentIndex = picOrVideo.getSelectIndex();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    /**
     * Reacts only to refresh broadcasts whose update.id equals this list's conRecId; it saves the
     * visible file id first so the reload can return to the same file even if its position
     * changes.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String update = intent.getStringExtra("update.id");
            if (update != null && update.equals(picOrVideo.getConRecId())) {
                LogUtil.i("刷新！");
                if (picOrVideo != null && !picOrVideo.getPicOrVideoList().isEmpty())
                    currentFileId = picOrVideo.getPicOrVideoList().get(currentIndex).fileId;
                loadConsultationMedia();
            }
        }
    }

    /**
     * 添加删除项
     */
    public void addDeletedItem(PicOrVideoItemBean deletedItem) {
        // Duplicates are not filtered; the same item added twice appears twice in the result.
        deletedItems.add(deletedItem);
        resultBean.setPicOrVideoList(deletedItems);
        ToastUtils.toast(this, "删除成功");
    }
   
    /**
     * 下载文件
     */
    public void downloadFile(int fileType, String fileId) {
        final String fileName;
        if (fileType == 1) {
            fileName = StoragePaths.getImPhotosDir(this) + "/" + fileId + ".jpg";
        } else {
            fileName = StoragePaths.getImVideoDir(this) + "/" + fileId + ".mp4";
        }
        if (FileUtil.isExist(fileName)) {
            //发送广播通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(fileName));
            intent.setData(uri);
            sendBroadcast(intent);
            ToastUtils.toast(this, "下载成功");
        } else {

            // Asks for the full file (isThumb 0) and resumes into fileName, so a partly downloaded
            // file can be continued.
            RallefenParams params = new RallefenParams(ApiConfig.downloadFileUrl, new RallefenParamsBuilder(this));
            params.addStr("id", "" + HmApplication.getUserInfo().getMid());
            params.addStr("isThumb", "0");
            params.addStr("fileId", fileId);
            RequestUtils.downloadFileResume(this, params, fileName, false, new RequestUtils.RequestListener<File>() {
                @Override
                public void onSuccess(File result) {
                    isDownloading = false;
                    dismissUpLoadingDialog();
                    //发送广播通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(fileName));
                    intent.setData(uri);
                    sendBroadcast(intent);
                    ToastUtils.toast(PicAndVideoViewerActivity.this, "下载成功");
                }

                @Override
                public void onFailure(Throwable ex) {
                    dismissUpLoadingDialog();
                    isDownloading = false;
                    LogUtil.e("download failed", ex);
                    ToastUtils.toast(PicAndVideoViewerActivity.this, "下载失败");
                }

                @Override
                public void onNoNetwork() {
                    dismissUpLoadingDialog();
                    isDownloading = false;
                    ToastUtils.toast(PicAndVideoViewerActivity.this, R.string.common_onnonetwork);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    LogUtil.i("onLoading total:" + total + ",current:" + current);
                    // Percent done: 512 of 2048 bytes gives 25. A total of 0 makes the double
                    // division yield NaN or Infinity, which the int cast turns into 0 or
                    // Integer.MAX_VALUE.
                    updateUpLoadingProgress((int) (current * 1.0 / total * 100));
                }

                @Override
                public void onStart() {
                    LogUtil.i("onStart");
                    showUpLoadingDialog("下载中...");
                    isDownloading = true;
                }
            });
        }

    }

    /**
     * 确认下载
     */
    public void confirmDownload(final PicOrVideoItemBean picOrVideoItemBean) {
        // Because the flag is static, a download started from any instance of this screen blocks
        // new ones until it ends.
        if (PicAndVideoViewerActivity.isDownloading) {
            ToastUtils.toast(PicAndVideoViewerActivity.this, "下载中...");
            return;
        }
        HintDialog2 hintDialog = new HintDialog2(this) {
            @Override
            public void onCancelClicked() {
                dismiss();
            }

            @Override
            public void onOkClicked() {
                dismiss();
                downloadFile(picOrVideoItemBean.getFileType(), String.valueOf(picOrVideoItemBean.getFileId()));
            }
        };
        if (picOrVideoItemBean.getFileType() == 1) {
            //图片下载
            hintDialog.setMessage("您确定下载此图片吗？");
        } else {
            //视频下载
            hintDialog.setMessage("您确定下载此视频吗？");
        }
        hintDialog.show();
    }

    public PicOrVideoBean getResult() {
        return resultBean;
    }

    /**
     * 更新图片
     */
    public void updatePicOrVideo(PicOrVideoBean picOrVideo) {
        adapter.setData(picOrVideo);
        this.picOrVideo = picOrVideo;
        adapter.notifyDataSetChanged();
        if (currentIndex <= picOrVideo.getPicOrVideoList().size() - 1) {
            viewPager.setCurrentItem(currentIndex, false);
        } else if (currentIndex - 1 >= 0) {
            viewPager.setCurrentItem(currentIndex - 1, false);
        }
    }

    /**
     * Requests the consultation materials and flattens their three nested levels (type group,
     * subtype group, files) into one list, each item carrying both group titles. The page whose
     * fileId equals currentFileId becomes current.
     */
    public void loadConsultationMedia() {
        if (requesting)
            return;
        requesting = true;
        RallefenParams params;
        // The two endpoints take the same values under different names: id/registId versus
        // docId/conRecId plus serviceTypeId.
        if (selectAll) {
            params = new RallefenParams(ApiConfig.selectRecoGuidAllMRsUrl, new RallefenParamsBuilder(this));
            params.addStr("id", HmApplication.getUserInfo().getMid());
            params.addStr("registId", picOrVideo.getConRecId());
        } else {
            params = new RallefenParams(ApiConfig.selectConZlUrl, new RallefenParamsBuilder(this));
            params.addStr("docId", HmApplication.getUserInfo().getMid());
            params.addStr("conRecId", picOrVideo.getConRecId());
            params.addStr("serviceTypeId", picOrVideo.getServiceTypeId());
        }
        RequestUtils.sendPost(this, params, new MRequestListener<ConsulationDatasBean>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                requesting = false;
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(ConsulationDatasBean result) {
                if (result.isStatus()) {
                    // An empty or missing result empties the pager rather than leaving stale
                    // pages.
                    if (result.conBeanzl == null || result.conBeanzl.isEmpty()) {
                        picOrVideo.getPicOrVideoList().clear();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else {
                        if (picOrVideo.getPicOrVideoList() != null)
                            picOrVideo.getPicOrVideoList().clear();
                        ArrayList<ConsulationDatasBean.ConBeanzlBean> conBeanzl = result.conBeanzl;
                        for (int i = 0; i < conBeanzl.size(); i++) {
                            ArrayList<ConsulationDatasBean.ConBeanzlBean.XlListBean> xlList = conBeanzl.get(i).xlList;
                            for (int j = 0; j < xlList.size(); j++) {
                                ArrayList<ConsulationDatasBean.ConBeanzlBean.XlListBean.ZlListBean> zlList = xlList.get(j).zlList;
                                for (int k = 0; k < zlList.size(); k++) {
                                    PicOrVideoItemBean oneConZlBean = new PicOrVideoItemBean();
                                    oneConZlBean.title1 = conBeanzl.get(i).materialTypeName;
                                    oneConZlBean.title2 = xlList.get(j).materialTypeNamex;
                                    oneConZlBean.time = zlList.get(k).materialDate;
                                    oneConZlBean.fileId = zlList.get(k).fileId;
                                    oneConZlBean.isBr = zlList.get(k).isBr;
                                    oneConZlBean.fileType = zlList.get(k).fileType;
                                    oneConZlBean.fileLength = zlList.get(k).fileLength;
                                    oneConZlBean.materialId = zlList.get(k).materialId;
                                    picOrVideo.getPicOrVideoList().add(oneConZlBean);
                                    // currentFileId must be non-null here; a matching item sets
                                    // the index to its position, as items are only appended.
                                    if (currentFileId.equals(oneConZlBean.fileId)) {
                                        currentIndex = picOrVideo.getPicOrVideoList().size() - 1;
                                    }
                                }
                            }
                        }
                        // If the remembered file is gone, the old index is kept when still valid,
                        // otherwise it falls back to 0; e.g. index 5 with a new list of 3 becomes
                        // 0.
                        if (currentIndex >= picOrVideo.getPicOrVideoList().size())
                            currentIndex = 0;
                        if (picOrVideo != null) {
                            adapter.setData(picOrVideo);
                            adapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(currentIndex, false);

                        } else {
                            ToastUtils.toast(PicAndVideoViewerActivity.this, "图片相关参数不能为空");
                            setResult(RESULT_OK);
                            finish();
                            ActivityUtils.exitAnimation(PicAndVideoViewerActivity.this);
                        }
                    }
                } else {
                    ToastUtils.toast(PicAndVideoViewerActivity.this, result.getErrMsg());
                }
            }
        });
    }

    /**
     * queryType 0 loads around mscUniqueId on open, 1 appends the batch after it and -1 prepends
     * the batch before it, at most 20 per request. Unlike the consultation loader there is no
     * in-flight guard.
     */
    public void loadChatMedia(final int queryType, String mscUniqueId) {
        RallefenParams params = new RallefenParams(ApiConfig.queryHisChatMediaListUrl, new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("limit", "20");
        params.addStr("mscUniqueId", mscUniqueId);
        params.addStr("queryType", String.valueOf(queryType));
        RequestUtils.sendPost(this, params, new MRequestListener<ChatMediaBean>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(ChatMediaBean result) {
                if (result.isStatus()) {
                    if (result.getChatMediaList() == null || result.getChatMediaList().isEmpty()) {
                        // An empty batch clears the list only on the first load; an empty page-in
                        // at either end leaves the existing items.
                        if (queryType == 0) {
                            picOrVideo.getPicOrVideoList().clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    } else {
                        ArrayList<ChatMediaBean.ChatMedia> chatMediaList = result.getChatMediaList();
                        for (int i = 0; i < chatMediaList.size(); i++) {
                            PicOrVideoItemBean picOrVideoItemBean = new PicOrVideoItemBean();
                            picOrVideoItemBean.fileId = chatMediaList.get(i).getFileId();
                            // Chat media type 2 maps to viewer type 1 (picture); every other type
                            // maps to 4. isBr is fixed at 2 for all chat items.
                            picOrVideoItemBean.isBr = 2;
                            if (chatMediaList.get(i).getFileType() == 2) {
                                picOrVideoItemBean.fileType = 1;
                            } else {
                                picOrVideoItemBean.fileType = 4;
                            }
                            picOrVideoItemBean.fileLength = chatMediaList.get(i).getVideoTime();
                            picOrVideoItemBean.setMscUniqueId(chatMediaList.get(i).getMscUniqueId());
                            // Each prepended item pushes the current page one step right, so
                            // currentIndex is incremented to keep the same media on screen; e.g.
                            // at index 0, 20 older items move it to 20.
                            if (queryType == -1) {
                                picOrVideo.getPicOrVideoList().add(0, picOrVideoItemBean);
                                currentIndex++;
                            } else {
                                picOrVideo.getPicOrVideoList().add(picOrVideoItemBean);
                            }

                            // On the first load this selects the anchor message's item, which was
                            // just appended at the list end.
                            if (mscUniqueId.equals(chatMediaList.get(i).getMscUniqueId())) {
                                currentIndex = picOrVideo.getPicOrVideoList().size() - 1;
                            }
                        }
                        if (picOrVideo != null) {
                            adapter.setData(picOrVideo);
                            adapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(currentIndex, false);

                        } else {
                            ToastUtils.toast(PicAndVideoViewerActivity.this, "图片相关参数不能为空");
                            setResult(RESULT_OK);
                            finish();
                            ActivityUtils.exitAnimation(PicAndVideoViewerActivity.this);
                        }
                    }
                } else {
                    ToastUtils.toast(PicAndVideoViewerActivity.this, result.getErrMsg());
                }
            }
        });
    }

    /**
     * Returns the deleted items to the caller under the key result,deletepics, even when the list
     * is empty.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("result,deletepics", getResult());
        setResult(RESULT_OK, intent);
        finish();
        ActivityUtils.exitAnimation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only in consultation mode, so it is unregistered only when it was
        // created.
        if (refreshReceiver != null)
            unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every video player so playback does not continue once the screen is
        // left.
        Jzvd.releaseAllVideos();
    }
}
