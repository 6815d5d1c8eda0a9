package com.rallefen.hmpatient.chat.bean;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import app.chat.ChatMessageAdapter;
import app.videocall.TimeFormatter;

/**
 * A chat row over one TIMMessage. Own messages sit in the right panel, the peer's in the left; a
 * time line shows above a message that comes more than five minutes after the one before it.
 */
public abstract class Message {
    private static final long TIME_GAP_SECONDS = 5 * 60;

    protected TIMMessage message;
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    public void setMessage(TIMMessage message) {
        this.message = message;
    }

    public abstract void showMessage(ChatMessageAdapter.ViewHolder holder, Context context);

    public abstract String getSummary();

    public abstract void save();

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        return message.getSender() == null ? "" : message.getSender();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /** previous null: the first message, always with a time line. */
    public void setHasTime(TIMMessage previous) {
        hasTime = previous == null || Math.abs(message.timestamp() - previous.timestamp()) > TIME_GAP_SECONDS;
    }

    public boolean hasTime() {
        return hasTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void remove() {
        if (message != null) message.remove();
    }

    /** Shows the panel of the sender and the time line, and returns the bubble to fill. */
    public RelativeLayout getBubbleView(ChatMessageAdapter.ViewHolder holder) {
        holder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        holder.systemMessage.setText(TimeFormatter.formatTime(message.timestamp()));
        if (isSelf()) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            return holder.rightMessage;
        }
        holder.leftPanel.setVisibility(View.VISIBLE);
        holder.rightPanel.setVisibility(View.GONE);
        if (holder.senderName != null) holder.senderName.setVisibility(View.GONE);
        return holder.leftMessage;
    }

    public void clearView(ChatMessageAdapter.ViewHolder holder) {
        RelativeLayout bubble = getBubbleView(holder);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        // The row shows this message now; a download that ends later checks this first.
        holder.leftMessage.setTag(this);
        holder.rightMessage.setTag(this);
    }

    /** The progress shows while sending, the error icon after a failed send. */
    public void showStatus(ChatMessageAdapter.ViewHolder holder) {
        TIMMessageStatus status = message.status();
        holder.sendingProgress.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        holder.sendErrorIcon.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }

    /** The line a revoked message leaves, or null while it is not revoked. */
    public String getRevokeSummary() {
        if (message.status() != TIMMessageStatus.HasRevoked) return null;
        return isSelf() ? "您撤回了一条消息" : "对方撤回了一条消息";
    }

    /** A revoked message shows only its revoke line; true when so. */
    public boolean checkRevoke(ChatMessageAdapter.ViewHolder holder) {
        String summary = getRevokeSummary();
        if (summary == null) return false;
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.VISIBLE);
        holder.systemMessage.setText(summary);
        return true;
    }
}
