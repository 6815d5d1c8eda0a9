/*
 * Bottom sheet of picture actions that spans the full screen width, with left, right, optional
 * download, optional delete and cancel rows. The constructor stores its flags and builds the views
 * at once through initView, so the visibility of each row is fixed by showDownload and mode when
 * the dialog is created. Each action row calls its Listener method and then dismisses; cancel only
 * dismisses.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rallefen.hmpatient.R;

/**
 * 图片查看的底部操作对话框
 */

public class PictureViewerDialog extends Dialog {

    private boolean showDownload;
    private Context context;
    private Listener listener;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private LinearLayout downloadLayout;
    private LinearLayout deleteLayout;
    private LinearLayout cancelLayout;

    /**
     * 1 shows the delete row; any other value hides it.
     */
    private int mode;

    public PictureViewerDialog(Context context, Listener listener,
            boolean showDownload, int mode) {
        // The context must be an Activity, because initView casts it to read the display width.
        super(context, R.style.HMDialogStyleBottom);
        this.context = context;
        this.listener = listener;
        this.showDownload = showDownload;
        this.mode = mode;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_picture_viewer);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = d.getWidth(); // 宽度设置为屏幕
        dialogWindow.setAttributes(lp);

        leftLayout = (LinearLayout) findViewById(R.id.layout_left);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right);
        downloadLayout = (LinearLayout) findViewById(R.id.layout_download);
        deleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
        cancelLayout = (LinearLayout) findViewById(R.id.layout_cancle);

        // The download row is VISIBLE when showDownload is set and GONE otherwise, so a hidden row
        // takes no space.
        if (showDownload) {
            downloadLayout.setVisibility(View.VISIBLE);
        }
        else {
            downloadLayout.setVisibility(View.GONE);
        }

        if (mode == 1) {
            deleteLayout.setVisibility(View.VISIBLE);
        }
        else {
            deleteLayout.setVisibility(View.GONE);
        }

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before dismiss and must not be null, since each row calls
                // it without a check.
                listener.onLeftClick();
                dismiss();
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRightClick();
                dismiss();
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDownload();
                dismiss();
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete();
                dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog and reports nothing to the listener.
                dismiss();
            }
        });
    }

    /**
     * Callbacks for the four action rows; cancel has none.
     */
    public interface Listener {

        public void onLeftClick();

        public void onRightClick();

        public void onDownload();

        public void onDelete();

    }
}
