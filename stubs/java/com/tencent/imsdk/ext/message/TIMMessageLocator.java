// Stand-in for the Tencent IM SDK (com.tencent.imsdk.ext.message): identifies one message.
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
    private final String peer;
    private final long seq;
    private final long rand;
    private final long timestamp;
    private final boolean self;
    private final boolean revoked;

    public TIMMessageLocator(String peer, long seq, long rand, long timestamp, boolean self, boolean revoked) {
        this.peer = peer;
        this.seq = seq;
        this.rand = rand;
        this.timestamp = timestamp;
        this.self = self;
        this.revoked = revoked;
    }

    public String getConversationId() {
        return peer;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRevokedMsg() {
        return revoked;
    }
}
