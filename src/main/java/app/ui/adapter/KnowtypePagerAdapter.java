/*
 * Supplies a ViewPager with one NewsFragment per KnowtypesBean. Each bean's name is used as the
 * tab title, and every fragment gets the same expanded flag.
 */
package app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rallefen.hmpatient.main.bean.MainPageInfo;

import java.util.ArrayList;
import java.util.List;

import app.home.NewsFragment;

public class KnowtypePagerAdapter extends FragmentPagerAdapter {
    /**
     * The list starts empty, so getCount is zero until setKnowtypes supplies a list.
     */
    private List<MainPageInfo.KnowtypesBean> pages = new ArrayList<>();
    private boolean expanded;

    public KnowtypePagerAdapter(FragmentManager fm, boolean expanded) {
        super(fm);
        this.expanded = expanded;
    }

    @Override
    public Fragment getItem(int position) {
        return NewsFragment.newInstance(pages.get(position), expanded);
    }

    /**
     * Swaps the reference only; getCount and getPageTitle read the new list directly, and a null
     * list would make getCount throw NullPointerException.
     */
    public void setKnowtypes(List<MainPageInfo.KnowtypesBean> knowtypes) {
        pages = knowtypes;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getKnowtypeName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object ret = super.instantiateItem(container, position);
        return ret;
    }
}
