/*
 * Builds a reusable confirmation dialog whose theme, layout and view ids are looked up by name at
 * run time in the calling Context's package. The constructor only records which optional views to
 * show and the text to put in them. onCreate then inflates the layout, applies those choices in
 * bindViews, and routes clicks on the two buttons and two clickable texts to listeners the caller
 * has set. Listeners are read at click time, so they may be set before or after show. The back key
 * and outside touches cannot dismiss it, so closing it is left to the caller.
 */
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.R;

public class CommonDialog extends Dialog {
	private TextView tipsView;
	private TextView messageView;
	private View bottomSplitLine;
	private Button yesButton;
	private Button noButton;
	private View splitLine;
	private View splitLine1;
	private TextView resetUploudView;
	private TextView noticeView;
	private View splitLine2;
	private boolean unusedFlagOne = false;
	private boolean unusedFlagTwo = false;
	private String unusedText = "";
	/**
	 * Resource ids resolved in the constructor from names in the caller's package. getIdentifier
	 * yields 0 when a name is not found.
	 */
	private int layoutId;
	private int yesButtonId;
	private int noButtonId;
	private int tipsId;
	private int splitLineId;
	private int splitLine1Id;
	private int messageId;
	private int noticeId;
	private int splitLine2Id;
	private int resetUploudId;
	
	/**
	 * show Tips View
	 */
	private boolean showTips;
	
	/**
	 * show Message View
	 */
	private boolean showMessage;
	
	/**
	 * show splitLine1
	 */
	private boolean showSplitLine1;
	
	/* show splitLine */
	private boolean showSplitLine;
	
	/**
	 * show Reset Uploud
	 */
	private boolean showResetUploud;

	/**
	 * show Notice(save local button)
	 */
	private boolean showNotice;

	/**
	 * show SplitLine2
	 */
	private boolean showSplitLine2;

	/* show YesButton, NoButton, bottomSplitLine */
	private boolean showYes; 
	private boolean showNo;
	private boolean showBottomLine;
	
	/**
	 * Text Content Set
	 */
	private String tipsText;
	private String messageText;
	private String yesText; 
	private String noText;
	private String resetUploudText;

	/**
	 * Caller-supplied callbacks. Each may stay null, and then the matching click does nothing.
	 */
	private onNoOnclickListener noListener;
	private onYesOnclickListener yesListener;
	private onResetUploudOnclickListener resetUploudListener;
	private onSaveLocalOnclickListener saveLocalListener;
	
	public interface onNoOnclickListener {
		public void onNoClick();
	}
	
	public interface onYesOnclickListener {
		public void onYesClick();
	}
	
	public interface onResetUploudOnclickListener {
		public void onResetUploudClick();
	}
	
	public interface onSaveLocalOnclickListener {
		public void onSaveLocalClick();
	}

	/**
	 * Set resource style and text content ie.(visible, gone)
	 * 
	 * @param context
	 * @param showTips
	 * @param showMessage
	 * @param showSplitLine1
	 * @param showResetUploud
	 * @param showSplitLine
	 * @param showNotice
	 * @param showSplitLine2
	 * @param showYes
	 * @param showNo
	 * @param showBottomLine
	 * @param tipsText
	 * @param messageText
	 * @param yesText
	 * @param noText
	 * @param resetUploudText
	 */
	public CommonDialog(Context context, boolean showTips, boolean showMessage,
			boolean showSplitLine1, boolean showResetUploud,
			boolean showSplitLine, boolean showNotice,
			boolean showSplitLine2, boolean showYes, 
			boolean showNo, boolean showBottomLine,
			String tipsText, String messageText, String yesText, 
			String noText, String resetUploudText) {
		// The theme is looked up by name rather than through R, as are the layout and every view
		// id except the bottom line.
		super(context, context.getResources().getIdentifier("Wr_MyDialog", "style", 
				context.getPackageName()));
		this.layoutId = context.getResources().getIdentifier("knx_ecg_common_dialog", "layout", 
				context.getPackageName());
		this.yesButtonId = context.getResources().getIdentifier("app_btn_commit", "id", 
				context.getPackageName());
		this.noButtonId = context.getResources().getIdentifier("app_btn_cancel", "id", 
				context.getPackageName());
		this.tipsId = context.getResources().getIdentifier("app_tips", "id", 
				context.getPackageName());
		this.splitLineId = context.getResources().getIdentifier("app_extra_split_line", "id", 
				context.getPackageName());
		this.splitLine1Id = context.getResources().getIdentifier("app_extra_split_line1", "id", 
				context.getPackageName());
		this.messageId = context.getResources().getIdentifier("knx_tv_message", "id", 
				context.getPackageName());
		this.noticeId = context.getResources().getIdentifier("app_notice_content", "id", 
				context.getPackageName());
		this.splitLine2Id = context.getResources().getIdentifier("app_extra_split_line_2", "id", 
				context.getPackageName());
		this.resetUploudId = context.getResources().getIdentifier("knx_tv_reset_uploud", "id", 
				context.getPackageName());

		// This only stores the choices. No view exists until onCreate, so nothing is touched here.
		this.showTips = showTips;
		this.showMessage = showMessage;
		this.showSplitLine1 = showSplitLine1;
		this.showResetUploud = showResetUploud;
		this.showSplitLine = showSplitLine;
		this.showNotice = showNotice;
		this.showSplitLine2 = showSplitLine2;
		this.showYes = showYes;
		this.showNo = showNo;
		this.showBottomLine = showBottomLine;
		this.tipsText = tipsText;
		this.messageText = messageText;
		this.yesText = yesText;
		this.noText = noText;
		this.resetUploudText = resetUploudText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here. Views exist only after setContentView, and bindViews must fill the
		// view fields before bindClickListeners dereferences them.
		setContentView(layoutId);
		setCanceledOnTouchOutside(false);
		bindViews();
		initExtras();
		bindClickListeners();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it neither dismisses the dialog nor reaches the default
		// handling. Every other key goes to Dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Looks up each view and sets its visibility from the matching flag. Views that carry text
	 * receive it only when shown. Each looked-up view must exist in the layout, because every one
	 * is dereferenced whichever way its flag is set.
	 */
	private void bindViews() {
		tipsView = (TextView) findViewById(tipsId);
        messageView = (TextView) findViewById(messageId);
        // Unlike its neighbours, this id comes from the library's own R class rather than a name
        // lookup.
        bottomSplitLine = findViewById(R.id.bottom_split_line);
		yesButton = (Button) findViewById(yesButtonId);
		noButton = (Button) findViewById(noButtonId);
		splitLine = findViewById(splitLineId);
		splitLine1 = findViewById(splitLine1Id);
		resetUploudView = (TextView) findViewById(resetUploudId);
		noticeView = (TextView) findViewById(noticeId);
		splitLine2 = findViewById(splitLine2Id);
		if (showTips) {
			tipsView.setVisibility(View.VISIBLE);
			tipsView.setText(tipsText);
		} else {
			// GONE rather than INVISIBLE, so hidden parts take no space and the dialog shrinks
			// around what is left.
			tipsView.setVisibility(View.GONE);
		}
		if (showMessage) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageText);
		} else {
			messageView.setVisibility(View.GONE);
		}
		if (showSplitLine1) {
			splitLine1.setVisibility(View.VISIBLE);
		} else {
			splitLine1.setVisibility(View.GONE);
		}
		if (showResetUploud) {
			resetUploudView.setVisibility(View.VISIBLE);
			resetUploudView.setText(resetUploudText);
		} else {
			resetUploudView.setVisibility(View.GONE);
		}
		if (showSplitLine) {
			splitLine.setVisibility(View.VISIBLE);
		} else {
			splitLine.setVisibility(View.GONE);
		}
		if (showNotice) {
			// The notice view keeps whatever text the layout gives it; the constructor takes no
			// text for it.
			noticeView.setVisibility(View.VISIBLE);
		} else {
			noticeView.setVisibility(View.GONE);
		}
		if (showSplitLine2) {
			splitLine2.setVisibility(View.VISIBLE);
		} else {
			splitLine2.setVisibility(View.GONE);
		}
		if (showYes) {
			yesButton.setVisibility(View.VISIBLE);
			yesButton.setText(yesText);
		} else {
			yesButton.setVisibility(View.GONE);
		}
		if (showNo) {
			noButton.setVisibility(View.VISIBLE);
			noButton.setText(noText);
		} else {
			noButton.setVisibility(View.GONE);
		}
		if (showBottomLine) {
			bottomSplitLine.setVisibility(View.VISIBLE);
		} else {
			bottomSplitLine.setVisibility(View.GONE);
		}
	}

	/**
	 * A replaced listener takes effect on the next click, because each click handler reads its
	 * field every time.
	 */
	public void setNoListener(onNoOnclickListener listener) {
		noListener = listener;
		
	}

	public void setYesListener(onYesOnclickListener listener) {
		yesListener = listener;		
	}

	public void setResetUploudListener(onResetUploudOnclickListener listener) {
		this.resetUploudListener = listener;
	}

	public void setSaveLocalListener(onSaveLocalOnclickListener listener) {
		this.saveLocalListener = listener;
	}

	/**
	 * None of these handlers dismisses the dialog. Each one only forwards the click when its
	 * listener is non-null.
	 */
	private void bindClickListeners() {
		yesButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesListener != null) {
					yesListener.onYesClick();
				}
			}
		});
		
		noButton.setOnClickListener(new android.view.View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (noListener != null) {
					noListener.onNoClick();
				}
			}
		});
		
		resetUploudView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resetUploudListener != null) {
					resetUploudListener.onResetUploudClick();
				}
				
			}
		});
		
		// The notice view serves as the save-local action and forwards to saveLocalListener.
		noticeView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saveLocalListener != null) {
					saveLocalListener.onSaveLocalClick();
				}
				
			}
		});
	}
	
	private void initExtras() {
	}

	
}
