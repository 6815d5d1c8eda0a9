/*
 * Shows a list of RecordItem objects as RecyclerView rows through LoadingAdapter.
 * createItemViewHolder inflates the row layout, sets the adapter as the row's click listener and
 * wraps the row in RecordViewHolder, whose fields xUtils fills by annotation. bindItemViewHolder
 * then fills that holder's icon and four text views from the item at the given position.
 */
package record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.LoadingAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ActivityUtils;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.medicaladvice.bean.RecordItem;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecordAdapter extends LoadingAdapter
{

	public RecordAdapter(Context mContext, RecyclerView view,
			ArrayList mItems) {
		super(view, mItems);
		this.mContext = mContext;
	}

	private Context mContext;

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		RecordViewHolder recordViewHolder = (RecordViewHolder) viewHolder;
		// The list is raw, so each element must be a RecordItem or this cast throws
		// ClassCastException.
		RecordItem recordItem = (RecordItem) getItems().get(position); 
		
		// Modes 1 and 2 each get their own icon; any other value, including 0, falls through to
		// the third icon.
		if (recordItem.getConsuMode() == 1) {
			recordViewHolder.icon.setImageResource(R.mipmap.icon_pic_service);
		} else if (recordItem.getConsuMode() == 2) {
			recordViewHolder.icon.setImageResource(R.mipmap.icon_phone_green);
		} else {
			recordViewHolder.icon.setImageResource(R.mipmap.icon_offline_green);
		} 

		recordViewHolder.modeName.setText(recordItem.getConsuModeName());
		recordViewHolder.timeView.setText(ActivityUtils.formatTime(recordItem.getFirstTime()));
		recordViewHolder.descView.setText(recordItem.getDescText());
		recordViewHolder.adviceView.setText(recordItem.getMedcAdvice());
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup)
	{
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_record_item, viewGroup, false);
		// Passing this requires LoadingAdapter to be a View.OnClickListener; every inflated row
		// shares that one listener.
		view.setOnClickListener(this);

		return new RecordViewHolder(view);
	}
 
	class RecordViewHolder extends RecyclerView.ViewHolder
	{
		@ViewInject(R.id.iv_modepic_recorditem)
		ImageView icon;
		@ViewInject(R.id.tv_modename_recorditem)
		TextView modeName;
		@ViewInject(R.id.tv_time_recorditem)
		TextView timeView;
		@ViewInject(R.id.tv_desc_recorditem)
		TextView descView;
		@ViewInject(R.id.tv_advice_recorditem)
		TextView adviceView;
		public RecordViewHolder(View itemView)
		{
			super(itemView);
			// Assigns the child views matching each @ViewInject id to these fields; until this
			// call they are null.
			x.view().inject(this, itemView);
		}
	}
}
