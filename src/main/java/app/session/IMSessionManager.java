package app.session;

import com.rallefen.hmpatient.HmApplication;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

import app.videocall.ChatMessageDispatcher;

/**
 * The IM session of the signed-in user. Once logged in, every message that arrives is handed to
 * ChatMessageDispatcher, which raises the reminders and call screens that system and call
 * messages ask for.
 */
public class IMSessionManager implements Observer {
    private static final IMSessionManager instance = new IMSessionManager();
    private boolean loggedIn;

    public static IMSessionManager getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void onLoggedIn() {
        MessageEvent.getInstance().deleteObserver(this);
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (loggedIn && data instanceof TIMMessage) {
            ChatMessageDispatcher.dispatchMessage(HmApplication.getAppContext(), (TIMMessage) data);
        }
    }
}
