/*
 * Supplies the four tabs of a ward-round room screen, pairing each title with a fragment built
 * from the same ward id. Only the basic-info tab also receives the ward-round bean.
 */
package app.inpatient.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.appointment.RecordUploadFragment;
import app.inpatient.ConsultBillFragment;
import app.inpatient.RoomBasicInfoFragment;
import app.inpatient.WardExpertsFragment;
import com.rallefen.hmpatient.remoteroom.bean.QueryWardRoundBean;

public class RoomPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private String wardId;
    private QueryWardRoundBean.WardRoundBean wardRound;

    public RoomPagerAdapter(FragmentManager fm, String wardId, QueryWardRoundBean.WardRoundBean wardRound) {
        super(fm);
        this.wardId = wardId;
        this.wardRound = wardRound;
        // The array length sets the tab count, so a new title needs a matching case in getItem or
        // that page falls through to the basic-info fragment.
        titles = new String[]{"基本信息", "病历资料", "费用账单", "专家指导"};

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return RoomBasicInfoFragment.newInstance(wardId, wardRound);
            case 1:
                //病历资料
                return RecordUploadFragment.newInstance(wardId, "15", false);
            case 2:
                //费用账单
                return ConsultBillFragment.newInstance(wardId);
            case 3:
                //专家指导
                return WardExpertsFragment.newInstance(wardId);
            default:
                return RoomBasicInfoFragment.newInstance(wardId, wardRound);
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Delegates unchanged; a page that is reattached comes back from the fragment manager
        // rather than being rebuilt.
        return super.instantiateItem(container, position);
    }
}
