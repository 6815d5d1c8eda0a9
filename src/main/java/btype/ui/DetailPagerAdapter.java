/*
 * Supplies three pages for a record's detail pager: basic info built from the record id and detail
 * bean, uploaded record material for the same id, and a report page. The titles array fixes both
 * the page count and the tab labels.
 */
package btype.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.appointment.RecordUploadFragment;
import app.btype.BTypeBasicInfoFragment;
import app.btype.BTypeReportFragment;

import com.rallefen.hmpatient.btype.bean.QueryRemoteBUltraBean;

public class DetailPagerAdapter extends FragmentPagerAdapter
{
	private String[] titles;

	private String recordId;

	private QueryRemoteBUltraBean.BultraBean detailBean;

	public DetailPagerAdapter(FragmentManager fm, String recordId, QueryRemoteBUltraBean.BultraBean detailBean)
	{
		super(fm);
		
		this.recordId = recordId;
		this.detailBean = detailBean;
		// The order of these titles must match the cases in getItem, and the length gives the page
		// count of 3.
		titles = new String[]{ "基本信息", "病历资料", "专家指导" };
	}

	@Override
	public Fragment getItem(int position)
	{
		switch (position)
		{
			case 0:
			// Any position outside 1 and 2 falls through to the basic-info page.
			default:
				return BTypeBasicInfoFragment.newInstance( recordId, detailBean);
			case 1:
				// The record id is passed together with the fixed arguments "14" and false.
				return RecordUploadFragment.newInstance(recordId, "14", false);
			case 2:
				return BTypeReportFragment.newInstance();
		}
	}

	@Override
	public int getCount()
	{
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return titles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		return super.instantiateItem(container, position);
	}
}
