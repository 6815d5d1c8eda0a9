/*
 * Shows a centered, full-width hint dialog with a message and two buttons whose clicks go to
 * abstract handlers that a subclass supplies. The constructor builds and wires every view, so the
 * text setters work right after construction. Clicks do not dismiss the dialog here, which leaves
 * dismissal to the handlers.
 */
package cn.jzvd;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public abstract class JZVideoHintDialog extends Dialog {

    private Button leftButton, rightButton;

    private TextView messageView;

    public JZVideoHintDialog(Context context) {
        super(context);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void initViews(Context context) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.dialog_plvideohint_jz);
        // The window attributes are edited after the content is set, which makes the dialog span
        // the screen width while its height follows the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);

        messageView = findViewById(IdRes.text_message_dialog_hint2);
        leftButton = findViewById(IdRes.btn_left_xy);
        rightButton = findViewById(IdRes.btn_right_xy);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }


    public abstract void onLeftClick();

    public abstract void onRightClick();
}
