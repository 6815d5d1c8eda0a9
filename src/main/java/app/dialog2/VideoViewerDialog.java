/*
 * Bottom sheet of video actions at full screen width, with download, delete and cancel rows taken
 * from dialog_video_viewer. initView runs from the constructor and wires download and delete to
 * the Listener followed by dismiss, and cancel to dismiss alone.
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
 * 视频查看的底部操作对话框
 */

public class VideoViewerDialog extends Dialog {

    private Context context;
    private Listener listener;
    private LinearLayout downloadLayout;
    private LinearLayout deleteLayout;
    private LinearLayout cancelLayout;

    /**
     * The context must be an Activity, since initView casts it to read the display width. The
     * listener must not be null, because the rows call it directly.
     */
    public VideoViewerDialog(Context context, Listener listener) {
        super(context, R.style.HMDialogStyleBottom);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_video_viewer);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = d.getWidth(); // 宽度设置为屏幕
        dialogWindow.setAttributes(lp);

        // No visibility is set here, so which rows show depends on the layout alone.
        downloadLayout = (LinearLayout) findViewById(R.id.layout_download);
        deleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
        cancelLayout = (LinearLayout) findViewById(R.id.layout_cancle);

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener runs first and then the dialog closes, in the same order as for
                // delete.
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
                dismiss();
            }
        });
    }

    /**
     * One callback per action row; cancelling is not reported.
     */
    public interface Listener {
        public void onDownload();
        public void onDelete();
    }
}
