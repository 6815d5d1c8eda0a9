/*
 * Shows a full-width bottom dialog with a 28-day calendar of the doctor's scheduled days, starting
 * today, and hands the chosen day to the subclass. The constructor lays out the window, rotates
 * the weekday headers so the first column is today's weekday, and posts the schedule request. When
 * the request succeeds, the returned day list is stored and setupGrid wires the grid, restores any
 * preselected date and, if asked, auto-selects. Clicks and the OK button share the selectedDay
 * field, which stays null until a scheduled day is picked, and OK passes it to onDateChosen.
 */
package app.recover;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.recover.bean.RecoDocSets;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.DateUtil;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.recover.adapter.CalendarAdapter;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

public abstract class RecoCalendarDialog extends Dialog {

    private Context context;
    private GridView calendarGrid;
    private TextView monthText;
    private TextView okText;
    /**
     * Null until the schedule request succeeds; grid positions index straight into this list.
     */
    private ArrayList<RecoDocSets.DaySets> daySets; // 排班天
    private String doctorId;

    private String serviceTypeId; // 服务类型ID
    /**
     * Set only for entries whose getHasSet() is 1, either by click or by autoSelect; the date
     * restore in setupGrid sets it without checking getHasSet().
     */
    private RecoDocSets.DaySets selectedDay; // 选中的
    private String selectedDateChar; // 已选中日期
    /**
     * Read only inside setupGrid, which runs from the request callback, so setAutoSelect only
     * takes effect if called before that response is handled.
     */
    private boolean autoSelect; // 默认是否自动选中首个有排班的时间

    public RecoCalendarDialog(Context context, String doctorId, String serviceTypeId, String selectedDate) {
        super(context, R.style.HMDialogStyleBottom);
        this.context = context;
        this.doctorId = doctorId;
        this.serviceTypeId = serviceTypeId;
        this.selectedDateChar = selectedDate;
        // initView also starts the network load, so all the fields above must already be assigned
        // here.
        initView(context);
    }

    /**
     * Runs only after a successful load, so daySets is non-null here. When both the restored date
     * and autoSelect apply, the auto-select loop runs last and its pick replaces the restored one.
     */
    private void setupGrid() {
        CalendarAdapter adapter = new CalendarAdapter(context, calendarGrid);
        adapter.setDaySets(daySets);
        calendarGrid.setAdapter(adapter);
        calendarGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position, long id) {
                        // Taps on unscheduled days are ignored, which leaves any earlier selection
                        // in place.
                        if (daySets.get(position).getHasSet() == 1) {
                            calendarGrid.setItemChecked(position, true);
                            // Rebinds the cells so the new checked position is drawn.
                            adapter.notifyDataSetChanged();
                            selectedDay = daySets.get(position);
                        }
                    }
                });

        // 初始化选中日期
        if (!TextUtils.isEmpty(selectedDateChar)) {
            for (int i = 0; i < daySets.size(); i++) {
                // The local variable shadows the field, which is why the list is reached through
                // this.daySets.
                RecoDocSets.DaySets daySets = this.daySets.get(i);
                // Matches when compareDate returns 0. The loop does not stop on a match, so if
                // several entries parse to the same date, the last one wins.
                if (ActivityUtils.compareDate(selectedDateChar, ActivityUtils.parseDate(daySets.getReceTime())) == 0) {
                    calendarGrid.setItemChecked(i, true);
                    selectedDay = this.daySets.get(i);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Picks the first entry with getHasSet() of 1 and returns at once; if no entry is
        // scheduled, the method falls through to the final refresh.
        if (autoSelect) {
            for (int i = 0; i < daySets.size(); i++) {
                if (daySets.get(i).getHasSet() == 1) {
                    calendarGrid.setItemChecked(i, true);
                    selectedDay = daySets.get(i);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recovercalendar);
        Window window = getWindow();

        //设置Window特性
        window.setGravity(Gravity.BOTTOM);

        //设置Window属性
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full width plus WRAP_CONTENT height, together with bottom gravity, makes the dialog a
        // bottom sheet sized to its content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        monthText = findViewById(R.id.tv_month);
        okText = findViewById(R.id.tv_ok);
        calendarGrid = findViewById(R.id.gv_calendar);

        okText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pressing OK before the data arrives or without choosing a scheduled day
                        // only shows the toast and keeps the dialog open.
                        if (selectedDay != null) {
                            // The date passed on is receTime run through ActivityUtils.parseDate,
                            // the same form the restore loop compares against.
                            onDateChosen(ActivityUtils.parseDate(selectedDay.getReceTime()));
                            dismiss();
                        } else {
                            ToastUtils.toast(context, "请选择时间");
                        }
                    }
                });
        // Must run after setContentView, because it looks up the header TextViews in the inflated
        // layout.
        setWeekdayHeaders();

        // Today plus 27 days gives a range of 28 days counting today, which is four weeks of seven
        // columns.
        String endDateStr = DateUtil.dateToStr(ActivityUtils.addDays(DateUtil.getNow(), 27));
        LogUtil.i(DateUtil.getStringDateShort() + "," + endDateStr + "," + ActivityUtils.getWeekday(DateUtil.getNow()));
        monthText.setText(ActivityUtils.getMonthTitle(DateUtil.getStringDateShort()));

        // Today's short date string is the start of the range, so the first cell lines up with the
        // first header from setWeekdayHeaders.
        loadDaySets(DateUtil.getStringDateShort(), endDateStr, doctorId, serviceTypeId);
    }

    private void setWeekdayHeaders() {
        // Case 1 puts 日 (Sunday) first, so the value runs 1 to 7 from Sunday. For a value of 4,
        // the row reads 三 四 五 六 日 一 二, starting on today's weekday. Any other value leaves the
        // headers as the layout defines them.
        int weekday = ActivityUtils.getWeekday(DateUtil.getNow());
        switch (weekday) {
            case 1:
                ((TextView) findViewById(R.id.tv_w1_recorder)).setText("日");
                ((TextView) findViewById(R.id.tv_w2_recorder)).setText("一");
                ((TextView) findViewById(R.id.tv_w3_recorder)).setText("二");
                ((TextView) findViewById(R.id.tv_w4_recorder)).setText("三");
                ((TextView) findViewById(R.id.tv_w5_recorder)).setText("四");
                ((TextView) findViewById(R.id.tv_w6_recorder)).setText("五");
                ((TextView) findViewById(R.id.tv_w7_recorder)).setText("六");
                break;
            case 2:
                ((TextView) findViewById(R.id.tv_w1_recorder)).setText("一");
                ((TextView) findViewById(R.id.tv_w2_recorder)).setText("二");
                ((TextView) findViewById(R.id.tv_w3_recorder)).setText("三");
                ((TextView) findViewById(R.id.tv_w4_recorder)).setText("四");
                ((TextView) findViewById(R.id.tv_w5_recorder)).setText("五");
                ((TextView) findViewById(R.id.tv_w6_recorder)).setText("六");
                ((TextView) findViewById(R.id.tv_w7_recorder)).setText("日");
                break;
            case 3:
                ((TextView) findViewById(R.id.tv_w1_recorder)).setText("二");
                ((TextView) findViewById(R.id.tv_w2_recorder)).setText("三");
                ((TextView) findViewById(R.id.tv_w3_recorder)).setText("四");
                ((TextView) findViewById(R.id.tv_w4_recorder)).setText("五");
                ((TextView) findViewById(R.id.tv_w5_recorder)).setText("六");
                ((TextView) findViewById(R.id.tv_w6_recorder)).setText("日");
                ((TextView) findViewById(R.id.tv_w7_recorder)).setText("一");
                break;
            case 4:
                ((TextView) findViewById(R.id.tv_w1_recorder)).setText("三");
                ((TextView) findViewById(R.id.tv_w2_recorder)).setText("四");
                ((TextView) findViewById(R.id.tv_w3_recorder)).setText("五");
                ((TextView) findViewById(R.id.tv_w4_recorder)).setText("六");
                ((TextView) findViewById(R.id.tv_w5_recorder)).setText("日");
                ((TextView) findViewById(R.id.tv_w6_recorder)).setText("一");
                ((TextView) findViewById(R.id.tv_w7_recorder)).setText("二");
                break;
            case 5:
                ((TextView) findViewById(R.id.tv_w1_recorder)).setText("四");
                ((TextView) findViewById(R.id.tv_w2_recorder)).setText("五");
                ((TextView) findViewById(R.id.tv_w3_recorder)).setText("六");
                ((TextView) findViewById(R.id.tv_w4_recorder)).setText("日");
                ((TextView) findViewById(R.id.tv_w5_recorder)).setText("一");
                ((TextView) findViewById(R.id.tv_w6_recorder)).setText("二");
                ((TextView) findViewById(R.id.tv_w7_recorder)).setText("三");
                break;
            case 6:
                ((TextView) findViewById(R.id.tv_w1_recorder)).setText("五");
                ((TextView) findViewById(R.id.tv_w2_recorder)).setText("六");
                ((TextView) findViewById(R.id.tv_w3_recorder)).setText("日");
                ((TextView) findViewById(R.id.tv_w4_recorder)).setText("一");
                ((TextView) findViewById(R.id.tv_w5_recorder)).setText("二");
                ((TextView) findViewById(R.id.tv_w6_recorder)).setText("三");
                ((TextView) findViewById(R.id.tv_w7_recorder)).setText("四");
                break;
            case 7:
                ((TextView) findViewById(R.id.tv_w1_recorder)).setText("六");
                ((TextView) findViewById(R.id.tv_w2_recorder)).setText("日");
                ((TextView) findViewById(R.id.tv_w3_recorder)).setText("一");
                ((TextView) findViewById(R.id.tv_w4_recorder)).setText("二");
                ((TextView) findViewById(R.id.tv_w5_recorder)).setText("三");
                ((TextView) findViewById(R.id.tv_w6_recorder)).setText("四");
                ((TextView) findViewById(R.id.tv_w7_recorder)).setText("五");
                break;
            default:
                break;
        }
    }


    /**
     * On failure of the server status, only a toast with the server message is shown; the grid is
     * never set up, and OK keeps reporting that no time is chosen.
     */
    private void loadDaySets(String startTime, String endTime, final String doctorId, String inhosServiceTypeId) {
        RallefenParamsBuilder paramsBuilder = new RallefenParamsBuilder(context);
        RallefenParams params = new RallefenParams(ApiConfig.queryRecoDocSetsUrl, paramsBuilder);
        // mid comes from the logged-in user held by HmApplication.
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("doctorId", doctorId);
        params.addStr("startTime", startTime);
        params.addStr("endTime", endTime);
        params.addStr("inhosServicetypeId", inhosServiceTypeId);

        RequestUtils.sendPost(
                context,
                params,
                new MRequestListener<RecoDocSets>(context) {
                    @Override
                    public void onSuccessed(RecoDocSets bean) {
                        if (bean.isStatus()) {
                            daySets = bean.getDaySets();
                            setupGrid();
                        } else {
                            ToastUtils.toast(context, bean.getErrMsg());
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void finished() {
                    }
                });
    }

    /**
     * Call it right after construction, before the schedule response is handled.
     */
    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    /**
     * Receives the parsed receTime of the chosen day; the dialog dismisses itself right after this
     * call.
     */
    public abstract void onDateChosen(String date);
}
