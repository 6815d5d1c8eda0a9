/*
 * Abstract dialog that shows its layout without a title bar and routes the two buttons to
 * onCancelClick and onConfirmClick. Subclasses decide what each button does, including whether to
 * dismiss the dialog.
 */
package com.rallefen.hmpatient.clinic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.rallefen.hmpatient.R;

/**
 * 资料上传完成后的询问框：取消或去完善门诊信息，由调用方决定两个按钮做什么。
 */
public abstract class UpDataDialog extends Dialog {

    public UpDataDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_updata);
        // The back key cannot cancel it, so the dialog stays until a button handler dismisses it.
        setCancelable(false);
        findViewById(R.id.btn_cancel_updata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        findViewById(R.id.btn_confirm_updata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
    }

    public abstract void onCancelClick();

    public abstract void onConfirmClick();
}
