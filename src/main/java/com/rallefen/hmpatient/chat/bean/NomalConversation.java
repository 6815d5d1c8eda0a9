/*
 * Adapts an IM conversation for the conversation list. The peer id and type are copied at
 * construction, and callers set the avatar, display name and last message later through setters.
 * The summary and time accessors compare the last message with the conversation's draft and show
 * the draft when it is newer. Opening a conversation routes by peer: the two admin ids go to the
 * system-message screen, and other peers go by the role derived from their id.
 */
package com.rallefen.hmpatient.chat.bean;

import android.content.Context;
import android.text.TextUtils;

import com.rallefen.hmpatient.chat.activity.SystemMsgActivity;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

import app.consult.ConsultRouter;

import app.videocall.IdentifyUtil2;

public class NomalConversation extends Conversation {

    /**
     * SYS_ADMIN and AD_ADMIN are compared with the peer id here to pick summaries and navigation.
     */
    public static final String SYS_ADMIN = "sysadmin";
    public static final String AD_ADMIN = "adadmin";
    public static final String REM_ADMIN = "remadmin";
    private String faceId;
    private TIMConversation conversation;
    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.type = conversation.getType();
        this.identify = conversation.getPeer();
    }

    @Override
    public String getAvatar() {
        return faceId;
    }


    @Override
    public String getLastMessageSummary() {
        // For the two admin peers, a custom last message shows its description. These checks must
        // come before the general CustomMessage branch below, which would return the summary
        // instead.
        if (identify.equals(SYS_ADMIN)) {
            if (lastMessage instanceof CustomMessage) {
                return ((CustomMessage) lastMessage).getDesc();
            }
        }

        if (identify.equals(AD_ADMIN)) {
            if (lastMessage instanceof CustomMessage) {
                return ((CustomMessage) lastMessage).getDesc();
            }
        }
        // Any other custom last message returns its summary and ignores any draft.
        if (lastMessage instanceof CustomMessage) {
            return ((CustomMessage) lastMessage).getSummary();
        }

        // The draft wins when there is no last message or its timestamp is later. With the last
        // message at 100, a draft at 150 gives "[草稿]" plus the draft text, while a draft at 90
        // gives the message summary; equal times choose the message.
        if (conversation.hasDraft()) {
            Message draftMessage = new TextMessage(conversation.getDraft());
            if (lastMessage == null || lastMessage.getMessage().timestamp() < conversation.getDraft().getTimestamp()) {
                return "[草稿]" + draftMessage.getSummary();
            } else {
                return lastMessage.getSummary();
            }
        }
        // With neither a draft nor a last message, the summary is empty.
        if (lastMessage == null) {
            return "";
        }
        return lastMessage.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        // The same draft-against-message rule as the summary; with neither present the time is 0.
        if (conversation.hasDraft()) {
            if (lastMessage == null || lastMessage.getMessage().timestamp() < conversation.getDraft().getTimestamp()) {
                return conversation.getDraft().getTimestamp();
            } else {
                return lastMessage.getMessage().timestamp();
            }
        }
        if (lastMessage == null) {
            return 0;
        }
        return lastMessage.getMessage().timestamp();
    }

    @Override
    public String getName() {
        // A null or empty name falls back to the peer id.
        return TextUtils.isEmpty(name) ? identify : name;
    }

    public TIMConversationType getType() {
        return conversation.getType();
    }

    @Override
    public long getUnreadNum() {
        if (conversation == null) {
            return 0;
        }
        return conversation.getUnreadMessageNum();
    }

    @Override
    public void navToDetail(Context context) {
        if (identify.equals(SYS_ADMIN) || identify.equals(AD_ADMIN)) {
            SystemMsgActivity.start(context, identify, type, getName());
        } else {
			// The role string is derived from the peer id. "2" starts a consult through
			// ConsultRouter, "6" or "8" opens the customer chat, and any other value only shows a
			// toast with the role.
			String imTag = IdentifyUtil2.getRole(identify);
			if ("2".equals(imTag))
			{
				ConsultRouter createRouter = ConsultRouter.create(context, 1, identify, getAvatar(),
						getName(), "");
				createRouter.startConsult();
			} else if ("6".equals(imTag) || "8".equals(imTag)) {
				ConsultRouter.openCustomerChat(context, identify, getName(), getAvatar());
			} else {
				ToastUtils.toast(context, "用户登录角色有误：" + imTag);
			}
        }
    }

    @Override
    public void readAllMessage() {
        if (conversation != null)
            conversation.setReadMessage(null, null);
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setName(String name) {
        this.name = name;
    }
}
