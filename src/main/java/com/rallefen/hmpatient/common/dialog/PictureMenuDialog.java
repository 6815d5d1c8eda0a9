package com.rallefen.hmpatient.common.dialog;

import android.content.Context;

/**
 * The picture browser's menu (PictureScanAcitivity): the sheet of ActionSheetDialog, whose third
 * parameter is the browser's camera flag; with it on, the sheet has no delete entry.
 */
public class PictureMenuDialog extends ActionSheetDialog {
    public PictureMenuDialog(Context context, boolean cancelOutside, boolean showCamera, ActionListener listener) {
        super(context, cancelOutside, !showCamera, listener);
    }
}
