// Stand-in for the Tencent IM SDK (com.tencent.imsdk.ext.message): identifies one message.
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
    private final long seq;
    private final long rand;
    private final long timestamp;
    private final boolean revoked;

    /**
     * Peer and self are dropped; the SDK's locator keeps both.
     */
    public TIMMessageLocator(String peer, long seq, long rand, long timestamp, boolean self, boolean revoked) {
        this.seq = seq;
        this.rand = rand;
        this.timestamp = timestamp;
        this.revoked = revoked;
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

    public boolean isRevokedMsg() {
        return revoked;
    }
}
