/*
 * Lists selectable service types in a ListView and keeps a running price total. Each getView picks
 * an icon by service type id and shows the price per use. It copies the ListView's check state for
 * that position into the bean's checked flag and then recomputes the total over all items, pushing
 * it to the host when that host is a ServiceBagActivity.
 */
package app.records.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.activity.ServiceBagActivity;
import com.rallefen.hmpatient.hospital.bean.ChooseServiceBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServiceBagAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    /**
     * Starts as an empty list; setItems swaps the reference and getItems returns the live list, so
     * changes made through either are seen by getView and the total.
     */
    private List<ChooseServiceBean.RecsBean> items = new ArrayList<>();

    public ServiceBagAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public List<ChooseServiceBean.RecsBean> getItems() {
        return items;
    }

    public void setItems(List<ChooseServiceBean.RecsBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceBagHolder myHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_servicebag_item, null);
            myHolder = new ServiceBagHolder();
            x.view().inject(myHolder, convertView);
            convertView.setTag(myHolder);
        } else {
            myHolder = (ServiceBagHolder) convertView.getTag();
        }
        ChooseServiceBean.RecsBean bean = items.get(position);
        // Type ids 1, 2 and 3 each pick an icon; any other id leaves the background a recycled row
        // already had.
        if (bean.getInhosServicetypeId() == 1) {
            myHolder.serviceIcon.setBackgroundResource(R.mipmap.iv_service_pic);
        } else if (bean.getInhosServicetypeId() == 2) {
            myHolder.serviceIcon.setBackgroundResource(R.mipmap.iv_service_video);
        } else if (bean.getInhosServicetypeId() == 3) {
            myHolder.serviceIcon.setBackgroundResource(R.mipmap.iv_service_phone);
        }
        myHolder.nameText.setText(bean.getInhosServicetypeName());
        // setScale(2) without a rounding mode throws ArithmeticException if the price has more
        // than two decimals; 12.5 becomes 12.50, shown as ¥12.50/次.
        myHolder.priceText.setText("¥" + bean.getPrice().setScale(2).toString() + "/次");

        // The ListView's check state is the source; the bean flag is written from it so
        // updateTotalPrice can read it without the ListView.
        if (listView.isItemChecked(position)) {
            bean.setChecked(true);
            myHolder.selectIcon.setImageResource(R.mipmap.btn_checkbox_checked);
        } else {
            bean.setChecked(false);
            myHolder.selectIcon.setImageResource(R.mipmap.btn_checkbox_normal);
        }
        updateTotalPrice();

        return convertView;
    }

    /**
     * Sums price times quantity of each checked bean, starting from zero at scale 2; checked items
     * of 12.50 × 2 and 30.00 × 1 give 55.00.
     */
    private BigDecimal updateTotalPrice() {
        BigDecimal totalPrice = new BigDecimal(0).setScale(2);
        for (ChooseServiceBean.RecsBean bean : items) {
            if (bean.isChecked()) {
                totalPrice = totalPrice.add((bean.getPrice().multiply(BigDecimal.valueOf(bean.getQuantity()))));
            }
        }
        if (context instanceof ServiceBagActivity) {
            ((ServiceBagActivity) context).setTotalMoney(totalPrice);
        }
        return totalPrice;
    }

    class ServiceBagHolder {

        @ViewInject(R.id.iv_select)
        public ImageView selectIcon;
        @ViewInject(R.id.iv_service_pic)
        public ImageView serviceIcon;
        @ViewInject(R.id.tv_name)
        public TextView nameText;
        @ViewInject(R.id.tv_price)
        public TextView priceText;
    }
}
