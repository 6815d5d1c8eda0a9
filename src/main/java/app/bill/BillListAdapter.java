/*
 * Shows bill rows in a RecyclerView and lets the user pay or cancel unpaid bills.
 * bindItemViewHolder first resets the buttons, shows them again only for pay status 1, and colours
 * the status text by status. The pay button launches OrderPayActivity2 with the bill's order data.
 * The cancel button opens a confirm dialog whose OK calls cancelOrder, which posts the cancel
 * request and shows a loading dialog while it runs. When the server reports success, cancelOrder
 * asks OrderFragment to reload the list.
 */
package app.bill;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LoadingAdapter;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.order.OrderFragment;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.bill.bean.ConsultChargeItem;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.healthcare.bean.AddressBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.math.RoundingMode;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 账单列表
 */
public class BillListAdapter extends LoadingAdapter {
	/* item列表 */
	private ArrayList<ConsultChargeItem> items5;

	/**
	 * Shared by every cancel request from this adapter. It is created when a request starts while
	 * the field is null, and it is dismissed when a request finishes or succeeds.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Provides the context for dialogs, requests and launches, and the refreshList call after a
	 * successful cancel.
	 */
	OrderFragment parentFragment;
	public BillListAdapter(RecyclerView rv, ArrayList<ConsultChargeItem> _items5,OrderFragment f) {
		super(rv, _items5);
		this.items5 = _items5;
		this.parentFragment = f;
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		BillViewHolder tvHolder = (BillViewHolder) holder;
		// Read from the list reference kept in this class rather than through LoadingAdapter.
		final ConsultChargeItem item = items5.get(position);
		//设置按钮不可见
		tvHolder.cancelText.setVisibility(View.GONE);
		// Holders are recycled, so every bind first hides all buttons, and only the unpaid branch
		// shows them again.
		tvHolder.payText.setVisibility(View.GONE);
		tvHolder.buttonLayout.setVisibility(View.GONE);

		tvHolder.statusText.setText(item.getPayStatus());
		//状态
		if(item.getPayStatusId() == 1){
			//这些服务类型不可取消
			if("2".equals(item.getServiceTypeId()) || "6".equals(item.getServiceTypeId())
					||"14".equals(item.getServiceTypeId())|| "15".equals(item.getServiceTypeId())||
					"20".equals(item.getServiceTypeId())){
				// INVISIBLE keeps the cancel button's space so the pay button holds its position.
				// Service types compare as strings, so "6" matches but "06" does not.
				tvHolder.cancelText.setVisibility(View.INVISIBLE);
			}else{
				tvHolder.cancelText.setVisibility(View.VISIBLE);
			}
			//设置按钮可见
			tvHolder.buttonLayout.setVisibility(View.VISIBLE);
			tvHolder.payText.setVisibility(View.VISIBLE);
			// Status 1 is the only status that shows buttons, and it shows the status text in red.
			tvHolder.statusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.red));
		}else if(item.getPayStatusId() == 2 || item.getPayStatusId()==3 ||item.getPayStatusId()==6){
			// Statuses 2, 3 and 6 are gray, and 4, 5 and 7 are orange. Any other status sets no
			// colour, so the text keeps the colour a recycled holder had.
			tvHolder.statusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.gray));
		}else if(item.getPayStatusId() == 4||item.getPayStatusId() == 5||item.getPayStatusId() == 7){
			tvHolder.statusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.orange));
		}
		tvHolder.createTimeText.setText(item.getCreateTime());
		tvHolder.patientNameText.setText(item.getRelaName());
		// Shown with two decimals, rounded half up: 12.5 shows as "¥12.50" and 12.345 as
		// "¥12.35".
		tvHolder.moneyText.setText("¥"+item.getActAmount().setScale(2, RoundingMode.HALF_UP).toString());
		tvHolder.billCodeText.setText("账单编号："+item.getBillCode());
		tvHolder.costTypeText.setText("账单说明："+MyTextUtils.disposeStr(item.getBillDesc()));
		// A new listener per bind captures this row's item and position, so a recycled holder
		// never acts on the bill it showed before.
		tvHolder.cancelText.setOnClickListener(new CancelClickListener(this,item,position));
		tvHolder.payText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BillListAdapter.this.parentFragment.context,OrderPayActivity2.class);
				intent.putExtra("orderId",item.getSaleOrderId());
				intent.putExtra("serviceTypeId",item.getServiceTypeId());
				intent.putExtra("recId",item.getRelationId());
				// The payment screen gets the due amount as a string, while the row displays the
				// actual amount; both come from the same item.
				intent.putExtra("totalMoney",item.getDueAmount().toString());
				intent.putExtra("goodName", item.getBillDesc());
				intent.putExtra("billId", item.getBillId());
				intent.putExtra("pkgRealPrice", item.getPkgRealPrice());
				intent.putExtra("BillDetailActivity", "BillDetailActivity");
				CommonUtils.startActivity(parentFragment.context, intent);
				// Requires parentFragment to be a PermissionFragment, or this cast throws.
				ActivityUtils.afterStartActivity(((PermissionFragment)parentFragment).activity);

			}
		});
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.view_billlist_item, parent, false);
		view.setOnClickListener(this);
		return new BillViewHolder(view);
	}

	/**
	 * Holder for one bill row. xUtils injection in the constructor fills the annotated fields,
	 * including the private ones the adapter reads.
	 */
	class BillViewHolder extends RecyclerView.ViewHolder {
		//按钮布局
		@ViewInject(R.id.layout_btn)
		private LinearLayout buttonLayout;
		//状态
		@ViewInject(R.id.text_status_consultcharge)
		public TextView statusText;
		//时间
		@ViewInject(R.id.text_creattime)
		public TextView createTimeText;
		//就诊人
		@ViewInject(R.id.text_sick_name)
		public TextView patientNameText;
		//金额
		@ViewInject(R.id.text_money_real)
		public TextView moneyText;
		/* 账单说明 */
		@ViewInject(R.id.text_cost_type)
		public TextView costTypeText;
		@ViewInject(R.id.text_billcode)
		public TextView billCodeText;
		//取消
		@ViewInject(R.id.tv_cancel_bill)
		private TextView cancelText;
		//支付
		@ViewInject(R.id.tv_pay)
		private TextView payText;

		public BillViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
		}
	}

	/**
	 * One instance per bound row. It keeps the adapter, item and position so the confirm dialog
	 * can call cancelOrder with them.
	 */
	class CancelClickListener implements View.OnClickListener {
		private BillListAdapter adapter;
		private int position;
		private ConsultChargeItem item;
		CancelClickListener(BillListAdapter adapter, ConsultChargeItem item,int position){
			this.adapter = adapter;
			this.item = item;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The dialog uses the fragment's context. Service type "6" gets a message warning that
			// the registration is cancelled too, and all other types get a plain confirm.
			CancelConfirmDialog cancelConfirmDialog = new CancelConfirmDialog(this,adapter.parentFragment.context);
			//处理账单类型
			if("6".equals(item.getServiceTypeId())){
				cancelConfirmDialog.setMessage("取消账单将会取消本次挂号，确认取消？");
			}else{
				cancelConfirmDialog.setMessage("确认取消？");
			}
			cancelConfirmDialog.show();
		}
		/**
		 * Confirm dialog for one cancel: OK sends the request and closes, while Cancel only
		 * closes.
		 */
		class CancelConfirmDialog extends HintDialog2 {

			private CancelClickListener clickListener;

			CancelConfirmDialog(CancelClickListener llistener, Context context){
				super(context);
				clickListener = llistener;
			}
			@Override
			public void onCancelClicked() {
				CancelConfirmDialog.this.dismiss();
			}

			@Override
			public void onOkClicked() {
				// The item and position come from the enclosing listener, and the dialog is
				// dismissed right after cancelOrder returns.
				clickListener.adapter.cancelOrder(item.getSaleOrderId(),item.getRelationId(),item.getServiceTypeId(),position);
				CancelConfirmDialog.this.dismiss();
			}
		}
	}

	/**
	 * 取消订单
	 */
	final void cancelOrder(String orderId,String recId,String serviceTypeId,final int position) {
		// Posts the logged-in user's member id as customerId, with the order id, the bill's
		// relation id as appointRecId, and the service type. On success the whole list is reloaded
		// through the fragment.
		RallefenParams params = new RallefenParams(ApiConfig.updateConsoleOrderUrl, new RallefenParamsBuilder(parentFragment.context));
		params.addStr("customerId", HmApplication.getUserInfo().getMid());
		params.addStr("saleOrderId", orderId);
		params.addStr("appointRecId", recId);
		params.addStr("serviceTypeId", serviceTypeId);
		// The response is parsed as AddressBean, and only its status flag and error message are
		// read.
		RequestUtils.sendPost(parentFragment.context, params, new MRequestListener<AddressBean>(parentFragment.context) {
			@Override
			public void finished() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				// Creates and shows the loading dialog only when the field is null.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(parentFragment.context, R.style.loadingDialog) {
					};
					loadingDialog.show();
				}
			}

			@Override
			public void onSuccessed(AddressBean data) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// A false status leaves the list unchanged and shows the server's error message in
				// a toast.
				if (data.isStatus()) {
					//刷新列表
					parentFragment.refreshList();
				} else {
					ToastUtils.toast(parentFragment.context, data.getErrMsg());
				}
			}
		});
	}

}
