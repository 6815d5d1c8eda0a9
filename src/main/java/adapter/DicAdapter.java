/*
 * Shows a list of BasicDataItem entries as rows with one TextView each, filled with the entry's
 * dic_name. Rows are reused through a holder kept in each view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;

import java.util.ArrayList;

import org.xutils.x;

public class DicAdapter extends ArrayAdapter {
	private ArrayList<BasicDataItem> items;
	private Context context;
	private int resId;

	public DicAdapter(Context context, int resource,
					  ArrayList<BasicDataItem> list) {
		super(context, resource);
		this.context = context;
		this.items = list;
		resId = resource;
	}

	@Override
	public int getCount() {
		// The base ArrayAdapter is built without the list, so the count must come from items here.
		// A null list throws here.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is passed in. Its holder is then stored as
		// the tag, so reused rows skip the findViewById lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resId, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.text_relation);
			x.view().inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameText.setText(items.get(position).dic_name);

		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
	}
}
