package com.symetia.ecg.axd.lib.collect.controls;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;

/**
 * The collecting screens' name for the SDK confirm dialog: SelfDialogMix with the call forms
 * those screens use. The theme colour they pass is the green the commit button already has.
 */
public class SelfDialogs extends SelfDialogMix {
    private boolean bothButtons;

    public SelfDialogs(Context context, boolean showCancel, String themeColor) {
        super(context, showCancel);
        bothButtons = showCancel;
    }

    public void configure(boolean showHideSwitcher, CompoundButton.OnCheckedChangeListener checkedListener,
                          boolean showUserInfo, View.OnClickListener userInfoClickListener,
                          boolean showNotice, String noticeString) {
        setExtraOptions(showHideSwitcher, checkedListener, showUserInfo, userInfoClickListener, showNotice, noticeString);
    }

    /** The dialog has no title bar: its title is the message line. */
    @Override
    public void setTitle(CharSequence title) {
        setMessage(title);
    }

    public void setYesButton(String text, onYesOnclickListener listener) {
        setYesOption(text, listener);
    }

    public void setNoButton(String text, onNoOnclickListener listener) {
        setNoOption(text, listener);
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        setYesOption(text, listener);
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        setNoOption(text, listener);
    }

    /** Mode 1: commit and cancel; any other mode: the buttons chosen at construction. */
    public void setButtonMode(int mode) {
        if (mode == 1) bothButtons = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        View cancel = findViewById(getContext().getResources().getIdentifier("wr_btn_cancel", "id", getContext().getPackageName()));
        if (cancel != null) cancel.setVisibility(bothButtons ? View.VISIBLE : View.GONE);
    }
}
