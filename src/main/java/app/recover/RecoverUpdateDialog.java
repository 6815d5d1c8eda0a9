/*
 * Shows a bottom-anchored, full-width dialog with an update row and a delete row, and forwards
 * taps on them to the subclass through onUpdateClick and onDeleteClick. When mode is 1 and status
 * is 1, the delete row is hidden and deleteEnabled becomes false. That flag is then passed along
 * with every update tap.
 */
package app.recover;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rallefen.hmpatient.R;

/**
 * 文件描述: 更新与删除两个选项
 */
public abstract class RecoverUpdateDialog extends Dialog {
    private int mode;
    private int status;
    private LinearLayout deleteLayout;
    private LinearLayout updateLayout;
    /**
     * True unless the mode 1, status 1 case applies; the value does not change after initView
     * finishes.
     */
    private boolean deleteEnabled;


    public RecoverUpdateDialog(final Context context, int status, int mode) {
        super(context);
        this.status = status;
        this.mode = mode;
        initView(context);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recoverupdate);
        getWindow().setBackgroundDrawableResource(R.color.b12);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        deleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
        updateLayout = (LinearLayout) findViewById(R.id.layout_update);
        deleteEnabled = true;
        // Outside mode 1, the delete row keeps its layout-defined visibility and deleteEnabled
        // stays true, whatever the status.
        if (mode == 1) {
            if (status == 1) {
                //不可删除
                deleteLayout.setVisibility(View.GONE);
                deleteEnabled = false;
            } else {
                //可以删除
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }


        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the flag so the update handler knows whether deletion was offered; for
                // example, mode 1 with status 1 gives false.
                onUpdateClick(deleteEnabled);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteClick();
            }
        });

    }

    public abstract void onUpdateClick(boolean delete);

    public abstract void onDeleteClick();
}
