/*
 * Shows one doctor's profile, three service cards (chat, tel, video) and a four-week booking
 * calendar, and passes the chosen service on to RecOrderSubActivity. onCreate reads the doctor id,
 * builds the empty calendar pager and calls loadDocInfo. That fills the profile and the cards,
 * then picks a service type and calls loadCalendarData, whose success fills the calendar pages and
 * calls switchService to highlight the card and enable or disable the booking button. Tapping a
 * card repeats loadCalendarData for that type. The steps share docInfo, the per-type time strings,
 * the fee ids stored as card view tags, serviceType and selectedTime, which recover forwards in
 * the Intent.
 */
package com.rallefen.hmpatient.recover.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.recover.bean.DocInfoBean;
import com.rallefen.hmpatient.recover.bean.RecoDocSets;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DateUtil;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.recover.adapter.CalendarAdapter;
import app.activity.PermissionActivity;
import androidx.core.content.ContextCompat;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 加载康复医生信息 单个
 */

@ContentView(R.layout.activity_recorderdetail)
public class RecOrderDetailActivity extends PermissionActivity {

    // the booking button (labelled 立即预约, enabled for an open service); btn_tl is the title bar's back
    @ViewInject(R.id.btn_recover)
    private Button btnTl;

    /**
     * Created in onCreate before loadDocInfo runs, since the success callback uses it to load the
     * doctor's face thumbnail.
     */
    private ImageLodUtil imageLoader;
    @ViewInject(R.id.riv_face)
    private RImageView faceImage;
    @ViewInject(R.id.tv_docname)
    private TextView docName;
    @ViewInject(R.id.tv_orgname)
    private TextView orgName;
    @ViewInject(R.id.tv_deptname)
    private TextView deptName;
    @ViewInject(R.id.tv_chat_title)
    private TextView chatTitle;
    @ViewInject(R.id.tv_chat_price)
    private TextView chatPrice;
    @ViewInject(R.id.tv_tel_title)
    private TextView telTitle;
    @ViewInject(R.id.tv_tel_price)
    private TextView telPrice;
    @ViewInject(R.id.tv_video_title)
    private TextView videoTitle;
    @ViewInject(R.id.tv_video_price)
    private TextView videoPrice;
    @ViewInject(R.id.tv_servicetypename)
    private TextView serviceTypeName;
    @ViewInject(R.id.tv_servicedesc)
    private TextView serviceDesc;
    @ViewInject(R.id.tv_goodat)
    private TextView goodAt;
    @ViewInject(R.id.tv_docprofile)
    private TextView docProfile;
    /**
     * Read from the "docId" Intent extra in onCreate and sent as "doctorId" on every profile and
     * calendar request, including those from the card taps.
     */
    private String docId;

    @ViewInject(R.id.iv_chat_logo)
    private ImageView chatLogo;
    @ViewInject(R.id.ll_chat)
    private LinearLayout chatLayout;
    @ViewInject(R.id.iv_tel_logo)
    private ImageView telLogo;
    @ViewInject(R.id.ll_tel)
    private LinearLayout telLayout;
    @ViewInject(R.id.iv_video_logo)
    private ImageView videoLogo;
    @ViewInject(R.id.ll_video)
    private LinearLayout videoLayout;

    @ViewInject(R.id.tv_calendar_month)
    private TextView calendarMonth;

    /**
     * Last service type whose calendar loaded successfully (1 chat, 2 video, 3 tel), set only in
     * switchService and sent as "ServiceTypeId" by recover.
     */
    private int serviceType;
    /**
     * Stays null until a profile response with a true status arrives; switchService checks it
     * before reading descriptions, and recover reads the doctor data from it.
     */
    private DocInfoBean docInfo;
    /**
     * Copied from the chosen type's time string in switchService only when the booking button is
     * enabled, and sent as "appuserTime" by recover.
     */
    private String selectedTime;

    /**
     * 加载日历
     */

    private CalendarPagerAdapter calendarPagerAdapter;
    /**
     * Holds exactly the pages the pager shows; fillCalendar clears it and adds four week views,
     * and the adapter reads its size and entries directly.
     */
    private ArrayList<View> calendarViews = new ArrayList<View>();
    @ViewInject(R.id.vpf_calendar)
    private ViewPager calendarPager;
    /**
     * Each holds the receTime of that service from the profile response, set only when the service
     * has a non-empty fee id; an empty value disables booking for that type.
     */
    private String chatTime = null;
    private String telTime = null;
    private String videoTime = null;

    @ViewInject(R.id.tv_title)
    private TextView title;

    /**
     * The title-bar back button and onBackPressed both finish the activity and then run the exit
     * animation.
     */
    @Event(R.id.btn_tl)
    private void back(View v) {
        finish();
        ActivityUtils.finishWithAnim(this);
    }

    /**
     * Must run before any calendar data arrives, because fillCalendar calls notifyDataSetChanged
     * on the adapter created here; the month label starts at today's year and month.
     */
    private void initCalendar() {
        calendarPager.addOnPageChangeListener(pageChangeListener);
        setWeekTitles();
        calendarPagerAdapter = new CalendarPagerAdapter();
        calendarPager.setAdapter(calendarPagerAdapter);
        calendarMonth.setText(ActivityUtils.formatYearMonth(DateUtil.getStringDateShort()));
    }

    /**
     * Only page selection is handled; when the user swipes between weeks it relabels the first
     * header and updates the month label.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int arg0) {
            LogUtil.i("onPageSelected" + arg0);
            // Page 0 is the week that starts today, so its first column is labelled 今天; on later
            // pages the first column gets a label that formatDayLabel builds from the current
            // date.
            if (arg0 == 0) {
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w1_recorder)).setText("今天");
            } else {
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w1_recorder)).setText(ActivityUtils.formatDayLabel(DateUtil.getNow()));
            }
            // Takes the first DaySets of the selected page's grid adapter, so the month label
            // shows the month of that week's first day; for example, a page running from the 29th
            // of one month into the next shows the earlier month.
            RecoDocSets.DaySets ds = (RecoDocSets.DaySets) ((GridView) calendarViews.get(arg0).findViewById(R.id.gv_calendar)).getAdapter().getItem(0);
            calendarMonth.setText(ActivityUtils.formatDate(ds.getReceTime()));
        }

    };

    /**
     * Pages are the prebuilt views in calendarViews, so the adapter just attaches them to the
     * container and detaches them again.
     */
    class CalendarPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.i("destroyItem");
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return calendarViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtil.i("instantiateItem");
            // Each page view is inflated once per fillCalendar call and attached here; destroyItem
            // removes the same view object that this returns.
            container.addView(calendarViews.get(position), 0);
            return calendarViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Returning POSITION_NONE makes the ViewPager drop and re-create every page on
         * notifyDataSetChanged, which fillCalendar needs because it replaces all the page views.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Builds four pages of seven days from the first 28 entries of the response; with fewer than
     * 28 entries, get throws, the exception is logged, and the pager is not refreshed.
     */
    private void fillCalendar(ArrayList<RecoDocSets.DaySets> daySetses) {
        LogUtil.i(daySetses.size() + "----------------------");
        try {
            calendarViews.clear();
            // Four weeks of seven days matches the request range of today plus 27 days, which is
            // 28 dates, so page i holds entries i*7 to i*7+6; for example, page 2 takes entries 14
            // to 20.
            for (int i = 0; i < 4; i++) {
                View view = LayoutInflater.from(RecOrderDetailActivity.this).inflate(R.layout.layout_calendar, null);
                GridView gridView = (GridView) view.findViewById(R.id.gv_calendar);
                ArrayList<RecoDocSets.DaySets> tempData = new ArrayList<>();
                for (int j = 0; j < 7; j++) {
                    tempData.add(daySetses.get(i * 7 + j));
                }
                CalendarAdapter calendarAdapter = new CalendarAdapter(RecOrderDetailActivity.this, gridView);
                calendarAdapter.setDaySets(tempData);
                gridView.setAdapter(calendarAdapter);
                // Day cells have an empty click handler, so tapping a date changes no state in
                // this activity.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    }
                });
                calendarAdapter.notifyDataSetChanged();
                calendarViews.add(view);
            }
            // Refreshes the pager only after all four views are in calendarViews, then jumps back
            // to the first week, which starts today.
            calendarPagerAdapter.notifyDataSetChanged();
            calendarPager.setCurrentItem(0);
        } catch (Exception ex) {
            // Any failure while building the pages is only logged; the pager keeps showing
            // whatever pages it had before.
            LogUtil.i("errorMsg:" + ex.getMessage());
        }
    }

    /**
     * Sets the seven column headers so they start at today's weekday and run for a week, then
     * overwrites the first with 今天.
     */
    private void setWeekTitles() {
        // Index 1 puts 日 first; each higher index shifts the start one weekday on, so index 4
        // gives 三 四 五 六 日 一 二, and with 今天 written over the first header the row reads 今天 四 五 六 日
        // 一 二. Any other value matches no case and leaves the headers as they were, apart from 今天.
        switch (ActivityUtils.getWeekDayIndex(DateUtil.getNow())) {
            case 1:
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w1_recorder)).setText("日");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w2_recorder)).setText("一");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w3_recorder)).setText("二");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w4_recorder)).setText("三");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w5_recorder)).setText("四");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w6_recorder)).setText("五");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w7_recorder)).setText("六");
                break;
            case 2:
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w1_recorder)).setText("一");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w2_recorder)).setText("二");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w3_recorder)).setText("三");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w4_recorder)).setText("四");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w5_recorder)).setText("五");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w6_recorder)).setText("六");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w7_recorder)).setText("日");
                break;
            case 3:
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w1_recorder)).setText("二");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w2_recorder)).setText("三");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w3_recorder)).setText("四");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w4_recorder)).setText("五");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w5_recorder)).setText("六");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w6_recorder)).setText("日");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w7_recorder)).setText("一");
                break;
            case 4:
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w1_recorder)).setText("三");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w2_recorder)).setText("四");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w3_recorder)).setText("五");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w4_recorder)).setText("六");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w5_recorder)).setText("日");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w6_recorder)).setText("一");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w7_recorder)).setText("二");
                break;
            case 5:
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w1_recorder)).setText("四");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w2_recorder)).setText("五");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w3_recorder)).setText("六");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w4_recorder)).setText("日");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w5_recorder)).setText("一");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w6_recorder)).setText("二");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w7_recorder)).setText("三");
                break;
            case 6:
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w1_recorder)).setText("五");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w2_recorder)).setText("六");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w3_recorder)).setText("日");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w4_recorder)).setText("一");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w5_recorder)).setText("二");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w6_recorder)).setText("三");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w7_recorder)).setText("四");
                break;
            case 7:
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w1_recorder)).setText("六");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w2_recorder)).setText("日");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w3_recorder)).setText("一");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w4_recorder)).setText("二");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w5_recorder)).setText("三");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w6_recorder)).setText("四");
                ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w7_recorder)).setText("五");
                break;
        }
        ((TextView) RecOrderDetailActivity.this.findViewById(R.id.tv_w1_recorder)).setText("今天");
    }

    /**
     * Card taps only request that type's calendar; the highlight and button state change in
     * switchService, and only after the calendar request succeeds.
     */
    @Event(R.id.ll_chat)
    private void llChat(View v) {
        String start = DateUtil.getStringDateShort();
        // The end date is 27 days after today, which together with today gives the 28 days
        // fillCalendar splits into four weeks.
        String end = DateUtil.dateToStr(ActivityUtils.addDays(DateUtil.getNow(), 27));
        LogUtil.i(start + "," + end + "," + ActivityUtils.getWeekDayIndex(DateUtil.getNow()));
        loadCalendarData(start, end, docId, 1);
    }

    /**
     * The tel card sends type 3, the same id loadDocInfo uses for the tel entry in the service
     * list.
     */
    @Event(R.id.ll_tel)
    private void llTel(View v) {
        String start = DateUtil.getStringDateShort();
        String end = DateUtil.dateToStr(ActivityUtils.addDays(DateUtil.getNow(), 27));
        LogUtil.i(start + "," + end + "," + ActivityUtils.getWeekDayIndex(DateUtil.getNow()));
        loadCalendarData(start, end, docId, 3);
    }

    /**
     * The video card sends type 2, matching the video entry in the service list.
     */
    @Event(R.id.ll_video)
    private void llVideo(View v) {
        String start = DateUtil.getStringDateShort();
        String end = DateUtil.dateToStr(ActivityUtils.addDays(DateUtil.getNow(), 27));
        LogUtil.i(start + "," + end + "," + ActivityUtils.getWeekDayIndex(DateUtil.getNow()));
        loadCalendarData(start, end, docId, 2);
    }

    /**
     * Fetches the doctor's profile and service list, fills the header and cards, then chains into
     * a calendar request for one service type.
     */
    private void loadDocInfo(final String id) {
        RallefenParams params = new RallefenParams(ApiConfig.queryRecoDocInfoUrl,new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("doctorId", id);
        RequestUtils.sendPost(this, params, new MRequestListener<DocInfoBean>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            // Nothing is dismissed here on success, because onSuccessed goes on to call
            // loadCalendarData, whose finished callback hides the loading indicator; on failure,
            // no network or a false status, the dialog is dismissed explicitly.
            @Override
            public void finished() {
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                dismissLoadingDialog();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                dismissLoadingDialog();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccessed(DocInfoBean result) {
                // docInfo is stored before the views are filled, so it is set even if building the
                // cards throws.
                if (result.isStatus()) {
                    docInfo = result;
                    try {

                        // Any exception while filling the profile or cards is caught below and
                        // only logged; the calendar request after the catch still runs.
                        imageLoader.loadUserThumbImage(faceImage, result.getDocInfo().getFileId());
                        docName.setText(result.getDocInfo().getDoctorName() + "  " + result.getDocInfo().getSex() + "  " + result.getDocInfo().getTitleName());
                        orgName.setText(result.getDocInfo().getOrgName());
                        deptName.setText(result.getDocInfo().getDeptName());
                        goodAt.setText(result.getDocInfo().getGoodAt());
                        docProfile.setText(result.getDocInfo().getDocProfile());
                        // Service type ids are 1 chat, 2 video and 3 tel; each card's tag receives
                        // the fee id, and switchService later reads that tag to decide whether
                        // booking is possible.
                        for (DocInfoBean.DocInfo.Service service : result.getDocInfo().getServiceList()) {
                            if (service.getInhosServicetypeId() == 1) {
                                chatLayout.setTag(service.getFeeId());
                                chatPrice.setText("¥" + service.getRealPrice() + "/次");
                                // An empty fee id marks the service as not offered: the card turns
                                // gray and the price text becomes 暂未开通, replacing the price set
                                // just above.
                                if (TextUtils.isEmpty(service.getFeeId())) {
                                    chatTitle.setTextColor(ContextCompat.getColor(RecOrderDetailActivity.this,R.color.g_80));
                                    chatLogo.setImageResource(R.mipmap.icon_recover_image_gray);
                                    chatPrice.setText("暂未开通");
                                    chatPrice.setTextColor(ContextCompat.getColor(RecOrderDetailActivity.this,R.color.g_80));
                                } else {
                                    // The time is kept only for an offered service; switchService
                                    // needs both this time and a non-empty tag to enable booking.
                                    chatTime = service.getReceTime();
                                }
                            } else if (service.getInhosServicetypeId() == 2) {
                                videoLayout.setTag(service.getFeeId());
                                videoPrice.setText("¥" + service.getRealPrice() + "/次");
                                if (TextUtils.isEmpty(service.getFeeId())) {
                                    videoTitle.setTextColor(ContextCompat.getColor(RecOrderDetailActivity.this,R.color.g_80));
                                    videoLogo.setImageResource(R.mipmap.icon_recover_video_gray);
                                    videoPrice.setText("暂未开通");
                                    videoPrice.setTextColor(ContextCompat.getColor(RecOrderDetailActivity.this,R.color.g_80));
                                } else {
                                    videoTime = service.getReceTime();
                                }
                            } else if (service.getInhosServicetypeId() == 3) {
                                telLayout.setTag(service.getFeeId());
                                telPrice.setText("¥" + service.getRealPrice() + "/次");
                                if (TextUtils.isEmpty(service.getFeeId())) {
                                    telTitle.setTextColor(ContextCompat.getColor(RecOrderDetailActivity.this,R.color.g_80));
                                    telLogo.setImageResource(R.mipmap.icon_recover_phone_gray);
                                    telPrice.setText("暂未开通");
                                    telPrice.setTextColor(ContextCompat.getColor(RecOrderDetailActivity.this,R.color.g_80));
                                } else {
                                    telTime = service.getReceTime();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogUtil.i("errorMsg:" + ex.getMessage());
                    }

                    // The same 28-day range as the card taps; the first type with a time is
                    // loaded, in the order chat, tel, video, and if none has one chat is loaded
                    // anyway, so the calendar is always filled once.
                    String start = DateUtil.getStringDateShort();
                    String end = DateUtil.dateToStr(ActivityUtils.addDays(DateUtil.getNow(), 27));
                    LogUtil.i(start + "," + end + "," + ActivityUtils.getWeekDayIndex(DateUtil.getNow()));
                    if (!TextUtils.isEmpty(chatTime))
                        loadCalendarData(start, end, id, 1);
                    else if (!TextUtils.isEmpty(telTime))
                        loadCalendarData(start, end, id, 3);
                    else if (!TextUtils.isEmpty(videoTime))
                        loadCalendarData(start, end, id, 2);
                    else
                        loadCalendarData(start, end, id, 1);
                } else {
                    // A false status hides the loading indicator and shows the server's error
                    // message; no calendar request follows, so the pager stays empty.
                    dismissLoadingDialog();
                    ToastUtils.toast(RecOrderDetailActivity.this, result.getErrMsg());
                }
            }
        });
    }

    /**
     * bt and et are the start and end date strings, and sti is the service type, which is sent to
     * the server and then handed to switchService on success.
     */
    private void loadCalendarData(String bt, String et, String docId, final int sti) {
        RallefenParams params = new RallefenParams(ApiConfig.queryRecoDocSetsUrl,new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("doctorId", docId);
        params.addStr("startTime", bt);
        params.addStr("endTime", et);
        params.addStr("inhosServicetypeId", String.valueOf(sti));
        RequestUtils.sendPost(this, params, new MRequestListener<RecoDocSets>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            // This is where the loading indicator shown during both the profile and calendar
            // requests is hidden.
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(RecoDocSets result) {
                // fillCalendar runs before switchService, so the new week pages are in place when
                // the card highlight and button state change; on a false status neither runs and
                // the previous selection stays.
                if (result.isStatus()) {
                    fillCalendar(result.getDaySets());
                    switchService(sti);
                } else
                    ToastUtils.toast(RecOrderDetailActivity.this, result.getErrMsg());
            }
        });
    }

    /**
     * Type 1 is chat (图文), 2 is video and 3 is tel, the same ids sent as inhosServicetypeId. This
     * runs only after a calendar load succeeds, and every branch reads a description from docInfo
     * when it is set.
     */
    private void switchService(int sti) {
        // For example, with sti 3, the tel card is highlighted, and the button is enabled and
        // selectedTime becomes telTime only if telLayout's tag and telTime are both non-empty; a
        // card that never received a tag gives a null tag, which counts as empty.
        this.serviceType = sti;
        if (sti == 1) {
            chatLayout.setBackgroundResource(R.drawable.bg_recover_ser_check);
            telLayout.setBackgroundResource(R.drawable.bg_recover_ser_nocheck);
            videoLayout.setBackgroundResource(R.drawable.bg_recover_ser_nocheck);
            serviceTypeIcon.setImageResource(R.mipmap.icon_recover_image);
            serviceTypeName.setText("图文服务说明");
            // The tag is the fee id set in loadDocInfo; an empty tag means the service is not
            // offered, so booking stays disabled whatever the time is.
            if (TextUtils.isEmpty((String) chatLayout.getTag()))
                btnTl.setEnabled(false);
            else {
                if (TextUtils.isEmpty(chatTime))
                    btnTl.setEnabled(false);
                else {
                    btnTl.setEnabled(true);
                    this.selectedTime = chatTime;
                }
            }
            // docInfo can still be null if the calendar load finishes first; in that case the
            // description text is left unchanged.
            if (docInfo != null)
                serviceDesc.setText(Html.fromHtml(docInfo.getServiceDesc()));
        } else if (sti == 2) {
            chatLayout.setBackgroundResource(R.drawable.bg_recover_ser_nocheck);
            telLayout.setBackgroundResource(R.drawable.bg_recover_ser_nocheck);
            videoLayout.setBackgroundResource(R.drawable.bg_recover_ser_check);
            serviceTypeIcon.setImageResource(R.mipmap.icon_recover_video);
            serviceTypeName.setText("视频服务说明");
            if (TextUtils.isEmpty((String) videoLayout.getTag()))
                btnTl.setEnabled(false);
            else {
                if (TextUtils.isEmpty(videoTime))
                    btnTl.setEnabled(false);
                else {
                    btnTl.setEnabled(true);
                    this.selectedTime = videoTime;
                }
            }
            if (docInfo != null)
                serviceDesc.setText(Html.fromHtml(docInfo.getVideoServiceDesc()));
        } else if (sti == 3) {
            chatLayout.setBackgroundResource(R.drawable.bg_recover_ser_nocheck);
            telLayout.setBackgroundResource(R.drawable.bg_recover_ser_check);
            videoLayout.setBackgroundResource(R.drawable.bg_recover_ser_nocheck);
            serviceTypeIcon.setImageResource(R.mipmap.icon_recover_phone);
            serviceTypeName.setText("电话服务说明");
            if (TextUtils.isEmpty((String) telLayout.getTag()))
                btnTl.setEnabled(false);
            else {
                if (TextUtils.isEmpty(telTime))
                    btnTl.setEnabled(false);
                else {
                    btnTl.setEnabled(true);
                    this.selectedTime = telTime;
                }
            }
            if (docInfo != null)
                serviceDesc.setText(Html.fromHtml(docInfo.getTelServiceDesc()));
        }
    }

    /**
     * Forwards the current service type, the doctor data and the chosen time to
     * RecOrderSubActivity; it reads docInfo directly, so the profile must already have loaded.
     */
    @Event(R.id.btn_recover)
    private void recover(View v) {
        Intent intent = new Intent(this, RecOrderSubActivity.class);
        intent.putExtra("ServiceTypeId", serviceType);
        intent.putExtra("DocInfo", docInfo.getDocInfo());
        intent.putExtra("appuserTime", selectedTime);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.enterTransition(this);
    }

    /**
     * Matches the title-bar back action so both exits use the same finish animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.finishWithAnim(this);
    }

    /**
     * Icon beside the service description; switchService sets it to the selected type's color
     * icon.
     */
    @ViewInject(R.id.iv_servicetype)
    private ImageView serviceTypeIcon;

    /**
     * The injected views are used right after super.onCreate, and initCalendar runs before
     * loadDocInfo so the pager adapter exists when the chained calendar response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.docId = getIntent().getStringExtra("docId");

        title.setText("医生主页");
        // Sets the label of the booking button, which is the view injected as btnTl, to 立即预约; its
        // enabled state is managed by switchService.
        ViewUtils.setButtonText(this, btnTl, "立即预约");

        // 初始化加载器
        imageLoader = new ImageLodUtil(this, 0);

        // The pager and week headers are set up first, so the calendar area shows today's month
        // before any data is loaded.
        initCalendar();
        loadDocInfo(docId);
    }

}
