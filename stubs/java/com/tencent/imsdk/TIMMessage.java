// Stand-in for the Tencent IM SDK: one message of a conversation (in-process store, no server).
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong SEQ = new AtomicLong();
    private static final Random RANDOM = new Random();

    private TIMConversation conversation;
    private String sender;
    private long timestamp = System.currentTimeMillis() / 1000;
    private final List<TIMElem> elems = new ArrayList<>();
    private final long seq = SEQ.incrementAndGet();
    private final long rand = RANDOM.nextInt(Integer.MAX_VALUE);
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    private boolean read;

    public TIMMessage() {
    }

    void attach(TIMConversation conversation, String sender) {
        this.conversation = conversation;
        this.sender = sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** A message not sent yet belongs to the logged-in user, who is making it. */
    public String getSender() {
        return sender != null ? sender : TIMManager.getInstance().getLoginUser();
    }

    public boolean isSelf() {
        return getSender().equals(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public String getMsgId() {
        return seq + "-" + rand;
    }

    public long getMsgUniqueId() {
        return (seq << 32) ^ rand;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public TIMMessageStatus status() {
        return status;
    }

    void setStatus(TIMMessageStatus status) {
        this.status = status;
    }

    /** The user's own messages count as read. */
    public boolean isRead() {
        return read || isSelf();
    }

    void setRead(boolean read) {
        this.read = read;
    }

    /** Deletes the message from the local store. */
    public boolean remove() {
        // Also drops the message from its conversation's list and always returns true; the SDK
        // returns false when deletion fails.
        status = TIMMessageStatus.HasDeleted;
        if (conversation != null) conversation.drop(this);
        return true;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(conversation == null ? null : conversation.getPeer(), seq, rand, timestamp,
                isSelf(), status == TIMMessageStatus.HasRevoked);
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && locator.getSeq() == seq && locator.getRand() == rand
                && locator.getTimestamp() == timestamp;
    }

    @Override
    public String toString() {
        return "TIMMessage{" + getMsgId() + ", sender=" + getSender() + ", status=" + status + ", elems=" + elems.size() + "}";
    }
}
