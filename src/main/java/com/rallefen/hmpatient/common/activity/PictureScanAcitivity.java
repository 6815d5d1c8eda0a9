/*
 * Shows a swipeable, zoomable gallery of the pictures passed in the launching Intent, and loads
 * each page's image through xUtils with one shared set of ImageOptions. onCreate turns the id or
 * URL list into per-index URLs in pageUrls, builds one PhotoView and one ImageLoadCallback per
 * page, and hands the views to PictureAdapter. Each callback writes its download percent into
 * pageProgress under its index key, and the page-change listener reads that value to decide
 * whether to show the shared progress bar. pictureIdList, pageViews, pageCallbacks and the map
 * keys must stay aligned by position, so deletePicture removes the same index from each of them
 * and re-keys the progress entries and callbacks. If anything was deleted, leaving the screen
 * returns the remaining list as the result.
 */
package com.rallefen.hmpatient.common.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.PermissionActivity;
import com.rallefen.hmpatient.R;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import com.rallefen.hmpatient.common.dialog.PictureMenuDialog;
import com.rallefen.hmpatient.common.photoview.PhotoView;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.RoundProgressBar;
import com.rallefen.hmpatient.common.view.ViewPagerFixed;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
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
 * Description:图片浏览
 */
@ContentView(R.layout.activity_picture_scan)
public class PictureScanAcitivity extends PermissionActivity {

    /**
     * Ids or URLs from the "pictureIdList" extra. Its positions match pageViews and pageCallbacks,
     * and deletions shrink it in place before it is returned as "nowList".
     */
    private ArrayList<String> pictureIdList;
    private ArrayList<String> tempList;

    @ViewInject(R.id.flipper_icons)
    private ViewPagerFixed viewPager;
    @ViewInject(R.id.tv_titlebar_title)
    private TextView title;
    @ViewInject(R.id.loading)
    private RoundProgressBar loadingBar;//加载下载图片的进度条

    private PictureAdapter adapter;
    /**
     * One PhotoView per created page, in page order. PictureAdapter serves these views directly,
     * so the pager's page count is this list's size.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    /**
     * One load callback per created page, parallel to pageViews. Each callback's key is its
     * current position, so a deletion renumbers them.
     */
    private ArrayList<ImageLoadCallback> pageCallbacks = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * Counts the pages created in onCreate. Creation stops after the ninth, so at most nine pages
     * exist even when the list is longer.
     */
    private int loadedCount = 0;
    /**
     * From the "showdeletebtn" extra. When it is above zero, PictureMenuDialog gets false for its
     * camera flag; otherwise it gets true.
     */
    private int showDeleteButton = 0;
    /**
     * From the "islocal" extra. Above zero, the list entries are treated as file ids and turned
     * into download URLs; otherwise they are used as URLs unchanged.
     */
    private int localFlag = 0;
    private boolean isDelete = false;//是否执行了删除操作，默认未执行

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // The title and bar are updated only when there are at least two pictures. A missing
        // progress entry shows the bar at 0, and a stored value under 100 shows it at that value.
        // A page already at 100 (loaded or failed) leaves the bar as it is.
        public void onPageSelected(int position) {
            currentIndex = position;

            if (pictureIdList != null && pictureIdList.size() > 1) {
                title.setText("图片浏览" + (currentIndex + 1) + "/" + pictureIdList.size());
                String progress = pageProgress.get("" + position);
                if (MyTextUtils.isEmpty(progress) || Integer.parseInt(progress) < 100) {
                    if (MyTextUtils.isEmpty(progress)) {
                        loadingBar.setProgress(0);
                    } else {
                        loadingBar.setProgress(Integer.parseInt(progress));
                    }
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Both maps are keyed by the page index as a decimal string, such as "0" or "1". pageProgress
     * values are whole percents from 0 to 100, also stored as strings, and the listener parses
     * them back with Integer.parseInt.
     */
    Map<String, String> pageUrls = new HashMap<>();
    Map<String, String> pageProgress = new HashMap<>();

    /**
     * Shared by every page: size 0,0, CENTER_INSIDE scaling, the default picture for both the
     * loading and failure states, and auto-rotation.
     */
    ImageOptions imageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //临时list
        tempList = new ArrayList<>();
        showDeleteButton = getIntent().getIntExtra("showdeletebtn", 0);
        localFlag = getIntent().getIntExtra("islocal", 0);
        imageOptions = new ImageOptions.Builder()
                .setSize(0, 0)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.imgbg_default_pic)
                .setFailureDrawableId(R.mipmap.imgbg_default_pic)
                .setAutoRotate(true)
                .setParamsBuilder(new ImageOptions.ParamsBuilder() {
                    // Applies the SSL socket factory and hostname verifier from
                    // RallefenParamsBuilder to each image request. If either call throws, the
                    // error is only logged and the request goes out with the params as they were.
                    @Override
                    public RequestParams buildParams(RequestParams params, ImageOptions options) {
                        RallefenParamsBuilder builder = new RallefenParamsBuilder(PictureScanAcitivity.this);
                        try {
                            params.setSslSocketFactory(builder.getSSLSocketFactory());
                            params.setHostnameVerifier(builder.getHostnameVerifier());
                        } catch (Throwable e) {
                            LogUtil.e(e.getMessage());
                        }
                        return params;
                    }
                })
                .build();
        try {
            pictureIdList = getIntent().getStringArrayListExtra("pictureIdList");
            // Starting page, 0 by default. The title shows it one-based, so index 2 of 5 pictures
            // reads 图片浏览3/5.
            currentIndex = getIntent().getIntExtra("index", 0);
            if (null != pictureIdList) {
                title.setText("图片浏览" + (currentIndex + 1) + "/" + pictureIdList.size());
            }
            loadingBar.setVisibility(View.VISIBLE);
            if (null != pictureIdList) {
                // pageUrls must be filled before createPageView runs, because that method looks up
                // each page's URL by its index key.
                initUrls();
                for (int i = 0; i < pictureIdList.size(); i++) {
                    loadedCount++;
                    pageViews.add(createPageView(i));
                    // loadedCount is raised before this check, so the loop exits right after
                    // adding the ninth view (loadedCount 9 > 8).
                    if (loadedCount > 8) {
                        break;
                    }
                }
                viewPager.setOnPageChangeListener(pageChangeListener);//ViewPager的切换监听
                adapter = new PictureAdapter();
                viewPager.setAdapter(adapter);//填充适配器
                viewPager.setCurrentItem(currentIndex);//设置ViewPager的位置
            } else {
                ToastUtils.toast(this, "图片相关参数不能为空");
                finish();
            }
        } catch (Exception e) {
            // Any exception during setup is only logged, and the screen stays open in whatever
            // state it reached.
            LogUtil.e(e.getMessage());
        }
    }

    private void initUrls() {
        if (null != pictureIdList) {
            if (localFlag > 0) {
                for (int i = 0; i < pictureIdList.size(); i++) {
                    // Builds the URL from ApiConfig.downloadFileUrl with typeId 5, isThumb 0 and
                    // the entry as fileId. For example, entry "123" ends in
                    // ?typeId=5&isThumb=0&fileId=123.
                    String url = ApiConfig.downloadFileUrl + "?typeId=" + 5 + "&isThumb=" + 0 + "&fileId=" + pictureIdList.get(i);
                    pageUrls.put("" + i, url);
                }
            } else {
                for (int i = 0; i < pictureIdList.size(); i++) {
                    pageUrls.put("" + i, pictureIdList.get(i));
                }
            }
        }
    }

    @Event(R.id.lin_titlebar_back)
    private void onClickBack(View v) {
        // A result is set only after a deletion. Otherwise the caller receives the default
        // canceled result.
        if (isDelete) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("nowList", pictureIdList);
            setResult(RESULT_OK, intent);//如果执行了删除操作，setResult
        }
        finish();
        ActivityUtils.exitTransition(this);
    }

    @Event(R.id.rightMore)
    private void rightMore(View v) {
        // showCameraBtn is simply the inverse of showDeleteButton > 0.
        boolean showCameraBtn = showDeleteButton > 0 ? false : true;
        new PictureMenuDialog(this, false, showCameraBtn, new PictureMenuDialog.ActionListener() {
            @Override
            public void onItemSelected(int item) {
                // The rotation cases cast the current page view to PhotoView, which holds because
                // createPageView only builds PhotoViews. Item 4 deletes the picture; any other
                // item number does nothing here.
                switch (item) {
                    case 1://向左旋转
                        ((PhotoView) pageViews.get(currentIndex)).rotate(-90);
                        break;
                    case 2://向右旋转
                        ((PhotoView) pageViews.get(currentIndex)).rotate(90);
                        break;
                    case 4://删除
                        deletePicture();
                        break;
                }
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Uses the same result handling as the title-bar back button, so both exits report
        // deletions to the caller.
        if (isDelete) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("nowList", pictureIdList);
            setResult(RESULT_OK, intent);//如果执行了删除操作，setResult
        }
        finish();
        ActivityUtils.exitTransition(this);
    }

    /**
     * 创建 pageView
     */
    private View createPageView(int i) {
        PhotoView photoView = new PhotoView(PictureScanAcitivity.this);
        ImageLoadCallback callback = new ImageLoadCallback(pageProgress, "" + i);
        pageCallbacks.add(callback);
        // This callback sits in pageCallbacks at the same position the returned view takes in
        // pageViews. deletePicture relies on that when it removes both by one index.
        x.image().bind(photoView, pageUrls.get("" + i), imageOptions, callback);
        //使gif动画生效
        photoView.enable();
        return photoView;
    }

    /**
     * 删除图片
     */
    private void deletePicture() {

        // A quick repeat tap, as judged by CommonUtils.isFastDoubleClick, returns at once and
        // deletes nothing.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        isDelete = true;
        LogUtil.i("" + viewPager.getCurrentItem());
        // Every removal uses viewPager.getCurrentItem(), which stays the same through these steps
        // because the pager is not notified until the end. As a result, each list and map loses
        // the same index.
        pictureIdList.remove(viewPager.getCurrentItem());
        pageProgress.remove("" + viewPager.getCurrentItem());//删除当前的进度
        pageUrls.remove("" + viewPager.getCurrentItem());//删除当前的pageUrls
        pageViews.remove(viewPager.getCurrentItem());//删除当前
        // Shifts the progress entries after the removed index down by one. Example: with three
        // pictures, deleting index 0 leaves a list of 2, so i runs from 1 to 2 and moves "1" to
        // "0" and "2" to "1".
        for (int i = viewPager.getCurrentItem() + 1; i <= pictureIdList.size(); i++) {
            String progress = pageProgress.remove("" + i);
            if (progress != null) {
                pageProgress.put("" + (i - 1), progress);
            }
        }
        if (viewPager.getCurrentItem() < pageCallbacks.size()) {
            // The removed callback's key becomes "-1", so a load still running for the deleted
            // page writes its progress to a key that no page reads. The remaining callbacks are
            // then renumbered to their new positions.
            pageCallbacks.remove(viewPager.getCurrentItem()).key = "-1";
            for (int i = viewPager.getCurrentItem(); i < pageCallbacks.size(); i++) {
                pageCallbacks.get(i).key = "" + i;
            }
        }
        if (viewPager.getCurrentItem() >= 0) {
            // With no pages left, the screen exits through onBackPressed, which also returns the
            // now empty list because isDelete is set.
            if (adapter.getCount() == 0) {
                LogUtil.i("删没了");
                onBackPressed();
            } else {
                // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild
                // every page from the updated pageViews.
                adapter.notifyDataSetChanged();
                title.setText("图片浏览" + (viewPager.getCurrentItem() + 1) + "/" + pictureIdList.size());
            }
        }
    }

    /**
     * Pages are the prebuilt views in pageViews. destroyItem only detaches a view, so the same
     * view can be added again when the pager returns to that page.
     */
    class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Inserts the stored view at child index 0. Any exception from addView is swallowed,
            // and the same view is still returned as the page key.
            try {
                ((ViewPagerFixed) container).addView(pageViews.get(position), 0);
            } catch (Exception e) {
            }
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE marks every page as changed, so notifyDataSetChanged removes
            // and re-instantiates all of them.
            return POSITION_NONE;
        }
    }

    /**
     * Receives xUtils load events for one page and records that page's percent in the activity's
     * pageProgress under key. It also drives the single shared loadingBar, whichever page is
     * showing.
     */
    public class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {

        /**
         * Not final, because deletePicture rewrites it to the page's new position or to "-1".
         */
        private String key;
        private final Map<String, String> progressMap;

        public ImageLoadCallback(Map<String, String> pageProgress, String i) {
            this.progressMap = pageProgress;
            this.key = i;
        }

        @Override
        public void onWaiting() {
            loadingBar.setVisibility(View.VISIBLE);
            progressMap.put(key, "0");
        }

        @Override
        public void onStarted() {
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Without a known total no percent can be computed, so the update is skipped.
            if (total <= 0) {
                return;
            }
            // Stored using long integer math: current 512 of total 2048 gives 100*512/2048 = 25.
            // The bar value is computed as a double and truncated, which also gives 25.
            progressMap.put(key, "" + 100 * current / total);
            loadingBar.setProgress((int) ((double) current / (double) total * 100));
        }

        @Override
        public void onSuccess(Drawable result) {
            // Success and error both record 100, so selecting this page later does not bring the
            // bar back.
            progressMap.put(key, "" + 100);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            progressMap.put(key, "" + 100);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Each page's callback hides the bar when its load finishes, even if another page is
            // still loading.
            loadingBar.setVisibility(View.GONE);
        }
    }
}
