/*
 * A confirm-style dialog whose style, layout and view ids are looked up by name at run time with
 * Resources.getIdentifier against the context's package, rather than through a compiled R class.
 * Besides the message and the commit and cancel buttons, setExtraOptions can switch on three
 * optional sections: a checkbox row with its change listener, a clickable user-info row, and a
 * notice text, each with its own divider. The setters only store values. onCreate applies them
 * through initViews, fillTexts and bindListeners, so text and section options must be set before
 * onCreate runs, which happens when the dialog is first shown. Back key presses and touches
 * outside the window do not close it.
 */
package com.symetia.ecg.axd.lib.upgrade.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class SelfDialogMix extends Dialog {

    private Button commitButton;
    private Button cancelButton;
    private TextView titleView;
    /**
     * This is what fills the view found by messageId. A CharSequence keeps any styling spans
     * intact when it is passed to setText.
     */
    private CharSequence message;
    private String title;
    private onYesOnclickListener yesListener;
    private String commitText;
    private String cancelText;
    private onNoOnclickListener noListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private View.OnClickListener userInfoClickListener;
    private ViewGroup hideSwitcherContainer;
    private CheckBox autoUploadCheck;
    private ViewGroup userInfoContainer;
    private TextView selectedUserInfoText;
    private View extraSplitLine;
    private View userInfoSplit;
    /**
     * All optional sections default to hidden. The notice text defaults to empty rather than null.
     */
    private boolean showHideSwitcher = false;
    private boolean showUserInfo = false;
    private ViewGroup noticeContainer;
    private TextView noticeText;
    private View noticeDivider;
    private boolean showNotice = false;
    private String noticeString = "";

    /**
     * Resolved once in the constructor. getIdentifier returns 0 for a name it cannot find, so
     * every name listed must exist as a resource of the given type in the app package for the
     * layout and views to be found.
     */
    private int layoutId, commitId, cancelId, messageId, hideSwitcherId, splitLineId,
            autoUploadId, userBasicInfoId, splitLine1Id, selectedUserInfoId, noticeContainerId,
            noticeId, splitLine2Id;

    private boolean showCancel;

    public SelfDialogMix(Context context, boolean showCancel) {
        // The style is resolved the same way. A result of 0 makes Dialog fall back to the
        // context's default dialog theme.
        super(context,
                context.getResources().getIdentifier("Wr_MyDialog", "style", context.getPackageName()));
        layoutId = context.getResources().getIdentifier("wr_dialog_layout", "layout", context.getPackageName());
        commitId = context.getResources().getIdentifier("wr_btn_commit", "id", context.getPackageName());
        cancelId = context.getResources().getIdentifier("wr_btn_cancel", "id", context.getPackageName());
        messageId = context.getResources().getIdentifier("wr_message", "id", context.getPackageName());
        hideSwitcherId = context.getResources().getIdentifier("wr_hide_switcher", "id", context.getPackageName());
        splitLineId = context.getResources().getIdentifier("wr_extra_split_line", "id", context.getPackageName());
        autoUploadId = context.getResources().getIdentifier("wr_automatic_upload_next_time", "id", context.getPackageName());
        userBasicInfoId = context.getResources().getIdentifier("wr_selectUserBasicInfo", "id", context.getPackageName());
        splitLine1Id = context.getResources().getIdentifier("wr_extra_split_line1", "id", context.getPackageName());
        selectedUserInfoId = context.getResources().getIdentifier("wr_selectedUserInfoText", "id", context.getPackageName());
        noticeContainerId = context.getResources().getIdentifier("wr_notice_content_vg", "id", context.getPackageName());
        noticeId = context.getResources().getIdentifier("wr_notice_content", "id", context.getPackageName());
        splitLine2Id = context.getResources().getIdentifier("wr_extra_split_line_2", "id", context.getPackageName());
        this.showCancel = showCancel;
    }

    /**
     * Each optional section is shown or hidden together with its divider line. When a section is
     * off, its listener is cleared, so a listener from an earlier setExtraOptions call is not left
     * attached.
     */
    private void initViews() {
        commitButton = (Button) findViewById(commitId);
        cancelButton = (Button) findViewById(cancelId);
        if (showCancel) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        titleView = (TextView) findViewById(messageId);
        hideSwitcherContainer = (ViewGroup) findViewById(hideSwitcherId);
        extraSplitLine = findViewById(splitLineId);
        autoUploadCheck = (CheckBox) findViewById(autoUploadId);
        if (showHideSwitcher) {
            hideSwitcherContainer.setVisibility(View.VISIBLE);
            extraSplitLine.setVisibility(View.VISIBLE);
            // The checked-change listener is attached only while the checkbox row is visible.
            autoUploadCheck.setOnCheckedChangeListener(checkedListener);
        } else {
            hideSwitcherContainer.setVisibility(View.GONE);
            extraSplitLine.setVisibility(View.GONE);
            autoUploadCheck.setOnCheckedChangeListener(null);
        }
        userInfoContainer = (ViewGroup) findViewById(userBasicInfoId);
        selectedUserInfoText = (TextView) findViewById(selectedUserInfoId);
        userInfoSplit = findViewById(splitLine1Id);
        if (showUserInfo) {
            userInfoContainer.setVisibility(View.VISIBLE);
            userInfoSplit.setVisibility(View.VISIBLE);
            userInfoContainer.setOnClickListener(userInfoClickListener);
        } else {
            userInfoContainer.setVisibility(View.GONE);
            userInfoSplit.setVisibility(View.GONE);
            userInfoContainer.setOnClickListener(null);
        }
        noticeContainer = (ViewGroup) findViewById(noticeContainerId);
        noticeText = (TextView) findViewById(noticeId);
        noticeDivider = findViewById(splitLine2Id);
        if (showNotice) {
            noticeContainer.setVisibility(View.VISIBLE);
            noticeDivider.setVisibility(View.VISIBLE);
            noticeText.setText(noticeString);
        } else {
            noticeContainer.setVisibility(View.GONE);
            noticeDivider.setVisibility(View.GONE);
            // Clears the notice when it is hidden, so old text cannot reappear.
            noticeText.setText("");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        initViews();
        fillTexts();
        bindListeners();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs once from onCreate, so later setter calls do not reach the views.
     */
    private void fillTexts() {
        if (message != null) {
            titleView.setText(message);
        }
        if (commitText != null) {
            commitButton.setText(commitText);
            // The button colour changes only when custom commit text was given; otherwise the
            // layout's colour stays. parseColor turns the six-digit form into an opaque ARGB int.
            commitButton.setTextColor(Color.parseColor("#6ece74"));
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
    }

    /**
     * A null str keeps the earlier text, but the listener is always replaced, including with null.
     */
    public void setNoOption(String str, onNoOnclickListener noListener) {
        if (str != null) {
            cancelText = str;
        }
        this.noListener = noListener;

    }

    public void setYesOption(String str, onYesOnclickListener yesListener) {
        if (str != null) {
            commitText = str;
        }
        this.yesListener = yesListener;
    }

    private void bindListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read on each click, so replacing it after show works. Nothing
                // here dismisses the dialog.
                if (yesListener != null) {
                    yesListener.onYesClick();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onNoClick();
                }
            }
        });
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Replaces all six options at once. For example, (true, l, false, null, true, "x") shows the
     * checkbox row wired to l and a notice reading "x", and hides the user-info row. Only takes
     * effect if called before onCreate.
     */
    public void setExtraOptions(boolean showHideSwitcher,
                                CompoundButton.OnCheckedChangeListener checkedListener,
                                boolean showUserInfo,
                                View.OnClickListener userInfoClickListener,
                                boolean showNotice, String noticeString) {
        this.showHideSwitcher = showHideSwitcher;
        this.checkedListener = checkedListener;
        this.showUserInfo = showUserInfo;
        this.userInfoClickListener = userInfoClickListener;
        this.showNotice = showNotice;
        this.noticeString = noticeString;
    }

    /**
     * A separate nested type from the interface of the same name in CustomDownLoadDialog; the two
     * are not interchangeable.
     */
    public interface onNoOnclickListener {
        void onNoClick();

    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
