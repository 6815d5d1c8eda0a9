/*
 * Shows a bottom-anchored dialog, three fifths of the screen tall, that wraps a CalendarView, a
 * month picture and the picked date, and reports the choice when the confirm view is tapped. The
 * calendar calls back into onCalendarSelect, which stores the picked day as text and as a number,
 * and into onMonthChange, which swaps the picture and scrolls the new page to a day. The confirm
 * click parses the stored text, compares it with today and passes the text and a past/today/future
 * flag to the listener before dismissing. A non-empty, parseable initialDate replaces today as the
 * reference date in onMonthChange.
 */
package app.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ActivityUtils;

import com.haibin.calendarview.CalendarView;
import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.MyTextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义Dialog
 */
public class CalendarDialog extends Dialog implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
  /**
   * Receives the picked date on confirm; when null, confirm only dismisses.
   */
  private OnDateSelectListener listener;
  private CalendarView calendarView;
  private ImageView pictureView;
  private TextView dateView;
  private TextView confirmView;
  /**
   * Picked date as yyyy-MM-dd text, set only by onCalendarSelect and parsed by the confirm click.
   */
  private String selectedDate;
  /**
   * Picked day of month, 0 until the first selection; onMonthChange carries it over to other
   * months.
   */
  private int selectedDay;
  /**
   * Optional date text; when set and parseable, its year, month and day replace today's in
   * onMonthChange.
   */
  private String initialDate;

  /**
   * Twelve pictures, one per month; onMonthChange indexes them with month - 1, so months must run
   * from 1 to 12.
   */
  int[] monthImages = new int[]{R.drawable.monthone, R.drawable.monthtwo, R.drawable.monththree, R.drawable.monthfour, R.drawable.monthfive, R.drawable.monthsix, R.drawable.monthseven,
      R.drawable.montheight, R.drawable.monthnine, R.drawable.monthten, R.drawable.monthele, R.drawable.monthtwve};


  public CalendarDialog(Context context, OnDateSelectListener listener, String initialDate) {
    super(context, R.style.HMDialogStyleBottom);
    this.listener = listener;
    this.initialDate = initialDate;
    init(context);
  }

  /**
   * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 +
   * 0.5 = 5.
   */
  private int dp2px(Context context, float dp){
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Three fifths of the screen, matching the dialog height set in init, less 92 dp. At 1920 px
   * high and density 3 this is 1152 - 276 = 876, so each of the six rows gets 146 px.
   */
  private int calcItemHeight() {
    WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    manager.getDefaultDisplay().getMetrics(metrics);
    int screenHeight = metrics.heightPixels;
    return screenHeight*3/5 - (dp2px(getContext(), 92));
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  private void init(Context context) {
    // The no-title feature must be requested before setContentView, or the window throws.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_calendar_no_time);
    setCancelable(true);
    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    int screenHeight = metrics.heightPixels;
        /* 把dialog设置到底部 */
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.gravity = Gravity.BOTTOM;

    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = screenHeight*3/5;//设置Dialog显示高度为屏幕高度的3/5

    getWindow().setAttributes(lp);

    calendarView = (CalendarView) findViewById(R.id.calendarView);
    pictureView = (ImageView) findViewById(R.id.iv_picture);
    dateView = (TextView) findViewById(R.id.tv_date);
    confirmView = (TextView) findViewById(R.id.tv_acept);


    calendarView.scrollToCurrent();
    calendarView.setOnCalendarSelectListener(this);
    calendarView.setOnMonthChangeListener(this);
    // Six rows share the height from calcItemHeight, so a full month grid fits in the dialog.
    calendarView.setCalendarItemHeight(calcItemHeight()/6);

    Calendar c = Calendar.getInstance();

    int nowHour = c.get(Calendar.HOUR_OF_DAY);
    int nowMinitue = c.get(Calendar.MINUTE);

     /*
     * 获取已传的参数中的年月日
     */
    if (!MyTextUtils.isEmpty(initialDate)) {
      SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd");
      Date date;
      try {
        date = formatter.parse(initialDate);
        c.setTime(date);

        nowHour = c.get(Calendar.HOUR_OF_DAY);
        nowMinitue = c.get(Calendar.MINUTE);

      } catch (ParseException e) {
        e.printStackTrace();
      }
    }


    confirmView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        Date dateSelected = null, dateNow = null;


        String acceptSDate = "";
                /* 判断选择日期是否小于当前日期 */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
          // acceptSDate is empty, so this parses selectedDate unchanged.
          dateSelected = format.parse(acceptSDate + selectedDate);
          String sysDate = format.format(new Date());
          // Formatting today and parsing it again drops the time of day, so picking today compares
          // equal instead of earlier.
          dateNow = format.parse(sysDate);
        } catch (ParseException e) {
          e.printStackTrace();
        }

        int dateFlag = 0;

        // The flag becomes -1 for a past day, 1 for a future day and 0 for today.
        if (dateSelected.before(dateNow)) {
          //过去
          dateFlag = -1;
        } else if (dateSelected.after(dateNow)) {
          //将来
          dateFlag = 1;
        } else if (dateSelected.equals(dateNow)) {
          //今天
          dateFlag = 0;
        }

        if (listener != null) {
          listener.onDateSelected(acceptSDate + selectedDate,
                  dateFlag);
        }

        CalendarDialog.this.dismiss();
      }
    });
  }

  @Override
  public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
    String selectedMonth;
    // Months and days below 10 get a leading zero, e.g. month 3 and day 7 become 03 and 07, so
    // selectedDate fits yyyy-MM-dd.
    if (calendar.getMonth() < 10) {
      selectedMonth = "0" + calendar.getMonth();
    } else {
      selectedMonth = calendar.getMonth() + "";
    }
    String selectedDay;
    if (calendar.getDay() < 10) {
      selectedDay = "0" + calendar.getDay();
    } else {
      selectedDay = calendar.getDay() + "";
    }
    dateView.setText(calendar.getYear() + "年" + selectedMonth + "月" + selectedDay + "日");
    selectedDate = calendar.getYear() + "-" + selectedMonth + "-" + selectedDay;
    this.selectedDay = calendar.getDay();
  }

  @Override
  public void onMonthChange(int year, int month) {
    pictureView.setImageResource(monthImages[month - 1]);


    Calendar calendar = Calendar.getInstance();
    int y = calendar.get(Calendar.YEAR);
    int m = calendar.get(Calendar.MONTH) + 1;
    int date = calendar.get(Calendar.DATE);

        /*
         * 获取已传的参数中的年月日
         */
    if (!MyTextUtils.isEmpty(initialDate)) {
      SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd");
      Date dateSelected;
      try {
        // When initialDate parses, its year, month and day replace today's; on a parse failure
        // today's values stay.
        dateSelected = formatter.parse(initialDate);

        Calendar calendarSelected = Calendar.getInstance();

        calendarSelected.setTime(dateSelected);
        y = calendarSelected.get(Calendar.YEAR);
        m = calendarSelected.get(Calendar.MONTH) + 1;
        date = calendarSelected.get(Calendar.DATE);

      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

        /* 当月不跳月 */
    if (year == y && month == m) {
      calendarView.scrollToCalendar(y, m, date, false);
    } else {
      // Other months keep the picked day of month, clamped to the month's length, e.g. day 31 on a
      // 30-day month scrolls to day 30.
      if (selectedDay <= ActivityUtils.getMonthDays(year, month)) {
        calendarView.scrollToCalendar(year, month, selectedDay, false);
      } else {
        calendarView.scrollToCalendar(year, month, ActivityUtils.getMonthDays(year, month), false);
      }
    }

  }

  public interface OnDateSelectListener {
    void onDateSelected(String date, int flag);
  }

  /**
   * Out-of-range calendar days are ignored.
   */
  @Override
  public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

  }

}
