/*
 * Binds the rows of a paged task list in a RecyclerView on top of LoadingAdapter:
 * createItemViewHolder inflates a row and routes its clicks to the adapter, and bindItemViewHolder
 * fills it from the item at that position. Tapping a salesman's number goes through the
 * PermissionHost's permission request, then dials. The host is also cast to PermissionFragment to
 * read status colours, so it must be one.
 */
package app.medicalservice.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.medicalservice.bean.MedicalServiceListBean;

import adapter.LoadingAdapter;
import app.activity.PermissionFragment;
import app.medicalservice.fragment.PermissionHost;
import app.api.ActivityUtils;
import app.api.PhoneCallUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的任务-任务列表Adapter
 */

public class MedicalServiceListAdapter extends LoadingAdapter {

	private PermissionHost host;//用于跳转拨号界面获取权限的Fragment

	public MedicalServiceListAdapter(PermissionHost host, RecyclerView recyclerView, ArrayList items) {
		super(recyclerView, items);
		this.host = host;
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		ItemViewHolder viewHolder = (ItemViewHolder) holder;
		// The items list is untyped, and each element is cast here, so anything other than
		// MsServicePageBean fails with a ClassCastException.
		final MedicalServiceListBean.MsServicePageBean item = (MedicalServiceListBean.MsServicePageBean) getItems().get(position);
		if(TextUtils.isEmpty(item.getCreateDate()))
			viewHolder.dateView.setText("创建时间："); //日期
		else
			viewHolder.dateView.setText("创建时间："+ ActivityUtils.formatDateTime(item.getCreateDate()));
		// With an empty status name, neither the status text nor its colour is set, so a recycled
		// holder keeps the previous row's values.
		if(!TextUtils.isEmpty(item.getTaskStatusName())) {
			viewHolder.statusView.setText(item.getTaskStatusName());//状态
			if(item.getTaskStatus() == 0 || item.getTaskStatus() == 1 || item.getTaskStatus() == 4) {
				viewHolder.statusView.setTextColor(((PermissionFragment)host).activity.getResources().getColor(R.color.t30));
			}else
				viewHolder.statusView.setTextColor(((PermissionFragment)host).activity.getResources().getColor(R.color.t20));
		}
		viewHolder.typeView.setText("服务类型：" + ActivityUtils.formatText(item.getMedServiceTypeName()));//服务类型

		if(!TextUtils.isEmpty(item.getSalesmanName())) //服务专员
			viewHolder.receiveView.setText("服务专员：" + item.getSalesmanName());
		else
			viewHolder.receiveView.setText("服务专员：");

		if(!TextUtils.isEmpty(item.getSalesmanTelno())) {
			viewHolder.phoneView.setText(item.getSalesmanTelno());
			viewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														//拨号权限
														host.requestPermission(new PermissionFragment.FragmentPermissionCallback() {
															@Override
															public void onGranted() {
																// item is final, so the listener dials the number of
																// the row it was bound to, even after the holder is
																// reused.
																PhoneCallUtil.callPhone(host.getActivity(), item.getSalesmanTelno(), null);
															}
														}, 1010);
													}
												});
		} else {
			// Clearing both the text and the listener stops a recycled holder from showing or
			// dialling another row's number.
			viewHolder.phoneView.setText("");
			viewHolder.phoneView.setOnClickListener(null);
		}

	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_medicalservice_list_item,parent,false);
		// Registering the adapter itself makes whole-row clicks go through its own onClick.
		view.setOnClickListener(this);
		return new ItemViewHolder(view);
	}


	class ItemViewHolder extends RecyclerView.ViewHolder {

		@ViewInject(R.id.tv_date_mytask)
		TextView dateView; //日期

		@ViewInject(R.id.tv_status_mytask)
		TextView statusView; //状态

		@ViewInject(R.id.tv_type_mytask)
		TextView typeView; //类型

		@ViewInject(R.id.tv_receive_mytask)
		TextView receiveView;//服务专员

		@ViewInject(R.id.tv_phone_number)
		TextView phoneView; //服务专员电话

		public ItemViewHolder(View itemView) {
			super(itemView);
			// xUtils fills each @ViewInject field by finding its id under itemView, so the fields
			// are set before any binding.
			x.view().inject(this, itemView);
		}
	}

}
