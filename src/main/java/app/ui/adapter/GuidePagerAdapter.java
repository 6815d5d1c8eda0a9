/*
 * Feeds a fixed list of guide page views to a ViewPager and offers two end-of-guide steps:
 * recording the guide as shown through AppPreferences, and opening MainActivity while closing the
 * guide screen. Each page is the prebuilt view itself, and it also serves as the pager's key.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import java.util.List;

import app.prefs.AppPreferences;

/**
 * Pages of the first-launch guide. When the guide ends it is marked as shown (the current version
 * is stored, so later launches skip it) and the home screen opens.
 */
public class GuidePagerAdapter extends PagerAdapter {
    private final List<View> views;
    private final Activity activity;

    public GuidePagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view as its key, so a page matches its key only by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view, so casting it back removes that same view.
        container.removeView((View) object);
    }

    public void markGuideShown() {
        AppPreferences.setFirstRunVersion(activity);
    }

    public void startNextActivity() {
        CommonUtils.startActivity(activity, new Intent(activity, MainActivity.class));
        // Finishing the guide screen keeps Back from returning to it.
        activity.finish();
    }
}
