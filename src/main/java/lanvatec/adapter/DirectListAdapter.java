/*
 * Backs a list of referral hospitals, one HosDirectBean per row, showing thumbnail, name, level
 * and description. Each bind wires three actions. Tapping the row opens DirectDetailActivity with
 * the bean as the "hosDirectBean" extra. The online button posts a customer-service query and
 * opens a chat or shows a toast. The call button goes through ConsultClickListener and
 * PhoneCallCallback, which read the public activity field to request permission and dial.
 */
package lanvatec.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.activity.ChatActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.lanvatec.activity.DirectDetailActivity;
import com.rallefen.hmpatient.lanvatec.activity.DirectListActivity;
import com.rallefen.hmpatient.lanvatec.bean.CustomerBean;
import com.rallefen.hmpatient.lanvatec.bean.CustomerResultBean;
import com.rallefen.hmpatient.lanvatec.bean.HosDirectBean;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 转诊列表Adapter
 */
public class DirectListAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getCount returns 0 until setBeans supplies data.
	 */
	public List<HosDirectBean> beans = new ArrayList<HosDirectBean>();
	public DirectListActivity activity;
	private ImageLodUtil imageLoader;


	public DirectListAdapter(DirectListActivity activity) {
		super();
		this.activity = activity;
		this.imageLoader = new ImageLodUtil(activity, 2);
	}

	/**
	 * Keeps the caller's list by reference without copying; this method does not call
	 * notifyDataSetChanged, so the caller must refresh the list view.
	 */
	public void setBeans(List beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a different bean once the list is reordered
		// or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and injects a holder only for a fresh row; recycled rows reuse the holder
		// stored as the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_direct_list_item, null);
			holder = new ViewHolder();
			// Fills each @ViewInject field of the holder with the matching child view of the
			// inflated row.
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (DirectListAdapter.ViewHolder) convertView.getTag();
		}
		// Final so the anonymous listeners below capture this row's bean; the listeners are set
		// again on every bind, so a recycled row never acts on its previous bean.
		final HosDirectBean bean = beans.get(position);
		imageLoader.loadUserThumbImage(holder.thumbnailView, bean.getOrgPic());
		holder.nameView.setText(bean.getOrgName());
		holder.levelView.setText(bean.getHosLeveStr());
		holder.descView.setText(bean.getOrgDesc());

		holder.directLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DirectDetailActivity.class);
				intent.putExtra("hosDirectBean", bean);
				CommonUtils.startActivity(activity,intent);
				ActivityUtils.applyEnterAnimation(activity);
			}
		});

		//在线咨询
		holder.onlineLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestOnlineConsult(bean.getOrgId());
			}
		});
		//拨打电话
		holder.callLayout.setOnClickListener(new ConsultClickListener(this,bean));

		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.iv_derect_hos_item)
		ImageView thumbnailView;
		@ViewInject(R.id.tv_derect_hos_name_item)
		TextView nameView;
		@ViewInject(R.id.tv_derect_hos_level_item)
		TextView levelView;
		@ViewInject(R.id.tv_derect_hos_des_item)
		TextView descView;
		@ViewInject(R.id.ll_direct_item)
		LinearLayout directLayout;
		@ViewInject(R.id.ll_derect_online_item)
		LinearLayout onlineLayout;
		@ViewInject(R.id.ll_derect_call_item)
		LinearLayout callLayout;
	}

	/**
	 * Posts the logged-in user's mid and the row's orgId to the customer-info endpoint, showing
	 * the loading dialog on start and dismissing it when the request finishes.
	 */
	private void requestOnlineConsult(final String orgId){
		RallefenParams RallefenParams = new RallefenParams(ApiConfig.queryCustomerInfoUrl, new RallefenParamsBuilder(activity));
		RallefenParams.addStr("mid", HmApplication.getUserInfo().getMid());
		RallefenParams.addStr("orgId", orgId);
		com.rallefen.xutils.mycustom.RequestUtils.sendPost(activity, RallefenParams, new MRequestListener<CustomerResultBean>(activity){
			@Override
			public void finished() {
				activity.dismissLoadingDialog();
			}

			@Override
			public void onStart() {
				activity.showLoading();
			}

			@Override
			public void onSuccessed(CustomerResultBean cb) {
				// Three outcomes: a false status toasts the server's error message; a true status
				// with an empty user account toasts that no online service is available; otherwise
				// a chat opens with the account, file id, nickname, the fixed value 2 and the
				// param value.
				if(cb.isStatus()){
					CustomerBean customer = cb.getUserInfo();
					if(TextUtils.isEmpty(customer.getUserAccount())){
						ToastUtils.toast(activity, "暂无在线客服，您可拨打电话联系！");
					}else {
						ChatActivity.startChat(activity, customer.getUserAccount(), customer.getFileId(), customer.getNickName(), 2 ,customer.getParamValue());
					}
				}else{
					ToastUtils.toast(activity, cb.getErrMsg());
				}
			}
		});
	}

}
