/*
 * Base for conversation list rows: subclasses supply the avatar, name, last message, unread count
 * and actions, while this class fixes ordering and identity. compareTo swaps its operands so later
 * times sort first, and equals and hashCode both use identify and type together.
 */
package com.rallefen.hmpatient.chat.bean;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * A row of the conversation list; rows sort newest last message first.
 */
public abstract class Conversation implements Comparable<Conversation> {
    protected String identify;
    protected String name;
    protected TIMConversationType type;

    public String getIdentify() {
        return identify;
    }

    public abstract String getAvatar();

    public abstract String getLastMessageSummary();

    public abstract long getLastMessageTime();

    public abstract String getName();

    public abstract long getUnreadNum();

    public abstract void navToDetail(Context context);

    public abstract void readAllMessage();

    @Override
    public int compareTo(Conversation other) {
        // With this row at time 9 and other at 5, compare(5, 9) is negative, so this row sorts
        // first.
        return Long.compare(other.getLastMessageTime(), getLastMessageTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Conversation)) return false;
        Conversation that = (Conversation) o;
        // A null identify equals only the same instance, even against another null identify.
        return identify != null && identify.equals(that.identify) && type == that.type;
    }

    @Override
    public int hashCode() {
        return (identify == null ? 0 : identify.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }
}
