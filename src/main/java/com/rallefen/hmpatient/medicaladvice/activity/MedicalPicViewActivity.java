/*
 * Shows a record's images in a swipeable pager and lets the user delete the image on screen. The
 * caller passes a serialized DataBean in the "extra.data" intent extra, holding the start index
 * and the items. One BrowserImageView and one URL per item are built by list index, and an image
 * loads only when the pager instantiates its page. ImageLoadCallback writes each page's progress
 * into progressMap, and the page listener reads it to show or hide the progress bar for the new
 * page. A confirmed delete posts the current item's ids; on success it removes that index from the
 * item, view and URL lists, or closes the screen if that was the only image. isDelete makes both
 * back paths return RESULT_OK.
 */
package com.rallefen.hmpatient.medicaladvice.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.filemanager.imagebrowser.widget.BrowserImageView;
import app.activity.PermissionActivity;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import com.rallefen.hmpatient.common.dialog.ConfirmDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.RoundProgressBar;
import com.rallefen.hmpatient.common.view.ViewPagerFixed;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * desc   : 病历图片查看页面
 */
@ContentView(R.layout.activity_medicalpicview)
public class MedicalPicViewActivity extends PermissionActivity {

    // 标题
    @ViewInject(R.id.tv_title)
    private TextView title;
    // 加载进度条
    @ViewInject(R.id.loading)
    private RoundProgressBar loadingBar;

    /**
     * The adapter's page count is views.size(), so pages exist only for entries in views.
     */
    private ImagePagerAdapter adapter;
    @ViewInject(R.id.flipper_icons)
    private ViewPagerFixed viewPager;
    // 每页的图片视图
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * Built once in onCreate and shared by every page's image bind.
     */
    private ImageOptions imageOptions;
    private DataBean data;
    @ViewInject(R.id.tv_save)
    private TextView saveButton;
    // 图片加载进度，key:页面下标 value:加载进度
    Map<Integer, Integer> progressMap = new HashMap<Integer, Integer>();
    /**
     * Kept parallel to views and data's items, so index i of each refers to the same image.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Starts at the index passed in, then follows the page listener; load callbacks touch the
     * progress bar only when their page index equals it.
     */
    private int currentIndex = 0;
    private boolean isDelete = false;//是否删除过图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView reads the index and items from this object, so the extra must hold a DataBean
        // with a non-null item list.
        data = (DataBean) getIntent().getSerializableExtra("extra.data");
        // Images are scaled to fit inside the view and auto-rotated, and a failed load shows the
        // default picture.
        imageOptions = new ImageOptions.Builder().setSize(0, 0)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setFailureDrawableId(R.mipmap.imgbg_default_pic)//加载失败
                .setAutoRotate(true).setParamsBuilder(new ImageOptions.ParamsBuilder() {
                    /**
                     * 会在x.image().bind前调用
                     *
                     * @param params  已有的参数
                     * @param options 原始的options
                     */
                    @Override
                    public RequestParams buildParams(RequestParams params, ImageOptions options) {
                        // Each image request gets the SSL socket factory and hostname verifier
                        // from RallefenParamsBuilder. If that throws, the error is logged and the
                        // request goes on with the params unchanged.
                        RallefenParamsBuilder builder = new RallefenParamsBuilder(MedicalPicViewActivity.this);
                        try {
                            params.setSslSocketFactory(builder.getSSLSocketFactory());
                            params.setHostnameVerifier(builder.getHostnameVerifier());
                        } catch (Throwable e) {
                            LogUtil.e(e.getMessage());
                        }
                        return params;
                    }
                }).build();
        initView();
        // The title bar's save button is reused here as the delete button.
        saveButton.setText("删除");
        saveButton.setVisibility(View.VISIBLE);
    }

    private void initView() {
        currentIndex = data.getIndex();
        // The title is 1-based: index 0 of 4 items shows "1/4".
        title.setText(currentIndex + 1 + "/" + data.getItems().size());
        // Each pass adds the view and the URL for item i in the same order, so the lists stay
        // aligned with the items.
        for (int i = 0; i < data.getItems().size(); i++) {///此处需要循环图片的规则及数量，自动生成图片位，来放置图片
            String url = buildImageUrl(data.getItems().get(i).fileId);
            views.add(createImageView(i));
            imageUrls.add(url);
        }
        viewPager.setOnPageChangeListener(pageChangeListener);
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // No image loads here; each one starts when instantiateItem creates its page.
        viewPager.setCurrentItem(currentIndex);
    }

    private String buildImageUrl(String fileId) {
        // For fileId "f1" this gives downloadFileUrl?typeId=5&id=<user mid>&isThumb=0&fileId=f1.
        return ApiConfig.downloadFileUrl + "?typeId=5&id="
                + HmApplication.getUserInfo().getMid()
                + "&isThumb=0&fileId=" + fileId;
    }

    private View createImageView(int i) {
        // Each page gets its own view, and a click on it only writes a log line.
        ImageView ig = new BrowserImageView(this);
        ig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("finishi");
            }
        });
        return ig;
    }


    @Event(R.id.back)
    private void onClickBack(View view) {
        // The caller gets RESULT_OK only if at least one delete succeeded; otherwise no result is
        // set.
        if (isDelete) {//已经删除过图片
            setResult(RESULT_OK);
        }
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Override
    public void onBackPressed() {
        if (isDelete) {//已经删除过图片
            setResult(RESULT_OK);
        }
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Event(R.id.tv_save)
    private void onClickDelete(View view) {
        // A second tap within the double-click window is ignored, so only one dialog opens.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(this) {
            @Override
            public void btnOkClick() {
                this.dismiss();
                if (viewPager.getCurrentItem() >= 0) {
                    // fileId and materialId come from the same item, the one at the pager's
                    // current page.
                    deleteImage(data.getItems().get(viewPager.getCurrentItem()).fileId, data.getItems().get(viewPager.getCurrentItem()).materialId, "");
                }
            }

            @Override
            public void btnCancelClick() {
                this.dismiss();
            }
        };
        confirmDialog.setMsg("确定删除该图片？");
        confirmDialog.show();

    }


    /**
     * 删除此病历下面的图片  typeId  docId 共用传参，materialId，fileId，isLast 在每次调用接口时传参
     */
    private void deleteImage(final String fileId, String materialId, String isLast) {
        // typeId 5, the user's mid as docId and serviceTypeId 1 are fixed; fileId, materialId and
        // isBr come from the arguments.
        RallefenParams params = new RallefenParams(ApiConfig.deleteConMaterialUrl,
                new RallefenParamsBuilder(this));
        params.addStr("typeId", "5");
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("materialId", materialId);
        params.addStr("fileId", fileId);
        params.addStr("serviceTypeId", "1");
        params.addStr("isBr", isLast);
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                // The loading dialog is dismissed both in onSuccessed and in finished.
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase bean) {
                dismissLoadingDialog();
                if (bean.isStatus()) {
                    isDelete = true;
                    ToastUtils.toast(MedicalPicViewActivity.this, "删除成功");
                    // A count of 1 means the image just deleted was the last one, so the screen
                    // closes with RESULT_OK instead of showing an empty pager.
                    if (adapter.getCount() == 1) {//只有一张图片，返回
                        setResult(RESULT_OK);
                        finish();
                        ActivityUtils.afterFinish(MedicalPicViewActivity.this);
                    } else {
                        //定位当前图片  并删除
                        try {
                            // The same index is removed from all three lists before
                            // notifyDataSetChanged, so the count, the views and the URLs stay
                            // aligned. With 3 images on page 1, index 1 is removed, the count
                            // becomes 2 and the title reads "2/2".
                            data.getItems().remove(viewPager.getCurrentItem());
                            views.remove(viewPager.getCurrentItem());
                            imageUrls.remove(viewPager.getCurrentItem());
                            adapter.notifyDataSetChanged();
                            title.setText(viewPager.getCurrentItem() + 1 + "/" + data.getItems().size());
                        } catch (Exception ex) {
                            LogUtil.e(ex.getMessage(), ex);
                        }
                    }
                } else {
                    ToastUtils.toast(MedicalPicViewActivity.this, bean.getErrMsg());
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Created once per page bind and tagged with that page's index; it records progress in the
     * shared map and changes the progress bar only while its page is the one shown.
     */
    public class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {

        private final int index;
        private final Map<Integer, Integer> progressMap;

        public ImageLoadCallback(Map<Integer, Integer> progressMap, int index) {
            this.progressMap = progressMap;
            this.index = index;
        }

        @Override
        public void onWaiting() {
            if (index == currentIndex) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            // Resetting the entry to 0 lets the page listener show the bar if the user swipes to
            // this page before it loads.
            progressMap.put(index, 0);
            LogUtil.i("onWaiting");
        }

        @Override
        public void onStarted() {
            if (index == currentIndex) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            progressMap.put(index, 0);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // For 512 of 2048 bytes, 512 / 2048.0 = 0.25, times 100 gives 25.
            int progress = (int) ((current / (double) total) * 100);
            progressMap.put(index, progress);
            if (index == currentIndex) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingBar.setProgress(progress);
            }
            LogUtil.i("onLoading:" + progress + ",current:" + current + ",total:" + total);
        }

        @Override
        public void onSuccess(Drawable result) {
            // Success, error and finish all store 100, so the page listener hides the bar when the
            // user comes back to this page.
            progressMap.put(index, 100);
            if (index == currentIndex) {
                loadingBar.setVisibility(View.GONE);
            }
            LogUtil.i("onSuccess");
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            progressMap.put(index, 100);
            if (index == currentIndex) {
                loadingBar.setVisibility(View.GONE);
            }
            LogUtil.i("onError");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            progressMap.put(index, 100);
            if (index == currentIndex) {
                loadingBar.setVisibility(View.GONE);
            }
            LogUtil.i("onFinished");
        }
    }

    /**
     * Tracks the shown page in currentIndex, then updates the title and the bar from that page's
     * stored progress.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {


        @Override
        public void onPageSelected(int index) {
            LogUtil.i("onPageSelected");
            currentIndex = index;

            // With only one item the title and the bar are left as they are.
            if (data != null && data.getItems().size() > 1) {
                title.setText(index + 1 + "/" + data.getItems().size());
                // With no entry, that page's load has not reported yet, so the bar is left as it
                // is.
                if (progressMap.get(index) != null) {
                    int progress = progressMap.get(index);
                    if (progress < 100) {
                        loadingBar.setVisibility(View.VISIBLE);
                        loadingBar.setProgress(progress);
                    } else {
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
            LogUtil.i("onPageScrolled");
        }

        public void onPageScrollStateChanged(int arg0) {
            LogUtil.i("onPageScrollStateChanged");
        }
    };

    /**
     * Serves the prebuilt views by position rather than creating new ones.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup view, int arg1, Object object) {
            view.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {

            // Each instantiation starts a new bind with a new callback, so a page that is
            // recreated loads again and its progress starts over.
            x.image().bind((ImageView) views.get(position), imageUrls.get(position), imageOptions, new ImageLoadCallback(progressMap, position));
            view.addView(views.get(position), 0);
            return views.get(position);

        }

        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so the
            // deleted page leaves the pager.
            return POSITION_NONE;
        }

    }

    /**
     * Sent through the intent as a Serializable; index is the page to open first and items gives
     * one page per entry.
     */
    public static class DataBean implements Serializable {
        private int index;
        private List<DataItem> items;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<DataItem> getItems() {
            return items;
        }

        public void setItems(List<DataItem> items) {
            this.items = items;
        }

        /**
         * The activity reads fileId and materialId from each item to build the image URL and the
         * delete request.
         */
        public static class DataItem implements Serializable {
            private String fileId;
            private String title;
            private String materialId;

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setMaterialId(String materialId) {
                this.materialId = materialId;
            }
        }
    }
}
