/*
 * Shows dictionary items as a single-choice list in a dialog pinned near the top of the window,
 * and passes the tapped item to DictSelectListener before closing. The constructor copies the
 * items and wires the list. The inner adapter reads the same items list and the list view's
 * checked state to draw a colored name and a check icon on the chosen row. selectItem preselects
 * by dictionary code. setTopHeight offsets and sizes the window, and onWindowFocusChanged repeats
 * it with the stored offset.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.xutils.otherutils.DeviceUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DictDropListDialog extends Dialog
{
	private Context context;
	/**
	 * Holds the dialog's own copy of the items passed to the constructor; the adapter and the
	 * click handler both index into it.
	 */
	private ArrayList<BasicDataItem> items = new ArrayList<>();
	private ListView listView;
	// 回调接口
	private DictSelectListener listener;
	private DictListAdapter adapter;
	/**
	 * Offset in dp kept for reuse on focus; when null, setTopHeight uses 81.
	 */
	private Float topHeight;

	public DictDropListDialog(Context paramContext, DictSelectListener listener,
			ArrayList<BasicDataItem> dicts) {
		super(paramContext, R.style.dialogDropList);
		this.context = paramContext;
		this.items.addAll(dicts);
		this.listener = listener;
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_droplist);
		listView = (ListView) findViewById(R.id.lv_droplist);
		// 准备适配器
		adapter = new DictListAdapter(context, items, listView);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 添加并且显示
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The tapped position indexes items directly because the adapter serves them in the
			// same order; listener must not be null, and dismiss follows the callback.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 点选后将此信息传回并关闭此弹窗
				listener.onSelected(items.get(arg2));
				dismiss();
			}
		});

	}

	/**
	 * 选中显示
	 * 
	 */
	public void selectItem(BasicDataItem dictItem) {
		// Compares dic_code values and stops at the first equal one. Null input or no match
		// changes nothing. In single-choice mode the new check clears the old one, and the
		// adapter's getView shows it as the colored name plus visible check icon.
		if (dictItem == null) {
			return;
		}
		int oIdx = -1;
		for (int k = 0; k < items.size(); k++) {
			if (items.get(k).dic_code.equals(dictItem.dic_code)) {
				oIdx = k;
				break;
			}
		}
		if (oIdx >= 0) {
			listView.setItemChecked(oIdx, true);
		}
	}

	public void setTopHeight(Float topH) {
		LogUtil.i("setTopH:y:" + topH);
		topHeight = topH;
		/**
		 * 设置显示在界面顶部(状态栏下方)
		 */

		Window window = getWindow();
		// Requires an Activity context for the cast that follows. topH is dp, so a null offset
		// becomes dip2px(81), e.g. 243 px at a density factor of 3.
		window.setGravity(Gravity.TOP);

		((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
		p.y = DensityUtil.dip2px(topH == null ? 81 : topH);
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		LogUtil.i("height:" + window.getDecorView().getHeight() + ",ScreenHeight:" + DeviceUtils.getScreenHeight(context) + ",y:" + p.y);
		// 下拉显示框超出可见区域则改变高度
		if (window.getDecorView().getHeight() >= DeviceUtils.getScreenHeight(context) - p.y) {
			// When the measured decor height would run past the screen bottom, the height is
			// clamped: a 2000 px screen minus p.y of 243 gives 1757 px; shorter content keeps
			// WRAP_CONTENT.
			p.height = DeviceUtils.getScreenHeight(context) - p.y;
		} else {
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		
		window.setAttributes(p);
	}

	/**
	 * The decor height is only meaningful after layout and may read 0 on the first setTopHeight,
	 * so rerunning with the saved offset when focus arrives lets the clamp see the real height.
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
	class DictListAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<BasicDataItem> items;
		private ListView listView;

		/**
		 * Keeps references to the dialog's items and list view, so a position here means the same
		 * item as in clicks and checked state.
		 */
		public DictListAdapter(Context context, ArrayList<BasicDataItem> items, ListView listView)
		{
			this.context = context;
			this.items = items;
			this.listView = listView;
		}

		public int getCount()
		{
			return items.size();
		}

		public Object getItem(int pos)
		{
			return items.get(pos);
		}

		public long getItemId(int pos)
		{
			return pos;
		}

		public View getView(int pos, View contentView, ViewGroup group)
		{
			View view = null;
			DictItemHolder holder;

			// A fresh row is inflated and its holder fields are injected from the annotations,
			// then stored in the tag; recycled rows reuse that holder.
			if (contentView == null)
			{
				view = LayoutInflater.from(this.context).inflate(R.layout.view_droplist_dialog_item, null);
				holder = new DictItemHolder();
				x.view().inject(holder, view);
				view.setTag(holder);
			}
			else
			{
				holder = (DictItemHolder) contentView.getTag();
				view = contentView;
			}
			
			// Color and icon visibility are set in both branches so a recycled row never shows the
			// check mark of the item it held before.
			if(listView.isItemChecked(pos)){
				holder.nameText.setTextColor(ContextCompat.getColor(DictDropListDialog.this.context, R.color.m10));
				holder.checkIcon.setVisibility(View.VISIBLE);
			}else {
				holder.nameText.setTextColor(ContextCompat.getColor(DictDropListDialog.this.context, R.color.t10));
				holder.checkIcon.setVisibility(View.GONE);
			}

			holder.nameText.setText(items.get(pos).dic_name);
			return view;
		}

		class DictItemHolder
		{
			@ViewInject(R.id.tv_name_dialog_item)
			TextView nameText;
			@ViewInject(R.id.iv_check_droplist)
			ImageView checkIcon;
		}
	}

	/**
	 * 处理点选字典项后的回调
	 */
	public interface DictSelectListener{
		/**
		 * Called with the chosen item just before the dialog dismisses.
		 */
		void onSelected(BasicDataItem dict);
	}
}
