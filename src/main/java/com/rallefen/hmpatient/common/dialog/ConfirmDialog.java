/*
 * Two-button dialog whose view comes from the dialog_confirm layout. The layout must contain
 * tv_msg_confirm and both button ids, or the constructor fails on a null view. Neither button
 * dismisses the dialog, so a subclass's click methods must call dismiss themselves.
 */
package com.rallefen.hmpatient.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

/** A question with OK and cancel; the subclass decides what each button does. */
public abstract class ConfirmDialog extends Dialog {
    private final TextView msgText;

    public ConfirmDialog(Context context) {
        super(context);
        // Has to precede setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        msgText = (TextView) findViewById(R.id.tv_msg_confirm);
        ((Button) findViewById(R.id.btn_ok_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { btnOkClick(); }
        });
        ((Button) findViewById(R.id.btn_cancel_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { btnCancelClick(); }
        });
    }

    /**
     * Works before or after show(), because the text view exists from construction on.
     */
    public void setMsg(String msg) { msgText.setText(msg); }

    public abstract void btnOkClick();

    public abstract void btnCancelClick();
}
