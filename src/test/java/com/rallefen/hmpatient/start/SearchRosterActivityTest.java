/*
 * Opens the roster search with three entries, each with an identify, a name and a pinyin, passed
 * as extra.roster.list. It drives the search field and button and checks matches through the
 * ListView adapter's count and the screen text. A tap on the system message entry starts
 * SystemMsgActivity. No backend or login is set up here.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.activity.SystemMsgActivity;
import com.rallefen.hmpatient.main.activity.SearchRosterActivity;
import com.rallefen.hmpatient.main.bean.SearchRosterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import testsupport.Waits;

/** Searching the conversation list of the messages tab by name or pinyin. */
@RunWith(RobolectricTestRunner.class)
public class SearchRosterActivityTest {
    private static SearchRosterItem entry(String identify, String name, String pinYin) {
        SearchRosterItem i = new SearchRosterItem();
        i.setIdentify(identify);
        i.setName(name);
        i.setPinYin(pinYin);
        return i;
    }

    private static SearchRosterActivity open() {
        ArrayList<SearchRosterItem> roster = new ArrayList<>();
        // The sysadmin entry is the one whose tap is expected to open SystemMsgActivity.
        roster.add(entry("sysadmin", "系统消息", "xitongxiaoxi"));
        roster.add(entry("doc_001", "王建国", "wangjianguo"));
        roster.add(entry("doc_002", "陈静", "chenjing"));
        return Start.open(SearchRosterActivity.class, new Intent().putExtra("extra.roster.list", roster));
    }

    @Test
    public void nameOrPinyinFindsTheEntryAndATapOpensIt() throws Exception {
        SearchRosterActivity a = open();
        ListView list = a.findViewById(R.id.lv_searchroster);
        // "Wang" differs in case from wangjianguo, yet exactly one match is expected, so the
        // pinyin match ignores case.
        Start.type(a, R.id.et_search, "Wang");
        Start.click(a, R.id.tv_search);
        Waits.until(() -> list.getAdapter().getCount() == 1 && Start.shows(a, "王建国"));
        // A Chinese fragment is matched against the name: 系统 finds 系统消息 only.
        Start.type(a, R.id.et_search, "系统");
        Start.click(a, R.id.tv_search);
        Waits.until(() -> list.getAdapter().getCount() == 1 && Start.shows(a, "系统消息"));
        // performItemClick with row 0's view, position 0 and id 0 calls the list's item click
        // listener directly.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Start.started(a, SystemMsgActivity.class);
    }

    @Test
    public void blankOrUnknownNameFindsNothing() throws Exception {
        SearchRosterActivity a = open();
        // Input of only spaces counts as empty and brings the 请输入姓名 toast instead of a search.
        Start.type(a, R.id.et_search, "  ");
        Start.click(a, R.id.tv_search);
        Start.toast("请输入姓名");
        // 李 is in no name or pinyin. The checks follow the click without waiting, so the empty
        // view and the zero count are set during the click itself.
        Start.type(a, R.id.et_search, "李");
        Start.click(a, R.id.tv_search);
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_nodata).getVisibility());
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_searchroster)).getAdapter().getCount());
    }
}
