package com.rallefen.hmpatient.chat.bean;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * Wraps a TIMMessage in the chat row type of its first element; null when there is none.
 */
public class MessageFactory {

    public static Message getMessage(TIMMessage message) {
        if (message == null) return null;
        TIMElem elem = message.getElement(0);
        if (elem == null) return null;
        switch (elem.getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case File:
                return new FileMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
