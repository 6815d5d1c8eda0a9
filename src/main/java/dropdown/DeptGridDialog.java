/*
 * Shows department records as a single-choice grid in a dialog pinned near the top of the window,
 * and passes the tapped record to DeptSelectListener before closing. The constructor copies the
 * records into recs and builds the grid. The inner adapter reads that same list and the grid's
 * checked state, so click positions, checked positions and list indexes all line up. selectItem
 * marks a preselected record, and setTopHeight places and sizes the window; it runs again on each
 * focus gain with the stored offset.
 */
package dropdown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.bean.OrgsAndDeptsBean.RecsBean;
import com.rallefen.xutils.otherutils.DeviceUtils;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeptGridDialog extends Dialog
{

	private Context context;
	/**
	 * Filled by the constructor with the caller's records, so later changes to the caller's list
	 * don't alter the rows; the adapter holds this same list.
	 */
	private ArrayList<RecsBean> recs = new ArrayList<>();
	private GridView gridView;
	private DeptSelectListener listener;
	private DeptGridAdapter adapter;
	/**
	 * Last offset passed to setTopHeight, in dp; null makes setTopHeight fall back to 81.
	 */
	private Float topHeight;

	public DeptGridDialog(Context paramContext, DeptSelectListener listener, ArrayList<RecsBean> recs) {
		super(paramContext, R.style.dialogDropList);
		this.context = paramContext;
		this.recs.addAll(recs);
		this.listener = listener;
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_dropgrid);
		gridView = (GridView) findViewById(R.id.gv_dropgrid);
		adapter = new DeptGridAdapter(context, recs,gridView);

		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		// 添加并且显示
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// arg2 is the tapped position and indexes recs directly, because the adapter serves
			// that list in order; the listener must be set, and the dialog closes right after the
			// callback.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				listener.onSelected(recs.get(arg2));
				dismiss();
			}
		});
	}

	/**
	 * 选中显示
	 * 
	 */
	public void selectItem(RecsBean dept) {
		// Matches on busdept id and the first hit wins; a null argument or an unknown id leaves
		// the checked row as it was. In single-choice mode, checking a row replaces the previous
		// one, and getView reads that state to paint the highlight.
		if (dept == null) {
			return;
		}
		int oIdx = -1;
		for (int k = 0; k < recs.size(); k++) {
			if (recs.get(k).getBusdeptId().equals(dept.getBusdeptId())) {
				oIdx = k;
				break;
			}
		}
		if (oIdx >= 0) {
			gridView.setItemChecked(oIdx, true);
		}
	}

	public void setTopHeight(Float topH) {
		LogUtil.i("setTopH:y:" + topH);
		topHeight = topH;
		/**
		 * 设置显示在界面顶部(状态栏下方)
		 */

		Window window = getWindow();
		// The context must be an Activity because of the cast below. The offset is converted to
		// pixels, e.g. 81 dp at a density factor of 3 gives p.y of 243.
		window.setGravity(Gravity.TOP);

		((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
		p.y = DensityUtil.dip2px(topH == null ? 81 : topH);
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		LogUtil.i("height:" + window.getDecorView().getHeight() + ",ScreenHeight:" + DeviceUtils.getScreenHeight(context) + ",y:" + p.y);
		// 下拉显示框超出可见区域则改变高度
		if (window.getDecorView().getHeight() >= DeviceUtils.getScreenHeight(context) - p.y) {
			// Caps the window to the space below the offset: with a 2000 px screen and p.y of 243
			// the limit is 1757, so a 1900 px decor gives a height of 1757, while a 900 px decor
			// keeps WRAP_CONTENT.
			p.height = DeviceUtils.getScreenHeight(context) - p.y;
		} else {
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		window.setAttributes(p);
	}

	/**
	 * Before layout the decor view can report a height of 0, so an early setTopHeight picks
	 * WRAP_CONTENT; rerunning it on focus with the stored offset applies the cap once real heights
	 * exist.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.i("onWindowFocusChanged:" + hasFocus + ",screenHeight:" + DeviceUtils.getScreenHeight(context));
		if (hasFocus) {
			setTopHeight(topHeight);
		}
	}

	/**
	 * 项目列表的Adapter
	 * 
	 */
	class DeptGridAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<RecsBean> recs;
		private GridView gridView;

		/**
		 * Shares the dialog's list and grid rather than copying them, so its positions match click
		 * and checked positions.
		 */
		public DeptGridAdapter(Context context, ArrayList<RecsBean> recs, GridView gridView)
		{
			this.context = context;
			this.recs = recs;
			this.gridView = gridView;
		}

		public int getCount()
		{
			return recs.size();
		}

		public Object getItem(int pos)
		{
			return recs.get(pos);
		}

		public long getItemId(int pos)
		{
			return pos;
		}

		public View getView(int pos, View contentView, ViewGroup group)
		{
			View view = null;
			GridItemHolder holder;

			// Recycled rows carry their holder in the view tag, so only newly inflated rows go
			// through view injection.
			if (contentView == null)
			{
				view = LayoutInflater.from(this.context).inflate(R.layout.view_dropgrid_dialog_item, null);
				holder = new GridItemHolder();
				x.view().inject(holder, view);
				view.setTag(holder);
			}
			else
			{
				holder = (GridItemHolder) contentView.getTag();
				view = contentView;
			}

			// Both branches set background and text color, because a recycled row keeps the
			// styling of its previous position.
			if(gridView.isItemChecked(pos)){
				holder.nameText.setBackgroundResource(R.drawable.btnbg_common_green);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.t11));;
			}else {
				holder.nameText.setBackgroundResource(R.drawable.btnbg_common_gray);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.t10));
			}

			holder.nameText.setText(recs.get(pos).getBusdeptName());
			return view;
		}

		class GridItemHolder
		{
			@ViewInject(R.id.tv_name_dialog_item)
			TextView nameText;
		}
	}

	/**
	 * 选择科室的回调接口
	 */
	public interface DeptSelectListener{
		/**
		 * Gets the tapped record; the dialog dismisses itself right after this returns.
		 */
		void onSelected(RecsBean dept);
	}
}
