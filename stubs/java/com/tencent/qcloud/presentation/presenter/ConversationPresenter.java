// Stand-in for the Tencent IM demo's presentation layer: feeds the conversation list from the IM
// store and forwards new messages and refreshes to the view.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ConversationPresenter implements Observer {
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            view.updateMessage((TIMMessage) data);
        } else if (observable instanceof RefreshEvent) {
            view.refresh();
        }
    }

    public void getConversation() {
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        // System conversations are listed too; the demo leaves them out.
        view.initView(list);
        for (TIMConversation conversation : list) {
            List<TIMMessage> last = conversation.getLastMsgs(1);
            if (!last.isEmpty()) view.updateMessage(last.get(0));
        }
    }

    public boolean delConversation(TIMConversationType type, String id) {
        return TIMManager.getInstance().deleteConversation(type, id);
    }
}
