/*
 * Lets the user search a roster handed over by the launching screen and open a conversation with a
 * matching entry. onCreate reads the full list from the intent and binds the adapter to
 * searchResults, a separate list that search() empties and refills from filterRoster. Because the
 * adapter keeps that one list instance, each search needs only notifyDataSetChanged. Tapping a row
 * routes by identifier: two fixed system identifiers open the system message screen, and every
 * other entry is routed by the role that IdentifyUtil2 reports for it.
 */
package com.rallefen.hmpatient.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.api.ActivityUtils;
import app.consult.ConsultRouter;
import app.ui.adapter.RosterAdapter;
import app.videocall.IdentifyUtil2;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.activity.SystemMsgActivity;
import com.rallefen.hmpatient.main.bean.SearchRosterItem;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.activity.PermissionActivity;

@ContentView(R.layout.activity_searchroster)
public class SearchRosterActivity extends PermissionActivity {
    @ViewInject(R.id.et_search)
    private EditText searchEdit;
    @ViewInject(R.id.include_nodata)
    private View noDataView;

    @ViewInject(R.id.lv_searchroster)
    private ListView rosterListView;

    /**
     * Full roster taken from the intent; the search reads it but never changes it.
     */
    private List<SearchRosterItem> rosterList = new ArrayList<>();
    /**
     * The list instance the adapter holds; it must be changed in place, not reassigned, or the
     * adapter stops seeing the results.
     */
    private List<SearchRosterItem> searchResults = new ArrayList<>();

    private RosterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unchecked cast: the extra is expected to be a serializable list whose elements are
        // SearchRosterItem.
        rosterList = (List<SearchRosterItem>) getIntent().getSerializableExtra("extra.roster.list");

        LogUtil.i("rosterList:" + rosterList.size());

        adapter = new RosterAdapter(this, R.layout.view_tabmsg_item, searchResults);
        rosterListView.setAdapter(adapter);
        rosterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchRosterItem item = adapter.getItem(position);
                // The two system identifiers skip the role lookup and open the system message
                // screen as a one-to-one conversation.
                if (item.getIdentify().equals("sysadmin") || item.getIdentify().equals("adadmin")) {
                    SystemMsgActivity.start(SearchRosterActivity.this, item.getIdentify(), TIMConversationType.C2C, item.getName());
                    return;
                }

                String data = IdentifyUtil2.getRole(item.getIdentify());
                // Role "2" starts a consultation and "6" or "8" open a customer chat; any other
                // value, including null, shows a toast that contains the role.
                if ("2".equals(data)) {
                    ConsultRouter.create(SearchRosterActivity.this, 1, item.getIdentify(), item.getFaceId(), item.getName(), null).startConsult();
                } else if ("6".equals(data) || "8".equals(data)) {
                    ConsultRouter.openCustomerChat(SearchRosterActivity.this, item.getIdentify(), item.getName(), item.getFaceId());
                }
                else {
                    ToastUtils.toast(SearchRosterActivity.this, "用户登录角色有误：" + data);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        mBack();
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        mBack();
    }

    private void mBack() {
        finish();
        ActivityUtils.finishAnim(this);
    }

    @Event(R.id.tv_search)
    private void search(View view) {
        String name = searchEdit.getText().toString().trim();
        // Blank or whitespace-only input only shows a prompt, so the previous results stay on
        // screen.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toast(this, "请输入姓名");
            return;
        }

        searchResults.clear();
        searchResults.addAll(filterRoster(name, rosterList));
        LogUtil.i("searchList:" + searchResults.size());
        // The no-data view is shown only when the filter matched nothing.
        if (searchResults.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 按姓名或拼音过滤名单
     *
     * @param filter 过滤条件
     * @param dataList 待过滤的名单
     */
    public <T extends SearchRosterItem> List filterRoster(String filter, List<T> dataList) {
        List roster = new ArrayList();

        for (int i = 0; i < dataList.size(); i++) {
            // Substring match: the raw filter is tested against the name and the lower-cased
            // filter against the pinyin. So "Zh" finds pinyin "zhang", but the name test stays
            // case-sensitive, and the input order of the list is kept.
            if (dataList.get(i).getName().indexOf(filter) != -1
                    || dataList.get(i).getPinYin().indexOf(filter.toLowerCase()) != -1) {
                roster.add(dataList.get(i));
            }
        }

        return roster;
    }
}
