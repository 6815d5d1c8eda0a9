/*
 * Shows a full-screen, three-page swipeable introduction with one indicator image per page, and
 * advances it on a timer. initPages builds the pages and adapter, initIndicators then reads
 * indicator images that must already exist in the layout, and onCreate starts the countdown last.
 * Every page change, whether from a swipe or from the timer's setCurrentItem, arrives through
 * onPageSelected at selectPage, which moves the disabled indicator and restarts the countdown.
 * When the countdown ends on the last page, or the skip text is tapped, the adapter records the
 * guide as shown and opens the next screen.
 */
package com.rallefen.hmpatient.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.activity.PermissionActivity;
import app.api.StatusBarUtils;
import app.ui.adapter.GuidePagerAdapter;

import com.rallefen.hmpatient.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends PermissionActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.viewpager_guide)
    private ViewPager pager;

    private GuidePagerAdapter adapter;
    /**
     * One indicator per page, in page order; the disabled image marks the current page.
     */
    private ImageView[] imageviews;
    /**
     * Index of the page whose indicator is disabled; selectPage compares against it to ignore
     * reselecting the same page.
     */
    private int currentIndex;
    private List<View> listViews;
    private GuideCountdown guideCountdown;

    /**
     * Indicators are matched by position, so child i of the ll layout belongs to page i. The
     * layout needs at least as many ImageView children as there are pages. This must run after
     * initPages, because the array is sized from listViews.
     */
    private void initIndicators() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
        imageviews = new ImageView[listViews.size()];
        for (int i = 0; i < listViews.size(); i++) {
            imageviews[i] = (ImageView) linearLayout.getChildAt(i);
            imageviews[i].setEnabled(true);
        }
        // Page 0 starts as current, so only its indicator is disabled.
        currentIndex = 0;
        imageviews[currentIndex].setEnabled(false);
    }

    private void initPages() {

        LayoutInflater mLi = LayoutInflater.from(this);
        View item1 = mLi.inflate(R.layout.view_guidpage_item1, null);//引导页面一
        View item2 = mLi.inflate(R.layout.view_guidpage_item2, null);//引导页面二
        View item3 = mLi.inflate(R.layout.view_guidpage_item3, null);//引导页面三
        listViews = new ArrayList<View>();
        listViews.add(item1);
        listViews.add(item2);
        listViews.add(item3);
        // The adapter also gets the activity, and it provides markGuideShown and startNextActivity
        // for the skip and finish paths.
        adapter = new GuidePagerAdapter(listViews, this);//View数组转换为View 适配器
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
    }

    private void selectPage(int index) {
        // Out-of-range indexes and the page already current are ignored, so the countdown is not
        // restarted for no change.
        if (index < 0 || index > listViews.size() - 1 || currentIndex == index) {
            return;
        }
        // The old index is still needed here, so both indicators are swapped before currentIndex
        // is updated.
        imageviews[index].setEnabled(false);
        imageviews[currentIndex].setEnabled(true);
        currentIndex = index;
        // Cancel-then-start gives every newly reached page a full countdown from the moment it
        // appears.
        guideCountdown.cancel();
        guideCountdown.start();
    }


    @Event(value = R.id.txt_skip)
    private void skip(View view) {
        // The same pair of calls the countdown makes on the last page, so skipping and finishing
        // leave the same saved state.
        adapter.markGuideShown();
        adapter.startNextActivity();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StatusBarUtils.setTransparentStatusBar(this);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        initPages();
        initIndicators();
        // 3000 ms in total with a tick every 1000 ms; onTick only logs, so each page stays about
        // three seconds unless swiped.
        guideCountdown = new GuideCountdown(3000, 1000);
        guideCountdown.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from changing pages or opening the next screen after this
        // activity is gone.
        if (null != guideCountdown) {
            guideCountdown.cancel();
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        LogUtil.i("onPageSelected:index:" + arg0);
        selectPage(arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    class GuideCountdown extends CountDownTimer {

        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 间隔时间
         */
        public GuideCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            LogUtil.i("CountDownonFinish");
            // With three pages, finishing on index 1 moves to page 2, and selectPage then restarts
            // the timer. On index 2, 3 < 3 is false, so the guide ends.
            if (currentIndex + 1 < listViews.size()) {
                pager.setCurrentItem(currentIndex + 1);
            } else {
                adapter.markGuideShown();
                adapter.startNextActivity();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.i("CountDownTime计时过程显示:" + millisUntilFinished / 1000);
        }
    }
}
