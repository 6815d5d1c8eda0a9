/*
 * Shows the detail page of one home service item. onCreate reads the item id and name from the
 * launching Intent, sets up the consumables list and the banner size, then posts a query. Its
 * callback fills in the name, price, description, instructions, precautions, fixed advantage
 * lines, refund-rate lines and the consumables section. The right button opens ReserveInfoActivity
 * with the same id and name. The left button asks the server for customer-service contacts, then
 * either submits straight to the single contact returned or opens ServiceListActivity so the user
 * can choose. The back button and the back image both finish with the close animation.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.healthcare.bean.ConsumablesItem;
import com.rallefen.hmpatient.healthcare.bean.ServiceItem;
import com.rallefen.hmpatient.healthcare.bean.ServiceItemBean;
import com.rallefen.hmpatient.medicine.activity.ServiceListActivity;
import com.rallefen.hmpatient.medicine.bean.ServiceListBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import app.activity.PermissionActivity;
import app.consult.LoadingHelper;
import healthcare.adapter.ConsumablesAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_homeservicedetail)
public class HomeServiceDetailActivity extends PermissionActivity {

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.btn_right)
    private Button btnRight;

    @ViewInject(R.id.img_custom)
    private ImageView imgCustom;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.img_icon_hsd)
    private ImageView imgIcon;

    @ViewInject(R.id.tv_name_hsd)
    private TextView tvName;

    @ViewInject(R.id.tv_price_hsd)
    private TextView tvPrice;

    @ViewInject(R.id.tv_describe_hsd)
    private TextView tvDescribe;

    @ViewInject(R.id.tv_instructions_hsd)
    private TextView tvInstructions;

    @ViewInject(R.id.tv_precautions_hsd)
    private TextView tvPrecautions;

    @ViewInject(R.id.tv_wswfrate_hsd)
    private TextView tvWSWFRate;

    @ViewInject(R.id.tv_yswfrate_hsd)
    private TextView tvYSWFRate;

    @ViewInject(R.id.list_consum)
    private MRecyclerView listConsum;

    /**
     * Adapter bound to consumItems; it only shows changes after notifyDataSetChanged, which the
     * load callback calls after appending.
     */
    private ConsumablesAdapter consumAdapter;
    private ImageLodUtil imageLodUtil;
    /**
     * Both come from the Intent extras serviceItemId and serviceItemName, and reserveClick passes
     * them on unchanged.
     */
    private String serviceitemId, serviceitemName;
    private ArrayList<ConsumablesItem> consumItems;
    @ViewInject(R.id.tv_advantage1)
    private TextView tv_advantage1;
    @ViewInject(R.id.tv_advantage2)
    private TextView tv_advantage2;
    @ViewInject(R.id.tv_advantage3)
    private TextView tv_advantage3;
    @ViewInject(R.id.tv_refund_item3)
    private TextView tv_refund_item3;
    @ViewInject(R.id.tv_refund_item4)
    private TextView tv_refund_item4;
    @ViewInject(R.id.layout_consums)
    private LinearLayout layout_consums;

    /**
     * Posts the user mid and serviceitemId. onStart shows the loading dialog, and both onSuccessed
     * and finished dismiss it. The callback relies on imageLodUtil, consumItems and consumAdapter
     * already being built in onCreate.
     */
    private void loadServiceItem() {
        RallefenParams params = new RallefenParams(ApiConfig.queryTdServiceitemUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("serviceitemId", serviceitemId);
        RequestUtils.sendPost(this, params, new MRequestListener<ServiceItemBean>(this) {
            @Override
            public void onSuccessed(ServiceItemBean bean) {
                dismissLoadingDialog();
                if (bean.isStatus()) {
                    ServiceItem item = bean.getServiceitem();
                    imageLodUtil.loadFullImage(imgIcon, item.getDetailFileId());
                    tvName.setText(item.getServiceitemName());
                    // A null price shows 0.00 with no currency sign; otherwise the value is scaled
                    // to two decimals and prefixed with the yuan sign, e.g. 58.5 shows as ¥58.50.
                    tvPrice.setText(item.getServiceitemPrice() == null ? "0.00" : "\u00a5" + item.getServiceitemPrice().setScale(2).toString());
                    tvDescribe.setText(item.getServiceitemCon());
                    // Explanation and precautions come from the server and are rendered as HTML,
                    // so any tags inside them take effect.
                    tvInstructions.setText(Html.fromHtml("<span>" + item.getServiceitemExp() + "</span>"));
                    tvPrecautions.setText(Html.fromHtml("<span>" + item.getMatters() + "</span>"));
                    // Three fixed lines, each a green HTML bullet followed by static text.
                    tv_advantage1.setText(Html.fromHtml("<font color=\"#0cc098\">&#8226;</font><font> " + "执业医护人员专业服务" + "</font><br>"));
                    tv_advantage2.setText(Html.fromHtml("<font color=\"#0cc098\">&#8226;</font><font> " + "医患投保全程安心" + "</font><br>"));
                    tv_advantage3.setText(Html.fromHtml("<font color=\"#0cc098\">&#8226;</font><font> " + "专业团队随时售后" + "</font><br>"));
                    tvWSWFRate.setText(Html.fromHtml("<font>预约成功后由于您个人原因取消订单,将按如下规则进行扣费，请知悉</font><br>"));
                    tvYSWFRate.setText(Html.fromHtml("<font>1-医护人员未接单时，我们将全额退款；</font><br>"));
                    // Each rate value is inserted into a red span followed by a percent sign, e.g.
                    // a wswfRate of 20 reads 20%.
                    tv_refund_item3.setText(Html.fromHtml("<font>2-医护人员已接单未出发，将扣除支付金额的</font><font color=\"#ff0000\">" + bean.getServiceitem().getWswfRate() + "%</font><font>；</font><br>"));
                    tv_refund_item4.setText(Html.fromHtml("<font>3-医护人员已出发，将扣除支付金额的</font><font color=\"#ff0000\">" + bean.getServiceitem().getYswfRate() + "%</font><font>；</font><br>"));

                    // A null or empty materials list hides the whole consumables section;
                    // otherwise the items are appended to the list the adapter already holds.
                    if (bean.getServiceitem().getMaterials() == null ||
                            bean.getServiceitem().getMaterials().isEmpty()) {
                        layout_consums.setVisibility(View.GONE);
                    } else {
                        layout_consums.setVisibility(View.VISIBLE);
                        consumItems.addAll(bean.getServiceitem().getMaterials());
                        consumAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.toast(HomeServiceDetailActivity.this, bean.getErrMsg());
                }
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Requests customer-service contacts with serviceTypeId 8; no loading dialog is shown here and
     * finished does nothing.
     */
    private void startCustomService() {
        RallefenParams params = new RallefenParams(ApiConfig.queryCustServiceListUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("serviceTypeId", "8");
        RequestUtils.sendPost(this, params, new MRequestListener<ServiceListBean>(this) {

            @Override
            public void onSuccessed(ServiceListBean bean) {
                if (bean.isStatus()) {
                    // Zero contacts and more than one contact both open ServiceListActivity with
                    // the whole bean; only exactly one contact skips the chooser.
                    if (null == bean.getCustomers() || bean.getCustomers().isEmpty()) {
                        Intent intent = new Intent(HomeServiceDetailActivity.this, ServiceListActivity.class);
                        intent.putExtra("serviceList", bean);
                        intent.putExtra("serviceTypeId", "8");
                        CommonUtils.startActivity(HomeServiceDetailActivity.this, intent);
                        ActivityUtils.openAnim(HomeServiceDetailActivity.this);
                    } else if (bean.getCustomers().size() == 1) {
                        // With a single contact, its id, account, file id and nickname go straight
                        // to LoadingHelper.submitService together with the same type id 8.
                        LoadingHelper.submitService(HomeServiceDetailActivity.this, bean.getCustomers()
                                .get(0).getCustomerId(), "8", bean.getCustomers()
                                .get(0).getUserAccount(), bean.getCustomers().get(0)
                                .getFileId(), bean.getCustomers().get(0).getCustomerNikname());
                    } else {
                        Intent intent = new Intent(HomeServiceDetailActivity.this, ServiceListActivity.class);
                        intent.putExtra("serviceList", bean);
                        intent.putExtra("serviceTypeId", "8");
                        CommonUtils.startActivity(HomeServiceDetailActivity.this, intent);
                        ActivityUtils.openAnim(HomeServiceDetailActivity.this);
                    }
                } else {
                    ToastUtils.toast(HomeServiceDetailActivity.this, bean.getErrMsg());
                }
            }

            @Override
            public void finished() {
            }
        });
    }

    /**
     * 图片宽度占满屏幕，高度为宽度的一半
     */
    private void adjustIconHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = dm.widthPixels;
        // Integer division, e.g. a 1080 px wide screen gives a 540 px height, and 1081 px also
        // gives 540 px.
        params.height = dm.widthPixels / 2;
        imgIcon.setLayoutParams(params);
    }

    @Event(R.id.img_back)
    private void back(View view) {
        finish();
        ActivityUtils.closeAnim(this);
    }

    @Event(R.id.btn_right)
    private void reserveClick(View view) {
        Intent intent = new Intent(this, ReserveInfoActivity.class);
        intent.putExtra("serviceItemId", serviceitemId);
        intent.putExtra("serviceItemName", serviceitemName);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.openAnim(this);
    }

    @Event(R.id.btn_left)
    private void toCustom(View view) {
        // Taps in quick succession are dropped, so one burst of taps sends one contact request.
        if (CommonUtils.isFastDoubleClick()) return;
        startCustomService();
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.closeAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar's custom image is hidden; the two bottom buttons get their labels here.
        imgCustom.setVisibility(View.GONE);
        ViewUtils.setupLeftButton(this, btnLeft, "联系客服");
        ViewUtils.setupRightButton(this, btnRight, "立即预约");

        serviceitemId = getIntent().getStringExtra("serviceItemId");
        serviceitemName = getIntent().getStringExtra("serviceItemName");

        imageLodUtil = new ImageLodUtil(this);

        tvTitle.setText(serviceitemName);

        // The list and adapter must exist before loadServiceItem runs, since its callback appends
        // to consumItems and notifies consumAdapter.
        consumItems = new ArrayList<>();
        consumAdapter = new ConsumablesAdapter(listConsum, consumItems);
        listConsum.setAdapter(consumAdapter);

        // Sets the banner size before the image load is requested.
        adjustIconHeight();

        loadServiceItem();
    }
}
