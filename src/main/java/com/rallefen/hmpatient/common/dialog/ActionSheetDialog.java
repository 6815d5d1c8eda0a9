/*
 * Bottom sheet dialog built in code with no layout file. The constructor stacks one tappable text
 * row per action in a vertical box and pins the window to the bottom edge at full width. Each row
 * dismisses the sheet and then passes its action number to the listener. The cancel row has no
 * listener, so it only closes the sheet.
 */
package com.rallefen.hmpatient.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The picture menu that rises from the bottom: 1 turn left, 2 turn right, 4 delete (only when
 * showDelete), and cancel. A choice closes the sheet and is handed to the listener.
 */
public class ActionSheetDialog extends Dialog {
    public interface ActionListener {
        void onItemSelected(int which);
    }

    public ActionSheetDialog(Context context, boolean cancelOutside, boolean showDelete, final ActionListener listener) {
        super(context);
        // Must come before setContentView; Android refuses window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(cancelOutside);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFFFFFFFF);
        add(box, "向左旋转", 1, listener);
        add(box, "向右旋转", 2, listener);
        // Number 3 is never used, so the listener only ever receives 1, 2 or 4.
        if (showDelete) add(box, "删除", 4, listener);
        // A null listener makes this row a plain close button: its click dismisses the sheet and
        // reports nothing.
        add(box, "取消", 0, null);
        setContentView(box);
        // The window can be null, so the guard skips placement rather than crash; the sheet then
        // shows with the default placement.
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void add(LinearLayout box, String text, final int which, final ActionListener listener) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(17);
        // Only the delete row (action 4) is drawn in the warning colour; every other row uses the
        // dark grey.
        item.setTextColor(which == 4 ? 0xFFE64340 : 0xFF333333);
        item.setGravity(Gravity.CENTER);
        // Padding of 14 dp converted to pixels, e.g. density 2.0 gives 28 px on each side.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so it is already closed when
                // the listener acts on the choice.
                dismiss();
                if (listener != null) listener.onItemSelected(which);
            }
        });
        box.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
