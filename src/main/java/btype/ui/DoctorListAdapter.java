/*
 * Lists doctors in a ListView for BTypeBasicInfoFragment, with one name, title, department and
 * price row per doctor. A single doctorState applies to every row and selects the avatar and text
 * colours. setDoctors and setDoctorState only store their values; the list does not redraw until
 * notifyDataSetChanged is called.
 */
package btype.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.btype.BTypeBasicInfoFragment;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.btype.bean.QueryRemoteBUltraBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DoctorListAdapter extends BaseAdapter
{
	private BTypeBasicInfoFragment host;
	private List<QueryRemoteBUltraBean.BultraBean.ExportsBean> doctors;

	private int doctorState;
	
	public DoctorListAdapter(BTypeBasicInfoFragment host, int doctorState)
	{
		this.host = host;
		this.doctorState = doctorState;
		// The adapter starts with an empty list, so getCount is 0 until setDoctors is called.
		doctors = new ArrayList<QueryRemoteBUltraBean.BultraBean.ExportsBean>();
	}
	
	public List<QueryRemoteBUltraBean.BultraBean.ExportsBean> getDoctors()
	{
		return doctors;
	}

	/**
	 * The list reference is kept as given, so a null list makes getCount throw
	 * NullPointerException.
	 */
	public void setDoctors(List<QueryRemoteBUltraBean.BultraBean.ExportsBean> doctors)
	{
		this.doctors = doctors;
	}

	public void setDoctorState(int doctorState)
	{
		this.doctorState = doctorState;
	}

	@Override
	public int getCount()
	{
		return doctors.size();
	}

	@Override
	public Object getItem(int position)
	{
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// A row's id is its position, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DoctorViewHolder viewHolder;
		
		if (convertView == null)
		{
			convertView = LayoutInflater.from(host.context).inflate(R.layout.view_btype_basicinfo_item, null);
			viewHolder = new DoctorViewHolder(convertView);
			x.view().inject(viewHolder, convertView);
			// The holder is stored in the view's tag so recycled views skip the view lookup.
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (DoctorViewHolder) convertView.getTag();
		
		QueryRemoteBUltraBean.BultraBean.ExportsBean item = doctors.get(position);
		
		viewHolder.tvDocName.setText(item.getDoctorName());
		viewHolder.tvDocJob.setText(item.getTitleName());
		viewHolder.tvDocKeshi.setText(item.getDeptName());
		// A null price shows "0" with no currency sign; any other price gets "¥" and is set to two
		// decimal places.
		viewHolder.tvMoney.setText(item.getPrice() == null ? "0" : "¥" + item.getPrice().setScale(2));
		
		// States 2, 3 and 4 use the con_doc avatar with t10 text, and only state 2 gives the price
		// t30. Every other state uses the gray avatar and t20. Each branch sets all the colours,
		// so a recycled view keeps nothing from an earlier state.
		switch (doctorState)
		{
			case 2:
			case 3:
			case 4:
				viewHolder.ivDocAvatar.setImageResource(R.mipmap.con_doc);
				viewHolder.tvDocName.setTextColor(ContextCompat.getColor(host.getContext(), R.color.t10));
				viewHolder.tvDocJob.setTextColor(ContextCompat.getColor(host.getContext(), R.color.t10));
				viewHolder.tvDocKeshi.setTextColor(ContextCompat.getColor(host.getContext(), R.color.t10));
				
				if (doctorState == 2)
					viewHolder.tvMoney.setTextColor(ContextCompat.getColor(host.getContext(), R.color.t30));
				else
					viewHolder.tvMoney.setTextColor(ContextCompat.getColor(host.getContext(), R.color.t10));
				break;
			default:
				viewHolder.ivDocAvatar.setImageResource(R.mipmap.icon_doc_gray);
				viewHolder.tvDocName.setTextColor(ContextCompat.getColor(host.getContext(), R.color.t20));
				viewHolder.tvDocJob.setTextColor(ContextCompat.getColor(host.getContext(), R.color.t20));
				viewHolder.tvDocKeshi.setTextColor(ContextCompat.getColor(host.getContext(), R.color.t20));
				viewHolder.tvMoney.setTextColor(ContextCompat.getColor(host.getContext(), R.color.t20));
				break;
		}
		
		return convertView;
	}
	
	/**
	 * The fields are filled by xUtils injection using the view ids in the annotations.
	 */
	static class DoctorViewHolder
	{
		@ViewInject(R.id.iv_doc_con_left_item)
		ImageView ivDocAvatar;
		@ViewInject(R.id.tv_doc_name_con_left_item)
		TextView tvDocName;
		@ViewInject(R.id.tv_doc_job_con_left_item)
		TextView tvDocJob;
		@ViewInject(R.id.tv_doc_keshi_con_left_item)
		TextView tvDocKeshi;
		@ViewInject(R.id.tv_money_con_left_item)
		TextView tvMoney;
		
		DoctorViewHolder(View view)
		{
			x.view().inject(this, view);
		}
	}
}
