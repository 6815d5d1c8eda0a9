/*
 * Shows a read-only, swipeable set of images described by the DataBean in the "extra.data" extra,
 * starting at the bean's index. initView builds one PhotoView and one download URL per item, in
 * parallel lists. The pager adapter binds each URL to its view when the page is instantiated. Each
 * load reports through an ImageLoadCallback into loadProgress, which the page change listener
 * reads to show or hide the shared progress bar while it also switches the title. Leaving the
 * viewer sets no result.
 */
package com.rallefen.hmpatient.common.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.common.photoview.PhotoView;
import app.activity.PermissionActivity;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.RoundProgressBar;
import com.rallefen.hmpatient.common.view.ViewPagerFixed;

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
 * 图片浏览
 */
@ContentView(R.layout.activity_picview)
public class PicViewActivity extends PermissionActivity {

    @ViewInject(R.id.tv_titlebar_title)
    private TextView title;
    @ViewInject(R.id.flipper_icons)
    private ViewPagerFixed viewPager;
    @ViewInject(R.id.loading)
    private RoundProgressBar loadingBar;

    /**
     * Parallel to pageUrls: position i in both lists belongs to item i of data. The adapter count
     * comes from this list.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Load percentage per pager position, shared between the callbacks and onPageSelected.
     */
    Map<Integer, Integer> loadProgress = new HashMap<>();
    private ImageOptions imageOptions;
    private ArrayList<String> pageUrls = new ArrayList<>();
    private ImagePagerAdapter pagerAdapter;
    /**
     * Position of the visible page. Callbacks touch the loading bar only when their position
     * equals it.
     */
    private int currentIndex = 0;

    private DataBean data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be a DataBean with a non-null item list whose index lies inside that
        // list, otherwise initView throws.
        data = (DataBean) getIntent().getSerializableExtra("extra.data");
        imageOptions = new ImageOptions.Builder()
                .setSize(0, 0)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setFailureDrawableId(R.mipmap.imgbg_default_pic)
                .setAutoRotate(true)
                .setParamsBuilder(new ImageOptions.ParamsBuilder() {
                    @Override
                    public RequestParams buildParams(RequestParams params, ImageOptions options) {
                        RallefenParamsBuilder paramsBuilder = new RallefenParamsBuilder(PicViewActivity.this);
                        try {
                            params.setSslSocketFactory(paramsBuilder.getSSLSocketFactory());
                            params.setHostnameVerifier(paramsBuilder.getHostnameVerifier());
                        } catch (Throwable throwable) {
                            LogUtil.e(throwable.getMessage());
                        }
                        return params;
                    }
                })
                .build();
        initView();
    }

    private void initView() {
        // The title comes from the starting item. get throws IndexOutOfBoundsException if index is
        // outside items.
        title.setText(data.getItems().get(data.getIndex()).getTitle());
        currentIndex = data.getIndex();
        for (int i = 0; i < data.getItems().size(); i++) {
            // fileId is read straight from the nested DataItem, since the outer class can reach
            // its private field and DataItem has no getter for it.
            String imgUrl = buildImageUrl(data.getItems().get(i).fileId);
            View pageView = createPageView(i);
            pageViews.add(pageView);
            pageUrls.add(imgUrl);
        }
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * With fileId "abc", this gives ApiConfig.downloadFileUrl + "?typeId=5&id=" + mid +
     * "&isThumb=0&fileId=abc". fileId is appended as is, so it must already be valid inside a
     * query string.
     */
    private String buildImageUrl(String fileId) {
        return ApiConfig.downloadFileUrl + "?typeId=5&id=" + HmApplication.getInstance().getMid() + "&isThumb=0&fileId=" + fileId;
    }

    private View createPageView(int index) {
        // Taps on a page are only logged.
        ImageView imageView = new PhotoView(this);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("finishi");
            }
        });
        return imageView;
    }

    @Event(R.id.rl_back)
    private void onClickBack(View v) {
        finish();
        ActivityUtils.finishActivity(this);
    }

    /**
     * The back key and the title bar back button both finish without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.finishActivity(this);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int i) {
            LogUtil.i("onPageSelected");
            currentIndex = i;
            // With one item, only the initial title stays. The bar changes only when this position
            // has a stored progress; otherwise it keeps its previous state.
            if (data != null && data.getItems().size() > 1) {
                title.setText(data.getItems().get(i).getTitle());
                if (loadProgress.get(i) != null) {
                    int progress = loadProgress.get(i);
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
        public void onPageScrolled(int i, float v, int i1) {
            LogUtil.i("onPageScrolled");

        }

        @Override
        public void onPageScrollStateChanged(int i) {
            LogUtil.i("onPageScrollStateChanged");

        }
    };

    /**
     * Records one page's image load in loadProgress under its position. It moves the loading bar
     * only while that page is current.
     */
    public class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {
        private final Map<Integer, Integer> progressMap;
        private final int index;

        public ImageLoadCallback(Map<Integer, Integer> progressMap, int index) {
            this.progressMap = progressMap;
            this.index = index;
        }

        @Override
        public void onWaiting() {
            if (index == currentIndex) {
                loadingBar.setVisibility(View.VISIBLE);
            }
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
            // Gives a truncated percentage, e.g. 300 of 1200 bytes gives 25. A total of 0 makes
            // the int cast yield Integer.MAX_VALUE, or 0 when current is also 0.
            int progress = (int) ((double) current / total * 100);
            progressMap.put(index, progress);
            if (index == currentIndex) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingBar.setProgress(progress);
            }
            LogUtil.i("onLoading:" + progress + ",current:" + current + ",total:" + total);
        }

        @Override
        public void onSuccess(Drawable result) {
            // Success, error and finish all record 100, so a page whose load failed counts as done
            // and its bar is hidden.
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

        /**
         * Cancellation leaves the last stored value in place, so this page shows a partly filled
         * bar when selected again.
         */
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

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Binds the URL built in initView for this position, with a fresh callback each time
            // the page is instantiated, so a recreated page loads again.
            x.image().bind((ImageView) pageViews.get(position), pageUrls.get(position), imageOptions, new ImageLoadCallback(loadProgress, position));
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed on notifyDataSetChanged, which forces re-instantiation.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View iView, Object object) {
            return iView == object;
        }
    }

    /**
     * Serializable carrier for the viewer. items lists the images, and index is the position to
     * open at, which must be a valid index into items.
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
         * One image: fileId goes into the download URL, and title is shown in the title bar while
         * the image is visible.
         */
        public static class DataItem implements Serializable {
            private String fileId;
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }
        }
    }
}
