// Stand-in for the Tencent IM demo's presentation layer: ties one chat screen to its conversation.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageRevokedListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer, TIMMessageRevokedListener {
    private static final int PAGE = 20;
    private final ChatView view;
    private final TIMConversation conversation;
    private boolean loading;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        this.conversation = TIMManager.getInstance().getConversation(type == null ? TIMConversationType.C2C : type, identify);
    }

    /** Listens for new messages and revokes, loads the newest page and shows a saved draft. */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        TIMUserConfig config = TIMManager.getInstance().getUserConfig();
        config.setMessageRevokedListener(this);
        getMessage(null);
        if (conversation.hasDraft()) view.showDraft(conversation.getDraft());
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        TIMUserConfig config = TIMManager.getInstance().getUserConfig();
        if (config.getMessageRevokedListener() == this) config.setMessageRevokedListener(null);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg);
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        // shown at once, with its sending state
        MessageEvent.getInstance().onNewMessage(message);
    }

    public void revokeMessage(TIMMessage message) {
        conversation.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** Loads the page older than message (the newest page when null), newest first. */
    public void getMessage(TIMMessage message) {
        if (loading) return;
        loading = true;
        conversation.getMessage(PAGE, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loading = false;
                view.stopRefresh();
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                loading = false;
                view.showMessage(messages);
                view.stopRefresh();
            }
        });
    }

    /** Keeps the elements of message as the conversation's draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        if (message == null) {
            conversation.setDraft(null);
            return;
        }
        // A message with no elements still leaves an empty draft here; the demo clears the draft
        // in that case.
        TIMMessageDraft draft = new TIMMessageDraft();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem e = message.getElement(i);
            draft.addElem(e);
        }
        conversation.setDraft(draft);
    }

    public void readMessages() {
        conversation.setReadMessage(null, null);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            TIMMessage msg = (TIMMessage) data;
            // Conversations are matched by object identity and no read report follows; the demo
            // compares peer and type and then marks the chat read.
            if (msg == null || conversation == msg.getConversation()) view.showMessage(msg);
        } else if (observable instanceof RefreshEvent) {
            view.clearAllMessage();
            getMessage(null);
        }
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        view.showRevokeMessage(locator);
    }
}
