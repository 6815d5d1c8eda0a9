// Stand-in for the Tencent IM SDK: process-wide IM state (login, user config, conversations),
// kept in memory on this machine; login succeeds for any non-empty id and signature.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private static Handler main;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser = "";
    /** Least recently active first. */
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();

    public static TIMManager getInstance() {
        return instance;
    }

    /** Callbacks run on the main thread, as the SDK delivers them. */
    static void post(Runnable r) {
        // When called on the main thread, the callback runs before the calling method returns. The
        // real SDK answers its network calls later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        synchronized (TIMManager.class) {
            if (main == null) main = new Handler(Looper.getMainLooper());
        }
        main.post(r);
    }

    /**
     * This does nothing here. The real SDK sets itself up in init, and init must come before
     * login.
     */
    public void init(Context context) {
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config == null ? new TIMUserConfig() : config;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void addMessageListener(TIMMessageListener l) {
        synchronized (messageListeners) {
            if (!messageListeners.contains(l)) messageListeners.add(l);
        }
    }

    /** The identifier of the logged-in user, or "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(() -> callBack.onError(6017, "invalid identifier or user signature"));
            return;
        }
        loginUser = identifier;
        post(() -> {
            if (userConfig.getConnectionListener() != null) userConfig.getConnectionListener().onConnected();
            callBack.onSuccess();
        });
    }

    public void logout(TIMCallBack callBack) {
        loginUser = "";
        synchronized (conversations) {
            conversations.clear();
        }
        if (callBack != null) post(callBack::onSuccess);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        synchronized (conversations) {
            TIMConversation c = conversations.get(key);
            if (c == null) {
                c = new TIMConversation(type, peer);
                conversations.put(key, c);
            }
            return c;
        }
    }

    void touch(TIMConversation c) {
        String key = c.getType() + "/" + c.getPeer();
        synchronized (conversations) {
            conversations.remove(key);
            conversations.put(key, c);
        }
    }

    /** Conversations that hold messages, most recently active first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        synchronized (conversations) {
            for (TIMConversation c : conversations.values()) if (!c.getLastMsgs(1).isEmpty()) list.add(c);
        }
        Collections.reverse(list);
        return list;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            return conversations.remove(type + "/" + peer) != null;
        }
    }

    void revoked(TIMMessageLocator locator) {
        if (userConfig.getMessageRevokedListener() != null)
            userConfig.getMessageRevokedListener().onMessageRevoked(locator);
    }
}
