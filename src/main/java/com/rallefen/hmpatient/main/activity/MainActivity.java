package com.rallefen.hmpatient.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.bean.MainPageInfo;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;

import app.activity.PermissionActivity;
import app.home.ConversationFragment;
import app.home.MineFragment;
import app.home.NewsFragment;
import app.home.TabHomeFragment;
import app.videocall.IMLoginManager;
import com.rallefen.hmpatient.main.service.DownloadDicService;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The home screen: four tabs (home, messages, articles, mine) over one container. A logged-in
 * member is signed in to the chat server here. Screens that return home with the
 * "MyOrderActivity" extra land on the mine tab; a notification (extra.notiftype other than 0)
 * opens the messages tab.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends PermissionActivity {
    public static final int TAB_HOME = 0;
    public static final int TAB_MSG = 1;
    public static final int TAB_NEWS = 2;
    public static final int TAB_MINE = 3;

    /** Holder of the floating buttons that the home tab adds over the screen. */
    @ViewInject(R.id.layout_img)
    public RelativeLayout layoutImg;
    @ViewInject(R.id.tv_unread_main)
    private TextView unreadView;

    private final int[] tabIds = {R.id.tab_home_main, R.id.tab_msg_main, R.id.tab_news_main, R.id.tab_mine_main};
    private final Fragment[] fragments = new Fragment[4];
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HmApplication.getUserInfo() != null && IMLoginManager.getInstance().loginState != 2) {
            IMLoginManager.getInstance().autoLogin(this);
        }
        // Brings the stored dictionaries up to date; the service stops itself when done.
        startService(new Intent(this, DownloadDicService.class));
        selectTab(tabFor(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(tabFor(intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private int tabFor(Intent intent) {
        if (intent.getStringExtra("MyOrderActivity") != null) return TAB_MINE;
        if (intent.getIntExtra("extra.notiftype", 0) != 0) return TAB_MSG;
        return currentTab < 0 ? TAB_HOME : currentTab;
    }

    @Event({R.id.tab_home_main, R.id.tab_msg_main, R.id.tab_news_main, R.id.tab_mine_main})
    private void onClickTab(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) selectTab(i);
        }
    }

    public void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) fragments[i] = fm.findFragmentByTag("tab" + i);
            if (i == index) {
                if (fragments[i] == null) {
                    fragments[i] = createTab(i);
                    ft.add(R.id.fl_content_main, fragments[i], "tab" + i);
                } else {
                    ft.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                ft.hide(fragments[i]);
            }
            findViewById(tabIds[i]).setSelected(i == index);
        }
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_MSG:
                return new ConversationFragment();
            case TAB_NEWS:
                MainPageInfo.KnowtypesBean all = new MainPageInfo.KnowtypesBean();
                all.setKnowtypeName(getString(R.string.title_tabnews));
                all.setKnowtypeId("");
                return NewsFragment.newInstance(all, true);
            case TAB_MINE:
                return new MineFragment();
            default:
                return new TabHomeFragment();
        }
    }

    /**
     * Shows the number of unread chat messages on the messages tab.
     */
    public void refresh() {
        long unread = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            unread += conversation.getUnreadMessageNum();
        }
        if (unread > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }
}
