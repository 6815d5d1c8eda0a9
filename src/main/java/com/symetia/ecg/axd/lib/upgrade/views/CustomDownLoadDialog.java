/*
 * A dialog that shows a title, optional commit and cancel buttons and an optional progress bar,
 * built from the wr_download_dialog layout. The three visibility flags are fixed in the
 * constructor, while the title, the button texts and the click callbacks are only stored by
 * setters. onCreate pushes them into the views by calling initViews, fillTexts and bindListeners,
 * in that order. Texts must therefore be set before the dialog is first created, but the callbacks
 * are read at click time and can change later. Back key presses and touches outside the window do
 * not close it.
 */
package com.symetia.ecg.axd.lib.upgrade.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.R;

public class CustomDownLoadDialog extends Dialog {

    private Button commitButton;
    private Button cancelButton;
    /**
     * Read only in initViews, so changing them after construction has no effect on the views.
     */
    private boolean showCancel;
    private boolean showCommit;
    private boolean showProgress;
    private TextView titleView;
    private TextView contentView;
    private ProgressBar progressBar;
    /**
     * Null until a setter runs; fillTexts skips null values, so the layout's own text stays.
     */
    private String title;
    private onYesOnclickListener yesListener;
    private String commitText;
    private String cancelText;
    private onNoOnclickListener noListener;

    public CustomDownLoadDialog(Context context, boolean showCommit, boolean showCancel, boolean showProgress) {
        super(context);
        this.showCancel = showCancel;
        this.showCommit = showCommit;
        this.showProgress = showProgress;
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout exists
     * and the setVisibility calls below would then throw.
     */
    private void initViews() {
        commitButton = (Button) findViewById(R.id.wr_bt_commit);
        cancelButton = (Button) findViewById(R.id.wr_bt_cancel);
        if (showCancel) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        if (showCommit) {
            commitButton.setVisibility(View.VISIBLE);
        } else {
            commitButton.setVisibility(View.GONE);
        }
        // With both buttons gone, the empty button row and its divider line are hidden as well, so
        // no blank strip or stray line remains.
        if (!showCancel && !showCommit) {
            findViewById(R.id.wr_interact_bt_ll).setVisibility(View.GONE);
            findViewById(R.id.wr_extra_split_download_line_2).setVisibility(View.GONE);
        }
        contentView = (TextView) findViewById(R.id.wr_notice_content_tv);
        titleView = (TextView) findViewById(R.id.wr_titleMessage);
        progressBar = (ProgressBar) findViewById(R.id.wr_download_processBar);
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wr_download_dialog);
        // Together with onKeyDown, this leaves the buttons as the only visible way to act on the
        // dialog.
        setCanceledOnTouchOutside(false);
        initViews();
        // Must follow initViews, which looks up the views this writes into.
        fillTexts();
        bindListeners();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key's down event, so it never reaches Dialog's default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read on each click, so a listener replaced after show still takes
                // effect. A null listener makes the click do nothing, and nothing here dismisses
                // the dialog.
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

    /**
     * Runs once from onCreate, so text set afterwards is not shown.
     */
    private void fillTexts() {
        if (title != null) {
            titleView.setText(title);
        }
        if (commitText != null) {
            commitButton.setText(commitText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
    }


    /**
     * A null str keeps the earlier text, but the listener is always replaced.
     */
    public void setYesOption(String str, onYesOnclickListener yesListener) {
        if (str != null) {
            commitText = str;
        }
        this.yesListener = yesListener;
    }

    /**
     * A null str keeps the earlier text, but the listener is always replaced. A null listener
     * makes the cancel click do nothing.
     */
    public void setNoOption(String str, onNoOnclickListener noListener) {
        if (str != null) {
            cancelText = str;
        }
        this.noListener = noListener;
    }

    /**
     * Takes a String, so it is an overload of Dialog's setTitle rather than an override. It only
     * stores the value, which reaches the title view when onCreate runs.
     */
    public void setTitle(String title) {
        this.title = title;
    }


    public interface onNoOnclickListener {
        void onNoClick();

    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

}
