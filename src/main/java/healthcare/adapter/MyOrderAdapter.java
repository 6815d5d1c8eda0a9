/*
 * Renders the user's service appointments as a list whose buttons and status colour depend on each
 * order's appointStatus code, and runs the cancel request. Every bind first resets the button row,
 * then the status switch turns on only the buttons that status allows. Each button launches an
 * activity through the PagedListFragment with request code 104. Cancel goes through
 * CancelClickListener and CancelConfirmDialog into cancelOrder, which posts status 7 for the
 * appointment and, on success, calls the fragment's refresh to reload the list.
 */
package healthcare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.LoadingAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.healthcare.activity.EvaluationActivity;
import com.rallefen.hmpatient.healthcare.activity.MyOrderActivity;
import com.rallefen.hmpatient.healthcare.activity.ReserveInfoActivity;
import com.rallefen.hmpatient.healthcare.bean.MyOrderBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyOrderAdapter extends LoadingAdapter {
    /**
     * Package-private so CancelClickListener can use it as the dialog context; it also supplies
     * colours, the loading UI and the request context.
     */
    MyOrderActivity activity;
    /**
     * Starts every child activity and supplies refresh(), which reloads orders after a successful
     * cancel.
     */
    private PagedListFragment listener;
    private List<MyOrderBean> orders;

    /**
     * The context must be a MyOrderActivity or the cast throws ClassCastException. The orders list
     * is kept as passed in and indexed by position.
     */
    public MyOrderAdapter(Context context, PagedListFragment advListener, RecyclerView recyclerView, ArrayList orders) {
        super(recyclerView, orders);
        this.activity = (MyOrderActivity) context;
        this.listener = advListener;
        this.orders = orders;
    }

    /**
     * Puts a row into a known base state before binding: the button group is visible and all five
     * buttons are gone. Without this, recycled rows would keep buttons from the order they showed
     * before.
     */
    private void hideAllButtons(MyOrderViewHolder viewHolder) {
        viewHolder.buttonGroup.setVisibility(View.VISIBLE);
        viewHolder.cancelButton.setVisibility(View.GONE);
        viewHolder.editButton.setVisibility(View.GONE);
        viewHolder.payButton.setVisibility(View.GONE);
        viewHolder.evaluateButton.setVisibility(View.GONE);
        viewHolder.againButton.setVisibility(View.GONE);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int pos) {
        MyOrderViewHolder viewHolder = (MyOrderViewHolder) holder;
        hideAllButtons(viewHolder);
        final MyOrderBean bean = orders.get(pos);
        viewHolder.dateText.setText("申请时间：" + ActivityUtils.safeText(ActivityUtils.formatDate(bean.getApplicDate())));
        // Statuses 0, 6 and 7 append a suffix after the formatted fee; every other status shows
        // the bare amount.
        if (bean.getAppointStatus() == 0 || bean.getAppointStatus() == 6 || bean.getAppointStatus() == 7) {
            viewHolder.moneyText.setText("服务费：\u00a5" + ActivityUtils.formatMoney(bean.getServiceMoney()) + "/起");
        } else {
            viewHolder.moneyText.setText("服务费：\u00a5" + ActivityUtils.formatMoney(bean.getServiceMoney()));
        }
        viewHolder.orderDateText.setText("预约时间：" + ActivityUtils.safeText(bean.getAppointTime()));
        viewHolder.nameText.setText(ActivityUtils.safeText(bean.getServiceitemName()));
        viewHolder.statusText.setText(ActivityUtils.safeText(bean.getAppointStatusName()));
        // Status sets buttons and colour. Status 0 shows cancel; 1 shows cancel and pay; 2, 3 and
        // 9 hide the whole group; 4 shows evaluate; 5, 7 and 8 show again, in colour t20; 6 shows
        // cancel and edit. Every listed status except 5, 7 and 8 uses t30. Other codes reach
        // default, which leaves the group visible with no buttons and does not set the status
        // colour, so it keeps whatever the recycled view last had.
        switch (bean.getAppointStatus()) {
            case 0:
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.t30));
                break;
            case 1:
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.payButton.setVisibility(View.VISIBLE);
                viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.t30));
                break;
            case 2:
                viewHolder.buttonGroup.setVisibility(View.GONE);
                viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.t30));
                break;
            case 3:
                viewHolder.buttonGroup.setVisibility(View.GONE);
                viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.t30));
                break;
            case 4:
                viewHolder.evaluateButton.setVisibility(View.VISIBLE);
                viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.t30));
                break;
            case 5:
                viewHolder.againButton.setVisibility(View.VISIBLE);
                viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.t20));
                break;
            case 6:
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.editButton.setVisibility(View.VISIBLE);
                viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.t30));
                break;
            case 7:
            case 8:
                viewHolder.againButton.setVisibility(View.VISIBLE);
                viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.t20));
                break;
            case 9:
                viewHolder.buttonGroup.setVisibility(View.GONE);
                viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.t30));
                break;
            default:
                break;
        }
        // Any non-zero ifRefuaud shows the icon and only 0 hides it. Both branches set visibility,
        // so a recycled row does not keep a stale icon.
        if (bean.getIfRefuaud() == 0) {
            viewHolder.refusedIcon.setVisibility(View.GONE);
        } else {
            viewHolder.refusedIcon.setVisibility(View.VISIBLE);
        }
        // Listeners are attached to all buttons on each bind, including hidden ones, and each
        // captures this bind's bean, so a recycled row acts on the order it currently shows.
        viewHolder.cancelButton.setOnClickListener(new CancelClickListener(this, bean));
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ReserveInfoActivity with isEdit 2 for this appointment and service item,
                // started through the fragment with request code 104.
                Intent intent = new Intent(activity, ReserveInfoActivity.class);
                intent.putExtra("appointRecId", bean.getAppointRecId());
                intent.putExtra("serviceItemId", bean.getServiceitemId());
                intent.putExtra("isEdit", 2);
                listener.startActivityForResult(intent, 104);
                ActivityUtils.overrideEnterTransition(activity);
            }
        });
        viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the payment screen the order, bill, appointment and pay-way values.
                // totalMoney is the raw double as text via Double.toString, e.g. 120.0 gives
                // "120.0", not the formatted amount shown in the row.
                Intent intent = new Intent(activity, OrderPayActivity2.class);
                intent.putExtra("serviceTypeId", "8");
                intent.putExtra("orderId", bean.getSaleOrderId());
                intent.putExtra("totalMoney", Double.toString(bean.getServiceMoney()));
                intent.putExtra("goodName", bean.getServiceitemName());
                intent.putExtra("billId", bean.getBillId());
                intent.putExtra("recId", bean.getAppointRecId());
                intent.putExtra("payWay", bean.getPayWay());
                intent.putExtra("list", "list");
                intent.putExtra("comUI", "ReserveDetailActivity");
                listener.startActivityForResult(intent, 104);
                ActivityUtils.overrideEnterTransition(activity);
            }
        });
        viewHolder.evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EvaluationActivity.class);
                intent.putExtra("appointRecId", bean.getAppointRecId());
                listener.startActivityForResult(intent, 104);
                ActivityUtils.overrideEnterTransition(activity);
            }
        });
        viewHolder.againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same screen as edit, but with isEdit 3 for this appointment.
                Intent intent = new Intent(activity, ReserveInfoActivity.class);
                intent.putExtra("appointRecId", bean.getAppointRecId());
                intent.putExtra("isEdit", 3);
                intent.putExtra("serviceItemId", bean.getServiceitemId());
                listener.startActivityForResult(intent, 104);
                ActivityUtils.overrideEnterTransition(activity);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_my_order_item, viewGroup, false);
        view.setOnClickListener(this);
        return new MyOrderViewHolder(view);
    }

    /**
     * Posts a status change to 7 for the appointment, with the user's mid as customerId;
     * HmApplication.getUserInfo() must be non-null. The activity's loading UI is shown on start
     * and hidden both on finish and on success.
     */
    public void cancelOrder(final MyOrderBean orderBean) {
        RallefenParams params = new RallefenParams(ApiConfig.updateConsoleOppoinUrl, new RallefenParamsBuilder(activity));
        params.addStr("customerId", HmApplication.getUserInfo().getMid());
        params.addStr("appointRecId", orderBean.getAppointRecId());
        params.addStr("appointStatus", "7");
        RequestUtils.sendPost(activity, params, new MRequestListener<ReturnBase>(activity) {
            @Override
            public void finished() {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                LogUtil.i("onStart");
                activity.showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase returnBase) {
                activity.dismissLoadingDialog();
                // On a true status the fragment reloads to pick up the new state; otherwise the
                // server's error message is toasted. The local bean is not changed in either case.
                if (returnBase.isStatus()) {
                    ToastUtils.toastLong(activity, "取消成功");
                    listener.refresh();
                } else {
                    ToastUtils.toastLong(activity, returnBase.getErrMsg());
                }
            }

        });
    }

    /**
     * The fields are package-private and filled by xUtils from view_my_order_item;
     * bindItemViewHolder reaches them directly.
     */
    class MyOrderViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_date_myorder)
        TextView dateText;
        @ViewInject(R.id.iv_ifrefuaud_myorder)
        ImageView refusedIcon;
        @ViewInject(R.id.tv_name_myorder)
        TextView nameText;
        @ViewInject(R.id.tv_money_myorder)
        TextView moneyText;
        @ViewInject(R.id.tv_order_date_myorder)
        TextView orderDateText;
        @ViewInject(R.id.tv_status_myorder)
        TextView statusText;
        @ViewInject(R.id.btn_myorder_again)
        Button againButton;
        @ViewInject(R.id.btn_myorder_edit)
        Button editButton;
        @ViewInject(R.id.btn_myorder_pay)
        Button payButton;
        @ViewInject(R.id.btn_myorder_cancel)
        Button cancelButton;
        @ViewInject(R.id.btn_myorder_evaluate)
        Button evaluateButton;
        @ViewInject(R.id.ll_btn_group)
        LinearLayout buttonGroup;

        public MyOrderViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
