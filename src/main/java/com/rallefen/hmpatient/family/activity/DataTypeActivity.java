/*
 * Shows a two-level picker of material types read from local basic data and returns the user's
 * choice plus a date to the caller. onCreate groups every kind-1 type with the kind-2 types whose
 * parent id equals its type id, hands the groups to DataTypeAdapter, and registers a receiver for
 * selection broadcasts. The receiver is unregistered in onDestroy. When a selection broadcast
 * arrives, a calendar dialog opens, and an accepted date finishes the activity with RESULT_OK and
 * the selected ids, names, date and inHosRecId. Back navigation either just closes or reopens the
 * recovery report detail, depending on whether a registId was passed in.
 */
package com.rallefen.hmpatient.family.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.dao.beans.ConMaterialTypeItem;
import com.rallefen.hmpatient.family.adapter.DataTypeAdapter;
import com.rallefen.hmpatient.family.bean.DataTypeBean;
import com.rallefen.hmpatient.family.bean.DataTypeItem;
import com.rallefen.hmpatient.recover.activity.RecoverReportDetailActivity;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.BroadcastActions;
import app.dialog.CalendarDialog;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_datatype)
public class DataTypeActivity extends PermissionActivity {
    @ViewInject(R.id.lv_datatype)
    private ListView dataTypeList;
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    private BasicDataDao dataDao;
    private ItemSelectReceiver itemSelectReceiver;
    private DataTypeAdapter adapter;
    private int whereFrom;
    private String inHosRecId;
    /**
     * Last accepted date; it seeds the next calendar dialog and stays null until a date is
     * accepted.
     */
    private String selectedDate = null;
    private String registId;

    @Event(R.id.btn_back)
    private void onClickBack(View v) {
        navigateBack();
    }

    /**
     * With no registId the screen simply closes. Otherwise it relaunches
     * RecoverReportDetailActivity with the same registId. FLAG_ACTIVITY_CLEAR_TOP removes
     * activities stacked above an existing instance of it in the task.
     */
    private void navigateBack() {
        if (MyTextUtils.isEmpty(registId)) {
            DataTypeActivity.this.finish();
            ActivityUtils.closeWithAnimation(this);
        } else {
            Intent intent = new Intent(DataTypeActivity.this, RecoverReportDetailActivity.class);
            intent.putExtra("registId", registId);
            intent.putExtra("flag", "RecoverActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CommonUtils.startActivity(DataTypeActivity.this, intent);
            ActivityUtils.openWithAnimation(this);
            DataTypeActivity.this.finish();
        }

    }

    /**
     * Called from the receiver's date callback, so the activity closes after the first accepted
     * date.
     */
    public void finishWithResult(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An extra of 1 selects the first title; a missing extra defaults to 0 and gets the second
        // title.
        whereFrom = getIntent().getIntExtra("extra.wherefrom", 0);
        registId = getIntent().getStringExtra("registId");
        if (whereFrom == 1) {
            titleView.setText("报告类型");
        } else {
            titleView.setText("补充资料");
        }

        dataDao = new BasicDataDao(this);
        adapter = new DataTypeAdapter(this);
        dataTypeList.setAdapter(adapter);
        inHosRecId = getIntent().getStringExtra("inHosRecId");

        // Types are paired by scanning the whole list again for each kind-1 entry. For example,
        // A(kind 1, id "10"), B(kind 2, parent "10") and C(kind 2, parent "11") give one group A
        // with child B. C appears nowhere unless some kind-1 entry has id "11", and kinds other
        // than 1 and 2 are skipped.
        ArrayList<ConMaterialTypeItem> tmpMatrials = dataDao.getMaterialTypes();
        ArrayList<DataTypeBean> matrials = new ArrayList<DataTypeBean>();
        for (int i = 0; i < tmpMatrials.size(); i++) {
            ConMaterialTypeItem bigOne = tmpMatrials.get(i);
            if (bigOne.getKindId() == 1) {
                DataTypeBean item = new DataTypeBean();
                item.setTypeName(bigOne.getMaterialTypeName());
                item.setTypeId(bigOne.getMaterialTypeId());
                ArrayList<DataTypeItem> dataItems = new ArrayList<DataTypeItem>();
                for (int j = 0; j < tmpMatrials.size(); j++) {
                    ConMaterialTypeItem smallOne = tmpMatrials.get(j);
                    // A throw while reading one entry is logged and only that child is skipped;
                    // the group is still added.
                    try {
                        if (smallOne.getKindId() == 2
                                && bigOne.getMaterialTypeId() != null
                                && bigOne.getMaterialTypeId().equals(smallOne.getParentTypeId())) {
                            DataTypeItem dataItem = new DataTypeItem();
                            dataItem.setName(smallOne.getMaterialTypeName());
                            dataItem.setId(smallOne.getMaterialTypeId());
                            dataItems.add(dataItem);
                        }
                    } catch (Exception e) {
                        LogUtil.i("异常信息：" + e.getMessage());
                    }
                }
                item.setDataItem(dataItems);
                matrials.add(item);
            }
        }

        adapter.setDataTypes(matrials);
        adapter.notifyDataSetChanged();

        itemSelectReceiver = new ItemSelectReceiver();
        IntentFilter dataTypeIntentFilter = new IntentFilter();
        dataTypeIntentFilter.addAction(BroadcastActions.selectAction);
        // Registered on every create, so the matching unregister in onDestroy must stay paired
        // with it.
        registerReceiver(itemSelectReceiver, dataTypeIntentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(itemSelectReceiver);
    }

    public class ItemSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String bigTypeId = intent.getStringExtra("bigTypeId");
            final String smallTypeId = intent.getStringExtra("smallTypeId");
            final String bigTypeName = intent.getStringExtra("bigTypeName");
            final String smallTypeName = intent.getStringExtra("smallTypeName");
            LogUtil.i("ItemSelectReceiver" + bigTypeId + "," + smallTypeId);
            // The dialog opens on the previously accepted date, or with null on the first pick.
            String date = selectedDate;
            new CalendarDialog(DataTypeActivity.this, new CalendarDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(String date, int code) {
                    // Code 1 rejects the pick with the toast and keeps the activity open, so the
                    // user can choose again.
                    if (code == 1) {
                        ToastUtils.toast(DataTypeActivity.this, "资料日期不可以大于当前时间，请重新选择。");
                    } else {
                        selectedDate = date;
                        LogUtil.i("ItemSelectReceiver" + selectedDate);
                        Intent intent = new Intent();
                        intent.putExtra("bigTypeId", bigTypeId);
                        intent.putExtra("smallTypeId", smallTypeId);
                        intent.putExtra("data", selectedDate);
                        intent.putExtra("inHosRecId", inHosRecId);
                        intent.putExtra("bigTypeName", bigTypeName);
                        intent.putExtra("smallTypeName", smallTypeName);
                        finishWithResult(intent);
                    }
                }
            }, date).show();
        }
    }

}
