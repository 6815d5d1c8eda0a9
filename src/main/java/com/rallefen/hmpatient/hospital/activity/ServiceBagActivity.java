/*
 * Shows a screen for buying a service package: it loads a doctor's details and a list of service
 * items from the server, lets the user pick one row, and sends the picked items to a payment
 * screen. The imAccount and sendRecId extras from the launching intent go out with the request,
 * and imAccount is passed on to payment. The submit button needs the agreement box ticked and at
 * least one bean flagged as checked. The total shown on the button and passed to payment is
 * whatever was last given to setTotalMoney.
 */
package com.rallefen.hmpatient.hospital.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.hospital.bean.ChooseServiceBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.records.ui.ServiceBagAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description：服务包购买界面
 */
@ContentView(R.layout.activity_servicebag)
public class ServiceBagActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.iv_service_doc_pic)
    private ImageView serviceDocPic;
    @ViewInject(R.id.tv_service_doc_name)
    private TextView docNameText;
    @ViewInject(R.id.tv_service_doc_job)
    private TextView docJobText;
    @ViewInject(R.id.tv_service_doc_org)
    private TextView docOrgText;
    @ViewInject(R.id.tv_service_doc_dept)
    private TextView docDeptText;
    @ViewInject(R.id.list_service)
    private ListView serviceList;
    @ViewInject(R.id.cb_agree)
    private CheckBox agreeCheckBox;
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    private ImageLodUtil imageLoader;
    private String imAccount, sendRecId;
    private ServiceBagAdapter recsAdapter;
    /**
     * Set only through setTotalMoney; submit sends it on as a string and the button label shows
     * it.
     */
    private BigDecimal totalMoney;

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);

        titleText.setText("购买服务");
        imageLoader = new ImageLodUtil(this, 0);
        // getStringExtra gives null when an extra is missing; both values are then posted as they
        // are, and the pre-check branch treats null the same as an empty sendRecId.
        imAccount = getIntent().getStringExtra("imAccount");
        sendRecId = getIntent().getStringExtra("sendRecId");

        recsAdapter = new ServiceBagAdapter(this, serviceList);
        // In single-choice mode, checking one position clears any earlier one, so at most one row
        // is checked in the list at a time.
        serviceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// 一个单选
        serviceList.setAdapter(recsAdapter);

        // 同意复选框的状态监听 btnSubmit
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the background colour changes with the box; submit checks isChecked again
                // itself, so tapping the button while unchecked only shows a toast.
                if (isChecked) {
                    // 选中
                    btnSubmit.setBackgroundResource(R.color.b40);
                } else {
                    btnSubmit.setBackgroundResource(R.color.b100);
                }
            }
        });

        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Marks the tapped row as the single choice, and the refresh redraws the rows so
                // they show it; submit reads the beans' checked flags, not the list's positions.
                serviceList.setItemChecked(position, true);
                recsAdapter.notifyDataSetChanged();
            }
        });

        loadServiceData();
    }

    /**
     * Posts mid from the application together with imAccount and sendRecId; the loading dialog is
     * shown in onStart and dismissed in finished.
     */
    private void loadServiceData() {
        String url = ApiConfig.queryServicePackageUrl;
        RallefenParamsBuilder builder = new RallefenParamsBuilder(this);
        RallefenParams params = new RallefenParams(url, builder);
        params.addStr("mid", HmApplication.getInstance().getMid());
        params.addStr("imAccount", imAccount);
        params.addStr("sendRecId", sendRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<ChooseServiceBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ChooseServiceBean data) {
                // When status is false, only the server's errMsg is shown in a toast and the list
                // keeps its current items.
                if (data.isStatus()) {
                    // The doctor header is filled only when docInfo is present; otherwise those
                    // views keep what the layout gives them.
                    if (data.getDocInfo() != null) {
                        docDeptText.setText(data.getDocInfo().getDeptName());
                        docJobText.setText(data.getDocInfo().getJobTitle());
                        docNameText.setText(data.getDocInfo().getDocName());
                        docOrgText.setText(data.getDocInfo().getOrgName());
                        imageLoader.loadUserThumbImage(serviceDocPic, data.getDocInfo().getImageId());
                    }
                    List<ChooseServiceBean.RecsBean> items = data.getRecs();
                    // Without a sendRecId, the item with service type id 1 is pre-checked in the
                    // list's single choice (the last one if there are several), which the adapter
                    // copies into the beans when it draws the rows. With a sendRecId, checked flags
                    // stay as the server sent them.
                    if (sendRecId == null || "".equals(sendRecId)) {
                        // 未传 sendRecId 时，默认选中服务类型为 1 的项
                        for (ChooseServiceBean.RecsBean single : items) {
                            if (single.getInhosServicetypeId() == 1) {
                                single.setChecked(true);
                                // These positions are checked before setItems hands the list to
                                // the adapter, so the choice is already in place when the rows are
                                // first drawn. For type ids [2, 1, 3, 1], positions 1 and then 3
                                // are checked, leaving 3 as the choice.
                                serviceList.setItemChecked(items.indexOf(single), true);
                            }
                        }
                    }

                    // The adapter takes the full list, and the refresh that follows redraws every
                    // row.
                    recsAdapter.setItems(items);
                    recsAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toast(ServiceBagActivity.this, data.getErrMsg());
                }
            }
        });
    }

    @Event(R.id.tv_bar_back)
    private void back(View callView) {
        finish();
        ActivityUtils.exitTransition(ServiceBagActivity.this);
    }

    /**
     * Gathers every bean whose checked flag is set, in list order, after confirming the agreement
     * box is ticked.
     */
    @Event(R.id.btn_submit)
    private void submit(View callView) {
        if (agreeCheckBox.isChecked()) {
            List<ChooseServiceBean.RecsBean> items = recsAdapter.getItems();
            List<ChooseServiceBean.RecsBean> selectRecs = new ArrayList<ChooseServiceBean.RecsBean>();
            for (ChooseServiceBean.RecsBean single : items) {
                if (single.isChecked()) {
                    selectRecs.add(single);
                }
            }

            if (selectRecs.size() == 0) {
                ToastUtils.toast(ServiceBagActivity.this, "请勾选服务项目");
            } else {
                // 跳转到支付页面
                Intent _Intent = new Intent(this, OrderPayActivity2.class);
                // orderId is passed as an empty string, and serviceTypeId is a fixed "7"; comUI
                // names this screen to the payment activity.
                _Intent.putExtra("orderId", "");
                _Intent.putExtra("goodName", "咨询服务包");
                // BigDecimal.toString keeps the scale, so a total of 120.50 is sent as "120.50".
                _Intent.putExtra("totalMoney", totalMoney.toString());
                _Intent.putExtra("serviceTypeId", "7");
                _Intent.putExtra("comUI", "ServiceBagActivity");
                // The cast to ArrayList makes putExtra take its Serializable overload, so the
                // selected beans are carried in serialized form.
                _Intent.putExtra("dataList", (ArrayList) selectRecs);
                _Intent.putExtra("imAccount", imAccount);
                CommonUtils.startActivity(ServiceBagActivity.this, _Intent);
                ActivityUtils.enterTransition(ServiceBagActivity.this);
            }
        } else {
            ToastUtils.toast(ServiceBagActivity.this, "请同意《住院服务协议》");
        }
    }

    @Event(R.id.tv_service_protocol)
    private void tvServiceProtocolClick(View callView) {
        Intent intent = new Intent(ServiceBagActivity.this, WebBrowserActivity.class);
        intent.putExtra("extra.title", "住院服务协议");
        // The agreement page address is built by joining the base URL with typeId=5 and the
        // current mid as query parameters.
        intent.putExtra("extra.url", ApiConfig.queryBuySerProtFtlUrl + "?typeId=5&mid=" + HmApplication.getInstance().getMid());
        CommonUtils.startActivity(ServiceBagActivity.this, intent);
        ActivityUtils.enterTransition(ServiceBagActivity.this);
    }

    /**
     * Keeps the total for submit and shows it on the button; a value of 99.00 gives the label
     * "立即购买（¥99.00）".
     */
    public void setTotalMoney(BigDecimal totalMoney)
    {
        this.totalMoney = totalMoney;

        btnSubmit.setText("立即购买（¥" + totalMoney.toString() + "）");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, this plays the same exit transition as the toolbar back
        // arrow.
        finish();
        ActivityUtils.exitTransition(ServiceBagActivity.this);
    }
}
