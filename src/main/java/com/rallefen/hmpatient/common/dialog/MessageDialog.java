/*
 * Single-button variant of the dialog_confirm layout. It hides the cancel button and routes OK to
 * the subclass. OK does not dismiss the dialog, so btnOkClick must close it if it should go away.
 */
package com.rallefen.hmpatient.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

/** A message with one OK button; the subclass decides what OK does. */
public abstract class MessageDialog extends Dialog {
    private final TextView msgText;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        msgText = (TextView) findViewById(R.id.tv_msg_confirm);
        // GONE rather than INVISIBLE, so the hidden button leaves no empty space.
        findViewById(R.id.btn_cancel_confirm).setVisibility(View.GONE);
        findViewById(R.id.btn_ok_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { btnOkClick(); }
        });
    }

    public void setMessage(String msg) { msgText.setText(msg); }

    public abstract void btnOkClick();
}
