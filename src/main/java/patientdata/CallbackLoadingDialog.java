/*
 * Loading dialog for the visit-record list that also holds the VisitRecordCallback which created
 * it.
 */
package patientdata;

import android.content.Context;

import com.rallefen.hmpatient.common.dialog.LoadingDialog;

/**
 * 闭包class
 */
class CallbackLoadingDialog extends LoadingDialog {

    final VisitRecordCallback callback;

    CallbackLoadingDialog(VisitRecordCallback callback, Context context, int theme) {
        super(context, theme);
        this.callback = callback;
    }
}
