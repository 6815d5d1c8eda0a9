/*
 * Shows organization records as a single-choice list in a dialog pinned near the top of the
 * window, and hands the tapped record to OrgSelectListener before closing. The constructor copies
 * the records and wires the list. The inner adapter draws each name, with a highlight color and
 * check icon on the checked row, from the same orgs list and the list view's checked state. A
 * record can be preselected either by org code or by org id. setTopHeight offsets and sizes the
 * window, and focus gain reapplies it with the stored offset.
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
import com.rallefen.hmpatient.hospital.bean.OrgsAndDeptsBean.OrgsBean;
import com.rallefen.xutils.otherutils.DeviceUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrgDropListDialog extends Dialog
{
	private Context context;
	/**
	 * The dialog's own copy of the constructor's records, shared with the adapter so indexes
	 * agree.
	 */
	private ArrayList<OrgsBean> orgs = new ArrayList<>();
	private ListView listView;
	// 回调接口
	private OrgSelectListener listener;
	private OrgListAdapter adapter;
	/**
	 * Offset in dp saved for the focus callback; null leads setTopHeight to use 81.
	 */
	private Float topHeight;

	public OrgDropListDialog(Context paramContext, OrgSelectListener listener, ArrayList<OrgsBean> orgs) {
		super(paramContext, R.style.dialogDropList);
		this.context = paramContext;
		this.orgs.addAll(orgs);
		this.listener = listener;
		initView();
	}

	private void initView() {
		LogUtil.i("initView");
		setContentView(R.layout.dialog_droplist);
		listView = (ListView) findViewById(R.id.lv_droplist);
		// 准备适配器
		adapter = new OrgListAdapter(context, orgs, listView);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 添加并且显示
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// arg2 maps straight into orgs since the adapter lists them in order; the listener
			// must be set, and the dialog closes after notifying it.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 点选后将此信息传回并关闭此弹窗
				listener.onSelected(orgs.get(arg2));
				dismiss();
			}
		});

	}

	/**
	 * 选中显示
	 * 
	 */
	public void selectByCode(OrgsBean org) {
		// Looks up the first record whose org code equals the argument's. A null argument or no
		// match leaves the current check alone; a match replaces any earlier check in
		// single-choice mode.
		if (org == null) {
			return;
		}
		int oIdx = -1;
		for (int k = 0; k < orgs.size(); k++) {
			if (orgs.get(k).getOrgCode().equals(org.getOrgCode())) {
				oIdx = k;
				break;
			}
		}
		if (oIdx >= 0) {
			listView.setItemChecked(oIdx, true);
		}
	}

	/**
	 * 选中显示
	 * 
	 */
	public void selectByOrgId(OrgsBean org) {
		// Same lookup as selectByCode but keyed on org id, so callers pick whichever key their
		// record carries; the first equal id wins and no match is a no-op.
		if (org == null) {
			return;
		}
		int oIdx = -1;
		for (int k = 0; k < orgs.size(); k++) {
			if (orgs.get(k).getOrgId().equals(org.getOrgId())) {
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
		// The cast below requires an Activity context. p.y comes from the dp offset, e.g. the 81
		// dp fallback at a density factor of 3 yields 243 px.
		window.setGravity(Gravity.TOP);

		((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
		p.y = DensityUtil.dip2px(topH == null ? 81 : topH);
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		LogUtil.i("height:" + window.getDecorView().getHeight() + ",ScreenHeight:" + DeviceUtils.getScreenHeight(context) + ",y:" + p.y);
		// 下拉显示框超出可见区域则改变高度
		if (window.getDecorView().getHeight() >= DeviceUtils.getScreenHeight(context) - p.y) {
			// Limits the window to the screen height minus p.y, e.g. 2000 − 243 = 1757 px when the
			// decor is at least that tall; smaller content stays WRAP_CONTENT.
			p.height = DeviceUtils.getScreenHeight(context) - p.y;
		} else {
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		window.setAttributes(p);
	}

	/**
	 * The decor view may measure 0 before layout, making the first sizing pick WRAP_CONTENT;
	 * repeating setTopHeight on focus with the saved offset lets the clamp use the laid-out
	 * height.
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
	class OrgListAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<OrgsBean> orgs;
		private ListView listView;

		/**
		 * Holds references to the dialog's orgs and list view rather than copies, so positions
		 * match clicks and checked state.
		 */
		public OrgListAdapter(Context context, ArrayList<OrgsBean> orgs, ListView listView)
		{
			this.context = context;
			this.orgs = orgs;
			this.listView = listView;
		}

		public int getCount()
		{
			return orgs.size();
		}

		public Object getItem(int pos)
		{
			return orgs.get(pos);
		}

		public long getItemId(int pos)
		{
			return pos;
		}

		public View getView(int pos, View contentView, ViewGroup group)
		{
			View view = null;
			OrgItemHolder holder;

			// Inflates and injects a holder only for new rows; recycled rows get their holder back
			// from the tag.
			if (contentView == null)
			{
				view = LayoutInflater.from(this.context).inflate(R.layout.view_droplist_dialog_item, null);
				holder = new OrgItemHolder();
				x.view().inject(holder, view);
				view.setTag(holder);
			}
			else
			{
				holder = (OrgItemHolder) contentView.getTag();
				view = contentView;
			}
			
			// Sets both color and icon visibility on every bind, since recycled rows keep the look
			// of their previous item.
			if(listView.isItemChecked(pos)){
				holder.nameText.setTextColor(ContextCompat.getColor(OrgDropListDialog.this.context, R.color.m10));
				holder.checkIcon.setVisibility(View.VISIBLE);
			}else {
				holder.nameText.setTextColor(ContextCompat.getColor(OrgDropListDialog.this.context, R.color.t10));
				holder.checkIcon.setVisibility(View.GONE);
			}

			holder.nameText.setText(orgs.get(pos).getOrgName());
			return view;
		}

		class OrgItemHolder
		{
			@ViewInject(R.id.tv_name_dialog_item)
			TextView nameText;
			@ViewInject(R.id.iv_check_droplist)
			ImageView checkIcon;
		}
	}

	/**
	 * 处理点选机构项后的回调
	 */
	public interface OrgSelectListener{
		/**
		 * Receives the chosen record right before the dialog dismisses itself.
		 */
		void onSelected(OrgsBean org);
	}
}
