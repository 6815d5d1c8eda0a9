/*
 * Lets the user pick a report-date filter and, optionally, one family member, then returns both to
 * the calling screen. The date choice lives in searchBean as six SearchItems in fixed slots:
 * today, this week, this month, start date, end date, and a start-and-end range. selectItem writes
 * the user's dates into a slot and highlightSelection repaints the five date views from it.
 * Members come from a POST request and are toggled in the grid, where the adapter shows either the
 * full list or one checked member. commit sends whatever is chosen back under the serchDate and
 * serchDocs keys, and onCreate and loadFamilies restore the same keys from the incoming intent.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import app.dialog.CalendarDialog;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MyGridView;
import com.rallefen.hmpatient.ecg.adapter.EcgFilterAdapter;
import com.rallefen.hmpatient.ecg.bean.SearchBean;
import com.rallefen.hmpatient.ecg.bean.SearchItem;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.hmpatient.family.bean.FamilyBean.FamiliesBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ecg_filter)
public class EcgFilterActivity extends PermissionActivity {
    @ViewInject(R.id.btn_left)
    private Button resetButton;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.gridview_search_item)
    private MyGridView filterGridView;
    /**
     * Holds the list the grid currently shows: either the whole family list or a one-element list
     * with the chosen member. commit relies on this to detect whether a member was chosen.
     */
    private EcgFilterAdapter filterAdapter;
    /**
     * Date-filter state: the six slots, the selected slot in selectIndex, and whether any slot is
     * active in itemSelect. highlightSelection and resetSelection keep the views in step with it.
     */
    private SearchBean searchBean;
    /**
     * Full member list from the last successful load. It stays null until then, which is why reset
     * and the grid listeners check it before restoring the grid.
     */
    List<FamiliesBean> families;
    /**
     * Confirms the filter. A member counts as chosen when the adapter holds exactly one entry and
     * that entry is checked. For example, tapping the second of three members leaves [second,
     * checked] in the adapter, and that entry is sent as serchDocs. With neither a member nor a
     * date, a toast asks for a condition and the screen stays open.
     */
    @Event(value = R.id.btn_right)
    private void commit(View view) {
        List<FamiliesBean> familiesBeans = filterAdapter.getFamilies();
        if (((familiesBeans!=null&&familiesBeans.size()==1&&familiesBeans.get(0).isChecked())) || searchBean.isItemSelect()) {
            Intent intent = new Intent();
            if (searchBean.isItemSelect())
                intent.putExtra("serchDate", (Serializable) searchBean.getList().get(searchBean.getSelectIndex()));
            if (familiesBeans != null && familiesBeans.size() == 1&&familiesBeans.get(0).isChecked()){
                intent.putExtra("serchDocs",familiesBeans.get(0));
            }
            // RESULT_OK tells EcgReportActivity to read both extras; an extra that was not put
            // arrives there as null.
            setResult(RESULT_OK, intent);
            finish();
        } else
            ToastUtils.toast(this, "请选择筛选条件");

    }

    /**
     * Leaving by the back key sets no result, so the caller gets no RESULT_OK and keeps its
     * current filter.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityUtils.exitAnimation(EcgFilterActivity.this);
    }

    /**
     * Same exit as the back key: no result is set and the exit animation runs after finish.
     */
    @Event(value = R.id.img_back)
    private void onClickBack(View view) {
        finish();
        ActivityUtils.exitAnimation(EcgFilterActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is set up first, then the member load starts, then the date slots are
        // built and the incoming selection is restored.
        super.onCreate(savedInstanceState);
        titleView.setText("筛选");
        ViewUtils.setLeftButton(this, resetButton, "重置");
        ViewUtils.setRightButton(this, commitButton, "确定");
        filterAdapter = new EcgFilterAdapter(this);
        filterGridView.setAdapter(filterAdapter);
        // The request callbacks use only the grid and families, not searchBean, which is built
        // after this call.
        loadFamilies();
        searchBean = new SearchBean();
        searchBean.setTitle("请选择报告时间");
        ArrayList<SearchItem> list = new ArrayList<>();
        SearchItem item1 = new SearchItem();
        item1.setName("今日");
        item1.setId("1");
        SearchItem item2 = new SearchItem();
        item2.setName("本周");
        item2.setId("2");
        SearchItem item3 = new SearchItem();
        item3.setName("本月");
        item3.setId("3");
        // Slots 3, 4 and 5 all carry id "4", so an incoming custom-date item is told apart by its
        // stored index rather than its id.
        SearchItem item4 = new SearchItem();
        item4.setName("开始时间");
        item4.setId("4");
        SearchItem item5 = new SearchItem();
        item5.setName("结束时间");
        item5.setId("4");
        SearchItem item6 = new SearchItem();
        item6.setName("开始和结束时间");
        item6.setId("4");
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item6);
        SearchItem item;
        Intent intent = getIntent();
        item = (SearchItem) intent.getSerializableExtra("serchDate");
        // Selection defaults to on. With no incoming serchDate it lands on slot 0, so the screen
        // opens with today highlighted.
        searchBean.setItemSelect(true);
        searchBean.setList(list);
        // A custom-date item copies its dates back into the matching slot. A preset item is
        // located with List.indexOf, which compares through SearchItem's equals.
        if (item != null && item.getId() != null) {
            if (item.getId().equals("4")) {
                if (item.getIndex() == 3) {
                    searchBean.getList().get(3).setName(item.getName());
                    searchBean.getList().get(3).setIndex(3);
                    searchBean.setSelectIndex(3);
                }
                if (item.getIndex() == 4) {
                    searchBean.getList().get(4).setNextTime(item.getNextTime());
                    searchBean.getList().get(4).setIndex(4);
                    searchBean.setSelectIndex(4);
                }
                // For example, an item with index 5 restores both its start (name) and end
                // (nextTime) strings into slot 5 and selects that slot.
                if (item.getIndex() == 5) {
                    searchBean.getList().get(5).setName(item.getName());
                    searchBean.getList().get(5).setNextTime(item.getNextTime());
                    searchBean.getList().get(5).setIndex(5);
                    searchBean.setSelectIndex(5);
                }
            } else {
                searchBean.setSelectIndex(searchBean.getList().indexOf(item));
            }
        } else
            searchBean.setSelectIndex(0);
        // itemSelect was set true above and nothing clears it in between, so this repaints the
        // restored slot.
        if (searchBean.isItemSelect())
            highlightSelection(searchBean.getSelectIndex());

    }

    /**
     * Clears the date filter: no slot is selected (index -1), both date texts are emptied, and all
     * five date views are painted with the normal t10 colour and bg_search_up background. Tapping
     * an already-selected preset calls this to toggle it off, leaving no date condition at all.
     */
    private void resetSelection() {
        searchBean.setItemSelect(false);
        searchBean.setSelectIndex(-1);
        todayTextView.setTextColor(getResources().getColor(R.color.t10));
        weekTextView.setTextColor(getResources().getColor(R.color.t10));
        monthTextView.setTextColor(getResources().getColor(R.color.t10));
        startTimeView.setTextColor(getResources().getColor(R.color.t10));
        endTimeView.setTextColor(getResources().getColor(R.color.t10));
        endTimeView.setText("");
        startTimeView.setText("");
        todayTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
        weekTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
        monthTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
        startTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
        endTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
    }

    /**
     * Reset restores the default state rather than an empty one: slot 0 (today) is selected, every
     * member is unchecked, and the full list is shown again. Before the member load succeeds,
     * families is null and only the date part is reset.
     */
    @Event(value = R.id.btn_left)
    private void reset(View view) {
        resetSelection();
        searchBean.setItemSelect(true);
        searchBean.setSelectIndex(0);
        highlightSelection(searchBean.getSelectIndex());
        if (families != null && families.size() > 0) {
            for (int i = 0; i < families.size(); i++) {
                families.get(i).setChecked(false);
            }
        }
        if (families != null) {
            filterAdapter.setFamilies(families);
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the current user's mid to the member-list endpoint, with the loading dialog shown at
     * start and dismissed when the call finishes or succeeds. On a true status it keeps the full
     * list in families. It then shows only the incoming serchDocs member when that member arrives
     * checked, and the full list otherwise. A false status toasts the server's error message and
     * leaves the grid unchanged.
     */
    private void loadFamilies() {
        RallefenParams params = new RallefenParams(ApiConfig.queryMemFamilyListUrl, new RallefenParamsBuilder(this));
        String mid = HmApplication.getUserInfo().getMid();
        params.addStr("mid", mid);
        RequestUtils.sendPost(this, params, new MRequestListener<FamilyBean>(this) {
            @Override
            public void finished() {
                EcgFilterActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                EcgFilterActivity.this.showLoading();
            }

            @Override
            public void onSuccessed(FamilyBean bean) {
                EcgFilterActivity.this.dismissLoadingDialog();
                if (bean.isStatus()) {
                    families = bean.getFamilies();
                    FamilyBean.FamiliesBean serchDocs = (FamiliesBean) getIntent().getSerializableExtra("serchDocs");
                    // A member passed in already checked is shown alone, so the grid reopens in
                    // the chosen state. The entry shown is the object read from the intent, not an
                    // element of families.
                    if (serchDocs != null && serchDocs.isChecked()) {
                        List<FamiliesBean> list = new ArrayList<>();
                        list.add(serchDocs);
                        filterAdapter.setFamilies(list);
                        filterAdapter.notifyDataSetChanged();
                        // Grid taps toggle. Tapping the checked single entry unchecks every member
                        // and shows the full list again. Tapping an unchecked entry marks it
                        // checked and shows it alone, which is the state commit looks for.
                        filterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (filterAdapter.getFamilies().get(position).isChecked()) {
                                    if (families != null && families.size() > 0) {
                                        for (int i = 0; i < families.size(); i++) {
                                            families.get(i).setChecked(false);
                                        }
                                    }
                                    if (families != null) {
                                        filterAdapter.setFamilies(families);
                                        filterAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    List<FamiliesBean> list = new ArrayList<>();
                                    FamiliesBean item = filterAdapter.getFamilies().get(position);
                                    // Checking changes the FamiliesBean object itself, and that
                                    // object is also held in families when the full list was on
                                    // screen. This is why the restore paths loop over families to
                                    // uncheck every member.
                                    item.setChecked(true);
                                    list.add(item);
                                    filterAdapter.setFamilies(list);
                                    filterAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        if (families != null) {
                            filterAdapter.setFamilies(families);
                            filterAdapter.notifyDataSetChanged();
                            // Same toggle as the listener above, installed when no checked member
                            // was passed in.
                            filterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (filterAdapter.getFamilies().get(position).isChecked()) {
                                        if (families != null && families.size() > 0) {
                                            for (int i = 0; i < families.size(); i++) {
                                                families.get(i).setChecked(false);
                                            }
                                        }
                                        filterAdapter.setFamilies(families);
                                        filterAdapter.notifyDataSetChanged();
                                    } else {
                                        List<FamiliesBean> list = new ArrayList<>();
                                        FamiliesBean item = filterAdapter.getFamilies().get(position);
                                        item.setChecked(true);
                                        list.add(item);
                                        filterAdapter.setFamilies(list);
                                        filterAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                } else
                    ToastUtils.toast(EcgFilterActivity.this, bean.getErrMsg());
            }
        });
    }

    /**
     * Makes a slot the selected one and writes the user's dates into it. Slot 3 keeps the start
     * date in name, slot 4 keeps the end date in nextTime, and slot 5 keeps both. Presets 0–2 keep
     * their own names, so the text passed by the preset handlers has no effect. The slot also
     * records its own index, which onCreate reads back on the next visit.
     */
    public void selectItem(int index, final String startTime, final String endTime) {
        SearchItem item = searchBean.getList().get(index);
        searchBean.setSelectIndex(index);
        item.setIndex(index);
        if (index == 3)
            item.setName(startTime);
        else if (index == 4) {
            item.setNextTime(endTime);
        } else if (index == 5) {
            item.setName(startTime);
            item.setNextTime(endTime);
        } else
            item.setName(item.getName());
        highlightSelection(index);
    }

    /**
     * Repaints the date views for a slot and marks the filter active. Slots 0–2 clear both date
     * texts and mark one preset with t11 and bg_search_down. Slots 3–5 show the stored dates with
     * bg_search_down2 and return the three presets to normal. Slot 3 leaves the end view's text as
     * it is, and slot 4 leaves the start view's text as it is.
     */
    private void highlightSelection(int position) {
        searchBean.setItemSelect(true);
        if (position == 0) {
            startTimeView.setText("");
            endTimeView.setText("");
            todayTextView.setTextColor(getResources().getColor(R.color.t11));
            weekTextView.setTextColor(getResources().getColor(R.color.t10));
            monthTextView.setTextColor(getResources().getColor(R.color.t10));
            startTimeView.setTextColor(getResources().getColor(R.color.t10));
            endTimeView.setTextColor(getResources().getColor(R.color.t10));
            todayTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_down));
            weekTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            monthTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            endTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            startTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
        } else if (position == 1) {
            startTimeView.setText("");
            endTimeView.setText("");
            todayTextView.setTextColor(getResources().getColor(R.color.t10));
            weekTextView.setTextColor(getResources().getColor(R.color.t11));
            monthTextView.setTextColor(getResources().getColor(R.color.t10));
            startTimeView.setTextColor(getResources().getColor(R.color.t10));
            endTimeView.setTextColor(getResources().getColor(R.color.t10));
            todayTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            weekTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_down));
            monthTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            endTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            startTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
        } else if (position == 2) {
            startTimeView.setText("");
            endTimeView.setText("");
            todayTextView.setTextColor(getResources().getColor(R.color.t10));
            weekTextView.setTextColor(getResources().getColor(R.color.t10));
            monthTextView.setTextColor(getResources().getColor(R.color.t11));
            startTimeView.setTextColor(getResources().getColor(R.color.t10));
            endTimeView.setTextColor(getResources().getColor(R.color.t10));
            todayTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            weekTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            monthTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_down));
            endTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            startTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
        } else {
            if (position == 3) {
                startTimeView.setTextColor(getResources().getColor(R.color.t11));
                endTimeView.setTextColor(getResources().getColor(R.color.t10));
                startTimeView.setText(searchBean.getList().get(3).getName());
                startTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_down2));
                endTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            }
            if (position == 4) {
                startTimeView.setTextColor(getResources().getColor(R.color.t10));
                endTimeView.setTextColor(getResources().getColor(R.color.t11));
                endTimeView.setText(searchBean.getList().get(4).getNextTime());
                endTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_down2));
                startTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            }
            if (position == 5) {
                startTimeView.setTextColor(getResources().getColor(R.color.t11));
                endTimeView.setTextColor(getResources().getColor(R.color.t11));
                startTimeView.setText(searchBean.getList().get(5).getName());
                endTimeView.setText(searchBean.getList().get(5).getNextTime());
                endTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_down2));
                startTimeView.setBackground(getResources().getDrawable(R.drawable.bg_search_down2));
            }
            todayTextView.setTextColor(getResources().getColor(R.color.t10));
            weekTextView.setTextColor(getResources().getColor(R.color.t10));
            monthTextView.setTextColor(getResources().getColor(R.color.t10));
            todayTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            weekTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
            monthTextView.setBackground(getResources().getDrawable(R.drawable.bg_search_up));
        }
    }

    /**
     * These bindings sit below the methods but are injected along with the others, which is why
     * onCreate can already use commitButton.
     */
    @ViewInject(R.id.btn_right)
    private Button commitButton;
    @ViewInject(R.id.tv_today_searchgriditem)
    private TextView todayTextView;
    @ViewInject(R.id.tv_week_searchgriditem)
    private TextView weekTextView;
    @ViewInject(R.id.tv_mouth_searchgriditem)
    private TextView monthTextView;
    @ViewInject(R.id.tv_start_time)
    private TextView startTimeView;
    @ViewInject(R.id.tv_end_time)
    private TextView endTimeView;

    /**
     * Preset tap: tapping the preset that is already selected clears the date filter entirely.
     * Otherwise the custom date texts are emptied and slot 2 is selected, replacing any custom
     * range.
     */
    @Event(value = R.id.tv_mouth_searchgriditem)
    private void tvMouthSearchgriditemClick(TextView view) {
        if (searchBean.isItemSelect()) {
            if (searchBean.getSelectIndex() == 2) {
                resetSelection();
            } else {
                endTimeView.setText("");
                startTimeView.setText("");
                selectItem(2, view.getText().toString(), "");
            }
        } else
            selectItem(2, view.getText().toString(), "");
    }

    /**
     * Opens a calendar preset to the current start text. A valid pick becomes slot 3 when no end
     * date is set. When an end date is set, the pick becomes slot 5 only if
     * ActivityUtils.compareDate does not report it as after the end date.
     */
    @Event(value = R.id.tv_start_time)
    private void tvStartTime(TextView view) {
        CalendarDialog mChooseBeginDateDialog = new CalendarDialog(EcgFilterActivity.this,
                new CalendarDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(String dateString, int result) {
                        if (result == 1) {
                            // 结果为1，选择时间不能大于当前时间
                            ToastUtils.toast(EcgFilterActivity.this, "选择时间不能大于当前时间");
                        } else {
                            // 如果结束时间为空
                            if ("".equals(endTimeView.getText().toString())) {
                                // 设置开始时间
                                startTimeView.setText(dateString);
                                // A start date alone is stored in slot 3, whose name carries the
                                // date.
                                selectItem(3, dateString, "");
                            } else {
                                // 如果结束时间不是空的，比较开始日期是否大于结束日期
                                if (ActivityUtils.compareDate(dateString, endTimeView.getText().toString()) == 1) {
                                    // 结果为1，开始时间不能大于结束时间
                                    ToastUtils.toast(EcgFilterActivity.this, "开始时间不能大于结束时间");
                                } else {
                                    // 开始时间设置成功
                                    startTimeView.setText(dateString);
                                    // With both dates present, range slot 5 carries the start in
                                    // name and the end in nextTime.
                                    selectItem(5, dateString, endTimeView.getText().toString());
                                }
                            }
                        }
                    }
                }, startTimeView.getText() + "");
        mChooseBeginDateDialog.show();
    }

    /**
     * Mirror of the start picker. An end date alone becomes slot 4. With a start date present, the
     * pair becomes slot 5 after the same order check, with the start text as the first argument.
     */
    @Event(value = R.id.tv_end_time)
    private void tvEndTime(TextView view) {
        CalendarDialog mChooseBeginDateDialog = new CalendarDialog(EcgFilterActivity.this,
                new CalendarDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(String dateString, int result) {
                        if (result == 1) {
                            // 结果为1，选择时间不能大于当前时间
                            ToastUtils.toast(EcgFilterActivity.this, "选择时间不能大于当前时间");
                        } else {
                            // 如果开始时间为空
                            if ("".equals(startTimeView.getText().toString())) {
                                // 设置结束时间
                                endTimeView.setText(dateString);
                                // An end date alone is stored in slot 4, whose nextTime carries
                                // the date.
                                selectItem(4, "", dateString);
                            } else {
                                // 如果开始时间不是空的，比较开始日期是否大于结束日期
                                if (ActivityUtils.compareDate(startTimeView.getText().toString(), dateString) == 1) {
                                    // 结果为1，开始时间不能大于结束时间
                                    ToastUtils.toast(EcgFilterActivity.this, "开始时间不能大于结束时间");
                                } else {
                                    // 结束时间设置成功
                                    endTimeView.setText(dateString);
                                    selectItem(5, startTimeView.getText().toString(), dateString);
                                }
                            }
                        }
                    }
                }, endTimeView.getText() + "");
        mChooseBeginDateDialog.show();
    }

    /**
     * Same toggle pattern as the month preset, for slot 1.
     */
    @Event(value = R.id.tv_week_searchgriditem)
    private void tvWeekSearchgriditemClick(TextView view) {

        if (searchBean.isItemSelect()) {
            if (searchBean.getSelectIndex() == 1) {
                resetSelection();
            } else {
                endTimeView.setText("");
                startTimeView.setText("");
                selectItem(1, view.getText().toString(), "");
            }
        } else

            selectItem(1, view.getText().toString(), "");
    }

    /**
     * Same toggle pattern as the month preset, for slot 0, the default slot.
     */
    @Event(value = R.id.tv_today_searchgriditem)
    private void tvTodaySearchgriditemClick(TextView view) {
        if (searchBean.isItemSelect()) {
            if (searchBean.getSelectIndex() == 0) {
                resetSelection();
            } else {
                endTimeView.setText("");
                startTimeView.setText("");
                selectItem(0, view.getText().toString(), "");
            }
        } else
            selectItem(0, view.getText().toString(), "");
    }
}
