/*
 * Shows the devices bound so far, read from the JSON history in preferences, and lets the user
 * unbind one or open BluetoothListActivity to bind another. Each onResume reloads the history into
 * equipments and a parallel boundMacs list in the same order, then looks up the views and wires
 * the listeners again. That way a device bound on the other screen appears on return. Unbinding
 * removes the same index from both lists and writes the rest back, and the back control returns
 * boundMacs to the caller.
 */
package com.symetia.ecg.axd.lib.binding.userInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.binding.bean.ECGEquipmentBean;
import com.symetia.ecg.axd.lib.binding.prefs.PreferenceHelper;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ECGEquipmentListActivity extends Activity {
    private RelativeLayout backLayout;
    private ListView equipmentList;
    private ArrayList<ECGEquipmentBean> equipments = null;
    private EquipmentAdapter adapter;
    private RelativeLayout emptyLayout;
    private Button bindButton;
    private TextView bindHintText;
    /**
     * Holds the MACs in the same order as equipments; the unbind handler relies on this to remove
     * matching entries by index.
     */
    private ArrayList<String> boundMacs = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("wr_activity_ecg_equipment", "layout", getPackageName()));
    }

    @Override
    protected void onResume() {

        // An absent key and an empty stored list both end with empty equipments and boundMacs.
        // After the last device is unbound, the stored value is "[]", which takes the Gson branch
        // and decodes to an empty list.
        if ("".equals(PreferenceHelper.getString2(ECGEquipmentListActivity.this,
                "ECGEquipmentHistory", ""))) {
            equipments = new ArrayList<>();
            if(boundMacs != null){
                boundMacs.clear();
            }
        } else {
            equipments =
                    new Gson().fromJson(PreferenceHelper.getString2(ECGEquipmentListActivity.this,
                                    "ECGEquipmentHistory", ""),
                            new TypeToken<List<ECGEquipmentBean>>() {
                            }.getType());
            // boundMacs is rebuilt here from the history; unbinds made on this screen also
            // remove their MAC from it.
            boundMacs.clear();
            //再次解析当前绑定的蓝牙设备
            for (int i = 0; i < equipments.size(); i++) {
                boundMacs.add(equipments.get(i).getMac());
            }
        }

        // bindViews runs on every resume, not in onCreate, so the listeners and adapter are set up
        // again each time the screen comes back.
        bindViews();

        super.onResume();
    }

    /**
     * 根据集合的长度
     */
    private void bindListeners() {
        // With no devices only the empty hint is shown and no new adapter is made; otherwise a
        // fresh adapter is set so the list reflects the reloaded data.
        if (equipments == null || equipments.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            adapter = new EquipmentAdapter();
            equipmentList.setAdapter(adapter);
        }

        // The button and the hint text both open the Bluetooth search screen.
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ECGEquipmentListActivity.this,
                        BluetoothListActivity.class);
                startActivity(intent);
            }
        });

        bindHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ECGEquipmentListActivity.this,
                        BluetoothListActivity.class);
                startActivity(intent);
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this control sets a result in this class.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("bind_mac_list", boundMacs);
                // Result code 128 carries the current MAC list.
                setResult(128, intent);
                finish();
            }
        });

    }

    private SelfDialogs unbindDialog;

    private void bindViews() {
        emptyLayout =
                (RelativeLayout) findViewById(getResources().getIdentifier("wr_rl_empty", "id", getPackageName()));
        backLayout =
                (RelativeLayout) findViewById(getResources().getIdentifier("wr_activity_return", "id", getPackageName()));
        equipmentList =
                (ListView) findViewById(getResources().getIdentifier("wr_lv_history", "id", getPackageName()));
        bindButton =
                (Button) findViewById(getResources().getIdentifier("wr_ecg_binding", "id", getPackageName()));
        bindHintText =
                (TextView) findViewById(getResources().getIdentifier("wr_ecg_binding_TextView", "id", getPackageName()));
        bindListeners();
    }

    /**
     * Reads the outer equipments field on every call, so it always reflects the current list.
     */
    class EquipmentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return equipments.size();
        }

        @Override
        public Object getItem(int position) {
            return equipments.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null, and reused rows take the cached views.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView =
                        getLayoutInflater().inflate(getResources().getIdentifier("wr_item_ecg_equipment", "layout",
                                getPackageName()), null);

                holder.infoText =
                        (TextView) convertView.findViewById(getResources().getIdentifier("wr_search_info", "id",
                                getPackageName()));
                holder.titleText =
                        (TextView) convertView.findViewById(getResources().getIdentifier("wr_search_title", "id",
                                getPackageName()));
                holder.idText =
                        (TextView) convertView.findViewById(getResources().getIdentifier("wr_ecg_id", "id",
                                getPackageName()));
                holder.dateText =
                        (TextView) convertView.findViewById(getResources().getIdentifier("wr_ecg_date", "id",
                                getPackageName()));
                holder.unbindButton =
                        (Button) convertView.findViewById(getResources().getIdentifier("wr_ecg_Unbound", "id",
                                getPackageName()));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row numbers are 1-based, so position 0 shows device 1.
            holder.idText.setText("当前绑定设备" + (position + 1));
            holder.titleText.setText("品牌：" + equipments.get(position).getBrand());
            holder.infoText.setText("MAC值：" + equipments.get(position).getMac());
            holder.dateText.setText("设备绑定时间：" + equipments.get(position).getDate());

            // The listener is replaced on each bind and captures this row's position. After a
            // removal, notifyDataSetChanged rebinds the rows, so later taps use the updated
            // positions.
            holder.unbindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindDialog = new SelfDialogs(ECGEquipmentListActivity.this, true, "#6ece74");
                    unbindDialog.setMessage("确定解除与12导联心电采集仪的绑定？");
                    unbindDialog.setYesOnclickListener("确认", new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            // Removing the same index from both lists keeps them aligned, and the
                            // remaining list is saved so the next onResume sees the change.
                            equipments.remove(position);
                            boundMacs.remove(position);
                            //刷新界面
                            EquipmentAdapter.this.notifyDataSetChanged();
                            // The adapter stays set when the list becomes empty, so the hint is
                            // shown here directly.
                            if (equipments.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }

                            PreferenceHelper.putString2(ECGEquipmentListActivity.this,
                                    "ECGEquipmentHistory", new Gson().toJson(equipments));
                            unbindDialog.dismiss();
                        }
                    });
                    unbindDialog.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            unbindDialog.dismiss();
                        }
                    });
                    unbindDialog.show();
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id, since entries have no separate key.
            return position;
        }

        class ViewHolder {
            TextView idText;
            TextView titleText;
            TextView infoText;
            TextView dateText;
            Button unbindButton;
        }
    }
}
