/*
 * Shows a full-width grid dialog anchored to the bottom, styled by the theme the caller passes.
 * DicAdapter fills the grid with BasicDataItem rows. Tapping a row passes that item's code, name
 * and id to the listener and closes the dialog.
 */
package app.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import adapter.DicAdapter;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;

import java.util.ArrayList;

public class RelationDialog extends Dialog {
  private DicAdapter adapter;
  private ArrayList<BasicDataItem> items;
  private GridView gridView;
  public interface OnRelationSelectListener {
    void onSelect(String code, String name, String id);
  }
  private OnRelationSelectListener listener;
  private Context context;
  public RelationDialog(Context context, int themeResId, OnRelationSelectListener listener, ArrayList<BasicDataItem>items) {
    super(context, themeResId);
    this.listener = listener;
    this.context = context;
    this.items = items;
    init(context);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  private void init(Context context) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.view_updatemember_relation_dialog);

    /* 重新设置布局大小 */
    LayoutParams params = getWindow().getAttributes();
    params.width = LayoutParams.MATCH_PARENT;
    params.height = LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(params);
    getWindow().setGravity(Gravity.BOTTOM);

    adapter = new DicAdapter(context, R.layout.view_updatemember_relation_dialog_item, items);
    gridView = (GridView) findViewById(R.id.gridview_relation);
    gridView.setAdapter(adapter);
    // A transparent ColorDrawable replaces the grid's default press highlight.
    gridView.setSelector(new ColorDrawable(0));

    gridView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                              long arg3) {
        // The position indexes the same items list given to DicAdapter; the listener must be
        // non-null.
        listener.onSelect(items.get(arg2).dic_code, items.get(arg2).dic_name, items.get(arg2).dic_id);
        RelationDialog.this.dismiss();
      }
    });
  }

}
