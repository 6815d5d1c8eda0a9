package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

/**
 * Asks for one short text, such as an age: the field starts with the current text, takes at most
 * maxLength characters of the given input type, and the caller decides in onConfirm and onCancel
 * what happens and when the dialog closes.
 */
public abstract class WriteMessageDialog extends Dialog {

    public WriteMessageDialog(Context context, String text, int maxLength, String hint, int inputType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_write_message);
        final EditText edit = findViewById(R.id.et_write_message);
        edit.setInputType(inputType);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        edit.setHint(hint);
        edit.setText(text);
        edit.setSelection(edit.getText().length());
        ((TextView) findViewById(R.id.tv_title_write_message)).setText(hint);
        findViewById(R.id.btn_cancel_write_message).setOnClickListener(v -> onCancel());
        findViewById(R.id.btn_ok_write_message).setOnClickListener(v -> onConfirm(edit.getText().toString().trim()));
    }

    public abstract void onCancel();

    public abstract void onConfirm(String text);
}
