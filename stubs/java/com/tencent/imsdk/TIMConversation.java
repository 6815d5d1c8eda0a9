// Stand-in for the Tencent IM SDK: a conversation with one peer, its messages kept in memory.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** Oldest first. */
    final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public List<TIMMessage> getLastMsgs(int count) {
        synchronized (messages) {
            int from = Math.max(0, messages.size() - count);
            List<TIMMessage> out = new ArrayList<>(messages.subList(from, messages.size()));
            java.util.Collections.reverse(out);
            return out;
        }
    }

    /** Keeps the message; it reaches the peer at once, so sending succeeds whenever a user is logged in. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        msg.attach(this, manager.getLoginUser());
        msg.setStatus(TIMMessageStatus.Sending);
        synchronized (messages) {
            if (!messages.contains(msg)) messages.add(msg);
        }
        manager.touch(this);
        if (manager.getLoginUser().isEmpty()) {
            msg.setStatus(TIMMessageStatus.SendFail);
            TIMManager.post(() -> cb.onError(6014, "not logged in"));
            return;
        }
        TIMManager.post(() -> {
            msg.setStatus(TIMMessageStatus.SendSucc);
            cb.onSuccess(msg);
        });
    }

    void drop(TIMMessage msg) {
        synchronized (messages) {
            messages.remove(msg);
        }
    }

    /** Up to count messages older than lastMsg (from the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (messages) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            if (end < 0) end = messages.size();
            for (int i = end - 1; i >= 0 && page.size() < count; i--) page.add(messages.get(i));
        }
        TIMManager.post(() -> cb.onSuccess(page));
    }

    public long getUnreadMessageNum() {
        long n = 0;
        synchronized (messages) {
            for (TIMMessage m : messages) if (!m.isRead()) n++;
        }
        return n;
    }

    /** Marks the messages up to and including upTo (all when null) as read. */
    public void setReadMessage(TIMMessage upTo, TIMCallBack callBack) {
        synchronized (messages) {
            for (TIMMessage m : messages) {
                m.setRead(true);
                if (m == upTo) break;
            }
        }
        if (callBack != null) TIMManager.post(callBack::onSuccess);
    }

    public boolean hasDraft() {
        return draft != null;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    /** Only the user's own messages of this conversation can be revoked. */
    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        // No time limit is checked here. The real SDK by default refuses to revoke a message more
        // than two minutes after it was sent.
        if (!msg.isSelf() || msg.getConversation() != this) {
            TIMManager.post(() -> cb.onError(6223, "message can not be revoked"));
            return;
        }
        msg.setStatus(TIMMessageStatus.HasRevoked);
        TIMManager.post(() -> {
            cb.onSuccess();
            TIMManager.getInstance().revoked(msg.getMessageLocator());
        });
    }

    public void findMessages(List<TIMMessageLocator> locators, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> found = new ArrayList<>();
        synchronized (messages) {
            for (TIMMessage m : messages)
                for (TIMMessageLocator l : locators) if (m.checkEquals(l)) found.add(m);
        }
        TIMManager.post(() -> cb.onSuccess(found));
    }
}
