/*
 * Shows a centered, single-choice list dialog over BasicDataItem rows. Each row shows dic_name,
 * and tapping a row passes that item's code, name and id to the listener and then dismisses.
 * ChoiceAdapter reads the ListView's checked state to highlight a row, and selectItem sets that
 * state from an id, so a caller can mark the current choice.
 */
package app.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.xutils.otherutils.MyTextUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChoiceDialog extends Dialog {
  private ChoiceAdapter adapter;
  /**
   * The adapter reads this same list object, and click positions index into it.
   */
  private ArrayList<BasicDataItem> items;
  private ListView listView;
  public interface OnChoiceListener {
    void onChoice(String code, String name, String id);
  }
  private OnChoiceListener listener;
  private Context context;
  public ChoiceDialog(Context context, OnChoiceListener listener, ArrayList<BasicDataItem>items) {
    super(context);
    this.listener = listener;
    this.context = context;
    this.items = items;
    init(context);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  private void init(Context context) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.view_choice_dialog);

    /* 重新设置布局大小 */
    LayoutParams params = getWindow().getAttributes();
    params.width = LayoutParams.MATCH_PARENT;
    params.height = LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(params);
    getWindow().setGravity(Gravity.CENTER);

    listView = (ListView) findViewById(R.id.mlistview_choicedialog);

    // The adapter gets the ListView so that getView can ask which row is checked.
    adapter = new ChoiceAdapter(context, items, listView);
    // Single-choice mode lets the list keep one checked position for selectItem and for the row
    // highlight.
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                              long arg3) {
        // The listener is called without a null check, so callers must pass one.
        listener.onChoice(items.get(arg2).dic_code, items.get(arg2).dic_name, items.get(arg2).dic_id);
        ChoiceDialog.this.dismiss();
      }
    });

  }

  class ChoiceAdapter  extends BaseAdapter{

    private Context context;
    private ArrayList<BasicDataItem> items;
    private ListView listView;
    public ChoiceAdapter(Context context, ArrayList<BasicDataItem>items,
                         ListView listView) {
      this.context = context;
      this.items = items;
      this.listView = listView;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int arg0) {
      return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
      return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
      ViewHolder viewHolder;
      // A recycled row's holder is reused from its tag; only new rows are inflated and injected.
      if (arg1 == null) {
        arg1 = LayoutInflater.from(context).inflate(R.layout.view_choice_dialog_item, null);
        viewHolder = new ViewHolder();
        x.view().inject(viewHolder, arg1);
        arg1.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) arg1.getTag();
      }

      // The checked row gets the b22 color and all others get the selector. Both branches set a
      // background because a recycled row keeps its last one.
      if (listView.isItemChecked(arg0)) {
        viewHolder.nameView.setBackgroundResource(R.color.b22);
      } else {
        viewHolder.nameView.setBackgroundResource(R.drawable.item_bg_selector);
      }

      viewHolder.nameView.setText(items.get(arg0).dic_name);

      return arg1;
    }

    class ViewHolder {
      @ViewInject(R.id.text_choice_dialog_item)
      TextView nameView;
    }

  }

  /**
   * Checks the first item whose dic_id equals id. A null or empty id, or no match, leaves the
   * check state unchanged.
   */
  public void selectItem(String id) {
    if (!MyTextUtils.isEmpty(id)) {
      int i = -1;
      for (int j = 0; j < items.size(); j++) {
        if (items.get(j).dic_id.equals(id)) {
          i = j;
          break;
        }
      }

      if (i >= 0) {
        listView.setItemChecked(i, true);
      }
    }
  }

}
