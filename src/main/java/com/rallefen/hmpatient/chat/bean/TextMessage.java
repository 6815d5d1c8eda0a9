/*
 * Wraps a TIMMessage as a text chat message, built from a received message, from typed text as one
 * text element, or from a draft's elements. Both rendering and the summary use text(), which joins
 * the message's text elements in order. The inherited checkRevoke and getRevokeSummary get the
 * first say before that text is used.
 */
package com.rallefen.hmpatient.chat.bean;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

import app.chat.ChatMessageAdapter;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s.toString());
        message.addElement(elem);
    }

    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        // Copies the draft's elements in order, so a draft holding text and other element types
        // keeps all of them in the new message.
        for (TIMElem elem : draft.getElems()) message.addElement(elem);
    }

    /** The text of the text elements, joined. */
    public static String getString(List<TIMElem> elems, Context context) {
        StringBuilder sb = new StringBuilder();
        for (TIMElem elem : elems) {
            // Elements of other types are skipped, so a list with no text elements gives an empty
            // string.
            if (elem instanceof TIMTextElem) sb.append(((TIMTextElem) elem).getText());
        }
        return sb.toString();
    }

    private String text() {
        StringBuilder sb = new StringBuilder();
        // Joins text the same way getString does, but walks this message's own elements by index.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) sb.append(((TIMTextElem) elem).getText());
        }
        return sb.toString();
    }

    @Override
    public void showMessage(ChatMessageAdapter.ViewHolder holder, Context context) {
        clearView(holder);
        // When checkRevoke returns true, the bubble gets no text and showStatus is not reached.
        if (checkRevoke(holder)) return;
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(isSelf() ? R.color.t11 : R.color.t10));
        tv.setText(text());
        getBubbleView(holder).addView(tv);
        showStatus(holder);
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        // A non-null revoke summary takes precedence over the message text.
        return summary != null ? summary : text();
    }

    @Override
    public void save() {
    }
}
