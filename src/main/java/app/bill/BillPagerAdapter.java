/*
 * Pages bill orders with one tab per title, and each page is an OrderFragment built from its
 * index. The titles list sets both the page count and the tab labels, so title i labels the
 * fragment made for index i.
 */
package app.bill;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.order.OrderFragment;

import java.util.List;

public class BillPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    public BillPagerAdapter(FragmentManager fm,List<String> list) {
        super(fm);
        titles = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
        // fragment for the position, so a new OrderFragment is not created on every swipe.
        return OrderFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object =  super.instantiateItem(container, position);
         return object;
    }
}
