/*
 * Shows a four-week calendar in a ViewPager, one page of seven days per week starting today, and
 * drives a child order-list fragment by setting its start and end dates and asking it to reload.
 * loadData fetches 28 days of availability and, on success, either builds the four pages the first
 * time or rebinds the existing ones on a refresh. Picking or leaving a day in a grid and swiping
 * between pages all change the shared selection fields and then narrow the list to one day or
 * widen it back to a whole week.
 */
package app.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.recover.activity.RecoverOrderActivity;
import com.rallefen.hmpatient.recover.bean.RecoDocSets;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.DateUtil;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.recover.adapter.CalendarAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The fragment keeps rootView and pageViews across view recreation, so later onViewCreated calls
 * reuse the same pages and refresh them instead of inflating new ones.
 */
public class RecoverCalendarFragment extends PermissionFragment{
    /**
     * Holds the four inflated week pages in page order; the pager adapter serves these same View
     * objects, and both click handlers look up the other pages' grids through this list.
     */
    private ArrayList<View> pageViews;
    private CalendarPagerAdapter pagerAdapter;
    @ViewInject(R.id.vpf_calendar)
    private  ViewPager calendarPager;
    private View rootView;
    private RecOrderListFragment recordFragment;
    /**
     * selectedPage and selectedPosition together mark the single checked day; -1 in both means no
     * day is selected and the list shows a whole week.
     */
    private int selectedPage = -1;
    private int selectedPosition = -1;
    /**
     * Index of the page the ViewPager is showing, kept up to date by onPageSelected and used as
     * the page of any tapped day.
     */
    private int currentPage  = 0;

    public RecoverCalendarFragment() {
        pageViews = new ArrayList<>();
    }

    /**
     * 监听pager改变事件
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // On each swipe this re-sends the date range to the list fragment: a single day if the
        // selected day lies on this page, otherwise the page's full seven-day span.
        @Override
        public void onPageSelected(int position) {
            currentPage = position;

            LogUtil.i("onPageSelected" + position);
            // Only page 0 begins with today, so only there does the first header cell read as
            // today; other pages get a day label built from the current date.
            if(position == 0){
                ((TextView)rootView.findViewById(R.id.tv_w1_recorder)).setText("今天");
            }else {
                ((TextView)rootView.findViewById(R.id.tv_w1_recorder)).setText(ActivityUtils.formatDay(DateUtil.getNow()));
            }
            // Reads the day data back from the page's grid adapter rather than from the server
            // result, so it always matches what the page shows.
            GridView gridView = (GridView) pageViews.get(position).findViewById(R.id.gv_calendar);
            // Returning to the page that holds the selection restores the one-day query, with an
            // empty end time, for the day at selectedPosition.
            if(selectedPage == currentPage){
                RecoDocSets.DaySets daySets = (RecoDocSets.DaySets) gridView.getAdapter().getItem(selectedPosition);
                recordFragment.setStartTime( ActivityUtils.formatDate(daySets.getReceTime()));
                recordFragment.setEndTime("");
                recordFragment.requestData();
                showDateTitle( ActivityUtils.formatDateTitle(daySets.getReceTime()));
            }else{
                // Items 0 and 6 are the first and last days of the week on this page, giving an
                // inclusive seven-day range for the list.
                RecoDocSets.DaySets begDaySets = (RecoDocSets.DaySets) gridView.getAdapter().getItem(0);
                RecoDocSets.DaySets endDaySets = (RecoDocSets.DaySets) gridView.getAdapter().getItem(6);
                recordFragment.setStartTime( ActivityUtils.formatDate(begDaySets.getReceTime()));
                recordFragment.setEndTime(ActivityUtils.formatDate(endDaySets.getReceTime()));
                recordFragment.requestData();
                showDateTitle(ActivityUtils.formatDateTitle(begDaySets.getReceTime()));
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    /**
     * Builds the pages only on the first load. It needs at least 28 entries in daysets; fewer
     * raise IndexOutOfBoundsException, which the catch below only logs, leaving pageViews with the
     * pages already built and skipping the adapter notification.
     */
    private void buildCalendarPages(ArrayList<RecoDocSets.DaySets> daysets) {
        LogUtil.i(daysets.size() + "----------------------");
        // Four pages of seven days match the 28-day window, today through today+27, that loadData
        // asks the server for.
        int pageCount = 4;
        try{
            for(int i = 0; i < pageCount; i++){
                View currPage = LayoutInflater.from(getContext()).inflate(R.layout.layout_calendar, null);
                final GridView gridView = (GridView)currPage.findViewById(R.id.gv_calendar);
                final ArrayList<RecoDocSets.DaySets> oneWeekSets = new ArrayList<>();
                for(int j = 0; j <  7; j++){
                    // Page i takes entries i*7 to i*7+6; for example page 2 takes indexes 14 to
                    // 20, the third week.
                    oneWeekSets.add(daysets.get(i * 7 + j));
                }
                final CalendarAdapter calendarAdapter = new CalendarAdapter(getContext(), gridView);
                calendarAdapter.setDaySets(oneWeekSets);
                gridView.setAdapter(calendarAdapter);
                // Each grid gets its own listener that captures that page's week list, grid and
                // adapter, so a tap reads the day from the page it came from.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LogUtil.i("onItemClick");
                        // Days whose getHasSet is anything other than 1 ignore taps entirely, so
                        // they can never become the selection.
                        if(oneWeekSets.get(position).getHasSet() != 1){
                            return;
                        }
                        // The test checks that selectedPosition is still checked, not the tapped
                        // position, so any available day tapped on a page that already has a
                        // checked day clears the selection and resets the list to that page's
                        // week.
                        if(selectedPage == currentPage && gridView.isItemChecked(selectedPosition)){
                            // 如果在某一页已经选择了，再次选择，就是要取消掉这一周
                            gridView.clearChoices();
                            calendarAdapter.notifyDataSetChanged();
                            selectedPage = -1;
                            selectedPosition = -1;
                            recordFragment.setStartTime(ActivityUtils.formatDate(calendarAdapter.getDaySets().get(0).getReceTime()));
                            recordFragment.setEndTime(ActivityUtils.formatDate(calendarAdapter.getDaySets().get(6).getReceTime()));
                            recordFragment.requestData();
                        }else {
                            // 如果不是同一周，就要清空掉前一次选的
                            selectedPage = currentPage;
                            selectedPosition = position;
                            // notifyDataSetChanged follows setItemChecked so the adapter redraws
                            // and can show the checked state.
                            gridView.setItemChecked(position,true);
                            calendarAdapter.notifyDataSetChanged();
                            recordFragment.setStartTime(ActivityUtils.formatDate(oneWeekSets.get(position).getReceTime()));
                            recordFragment.setEndTime("");
                            recordFragment.requestData();
                            // Clearing every other page keeps at most one checked day across all
                            // four grids, so the selection fields always describe one grid.
                            for(int k = 0; k < 4; k++){
                                if(k != currentPage){
                                    GridView gridView = (GridView) pageViews.get(k).findViewById(R.id.gv_calendar);
                                    gridView.clearChoices();
                                    ((CalendarAdapter)(gridView.getAdapter())).notifyDataSetChanged();
                                }
                            }
                        }

                    }
                });
                // Each page is added to pageViews in loop order, so index i in the list is week i.
                calendarAdapter.notifyDataSetChanged();
                pageViews.add(currPage);
            }
           // The adapter's count comes from pageViews.size(), so this notification is what makes
           // the newly built pages appear in the pager.
           pagerAdapter.notifyDataSetChanged();
        }catch (Exception e){
            LogUtil.i("errorMsg:" + e.getMessage());
        }

    }

    /**
     * Labels the seven header cells starting from today's weekday, because every page starts on
     * today's weekday rather than on a fixed day, then replaces the first cell with the word for
     * today. The switch compares against java.util.Calendar day constants; any other value leaves
     * the labels as they were.
     */
    private void setWeekTitles() {
        // 初始化日期标题，与今天日期有关:
        switch (ActivityUtils.getWeekDay(DateUtil.getNow())) {
            // Worked example: on a Wednesday the cells read 三 四 五 六 日 一 二, and the first is then
            // overwritten, so the header starts with today followed by Thursday.
            case Calendar.SUNDAY:
                ((TextView) rootView.findViewById(R.id.tv_w1_recorder)).setText("日");
                ((TextView) rootView.findViewById(R.id.tv_w2_recorder)).setText("一");
                ((TextView) rootView.findViewById(R.id.tv_w3_recorder)).setText("二");
                ((TextView) rootView.findViewById(R.id.tv_w4_recorder)).setText("三");
                ((TextView) rootView.findViewById(R.id.tv_w5_recorder)).setText("四");
                ((TextView) rootView.findViewById(R.id.tv_w6_recorder)).setText("五");
                ((TextView) rootView.findViewById(R.id.tv_w7_recorder)).setText("六");
                break;
            case Calendar.MONDAY:
                ((TextView) rootView.findViewById(R.id.tv_w1_recorder)).setText("一");
                ((TextView) rootView.findViewById(R.id.tv_w2_recorder)).setText("二");
                ((TextView) rootView.findViewById(R.id.tv_w3_recorder)).setText("三");
                ((TextView) rootView.findViewById(R.id.tv_w4_recorder)).setText("四");
                ((TextView) rootView.findViewById(R.id.tv_w5_recorder)).setText("五");
                ((TextView) rootView.findViewById(R.id.tv_w6_recorder)).setText("六");
                ((TextView) rootView.findViewById(R.id.tv_w7_recorder)).setText("日");
                break;
            case Calendar.TUESDAY:
                ((TextView) rootView.findViewById(R.id.tv_w1_recorder)).setText("二");
                ((TextView) rootView.findViewById(R.id.tv_w2_recorder)).setText("三");
                ((TextView) rootView.findViewById(R.id.tv_w3_recorder)).setText("四");
                ((TextView) rootView.findViewById(R.id.tv_w4_recorder)).setText("五");
                ((TextView) rootView.findViewById(R.id.tv_w5_recorder)).setText("六");
                ((TextView) rootView.findViewById(R.id.tv_w6_recorder)).setText("日");
                ((TextView) rootView.findViewById(R.id.tv_w7_recorder)).setText("一");
                break;
            case Calendar.WEDNESDAY:
                ((TextView) rootView.findViewById(R.id.tv_w1_recorder)).setText("三");
                ((TextView) rootView.findViewById(R.id.tv_w2_recorder)).setText("四");
                ((TextView) rootView.findViewById(R.id.tv_w3_recorder)).setText("五");
                ((TextView) rootView.findViewById(R.id.tv_w4_recorder)).setText("六");
                ((TextView) rootView.findViewById(R.id.tv_w5_recorder)).setText("日");
                ((TextView) rootView.findViewById(R.id.tv_w6_recorder)).setText("一");
                ((TextView) rootView.findViewById(R.id.tv_w7_recorder)).setText("二");
                break;
            case Calendar.THURSDAY:
                ((TextView) rootView.findViewById(R.id.tv_w1_recorder)).setText("四");
                ((TextView) rootView.findViewById(R.id.tv_w2_recorder)).setText("五");
                ((TextView) rootView.findViewById(R.id.tv_w3_recorder)).setText("六");
                ((TextView) rootView.findViewById(R.id.tv_w4_recorder)).setText("日");
                ((TextView) rootView.findViewById(R.id.tv_w5_recorder)).setText("一");
                ((TextView) rootView.findViewById(R.id.tv_w6_recorder)).setText("二");
                ((TextView) rootView.findViewById(R.id.tv_w7_recorder)).setText("三");
                break;
            case Calendar.FRIDAY:
                ((TextView) rootView.findViewById(R.id.tv_w1_recorder)).setText("五");
                ((TextView) rootView.findViewById(R.id.tv_w2_recorder)).setText("六");
                ((TextView) rootView.findViewById(R.id.tv_w3_recorder)).setText("日");
                ((TextView) rootView.findViewById(R.id.tv_w4_recorder)).setText("一");
                ((TextView) rootView.findViewById(R.id.tv_w5_recorder)).setText("二");
                ((TextView) rootView.findViewById(R.id.tv_w6_recorder)).setText("三");
                ((TextView) rootView.findViewById(R.id.tv_w7_recorder)).setText("四");
                break;
            case Calendar.SATURDAY:
                ((TextView) rootView.findViewById(R.id.tv_w1_recorder)).setText("六");
                ((TextView) rootView.findViewById(R.id.tv_w2_recorder)).setText("日");
                ((TextView) rootView.findViewById(R.id.tv_w3_recorder)).setText("一");
                ((TextView) rootView.findViewById(R.id.tv_w4_recorder)).setText("二");
                ((TextView) rootView.findViewById(R.id.tv_w5_recorder)).setText("三");
                ((TextView) rootView.findViewById(R.id.tv_w6_recorder)).setText("四");
                ((TextView) rootView.findViewById(R.id.tv_w7_recorder)).setText("五");
                break;

        }
        ((TextView) rootView.findViewById(R.id.tv_w1_recorder)).setText("今天");
    }

    /**
     * Returns a fragment with no arguments attached; all its state comes from loadData and the
     * current date.
     */
    public static RecoverCalendarFragment newInstance() {
        RecoverCalendarFragment pagerFragment = new RecoverCalendarFragment();
        Bundle args = new Bundle();
        return pagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    /**
     * rootView is inflated once and then returned again whenever the view is recreated, so the
     * fragment keeps its pages and selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){

            rootView = inflater.inflate(R.layout.fragment_recorderdate,null);
            // Fills the @ViewInject fields, such as calendarPager, from rootView; this runs only
            // on the first inflation because the same root is reused.
            x.view().inject(this,rootView);
        }

        return rootView;
    }

    /**
     * Order matters here: the listener and adapter are in place before loadData so that
     * buildCalendarPages can call pagerAdapter.notifyDataSetChanged.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calendarPager.addOnPageChangeListener(pageChangeListener);
         // 初始化日期标题，与今天日期有关:
        setWeekTitles();
        // A new adapter is made on every view creation, but it still serves the retained
        // pageViews.
        pagerAdapter = new CalendarPagerAdapter();
        calendarPager.setAdapter(pagerAdapter);
        showDateTitle(ActivityUtils.formatYearMonth(DateUtil.getStringDateShort()));
        // today+6 is the last day of page 0, so the list's first range matches the week that is
        // shown first.
        String endDay = DateUtil.dateToStr(ActivityUtils.addDays(DateUtil.getNow(),6));
        LogUtil.i(DateUtil.getStringDateShort()+ ",," + ActivityUtils.getWeekDay(DateUtil.getNow()));
        // An empty pageViews means the pages were never built, so that case builds them with a
        // loading dialog; otherwise the existing pages are refreshed quietly.
        loadData(!pageViews.isEmpty());
        // The list starts with the range today to today+6. Every later range change goes through
        // setStartTime, setEndTime and requestData on this instance.
        recordFragment = RecOrderListFragment.newInstance("",
                "",
                DateUtil.getStringDateShort(),
                endDay,
                "",
                "1");
        // Adds the list as a child fragment inside fragment_container of this fragment's own
        // layout.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container,recordFragment).commit();
    }

    /**
     * Serves the prebuilt views in pageViews instead of making pages on demand; each page object
     * is the View itself.
     */
    class CalendarPagerAdapter extends PagerAdapter{

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.i("destroyItem");
            // Only detaches the view; the View stays in pageViews and is attached again by
            // instantiateItem.
            container.removeView((View)object);
        }
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtil.i("instantiateItem");
            // Adding at index 0 puts the page before the container's other children.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
         * so it destroys and re-adds them all and refreshed pages are redrawn.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }



    }

    /**
     * isRefresh decides two things: whether a loading dialog is shown, and whether success
     * rebuilds or only rebinds the calendar pages.
     */
    private void  loadData(final boolean isRefresh){
        String beginStr = DateUtil.getStringDateShort();
        // Requests 28 days counting today, today through today+27, which is the four weeks of
        // seven days that the page builders index into.
        String endStr =  DateUtil.dateToStr(ActivityUtils.addDays(DateUtil.getNow(),27));
        RallefenParams params_doctor = new RallefenParams(ApiConfig.queryRecoDocSetsUrl, new RallefenParamsBuilder(getActivity()));

        // Only the user's mid is filled in; the doctor and service-type filters are sent empty.
        params_doctor.addStr("mid", HmApplication.getUserInfo().getMid());
        params_doctor.addStr("doctorId", "");
        params_doctor.addStr("startTime",beginStr);
        params_doctor.addStr("endTime",endStr);
        params_doctor.addStr("inhosServicetypeId","");
        RequestUtils.sendPost(this.getActivity(), params_doctor, new MRequestListener<RecoDocSets>(getActivity()) {
            @Override
            public void onStart() {
                // A refresh keeps the current calendar visible without a dialog; finished still
                // dismisses, so it runs on both paths.
                if(!isRefresh) {
                    showLoadingDialog();
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(RecoDocSets recoDocSetsList) {
                // A response with status false changes no page and only shows the server's error
                // message.
                if (recoDocSetsList.isStatus()) {
                    if(isRefresh){
                        refreshCalendarPages(recoDocSetsList.getDaySets());
                    }else {
                        buildCalendarPages(recoDocSetsList.getDaySets());
                    }

                } else {
                    ToastUtils.toast(getActivity(), recoDocSetsList.getErrMsg());
                }


            }
        });
    }
    /**
     * Updates the date text only when the host is RecoverOrderActivity; under any other host the
     * call does nothing.
     */
    private void showDateTitle(String dateStr){
        if(getActivity() instanceof  RecoverOrderActivity){
            ((RecoverOrderActivity)getActivity()).timeView.setVisibility(View.VISIBLE);
            ((RecoverOrderActivity)getActivity()).timeView.setText(dateStr);
        }


    }


    /**
     * Rebinds fresh day data into the four existing pages without inflating new views, so it needs
     * pageViews already filled by buildCalendarPages; with fewer pages or fewer than 28 days the
     * exception is caught and its stack trace printed.
     */
    private void refreshCalendarPages(ArrayList<RecoDocSets.DaySets> daysets){
        LogUtil.i(daysets.size() + "----------------------");
        int pageCount = 4;
        try{
            for(int i = 0; i < pageCount; i++){
                // Reuses page i's view and its CalendarAdapter, so grid choices that are still
                // valid stay checked across the refresh.
                View currPage = pageViews.get(i);
                final GridView gridView = (GridView)currPage.findViewById(R.id.gv_calendar);
                final CalendarAdapter calendarAdapter = (CalendarAdapter) gridView.getAdapter();
                final ArrayList<RecoDocSets.DaySets> oneWeekSets = new ArrayList<>();
                // Same indexing as when the pages were built: page i, column j reads entry i*7+j,
                // so page 1 column 3 reads entry 10.
                for(int j = 0; j <  7; j++){
                    oneWeekSets.add(daysets.get(i * 7 + j));
                    // If a day checked on the selected page has become unavailable (getHasSet is
                    // 0), the selection is dropped and the list reverts to that page's full week,
                    // using the adapter's data from before setDaySets.
                    if(oneWeekSets.get(j).getHasSet() == 0 && selectedPage == i && gridView.isItemChecked(j) == true){
                        // 选中的日期已不可选，取消选择，恢复显示这一周
                        gridView.clearChoices();
                        calendarAdapter.notifyDataSetChanged();
                        selectedPage = -1;
                        selectedPosition = -1;
                        recordFragment.setStartTime(ActivityUtils.formatDate(calendarAdapter.getDaySets().get(0).getReceTime()));
                        recordFragment.setEndTime(ActivityUtils.formatDate(calendarAdapter.getDaySets().get(6).getReceTime()));
                        recordFragment.requestData();
                    }
                }
                // Swaps the adapter's data only after the check above, which needed the adapter's
                // previous week for the reset range.
                calendarAdapter.setDaySets(oneWeekSets);
                // The listener is set again so that it captures the new oneWeekSets list; the old
                // listener would read availability from the previous response.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LogUtil.i("onItemClick");
                        if(oneWeekSets.get(position).getHasSet() != 1){
                            return;
                        }
                        // Same selection logic as in buildCalendarPages, and it must stay in step
                        // with it, since refreshed pages use this listener and first-built pages
                        // use that one.
                        if(selectedPage == currentPage && gridView.isItemChecked(selectedPosition)){
                            // 如果在某一页已经选择了，再次选择，就是要取消掉这一周
                            gridView.clearChoices();
                            calendarAdapter.notifyDataSetChanged();
                            selectedPage = -1;
                            selectedPosition = -1;
                            recordFragment.setStartTime(ActivityUtils.formatDate(calendarAdapter.getDaySets().get(0).getReceTime()));
                            recordFragment.setEndTime(ActivityUtils.formatDate(calendarAdapter.getDaySets().get(6).getReceTime()));
                            recordFragment.requestData();
                        }else {
                            // 如果不是同一周，就要清空掉前一次选的
                            selectedPage = currentPage;
                            selectedPosition = position;
                            gridView.setItemChecked(position,true);
                            calendarAdapter.notifyDataSetChanged();
                            recordFragment.setStartTime(ActivityUtils.formatDate(oneWeekSets.get(position).getReceTime()));
                            recordFragment.setEndTime("");
                            recordFragment.requestData();
                            // Clears the other three pages so the single-selection rule still
                            // holds after a refresh.
                            for(int k = 0; k < 4; k++){
                                if(k != currentPage){
                                    GridView gridView = (GridView) pageViews.get(k).findViewById(R.id.gv_calendar);
                                    gridView.clearChoices();
                                    ((CalendarAdapter)(gridView.getAdapter())).notifyDataSetChanged();
                                }
                            }
                        }

                    }
                });
                calendarAdapter.notifyDataSetChanged();

            }
            // Together with POSITION_NONE in the adapter, this re-adds every page so the new day
            // data shows.
            pagerAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Public entry point for reloading availability; it always takes the refresh path, so calling
     * it before the pages have been built ends in the caught exception in refreshCalendarPages.
     */
    public void refresh(){
        loadData(true);

    }

}
