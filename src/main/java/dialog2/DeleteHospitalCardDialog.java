/*
 * Shows a full-width bottom dialog that lists cards with checkboxes, plus a select-all box and OK
 * and cancel buttons, and reports the choice through the abstract onConfirm and onCancel that a
 * subclass must implement. The caller's list of check states is shared by the listeners and the
 * adapter. The listeners change it in place and call notifyDataSetChanged, and the adapter redraws
 * from it. OK reports either "all" or one position: the last checked index, or -1 when none is
 * checked.
 */
package dialog2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.managecard.bean.isCheckedBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 删除就诊卡的对话框
 */
public abstract class DeleteHospitalCardDialog extends Dialog {

    private ListView listview;
    private CheckBox selectAllCheckBox;
    private Button okButton;
    private Button cancelButton;
    private Context context;
    /**
     * The caller's own list, not a copy, so check changes made here are visible to the caller.
     */
    private ArrayList<isCheckedBean> checkedBeans;
    private CardListAdapter adapter;

    /**
     * context must be an Activity, because init casts it to one to read the display.
     */
    public DeleteHospitalCardDialog(Context context, ArrayList<isCheckedBean> checkedBeans) {
        super(context, R.style.HMDialogStyleBottom);
        this.context = context;
        this.checkedBeans = checkedBeans;
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void init(Context context) {
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hospital_card_delete);

        WindowManager.LayoutParams lp;
        Window win = this.getWindow();
        // Bottom gravity, full display width and wrapped height together make the dialog a
        // full-width strip at the bottom of the screen.
        win.setGravity(Gravity.BOTTOM);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        lp = win.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = d.getWidth();
        win.setAttributes(lp);
        listview = (ListView) this.findViewById(R.id.listview);
        adapter = new CardListAdapter(context, checkedBeans);
        listview.setAdapter(adapter);
        selectAllCheckBox = (CheckBox) this.findViewById(R.id.checkbox_select_all);
        // This also fires when the item-click code calls setChecked on the box, not only when the
        // user taps it.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (isCheckedBean bean : checkedBeans) {
                        bean.setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    for (isCheckedBean bean : checkedBeans) {
                        bean.setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With several cards, a tap while select-all is on leaves only the tapped card
                // checked; otherwise the tap toggles that card. Checking every card one by one
                // does not tick select-all. An empty list ignores taps.
                if (checkedBeans.size() > 1) {
                    if (selectAllCheckBox.isChecked()) {
                        for (isCheckedBean bean : checkedBeans) {
                            bean.setChecked(false);
                        }
                        // Select-all is cleared before the tapped card is set, because clearing it
                        // runs the listener that unchecks every card; the other order would undo
                        // the tap.
                        selectAllCheckBox.setChecked(false);
                        checkedBeans.get(position).setChecked(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (checkedBeans.get(position).isChecked()) {
                            checkedBeans.get(position).setChecked(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            checkedBeans.get(position).setChecked(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (checkedBeans.size() == 1) {
                    // With one card, select-all follows that card, and its listener sets the same
                    // state on the card again.
                    if (checkedBeans.get(0).isChecked()) {
                        checkedBeans.get(0).setChecked(false);
                        adapter.notifyDataSetChanged();
                        selectAllCheckBox.setChecked(false);
                    } else {
                        checkedBeans.get(0).setChecked(true);
                        adapter.notifyDataSetChanged();
                        selectAllCheckBox.setChecked(true);
                    }
                }
            }
        });
        okButton = (Button) this.findViewById(R.id.btn_ok);
        cancelButton = (Button) this.findViewById(R.id.btn_cancle);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When select-all is on, onConfirm gets true with position 0.
                if (selectAllCheckBox.isChecked()) {
                    onConfirm(true, 0);
                } else {
                    // Keeps only the last checked index: with cards 1 and 3 checked it reports 3.
                    // checkedCount only tells some from none.
                    int checkedCount = 0;
                    int checkedPos = 0;
                    for (int i = 0; i < checkedBeans.size(); i++) {
                        if (checkedBeans.get(i).isChecked()) {
                            checkedCount++;
                            checkedPos = i;
                        }
                    }
                    if (checkedCount > 0) {
                        onConfirm(false, checkedPos);
                    } else {
                        onConfirm(false, -1);
                    }
                }
            }
        });
        // Only notifies the subclass; this listener does not dismiss the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
    }

    /**
     * 取消删除
     */
    public abstract void onCancel();

    /**
     * 删除指定的就诊卡或者所有就诊卡
     *
     * @param isAll    是否全部删除
     * @param position 需要删除的就诊卡位置
     */
    public abstract void onConfirm(boolean isAll, int position);

    /**
     * Reads the list shared with the dialog, so notifyDataSetChanged is enough to show changes
     * made by the listeners.
     */
    class CardListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<isCheckedBean> beans;

        public CardListAdapter(Context context, ArrayList<isCheckedBean> beans) {
            this.context = context;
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
            // Item ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A layout is inflated only when no recycled view is given; xUtils fills the holder's
            // annotated fields, and the holder is kept in the view's tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_hospital_card_item, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text.setText(beans.get(position).getMsg());
            // The checkbox is set in both branches because a recycled row keeps the previous
            // card's state.
            if (beans.get(position).isChecked()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.main_list_item_checkBox)
            CheckBox checkBox;
            @ViewInject(R.id.main_list_item_text)
            TextView text;
        }
    }
}
