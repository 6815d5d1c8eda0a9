/*
 * Builds a centered, full-width dialog with no title, a message and one or two buttons whose
 * clicks are forwarded to the abstract onLeftClick and onRightClick hooks that subclasses
 * implement. The constructor's showLeftBtn flag decides once whether the left button and its
 * divider are shown. Texts are set afterwards through the setters.
 */
package app.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.res.R;

public abstract class HintDialog3 extends Dialog {
    private TextView messageText;
    private Button leftButton;
    private Button rightButton;
    private View divider;

    public HintDialog3(Context context, boolean showLeftBtn) {
        super(context);

        setupViews(context, showLeftBtn);
    }

    @TargetApi(13)
    private void setupViews(Context context, boolean showLeftBtn) {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_xyhint);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width fills the screen and height wraps the content; setAttributes writes the changed
        // values back so they take effect.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);

        messageText = (TextView) findViewById(R.id.text_message_dialog_hint2);

        leftButton = (Button) findViewById(R.id.btn_left_xy);
        divider = findViewById(R.id.v_line);
        // The divider's visibility always follows the left button's.
        if (showLeftBtn) {//显示左侧按钮
            leftButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {//隐藏左侧按钮
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        rightButton = (Button) findViewById(R.id.btn_right_xy);

        // Neither listener dismisses the dialog; closing it is left to the hook implementations.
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

    /**
     * The setters work any time after construction, since every view is looked up in the
     * constructor.
     */
    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }


    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public abstract void onLeftClick();

    public abstract void onRightClick();

}
