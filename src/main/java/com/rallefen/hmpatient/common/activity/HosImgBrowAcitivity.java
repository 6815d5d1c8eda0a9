/*
 * Shows a swipeable gallery of record pictures handed over in the "picBeanList" and "picBean"
 * intent extras, opening at the picture whose fileId matches. onCreate reads the extras and builds
 * the image options, then initView builds a URL and a PhotoView for each picture and attaches the
 * pager. The adapter starts each image load when a page is instantiated, and ImageLoadCallback
 * records per-page progress in progressMap, which the page listener reads to show or hide the
 * progress bar. The more button opens an action sheet for rotating the shown photo or, when
 * canDelete allows, deleting it on the server. After a successful delete the page is dropped and
 * isDelete makes closing return RESULT_OK.
 */
package com.rallefen.hmpatient.common.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.PermissionActivity;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import com.rallefen.hmpatient.common.dialog.ActionSheetDialog;
import com.rallefen.hmpatient.common.dialog.ConfirmDialog;
import com.rallefen.hmpatient.common.photoview.PhotoView;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.RoundProgressBar;
import com.rallefen.hmpatient.common.view.ViewPagerFixed;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @description 图片浏览
 */
@ContentView(R.layout.activity_hosimgbrow)
public class HosImgBrowAcitivity extends PermissionActivity {
    private static final int msgClick = 4096;
    /**
     * One view per picture, in the same order as picList; deletion removes the same position from
     * both lists so each index keeps pointing at matching entries.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    private PhotoPagerAdapter pagerAdapter;
    @ViewInject(R.id.loading)
    private RoundProgressBar loadingBar;
    @ViewInject(R.id.flipper_icons)
    private ViewPagerFixed viewPager;
    @ViewInject(R.id.tv_desc_hosimgbrow)
    private TextView descText;
    @ViewInject(R.id.tv_titlebar_title)
    private TextView title;
    private ImageOptions imageOptions;

    private ArrayList<RecordDatasItem> picList;
    private RecordDatasItem currentRecord;
    private String comAll;
    private String serviceTypeId;
    /**
     * Maps a page index to its load percentage from 0 to 100; errors and finished loads also write
     * 100, so a page never stays marked as loading.
     */
    Map<Integer, Integer> progressMap = new HashMap<Integer, Integer>();
    /**
     * Index of the page on screen; load callbacks compare their own index with it before touching
     * the shared progress bar.
     */
    private int currentIndex = 0;
    /**
     * Set after any successful delete, so both back paths report RESULT_OK to the caller.
     */
    private boolean isDelete = false;
    /**
     * Passed to the action sheet to decide whether delete is offered; recomputed from the
     * picture's isBr and the comAll extra whenever the page changes.
     */
    private boolean canDelete = true;

    /**
     * Toggles the description on a msgClick message, the same toggle the photo click listener
     * performs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgClick:
                    LogUtil.i("click");
                    if (descText.getVisibility() == View.GONE) {
                        descText.setVisibility(View.VISIBLE);
                    } else {
                        descText.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int arg0) {
            LogUtil.i("onPageSelected");
            currentIndex = arg0;
            // Title and description are updated here whenever there is at least one picture. The
            // description keeps just the part of time before the first space, e.g. "yyyy-MM-dd
            // HH:mm" becomes "yyyy-MM-dd".
            if (picList != null && picList.size() > 0) {
                title.setText(picList.get(arg0).title1);
                descText.setText(picList.get(arg0).title2 + " " + picList.get(arg0).time.split(" ")[0]);
                // Deletion is offered only for a picture whose isBr is 1 while no comAll extra was
                // given.
                if (picList.get(arg0).isBr == 1 && comAll == null) {
                    canDelete = true;
                } else {
                    canDelete = false;
                }
                // No entry means no load callback has reported for this page yet, so the bar is
                // left as it is.
                if (progressMap.get(arg0) != null) {
                    int progress = progressMap.get(arg0);
                    // A value below 100 means the load is still running, e.g. 40 shows the bar at
                    // 40; 100 hides it.
                    if (progress < 100) {
                        loadingBar.setVisibility(View.VISIBLE);
                        loadingBar.setProgress(progress);
                    } else {
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            LogUtil.i("onPageScrolled");
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            LogUtil.i("onPageScrollStateChanged");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView dereferences both picList and currentRecord without a check, so callers must
        // always supply both extras.
        picList = (ArrayList<RecordDatasItem>) getIntent().getSerializableExtra("picBeanList");
        currentRecord = (RecordDatasItem) getIntent().getSerializableExtra("picBean");
        serviceTypeId = getIntent().getStringExtra("serviceTypeId");
        comAll = getIntent().getStringExtra("comAll");
        // Any comAll value at all turns deletion off, whatever isBr says.
        if (comAll != null) {
            canDelete = false;
        }
        // The options are built before initView because the adapter attached there binds images
        // with them.
        imageOptions = new ImageOptions.Builder().setSize(0, 0).setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setFailureDrawableId(R.mipmap.imgbg_default_pic).setAutoRotate(true)
                .setParamsBuilder(new ImageOptions.ParamsBuilder() {
                    @Override
                    public RequestParams buildParams(RequestParams sourceParams, ImageOptions imageOptions) {
                        RallefenParamsBuilder builder = new RallefenParamsBuilder(HosImgBrowAcitivity.this);
                        try {
                            sourceParams.setSslSocketFactory(builder.getSSLSocketFactory());
                            sourceParams.setHostnameVerifier(builder.getHostnameVerifier());
                        } catch (Throwable t) {
                            LogUtil.e(t.getMessage());
                        }
                        return sourceParams;
                    }
                }).build();
        initView();
    }

    private void initView() {
        title.setText(currentRecord.title1);
        // The full time is shown here, whereas later page changes show only the date part.
        descText.setText(currentRecord.title2 + " " + currentRecord.time);
        if (currentRecord.isBr == 1 && comAll == null) {
            canDelete = true;
        } else {
            canDelete = false;
        }
        // Finds the starting page by fileId; if several pictures share it the last match wins, and
        // a null fileId on currentRecord throws here.
        for (int i = 0; i < picList.size(); i++) {
            if (currentRecord.fileId.equals(picList.get(i).fileId)) {
                currentIndex = i;
            }
            // The URL is stored on each item so instantiateItem can bind it without rebuilding it.
            picList.get(i).url = buildImageUrl(picList.get(i).fileId);
            View photoView = createPhotoView(i);
            pageViews.add(photoView);
        }
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
    }


    /**
     * Reports one page's load progress: every event updates progressMap for its index, and only
     * the page on screen also moves the progress bar.
     */
    public class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {
        private final Map<Integer, Integer> progressMap;
        private final int index;

        public ImageLoadCallback(final Map<Integer, Integer> progressMap, int index) {
            this.progressMap = progressMap;
            this.index = index;
        }

        @Override
        public void onWaiting() {
            if (index == currentIndex) loadingBar.setVisibility(View.VISIBLE);
            progressMap.put(index, 0);
            LogUtil.i("onWaiting");
        }

        @Override
        public void onStarted() {
            if (index == currentIndex) loadingBar.setVisibility(View.VISIBLE);
            progressMap.put(index, 0);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // The division is done in double, e.g. 300 of 1200 bytes gives 25; a total of 0 raises
            // no exception here.
            int pro = (int) (current / (double) total * 100);
            progressMap.put(index, pro);
            if (index == currentIndex) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingBar.setProgress(pro);
            }
            LogUtil.i("onLoading:" + pro + ",current:" + current + ",total:" + total);
        }

        @Override
        public void onSuccess(Drawable result) {
            progressMap.put(index, 100);
            if (index == currentIndex) loadingBar.setVisibility(View.GONE);
            LogUtil.i("onSuccess");
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed load is recorded as 100 so the bar hides instead of waiting forever.
            progressMap.put(index, 100);
            if (index == currentIndex) loadingBar.setVisibility(View.GONE);
            LogUtil.i("onError");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            progressMap.put(index, 100);
            if (index == currentIndex) loadingBar.setVisibility(View.GONE);
            LogUtil.i("onFinished");
        }
    }

    /**
     * 构建普通图片URL
     */
    private String buildImageUrl(String fileId) {
        // Builds the download address from the member id and the fileId, e.g. fileId f1 ends the
        // URL with "&fileId=f1"; the fileId is appended as given.
        return ApiConfig.downloadFileUrl + "?typeId=5&id=" + HmApplication.getInstance().getMid() + "&isThumb=0&fileId=" + fileId;
    }

    /**
     * 创建单个图片视图
     */
    private View createPhotoView(int index) {
        PhotoView photoView = new PhotoView(this);
        photoView.enable();
        // Tapping a photo shows or hides the description line.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descText.getVisibility() == View.GONE) {
                    descText.setVisibility(View.VISIBLE);
                } else {
                    descText.setVisibility(View.GONE);
                }
            }
        });
        return photoView;
    }

    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews and is added again if the page comes
            // back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The image is bound each time a page is instantiated, so a page coming back into
            // range starts a new load whose callback rewrites its progressMap entry.
            x.image().bind((ImageView) pageViews.get(position), picList.get(position).url, imageOptions, new ImageLoadCallback(progressMap, position));
            container.addView(pageViews.get(position), 0);
            // Recomputed from currentIndex, not position, because neighbouring pages are also
            // instantiated while the shown page stays the same.
            if (picList.get(currentIndex).isBr == 1 && comAll == null) {
                canDelete = true;
            } else {
                canDelete = false;
            }
            return pageViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which is
            // needed after a delete shifts the remaining pages down.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Event(value = {R.id.tv_back})
    private void onClickBack(View view) {
        if (isDelete) {
            setResult(RESULT_OK);
        }
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Override
    public void onBackPressed() {
        if (isDelete) {
            setResult(RESULT_OK);
        }
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Event(value = {R.id.iv_more})
    private void onClickDelete(View view) {
        // Ignores a second tap that comes too soon after the first, so two sheets do not open.
        if (CommonUtils.isFastDoubleClick()) return;
        ActionSheetDialog dlg = new ActionSheetDialog(HosImgBrowAcitivity.this, false, canDelete, new ActionSheetDialog.ActionListener() {
            @Override
            public void onItemSelected(int which) {
                // The sheet reports 1 for rotate left, 2 for rotate right and 4 for delete; any
                // other value does nothing here.
                switch (which) {
                    case 1:
                        final PhotoView pv = (PhotoView) pageViews.get(currentIndex);
                        pv.rotate(-90);
                        break;
                    case 2:
                        final PhotoView pv2 = (PhotoView) pageViews.get(currentIndex);
                        pv2.rotate(90);
                        break;
                    case 4:
                        ConfirmDialog confirmDialog = new ConfirmDialog(HosImgBrowAcitivity.this) {
                            @Override
                            public void btnOkClick() {
                                this.dismiss();
                                // Uses the pager's current item rather than currentIndex to choose
                                // which picture to delete.
                                if (viewPager.getCurrentItem() >= 0) {
                                    deleteImage(picList.get(viewPager.getCurrentItem()).fileId,
                                            picList.get(viewPager.getCurrentItem()).materialId, picList.get(viewPager.getCurrentItem()).isBr + "");
                                }
                            }

                            @Override
                            public void btnCancelClick() {
                                this.dismiss();
                            }
                        };
                        confirmDialog.setMsg("确定删除该图片？");
                        confirmDialog.show();
                        break;
                }

            }
        });
        dlg.show();
    }

    private void deleteImage(final String fileId, final String materialId, final String isBr) {
        // The request identifies the picture by fileId and materialId, and sends the member id as
        // docId along with the serviceTypeId extra and the picture's isBr.
        RallefenParams params = new RallefenParams(ApiConfig.deleteConMaterialUrl, new RallefenParamsBuilder(this));
        params.addStr("typeId", "5");
        params.addStr("docId", HmApplication.getInstance().getMid());
        params.addStr("materialId", materialId);
        params.addStr("fileId", fileId);
        params.addStr("serviceTypeId", serviceTypeId);
        params.addStr("isBr", isBr);
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(HosImgBrowAcitivity.this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase rb) {
                dismissLoadingDialog();
                // A reply whose status is false leaves every list unchanged and only shows the
                // server's error message.
                if (rb.isStatus()) {
                    isDelete = true;
                    ToastUtils.toast(HosImgBrowAcitivity.this, "删除成功");
                    // Deleting the only picture left closes the gallery at once with RESULT_OK.
                    if (pagerAdapter.getCount() == 1) {
                        setResult(RESULT_OK);
                        finish();
                        ActivityUtils.finishTransition(HosImgBrowAcitivity.this);
                    } else {
                        try {
                            // When the last page is deleted the index moves back one, e.g.
                            // deleting page 2 of three pages leaves currentIndex at 1.
                            if (currentIndex == pagerAdapter.getCount() - 1) {
                                currentIndex--;
                            }

                            // Both lists drop the same position, read from the pager before
                            // notifyDataSetChanged rebuilds the pages.
                            picList.remove(viewPager.getCurrentItem());
                            pageViews.remove(viewPager.getCurrentItem());
                            pagerAdapter.notifyDataSetChanged();
                            // Calls the listener directly so the title, description, canDelete and
                            // progress bar match the page now shown.
                            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                        }
                    }
                } else {
                    ToastUtils.toast(HosImgBrowAcitivity.this, rb.getErrMsg());
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }
        });
    }
}
