/*
 * Shows a swipeable set of record pictures passed in by the caller, lets the user rotate or delete
 * the visible one, and returns the deleted items as the activity result. onCreate reads the list
 * and the starting item and builds shared image options; initView then creates one PhotoView per
 * item and wires up the pager. The adapter binds each image when its page is instantiated. Every
 * load reports through an ImageLoadCallback into loadProgress, which onPageSelected reads to
 * restore the shared progress bar. A delete removes the same position from picItems, pageViews and
 * WriteMedicalMsgActivity.selectedItems, so those lists must stay index-aligned.
 */
package com.rallefen.hmpatient.common.activity;

import android.app.Activity;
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
import com.rallefen.hmpatient.common.dialog.ActionSheetDialog;
import com.rallefen.hmpatient.common.dialog.ConfirmDialog;
import com.rallefen.hmpatient.common.photoview.PhotoView;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.RoundProgressBar;
import com.rallefen.hmpatient.common.view.ViewPagerFixed;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;
import com.rallefen.hmpatient.hospital.activity.WriteMedicalMsgActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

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
@ContentView(R.layout.activity_imgbrow)
public class HosImgBrowAcitivity2 extends PermissionActivity {

    @ViewInject(R.id.tv_desc_hosimgbrow)
    private TextView descView;
    @ViewInject(R.id.tv_titlebar_title)
    private TextView title;

    @ViewInject(R.id.flipper_icons)
    private ViewPagerFixed viewPager;
    @ViewInject(R.id.loading)
    private RoundProgressBar loadingBar;

    /**
     * One view per entry of picItems, in the same order. The adapter's count and pages come from
     * this list, so it must change together with picItems.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Load percentage by pager position, written by ImageLoadCallback and read in onPageSelected.
     * A position with no entry has not started loading.
     */
    Map<Integer, Integer> loadProgress = new HashMap<>();
    private ImageOptions imageOptions;
    private RecordDatasItem picBean;
    private ArrayList<RecordDatasItem> picItems;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Position of the page on screen, kept up to date by the page change listener. Callbacks
     * compare against it so that only the visible page's load moves the single loading bar.
     */
    private int currentIndex = 0;

    /**
     * Set as soon as the action sheet opens, not only after a confirmed delete, so a later back
     * press returns RESULT_OK with deletedItems even when that list is empty.
     */
    private boolean isDelete = false ;
    //要删除的集合
    private List<RecordDatasItem> deletedItems ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deletedItems = new ArrayList<>() ;
        // Both extras must be present, because initView dereferences picBean and picItems without
        // null checks.
        picItems = (ArrayList<RecordDatasItem>) getIntent().getSerializableExtra("picBeanList");
        picBean = (RecordDatasItem) getIntent().getSerializableExtra("picBean");
        // The params builder applies the SSL socket factory and hostname verifier from
        // RallefenParamsBuilder to every image request. If either getter throws, the error is only
        // logged and the request goes out with the params unchanged.
        imageOptions = new ImageOptions.Builder()
                .setSize(0, 0)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setFailureDrawableId(R.mipmap.imgbg_default_pic)
                .setAutoRotate(true)
                .setParamsBuilder(new ImageOptions.ParamsBuilder() {
                    @Override
                    public RequestParams buildParams(RequestParams params, ImageOptions options) {
                        RallefenParamsBuilder paramsBuilder = new RallefenParamsBuilder(HosImgBrowAcitivity2.this);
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
        title.setText(picBean.title1);
        descView.setText(picBean.title2 + " " + picBean.time);
        // Finds the start page by matching the index field. If several items match, the last one
        // wins; if none matches, the pager opens at position 0.
        for (int i = 0; i < picItems.size(); i++) {
            if (picBean.index == picItems.get(i).index) {
                currentIndex = i;
            }
            View pageView = createPageView(i);
            pageViews.add(pageView);
        }
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
    }

    private View createPageView(int index) {
        PhotoView imageView = new PhotoView(this);
        imageView.enable();
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the image toggles the description line between shown and gone.
                if (descView.getVisibility() == View.GONE) {
                    descView.setVisibility(View.VISIBLE);
                } else {
                    descView.setVisibility(View.GONE);
                }
            }
        });
        return imageView;
    }

    @Event(R.id.rl_back)
    private void onClickBack(View v) {
        if(isDelete){
            // The launching intent is reused as the result and carries deletedItems under "list"
            // for the caller.
            Intent data=getIntent();
            data.putExtra("list",(Serializable) deletedItems);
            setResult(Activity.RESULT_OK,data);
        }
        finish();
        ActivityUtils.finishActivity(this);
    }
    @Override
    public void onBackPressed() {
        // Mirrors onClickBack so the system back key also hands the deleted items back.
        if(isDelete){
            Intent data=getIntent();
            data.putExtra("list",(Serializable) deletedItems);
            setResult(Activity.RESULT_OK,data);
        }
        finish();
        ActivityUtils.finishActivity(this);
    }
    @Event(R.id.img_delete_hosimgbrow)
    private void onClickDelete(View v){
        // Ignores a tap that CommonUtils counts as a fast repeat, so one press opens only one
        // sheet.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        isDelete=true;
        new ActionSheetDialog(this, false,isDelete, new ActionSheetDialog.ActionListener() {
            @Override
            public void onItemSelected(int index) {
                // Options 1 and 2 rotate the visible PhotoView by -90 and 90 degrees, option 4
                // asks for confirmation before deleting, and any other index does nothing.
                switch (index){
                    case 1:
                        ((PhotoView)pageViews.get(currentIndex)).rotate(-90);
                        break;
                    case 2:
                        ((PhotoView)pageViews.get(currentIndex)).rotate(90);
                        break;
                    case 4:
                        ConfirmDialog dialog=new ConfirmDialog(HosImgBrowAcitivity2.this) {
                            @Override
                            public void btnOkClick() {
                                dismiss();
                                isDelete=true;
                                // The item is recorded before any removal because all four list
                                // operations use the same getCurrentItem position, which stays
                                // fixed until the adapter is notified. For example, with three
                                // images and page 1 shown, item 1 goes into deletedItems and is
                                // removed from picItems, pageViews and selectedItems, leaving two
                                // pages.
                                deletedItems.add(picItems.get(viewPager.getCurrentItem()));
                                //同时删除WriteMedicalMsgActivity中的图片集合
                                WriteMedicalMsgActivity.selectedItems.remove(viewPager.getCurrentItem());
                                picItems.remove(viewPager.getCurrentItem());
                                pageViews.remove(viewPager.getCurrentItem());
                                if(viewPager.getCurrentItem()>=0){
                                    // getCount reads pageViews, which is already shortened.
                                    // Deleting the only image therefore reaches 0 and closes the
                                    // viewer with the result instead of showing an empty pager.
                                    if(pagerAdapter.getCount()==0){
                                        Intent data=getIntent();
                                        data.putExtra("list",(Serializable) deletedItems);
                                        setResult(Activity.RESULT_OK,data);

                                        finish();
                                        ActivityUtils.finishActivity(HosImgBrowAcitivity2.this);
                                    }else{
                                        // Because getItemPosition returns POSITION_NONE, this
                                        // makes the pager drop and re-instantiate its pages, which
                                        // rebinds their images. The title is read afterwards so
                                        // that it follows the page the pager now shows.
                                        pagerAdapter.notifyDataSetChanged();
                                        title.setText(picItems.get(viewPager.getCurrentItem()).title1);
                                    }
                                }
                            }

                            @Override
                            public void btnCancelClick() {
                                dismiss();
                            }
                        };
                        dialog.setMsg("确定删除该图片？");
                        dialog.show();

                        break;
                }
            }
        }).show();
    }
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            LogUtil.i("onPageSelected");
            currentIndex = arg0;
            // With a single item, the title set in initView is kept. The bar changes only when the
            // new page has a recorded progress; otherwise it keeps the previous page's state.
            if (picItems != null && picItems.size() > 1) {
                title.setText(picItems.get(arg0).title1);
                if (loadProgress.get(arg0) != null) {
                    int progress = loadProgress.get(arg0);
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
     * Records one page's image load in the shared progress map under that page's position. It
     * drives the loading bar only while that page is the current one.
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
            // Both waiting and started reset the entry to 0, so a page that is bound again after
            // being recreated shows its load from the start.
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
            // Gives a truncated percentage, e.g. 512 of 2048 bytes gives 25. When total is 0, the
            // double division yields Infinity, or NaN if current is also 0, which the int cast
            // turns into Integer.MAX_VALUE or 0.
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
            // onSuccess, onError and onFinished all store 100, so onPageSelected hides the bar for
            // that page whether the load worked or failed.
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
         * A cancelled load keeps its last stored progress, so selecting that page again shows the
         * bar at that value.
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
            // Each instantiation binds the image again with a new callback for this position, so
            // the load repeats whenever the pager recreates the page. The view is then added and
            // returned as its own key.
            x.image().bind((ImageView) pageViews.get(position), picItems.get(position).url, imageOptions, new ImageLoadCallback(loadProgress, position));
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed, so notifyDataSetChanged after a delete rebuilds all
            // pages instead of keeping them at stale positions.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View iView, Object object) {
            // Page keys are the views themselves, as returned by instantiateItem.
            return iView == object;
        }
    }
}
