/*
 * Shows a read-only list of system messages for one conversation, filled by a ChatPresenter that
 * calls back through the ChatView methods. onCreate reads the conversation id, type and title from
 * the launching Intent. It then builds the presenter and the adapter over the shared messages list
 * and starts the presenter. Batches from showMessage(List) are appended to the tail, while single
 * messages from showMessage(TIMMessage) go in at index 0, so paging always continues from the
 * tail. Pausing marks messages read when ChatSettings allows it, and destruction stops the
 * presenter.
 */
package com.rallefen.hmpatient.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.activity.PermissionActivity;
import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import app.chat.SystemMessageAdapter;
import app.videocall.ChatSettings;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.CustomMessage;
import com.rallefen.hmpatient.chat.bean.Message;
import com.rallefen.hmpatient.chat.bean.MessageFactory;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_systemmsg)
public class SystemMsgActivity extends PermissionActivity implements ChatView {


    /**
     * 开始跳转
     *
     * @param context
     */
    public static void start(Context context, String identify, TIMConversationType conversationType, String title) {
        // The three extra keys must match the ones onCreate reads back; the conversation type
        // travels as a Serializable.
        Intent intent = new Intent(context, SystemMsgActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", conversationType);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @ViewInject(R.id.tv_title)
    private TextView title;

    @ViewInject(R.id.mrv_systemmsg)
    private MRecyclerView recyclerView;

    private String identify;

    private TIMConversationType conversationType;

    private ChatPresenter presenter;

    private SystemMessageAdapter adapter;
    /**
     * The adapter renders this list directly, so each change here needs a notify call before it
     * shows.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    private String titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取出会话信息
        identify = getIntent().getStringExtra("identify");
        conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
        titleText = getIntent().getStringExtra("title");

        //设置标题
        title.setText(TextUtils.isEmpty(titleText) ? identify : titleText);

        //查询会话信息
        presenter = new ChatPresenter(this, identify, conversationType);

        //初始化消息列表
        adapter = new SystemMessageAdapter(this, recyclerView, messages, identify.equals("sysadmin") ? 1 : 2);
        // The adapter above gets 1 for the "sysadmin" conversation and 2 otherwise; identify must
        // be in the Intent, since equals is called on it.
        recyclerView.setAdapter(adapter);

        // Paging passes the tail message as the anchor; an empty list passes null, so loading
        // starts with no anchor.
        adapter.setOnLoadMoreListener(new LoadingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //从最后一条消息继续加载
                presenter.getMessage(messages.size() > 0 ? messages.get(messages.size() - 1).getMessage() : null);
            }
        });
        presenter.start();

    }

    /**
     * 点击返回事件
     *
     * @param view
     */
    @Event(R.id.layout_back)
    private void back(View view) {
        finish();
        ActivityUtils.finishTransition(this);
    }


    @Override
    public void showMessage(final TIMMessage message) {
        LogUtil.i("showMessage");
        // A null message only refreshes the list without adding anything.
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                // Custom messages are never added here: the switch does nothing for TYPING or any
                // other type, so only ordinary messages reach the list.
                if (mMessage instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) mMessage;
                    switch (customMessage.getType()) {
                        case TYPING:
                            break;
                    }
                } else {
                    // The time flag is set relative to the current newest message at the head of
                    // the list; the first message in the list gets null.
                    if (messages.size() == 0) {
                        mMessage.setHasTime(null);
                    } else {
                        mMessage.setHasTime(messages.get(0).getMessage());
                    }
                    // Inserting at index 0 keeps the latest arrival at the head, which the time
                    // comparison above uses for the next one.
                    messages.add(0, mMessage);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void showMessage(List<TIMMessage> messageList) {
        LogUtil.i("showMessage:" + messageList.size());
        for (int i = 0; i < messageList.size(); i++) {
            Message mMessage = MessageFactory.getMessage(messageList.get(i));
            // Messages marked as deleted, and those the factory cannot convert, are dropped.
            if (mMessage != null && messageList.get(i).status() != TIMMessageStatus.HasDeleted) {
                if (mMessage instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) mMessage;
                    // Typing and invalid custom messages are skipped, so they never show as rows.
                    if (customMessage.getType() == CustomMessage.Type.TYPING
                            || customMessage.getType() == CustomMessage.Type.INVALID) {
                        continue;
                    }
                }

                // Each time flag is computed against the next entry of the raw batch, even if that
                // entry is skipped. The last entry gets null, so in a batch of 3, items 0 and 1
                // compare with items 1 and 2, and item 2 gets null.
                if (i != messageList.size() - 1) {
                    mMessage.setHasTime(messageList.get(i + 1));
                    messages.add(mMessage);
                } else {
                    mMessage.setHasTime(null);
                    messages.add(mMessage);
                }
            }
        }

        // The test counts the raw batch, not the rows added. A batch of 20 re-arms loading even if
        // two were typing messages, while 15 marks everything loaded.
        if (messageList.size() >= 20) adapter.resetLoading();
        else adapter.setAllLoaded();

        adapter.notifyDataSetChanged();
    }

    /**
     * The sending, voice, draft, revoke, refresh, toast and call callbacks in this class have
     * empty bodies, so those presenter events change nothing here.
     */
    @Override
    public void onSendMessageSuccess(TIMMessage message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {

    }

    @Override
    public void sendText() {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sendPhoto() {

    }

    @Override
    public void sendFile() {

    }

    @Override
    public void sendVideo(String name) {

    }

    @Override
    public void startSendVoice() {

    }

    @Override
    public void endSendVoice() {

    }

    @Override
    public void cancelSendVoice() {

    }

    @Override
    public void updateSendVoice(boolean cancel) {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {

    }

    @Override
    public void sending() {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void clearAllMessage() {
        // Empties only the backing list; the screen catches up on the next notify from
        // showMessage.
        messages.clear();
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter that onCreate created.
        presenter.stop();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, not only on exit, whenever the chat setting allows reading.
        if (ChatSettings.getInstance().shouldReadMessages()) {
            presenter.readMessages();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing again after super.onBackPressed gives the same closing transition as
        // back(View).
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Override
    public void caseData() {

    }

    @Override
    public void video() {

    }

    @Override
    public void videoAction() {

    }

    @Override
    public void makeCall() {

    }

    @Override
    public void radio() {

    }
}
