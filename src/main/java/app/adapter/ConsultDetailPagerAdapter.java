/*
 * Supplies the four pages of a consultation detail ViewPager. getItem builds the fragment for a
 * position, titles gives each tab label, and getCount follows the length of titles. The patient id
 * and detail item from the constructor are passed on to the pages that take them.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rallefen.hmpatient.consultation.bean.ConsulationDetailItem;

import app.inpatient.ConsultBillFragment;
import consultation.ConsultAdviceFragment;
import consultation.ConsultApplyFragment;
import app.appointment.RecordUploadFragment;

public class ConsultDetailPagerAdapter extends FragmentPagerAdapter {
    /**
     * The order here must match the cases in getItem(), and getCount is taken from its length.
     */
    private String[] titles = new String[]{"会诊申请", "病历资料", "费用账单", "会诊建议"};
    private String patientId;
    private ConsulationDetailItem detail;

    public ConsultDetailPagerAdapter(FragmentManager fm, String patientId, ConsulationDetailItem detail) {
        super(fm);
        this.patientId = patientId;
        this.detail = detail;
    }

    // returns the page fragment for the given tab position
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for that
        // position yet, so each page keeps the arguments it was first built with.
        switch (position) {
            case 0:
                return ConsultApplyFragment.newInstance(patientId, detail);
            case 1:
                return RecordUploadFragment.newInstance(patientId, "2", false);
            case 2:
                return ConsultBillFragment.newInstance(patientId);
            case 3:
                return ConsultAdviceFragment.newInstance(patientId);
        }
        // Any position outside 0 to 3 falls back to the first page.
        return ConsultApplyFragment.newInstance(patientId, detail);

    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
