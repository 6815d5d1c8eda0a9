// Stand-in for the Tencent IM demo's ui module: the chat input panel (text, voice, more actions).
// Each control carries a tag naming its action; the actions go to the ChatView.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;

public class ChatInput extends LinearLayout {
    public enum InputMode { TEXT, VOICE, EMOTICON, MORE, VIDEO, NONE }

    private final EditText editText;
    private final Button voiceButton;
    private final Button sendButton;
    private final LinearLayout morePanel;
    private final View videoButton;
    private final View caseButton;
    private ChatView chatView;
    private InputMode inputMode = InputMode.NONE;
    private boolean voiceCancel;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        Button modeButton = button(bar, "voice_mode", "语音");
        editText = new EditText(context);
        editText.setTag("input");
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        voiceButton = button(bar, "voice", "按住 说话");
        voiceButton.setVisibility(GONE);
        Button moreButton = button(bar, "more", "更多");
        sendButton = button(bar, "send", "发送");
        sendButton.setVisibility(GONE);
        addView(bar);
        morePanel = new LinearLayout(context);
        morePanel.setOrientation(HORIZONTAL);
        morePanel.setVisibility(GONE);
        addView(morePanel);
        button(morePanel, "photo", "拍照").setOnClickListener(v -> chatView.sendPhoto());
        button(morePanel, "file", "相册").setOnClickListener(v -> chatView.sendFile());
        button(morePanel, "small_video", "小视频").setOnClickListener(v -> chatView.videoAction());
        button(morePanel, "speech", "语音输入").setOnClickListener(v -> chatView.radio());
        caseButton = button(morePanel, "case", "病历");
        caseButton.setOnClickListener(v -> chatView.caseData());
        videoButton = button(morePanel, "video", "视频");
        videoButton.setOnClickListener(v -> chatView.video());
        button(morePanel, "call", "电话").setOnClickListener(v -> chatView.makeCall());

        modeButton.setOnClickListener(v -> setInputMode(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE));
        moreButton.setOnClickListener(v -> setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE));
        sendButton.setOnClickListener(v -> chatView.sendText());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasText = s.length() > 0;
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                moreButton.setVisibility(hasText ? GONE : VISIBLE);
                if (hasText && chatView != null) chatView.sending();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        voiceButton.setOnTouchListener(this::onVoiceTouch);
    }

    private Button button(LinearLayout parent, String tag, String text) {
        Button b = new Button(getContext());
        b.setTag(tag);
        b.setText(text);
        parent.addView(b);
        return b;
    }

    /** Press records, sliding off the button arms cancelling, letting go sends or cancels. */
    private boolean onVoiceTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                voiceCancel = false;
                voiceButton.setText("松开 结束");
                chatView.startSendVoice();
                break;
            case MotionEvent.ACTION_MOVE:
                Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
                boolean out = !r.contains((int) event.getX(), (int) event.getY());
                if (out != voiceCancel) {
                    voiceCancel = out;
                    chatView.updateSendVoice(out);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                initVoiceView();
                if (voiceCancel || event.getAction() == MotionEvent.ACTION_CANCEL) chatView.cancelSendVoice();
                else chatView.endSendVoice();
                break;
        }
        return true;
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /** A customer service chat (flag not 0) offers no video call and no case file. */
    public void setIsService(int flag) {
        videoButton.setVisibility(flag == 0 ? VISIBLE : GONE);
        caseButton.setVisibility(flag == 0 ? VISIBLE : GONE);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    /**
     * Opens no emoticon panel and shows or hides no soft keyboard, unlike the demo's input panel.
     */
    public void setInputMode(InputMode mode) {
        inputMode = mode;
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        voiceButton.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
        editText.setVisibility(mode == InputMode.VOICE ? GONE : VISIBLE);
    }

    public void initVoiceView() {
        voiceButton.setText("按住 说话");
    }
}
