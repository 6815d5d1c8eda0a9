/*
 * Binds a list of records to item views in a RecyclerView and opens a detail screen for the record
 * whose row is tapped. Each row shows the application time, status name, member name, sex, age,
 * current diagnosis and first-visit doctor, and colours the status text by status id. The holder
 * saves the status view's original colours when it is created so that a recycled row can get them
 * back. The record id and status id of the tapped row are passed to BTypeDetailActivity as intent
 * extras.
 */
package btype.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LoadingAdapter;

import app.api.ActivityUtils;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.btype.activity.BTypeDetailActivity;
import com.rallefen.hmpatient.btype.bean.QueryRemoteBUltrasBean;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BTypeAdapter extends LoadingAdapter
{
	private Context context;
	private ArrayList<QueryRemoteBUltrasBean.BultrasBean> records;
	
	public BTypeAdapter(RecyclerView rv, ArrayList<QueryRemoteBUltrasBean.BultrasBean> records, Context context)
	{
		// The same list object is passed to the base class and kept here, so both read the same
		// items.
		super(rv, records);
		
		this.records = records;
		this.context = context;
	}
	
	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		BTypeViewHolder viewHolder = (BTypeViewHolder) holder;
		// The position must be a valid index into records.
		final QueryRemoteBUltrasBean.BultrasBean bean = records.get(position);
		
		// The fixed label is put in front of the formatted apply time.
		viewHolder.tvDate.setText("申请时间：" + ActivityUtils.formatDate(bean.getApplyTime()));
		viewHolder.tvState.setText(bean.getBultStatusName());
		
		// Only status ids 2 to 5 set a text colour: 2 and 3 share one colour, 4 and 5 another. Any
		// other id restores the colour the view had when it was inflated.
		switch (bean.getBultStatusId())
		{
			case 2:
			case 3:
				viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.t30));
				break;
			case 4:
			case 5:
				viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.t20));
				break;
			default:
				viewHolder.tvState.setTextColor(viewHolder.stateColors);
				break;
		}
		
		// The name goes through MyTextUtils.maxEms with a limit of 10 before display.
		viewHolder.tvName.setText(MyTextUtils.maxEms(bean.getMemberName(), 10));
		viewHolder.tvSex.setText(bean.getSex());
		viewHolder.tvAge.setText(bean.getAgeStr());
		viewHolder.tvDiagnose.setText("当前诊断：" + ActivityUtils.formatDiagnosis(bean.getCurDiag()));
		viewHolder.tvDoc.setText("首诊医生：" + MyTextUtils.disposeStr(bean.getDlDocName()));
		
		// A new listener is set on every bind and replaces the old one, so a recycled holder opens
		// the bean it now shows.
		viewHolder.layoutClick.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, BTypeDetailActivity.class);
				intent.putExtra("extra.bultRecId", bean.getBultRecId());
				intent.putExtra("extra.state", bean.getBultStatusId());
				CommonUtils.startActivity(context, intent);
				// The context given to the constructor must be an Activity, or this cast throws
				// ClassCastException.
				ActivityUtils.overrideTransition((Activity)context);
			}
		});
		
		// The top divider shows on every row except position 0.
		if (position > 0)
			viewHolder.lineTop.setVisibility(View.VISIBLE);
		else
			viewHolder.lineTop.setVisibility(View.GONE);
	}
	
	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent)
	{
		// The view is inflated without attaching it, because the RecyclerView adds it to the
		// parent itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_btype_item, parent, false);
		// The adapter itself is the click listener for the whole item, so it must implement
		// View.OnClickListener through its base class; taps on layoutClick go to the listener set
		// in bind.
		view.setOnClickListener(this);
		return new BTypeViewHolder(view);
	}
	
	class BTypeViewHolder extends RecyclerView.ViewHolder
	{
		@ViewInject(R.id.view_line_top)
		private View lineTop;
		@ViewInject(R.id.layout_click)
		private LinearLayout layoutClick;
		@ViewInject(R.id.tv_date_cll)
		private TextView tvDate;
		@ViewInject(R.id.tv_name_cll)
		private TextView tvName;
		@ViewInject(R.id.tv_sex_cll)
		private TextView tvSex;
		@ViewInject(R.id.tv_age_cll)
		private TextView tvAge;
		@ViewInject(R.id.tv_state_cll)
		private TextView tvState;
		@ViewInject(R.id.tv_doc_cll)
		private TextView tvDoc;
		@ViewInject(R.id.tv_diagnose_cll)
		private TextView tvDiagnose;
		/**
		 * Holds the status text colours from the layout, read before any bind changes them.
		 */
		private ColorStateList stateColors;
		
		public BTypeViewHolder(View view)
		{
			super(view);
			// Injection must run before tvState is read on the next line.
			x.view().inject(this, view);
			stateColors = tvState.getTextColors();
		}
	}
}
