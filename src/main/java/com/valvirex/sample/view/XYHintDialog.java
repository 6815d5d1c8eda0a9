/*
 * Abstract title-less dialog with one message and two buttons whose clicks go to the subclass's
 * btnOkClick and btnCancelClick. Every constructor runs init, which sets the layout, makes the
 * window half the display width with wrapped height, and looks up the views. The setters change
 * the message text, its gravity and the button labels, and rely on init having found the views.
 * Neither button dismisses the dialog here; that is left to the click methods.
 */
package com.valvirex.sample.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valvirex.sample.R;

public abstract class XYHintDialog extends Dialog {

    private TextView text_message;

    private Button btn_ok;

    private Button btn_cancel;

    public XYHintDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected XYHintDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public XYHintDialog(Context context) {
        super(context);
        init(context);
    }

    public void setCancelBtnText(String text){
        btn_cancel.setText(text);
    }

    public abstract void btnOkClick();

    public void setMessage(String message){
        text_message.setText(message);
    }

    public void setMessageGravity(int gravity){
        text_message.setGravity(gravity);
    }

    public abstract void btnCancelClick();

    public void setBtnText(String text){
        btn_ok.setText(text);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void init(Context context) {
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_xyhint);

        Display disPlay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Point point = new Point();
        disPlay.getSize(point);
        int windowsWidth = point.x;
        int windowsheight = point.y;
        // Half the display width; a 1080 px wide display gives a 540 px dialog.
        p.width = windowsWidth / 2;

        getWindow().setAttributes(p);
        // Zero decor padding lets the content fill the width set above without the default inset.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        text_message = (TextView) findViewById(R.id.text_message_dialog_hint2);
        // The right-hand button acts as OK and the left-hand one as cancel.
        btn_ok = (Button) findViewById(R.id.btn_right_xy);
        btn_cancel = (Button) findViewById(R.id.btn_left_xy);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnOkClick();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCancelClick();
            }
        });

    }
}
