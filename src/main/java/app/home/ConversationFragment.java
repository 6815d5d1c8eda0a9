/*
 * Shows the signed-in user's chat conversations in a list, backed by the IM SDK through a
 * ConversationPresenter that calls back into this fragment as its ConversationView. Conversations
 * are loaded only once the IM login state reports logged in, either at activity creation or when
 * the IM login broadcast arrives later; otherwise a banner shows progress or a tap-to-retry
 * failure. Incoming messages go through updateMessage, which replaces the matching entry, fills
 * its name and avatar from a local user store and a profile fetch, and re-sorts. Search,
 * click-through and deletion all read the same in-memory conversation list the adapter displays.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.Conversation;
import com.rallefen.hmpatient.chat.bean.MessageFactory;
import com.rallefen.hmpatient.chat.bean.NomalConversation;
import com.rallefen.hmpatient.common.dao.UserInfoData;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.hmpatient.main.activity.SearchRosterActivity;
import com.rallefen.hmpatient.main.bean.MsgUserInfoItem;
import com.rallefen.hmpatient.main.bean.SearchRosterItem;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.NetworkUtil;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import app.api.PinyinUtil;
import app.api.StatusBarUtils;
import app.activity.PermissionFragment;
import app.ui.adapter.ConversationAdapter;
import app.videocall.BroadcastActions;
import app.videocall.IMLoginManager;
import app.videocall.UserProfileFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConversationFragment extends PermissionFragment implements ConversationView {

    @ViewInject(R.id.lv_tabmsg)
    private ListView conversationList;
    @ViewInject(R.id.img_back)
    private ImageView backButton;
    @ViewInject(R.id.tv_imlogin_error)
    private TextView imLoginErrorView;
    @ViewInject(R.id.include_nodata)
    private View noDataView;
    /**
     * The adapter is given this same list instance, so edits here appear on screen after
     * notifyDataSetChanged; ListView positions index straight into it.
     */
    private List<Conversation> conversations = new LinkedList<>();
    /**
     * Local profile store; stays null when no app user was present at activity creation, and every
     * use checks for null.
     */
    private UserInfoData userInfoData;
    private ConversationAdapter conversationAdapter;
    private ConversationPresenter presenter;
    private ImBroadcastReceiver imReceiver;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    private View rootView;
    @ViewInject(R.id.iv_search)
    private ImageView searchButton;

    /**
     * im自动登录
     */
    @Event(R.id.tv_imlogin_error)
    private void imLogin(View v) {
        // Without a network the retry is refused, and the banner keeps its current clickable
        // state.
        if (!NetworkUtil.isNetworkAvaliable(context)) {
            ToastUtils.toast(context, R.string.common_onnonetwork);
            return;
        }
        // Repeated fast taps are ignored; the banner turns unclickable until the broadcast
        // receiver re-enables it on a failed login.
        if (!CommonUtils.isFastDoubleClick()) {
            imLoginErrorView.setClickable(false);
            imLoginErrorView.setText("聊天服务器连接中...");
            IMLoginManager.getInstance().autoLogin(getActivity());
        }
    }

    private void loadConversations() {
        // The presenter was created with this fragment as its view, so results come back through
        // this fragment's ConversationView methods.
        presenter.getConversation();
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        LogUtil.i("initView");
        // The passed SDK list is not used; the shown list is emptied here and is filled only by
        // updateMessage.
        conversations.clear();
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * 搜索聊天列表
     */
    @Event(R.id.iv_search)
    private void onClickSearch(View v) {
        // Snapshot of every listed conversation for the search screen, each carrying a pinyin
        // abbreviation of its name for matching.
        ArrayList<SearchRosterItem> list = new ArrayList<>();
        for (Conversation aConversation : conversations) {
            SearchRosterItem searchRosterItem = new SearchRosterItem();
            // The cast holds because updateMessage is the only place that adds entries, and it
            // adds NomalConversation objects.
            NomalConversation conversation = (NomalConversation) aConversation;
            searchRosterItem.setName(conversation.getName());
            searchRosterItem.setPinYin(PinyinUtil.toPinyinAbbreviation(searchRosterItem.getName()));
            searchRosterItem.setFaceId(conversation.getAvatar());
            searchRosterItem.setMsg(conversation.getLastMessageSummary());
            searchRosterItem.setTime(conversation.getLastMessageTime());
            searchRosterItem.setIdentify(conversation.getIdentify());
            list.add(searchRosterItem);
        }
        Intent intent = new Intent(getActivity(), SearchRosterActivity.class);
        intent.putExtra("extra.roster.list", list);
        CommonUtils.startActivity(getActivity(), intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup runs only while permissionPending is false; the flag is set true afterwards, so a
        // repeated call does not register a second receiver or rebuild the adapter.
        if (!permissionPending) {
            imReceiver = new ImBroadcastReceiver();
            // Unregistered in onDestroy; lets the list load when the IM login completes after this
            // fragment is set up.
            context.registerReceiver(imReceiver, new IntentFilter(BroadcastActions.IM_BROADCAST_ACTION));

            conversationAdapter = new ConversationAdapter(getActivity(), R.layout.view_tabmsg_item, conversations);
            conversationList.setAdapter(conversationAdapter);


            conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The click position maps directly to the shared list because the adapter
                    // shows that list in order.
                    conversations.get(i).navToDetail(getActivity());
                }
            });

            presenter = new ConversationPresenter(this);

            // Long-pressing an item opens the menu built in onCreateContextMenu.
            registerForContextMenu(conversationList);
            // The local store is opened only when the app has a signed-in user.
            if (HmApplication.getUserInfo() != null && userInfoData == null) {
                userInfoData = new UserInfoData(getContext());
            }
            // 登录状态: 2 已登录, 1 连接中, 0 连接失败
            if (IMLoginManager.getInstance().loginState == 2) {
                imLoginErrorView.setVisibility(View.GONE);
                loadConversations();
            } else if (IMLoginManager.getInstance().loginState == 1) {
                imLoginErrorView.setClickable(false);
                imLoginErrorView.setVisibility(View.VISIBLE);
                imLoginErrorView.setText("聊天服务器连接中...");
            } else if (IMLoginManager.getInstance().loginState == 0) {
                // Only the failure state makes the banner clickable, which is what allows imLogin
                // to run.
                imLoginErrorView.setClickable(true);
                imLoginErrorView.setVisibility(View.VISIBLE);
                imLoginErrorView.setText("聊天服务器连接失败，点击重新连接");
            }
        }
        permissionPending = true;
        conversationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation, injection and title setup happen
        // once, while the status bar is reapplied on every call.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_tabmsg, container, false);
            x.view().inject(this, rootView);
            backButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.title_tabmsg);

        }
        // Both branches pad the status bar view the same way; only the light or dark status bar
        // style differs.
        if (isDarkTheme()) {
            StatusBarUtils.applyStatusBarPadding(getActivity(), rootView.findViewById(R.id.v_statusbar));
            StatusBarUtils.setDarkStatusBar(getActivity());
        } else {
            StatusBarUtils.applyStatusBarPadding(getActivity(), rootView.findViewById(R.id.v_statusbar));
            StatusBarUtils.setLightStatusBar(getActivity());
        }
        return rootView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Conversation conversation = conversations.get(info.position);
        if (conversation instanceof NomalConversation) {
            // Item id 1 is the delete action handled in onContextItemSelected.
            menu.add(0, 1, 0, getString(R.string.conversation_del));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        NomalConversation conversation = (NomalConversation) conversations.get(info.position);
        if (item.getItemId() == 1 && conversation != null) {
            // The entry leaves the list only if the presenter reports the deletion succeeded;
            // MainActivity is then asked to refresh.
            if (presenter.delConversation(conversation.getType(), conversation.getIdentify())) {
                conversations.remove(conversation);
                conversationAdapter.notifyDataSetChanged();
                ((MainActivity) getActivity()).refresh();
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // imReceiver is null when setup was skipped, in which case nothing is unregistered.
        if (imReceiver != null) getContext().unregisterReceiver(imReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sorts and redraws the list every time the screen comes back to the foreground.
        refresh();
    }

    @Override
    public void refresh() {
        LogUtil.i("refresh");
        // Ordering comes from the compareTo of the Conversation entries.
        Collections.sort(conversations);
        conversationAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        LogUtil.i("updateMessage");
        // A null message only redraws the list without changing it.
        if (message == null) {
            conversationAdapter.notifyDataSetChanged();
            return;
        }

        if (message.getConversation().getType() == TIMConversationType.System) {
            return;
        }
        if (message.getConversation().getPeer().equals("remadmin")) return;// 不显示 remadmin 的会话

        // A fresh wrapper is used to find an existing entry via equals; if one matches, that
        // existing object is reused and removed, so re-adding it below leaves one entry per
        // conversation, e.g. two messages from the same peer still yield a single row.
        NomalConversation conversation = new NomalConversation(message.getConversation());
        for (Iterator<Conversation> i = conversations.iterator(); i.hasNext(); ) {
            Conversation c = i.next();
            if (conversation.equals(c)) {
                conversation = (NomalConversation) c;
                i.remove();
                break;
            }
        }

        // When the fetch succeeds, every listed conversation whose identify matches a returned
        // profile gets that nickname and face URL, the profile is saved to the local store, and
        // the list is re-sorted; errors are ignored.
        UserProfileFetcher.getUserProfile(conversation.getIdentify(), new UserProfileFetcher.ProfileCallback() {
            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                for (TIMUserProfile profile : profiles) {
                    for (Conversation c : conversations) {
                        if (c.getIdentify().equals(profile.getIdentifier())) {
                            NomalConversation conversation = (NomalConversation) c;
                            conversation.setName(profile.getNickName());
                            conversation.setFaceId(profile.getFaceUrl());
                            if (userInfoData != null) {
                                LogUtil.i("insertUserInfo:" + userInfoData.saveUserProfile(profile));
                            }
                            refresh();
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {
            }
        });

        // The name and avatar cached in the local store are applied to the entry straight away.
        if (userInfoData != null) {
            MsgUserInfoItem user = userInfoData.getUserInfo(conversation.getIdentify());
            if (user != null) {
                conversation.setFaceId(user.getFaceId());
                conversation.setName(user.getUserName());
            }
        }

        conversation.setLastMessage(MessageFactory.getMessage(message));
        conversations.add(conversation);
        // Sorted here and again inside refresh.
        Collections.sort(conversations);
        // Any displayed message hides the empty-state view.
        noDataView.setVisibility(View.GONE);
        refresh();
    }

    private class ImBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("IMBroadcast");
            // isAdded keeps the receiver from touching views once the fragment is detached; a
            // connecting state of 1 is not handled here, so the banner is left as it is.
            if (isAdded()) {
                if (IMLoginManager.getInstance().loginState == 2) {
                    imLoginErrorView.setVisibility(View.GONE);
                    loadConversations();
                } else if (IMLoginManager.getInstance().loginState == 0) {
                    imLoginErrorView.setClickable(true);
                    imLoginErrorView.setVisibility(View.VISIBLE);
                    imLoginErrorView.setText("聊天服务器连接失败，点击重新连接");
                }
            }
        }
    }
}
