/*
 * Shows a centered list dialog with one row per string in items. Each row is labelled 电话卡 plus a
 * 1-based number and shows its string beneath. Tapping a row reports its 0-based index to the
 * listener and dismisses the dialog.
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

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SimCardDialog extends Dialog {
  private SimCardAdapter adapter;
  /**
   * One entry per row; a row's position is the index passed to the listener.
   */
  private ArrayList<String> items;
  private ListView listView;
  public interface OnSimSelectListener {
    void onSelect(int index);
  }
  private OnSimSelectListener listener;
  private Context context;
  public SimCardDialog(Context context, OnSimSelectListener listener, ArrayList<String>items) {
    super(context);
    this.context = context;
    this.listener = listener;
    this.items = items;
    init(context);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  private void init(Context context) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.view_makecall_dialog);

    /* 重新设置布局大小 */
    LayoutParams params = getWindow().getAttributes();
    params.width = LayoutParams.MATCH_PARENT;
    params.height = LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(params);
    getWindow().setGravity(Gravity.CENTER);

    listView = (ListView) findViewById(R.id.mlistview_makecalldialog);

    adapter = new SimCardAdapter(context, items, listView);
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                              long arg3) {
        // Reports the 0-based position, e.g. the first row, labelled 1, reports 0. The listener
        // must be non-null.
        listener.onSelect(arg2);
        SimCardDialog.this.dismiss();
      }
    });

  }

  class SimCardAdapter  extends BaseAdapter{

    private Context context;
    private ArrayList<String> items;
    private ListView listView;
    public SimCardAdapter(Context context, ArrayList<String>items,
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
        arg1 = LayoutInflater.from(context).inflate(R.layout.view_makecall_dialog_item, null);
        viewHolder = new ViewHolder();
        x.view().inject(viewHolder, arg1);
        arg1.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) arg1.getTag();
      }

      // The label number is the position + 1, while numberView shows the item string itself.
      viewHolder.nameView.setText("电话卡"+(arg0+1));
      viewHolder.numberView.setText(items.get(arg0));

      return arg1;
    }

    class ViewHolder {
      @ViewInject(R.id.text_makecallname_dialog_item)
      TextView nameView;
      @ViewInject(R.id.text_makecallnum_dialog_item)
      TextView numberView;
    }

  }
}
