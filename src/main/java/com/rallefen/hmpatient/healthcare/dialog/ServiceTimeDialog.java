/*
 * A bottom-anchored dialog lets the user pick a service date from the next seven days plus a start
 * and end hour, then hands the choice back as one string. updateDateItems fills two parallel date
 * lists from the shared calendar, and updateHourItems fills the start and end hour lists from the
 * current hour and the selected date label. The three wheel listeners only record indexes.
 * ConfirmClickListener reads those indexes back into the lists, requires the end to be at least
 * one hour after the start, and passes a "y-M-d HH:00-HH:00" string to the callback. The calendar
 * field is also reset by getWeekdayName, so the order of calls decides which day the date list
 * starts from.
 */
package com.rallefen.hmpatient.healthcare.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.common.util.LogUtil;

public class ServiceTimeDialog extends Dialog {
    private ServiceWheelView dateWheel;
    private ServiceWheelView hourWheel;
    private ServiceWheelView endHourWheel;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;

    /**
     * Zero-based positions into the lists below, as reported by the wheels after they subtract
     * their padding rows.
     */
    private int selectedDateIndex = 0;
    private int selectedStartIndex = 0;
    private int selectedEndIndex = 0;
    /**
     * Parallel lists: entry i of dateItems is the month-day-weekday label shown for the full
     * formatted string at entry i of fullDateStrings.
     */
    private ArrayList<String> dateItems = new ArrayList<>();
    private ArrayList<String> fullDateStrings = new ArrayList<>();
    /**
     * Kept the same length, with endHourItems[i] always one hour after startHourItems[i].
     */
    private ArrayList<String> startHourItems = new ArrayList<>();
    private ArrayList<String> endHourItems = new ArrayList<>();
    private String initialTime;
    private OnTimeSelectedListener callback;
    private Context mContext;
    private Button cancelButton;
    private Button confirmButton;

    public interface OnTimeSelectedListener {
        void onTimeSelected(String timeString);
    }


    /**
     * The window is anchored to the bottom at full width before any view is built. initView runs
     * last because it needs the listener, the format, the calendar and the initial time already
     * set.
     */
    public ServiceTimeDialog(Context context, int theme, OnTimeSelectedListener listener, String tempOrdeTime) {
        super(context, theme);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);

        mContext = context;
        callback = listener;
        // Month and day are not zero-padded in this pattern, so the labels match the ones initView
        // rebuilds with Integer.parseInt.
        dateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss");
        calendar = Calendar.getInstance();

        initialTime = tempOrdeTime;

        initView(mContext);
    }

    /**
     * Starts from whatever day the calendar holds and emits seven consecutive days. getWeekdayName
     * resets the calendar to each parsed day, so after the loop it holds the last of the seven.
     */
    private void updateDateItems() {
        String dateTimeString = dateFormat.format(calendar.getTime());
        dateItems.clear();
        fullDateStrings.clear();
        for (int i = 0; i < 7; i++) {
            String weekday = getWeekdayName(dateTimeString);
            String date = dateTimeString.split(" ")[0];
            fullDateStrings.add(dateTimeString);
            // Drops the first five characters, the four-digit year and its suffix character,
            // leaving a label such as "5月6日".
            date = date.substring(5, date.length());
            dateItems.add(date + weekday);

            dateTimeString = addDays(dateTimeString, 1);
        }
    }

    /**
     * The current hour restricts the choices only when the selected label equals today's label;
     * any other date gets a fixed range. The method ends by pushing all three lists to the wheels,
     * and dateItems must already be filled because it is read at selectedDateIndex.
     */
    private void updateHourItems() {
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        String currentTimeString = dateFormat.format(Calendar.getInstance().getTime());
        String currentWeekday = getWeekdayName(currentTimeString);
        String currentDate = currentTimeString.split(" ")[0];
        currentDate = currentDate.substring(5, currentDate.length());
        String selectedDate = currentDate + currentWeekday;

        startHourItems.clear();
        endHourItems.clear();
        if (selectedDate.equals(dateItems.get(selectedDateIndex))) {
            // Between 8 and 14 the earliest start is three hours ahead. For example, at 10 the
            // loop runs 10..14, giving starts 13:00..17:00 and ends 14:00..18:00.
            if (currentHour >= 8 && currentHour + 3 <= 17) {
                int startHour = currentHour;
                while (startHour <= 14) {
                    startHourItems.add(formatHour(startHour + 3));
                    endHourItems.add(formatHour(startHour + 4));
                    startHour++;
                }
            } else if (currentHour < 8) {
                int startHour = 11;
                while (startHour <= 17) {
                    startHourItems.add(formatHour(startHour));
                    endHourItems.add(formatHour(startHour + 1));
                    startHour++;
                }
            } else if (currentHour > 14 && currentHour <= 17) {
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, 1);
                LogUtil.i("======" + calendar.getTime());
                updateDateItems();
                int startHour = 8;
                while (startHour <= 17) {
                    startHourItems.add(formatHour(startHour));
                    endHourItems.add(formatHour(startHour + 1));
                    startHour++;
                }
            } else {
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, 1);
                LogUtil.i("======" + calendar.getTime());
                updateDateItems();
                int startHour = 11;
                while (startHour <= 17) {
                    startHourItems.add(formatHour(startHour));
                    endHourItems.add(formatHour(startHour + 1));
                    startHour++;
                }
            }
        } else {
            // Every date other than today gets starts 8..17, cut to 11..17 when it is already 17
            // or later.
            int startHour = 8;
            if (currentHour >= 17) {
                startHour = 11;
            }
            startHourItems.clear();
            endHourItems.clear();
            while (startHour <= 17) {
                startHourItems.add(formatHour(startHour));
                endHourItems.add(formatHour(startHour + 1));
                startHour++;
            }
        }
        dateWheel.setItems(dateItems);
        hourWheel.setItems(startHourItems);
        endHourWheel.setItems(endHourItems);
    }

    /**
     * Parses a string in dateFormat's pattern and moves the day of month. Calendar is lenient by
     * default, so going past month end rolls into the next month.
     */
    private String addDays(String timeString, int numberOfDays) {
        Calendar originalTime = Calendar.getInstance();
        Date timeDate = null;
        try {
            timeDate = dateFormat.parse(timeString);
        } catch (ParseException e) {
            LogUtil.e(e.getMessage());
        }
        originalTime.setTime(timeDate);
        originalTime.set(Calendar.DAY_OF_MONTH, originalTime.get(Calendar.DAY_OF_MONTH) + numberOfDays);
        return dateFormat.format(originalTime.getTime());
    }

    /**
     * Parses the string into the shared calendar field as a side effect and maps DAY_OF_WEEK to a
     * short weekday label. It returns null if parsing fails.
     */
    private String getWeekdayName(String dateTimeString) {
        int weekday = -1;
        String weekdayName = null;
        try {
            Date date = dateFormat.parse(dateTimeString);
            calendar.setTime(date);
            weekday = calendar.get(Calendar.DAY_OF_WEEK);
            switch (weekday) {
                case Calendar.SUNDAY:
                    weekdayName = "周日";
                    break;
                case Calendar.MONDAY:
                    weekdayName = "周一";
                    break;
                case Calendar.TUESDAY:
                    weekdayName = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    weekdayName = "周三";
                    break;
                case Calendar.THURSDAY:
                    weekdayName = "周四";
                    break;
                case Calendar.FRIDAY:
                    weekdayName = "周五";
                    break;
                case Calendar.SATURDAY:
                    weekdayName = "周六";
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return weekdayName;
    }

    /**
     * Date items are built before hour items, and an initial time is restored before the listeners
     * are attached, so restoring it fires no listener.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void initView(Context context) {
        this.setContentView(R.layout.dialog_servicetime_choose);

        dateWheel = (ServiceWheelView) findViewById(R.id.wheel_year);
        hourWheel = (ServiceWheelView) findViewById(R.id.wheel_month);
        endHourWheel = (ServiceWheelView) findViewById(R.id.wheel_day);

        updateDateItems();
        updateHourItems();

        // initialTime is split as "y-m-d start-end". The month and day are read as numbers so they
        // match the unpadded dateItems; a date not in the list is not restored. Start and end must
        // match labels such as "09:00".
        if (initialTime != null && !"".equals(initialTime)) {
            String defaultDate = initialTime.split(" ")[0];
            String defaultTime = initialTime.split(" ")[1];
            String year = defaultDate.split("-")[0] + "年";
            String month = Integer.parseInt(defaultDate.split("-")[1]) + "月";
            String day = Integer.parseInt(defaultDate.split("-")[2]) + "日";

            // Builds the label in the same form as dateItems, taking the weekday from the date
            // parsed at midnight.
            String dateItem = month + day + getWeekdayName(year + month + day + " 00:00:00");
            selectedDateIndex = dateItems.indexOf(dateItem);
            if (selectedDateIndex < 0) {
                selectedDateIndex = 0;
            } else {
                // Hours are refreshed for the restored date first, so the start and end labels are
                // looked up in the lists that match that date.
                updateHourItems();
                setSelectedTime(dateItem, defaultTime.split("-")[0], defaultTime.split("-")[1]);
            }
        }

        // Index 0 reuses the today rules in updateHourItems. Other indexes get starts 8..17, or
        // 11..17 when it is 17 or later and the row is tomorrow's date, compared by the date part
        // alone.
        dateWheel.setOnWheelViewListener(new ServiceWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                selectedDateIndex = index;
                if (selectedDateIndex == 0) {
                    updateHourItems();
                    if (selectedStartIndex >= startHourItems.size()) {
                        selectedStartIndex = 0;
                    }
                    if (selectedEndIndex >= endHourItems.size()) {
                        selectedEndIndex = 0;
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

                    int startHour = 8;
                    if (currentHour >= 17 && fullDateStrings.get(index).split(" ")[0]
                            .equals(addDays(dateFormat.format(calendar.getTime()), 1).split(" ")[0])) {
                        startHour = 11;
                    }
                    startHourItems.clear();
                    endHourItems.clear();
                    while (startHour <= 17) {
                        startHourItems.add(formatHour(startHour));
                        endHourItems.add(formatHour(startHour + 1));
                        startHour++;
                    }
                    hourWheel.setItems(startHourItems);
                    endHourWheel.setItems(endHourItems);
                    // Previous hour positions are kept when they still fit the rebuilt lists;
                    // otherwise they fall back to the first row.
                    if (selectedStartIndex >= startHourItems.size()) {
                        selectedStartIndex = 0;
                    }
                    if (selectedEndIndex >= endHourItems.size()) {
                        selectedEndIndex = 0;
                    }
                }
                // Re-applied because setItems rebuilt the wheel rows.
                hourWheel.setSeletion(selectedStartIndex);
                endHourWheel.setSeletion(selectedEndIndex);
            }
        });

        hourWheel.setOnWheelViewListener(new ServiceWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                selectedStartIndex = index;
            }
        });

        endHourWheel.setOnWheelViewListener(new ServiceWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                selectedEndIndex = index;
            }
        });

        // Both buttons share one listener, which branches on the view id.
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(new ConfirmClickListener());
        cancelButton.setOnClickListener(new ConfirmClickListener());
    }

    /**
     * Pads to two digits, so 9 becomes "09:00" and 18 becomes "18:00".
     */
    private String formatHour(int hour) {
        return (hour < 10 ? "0" + hour : hour) + ":00";
    }

    /**
     * Looks each label up in its list, where indexOf gives -1 for a label that is absent, and
     * scrolls each wheel to the result.
     */
    public void setSelectedTime(String date, String startHour, String endHour) {
        selectedDateIndex = dateItems.indexOf(date);
        selectedStartIndex = startHourItems.indexOf(startHour);
        selectedEndIndex = endHourItems.indexOf(endHour);
        dateWheel.setSeletion(selectedDateIndex);
        hourWheel.setSeletion(selectedStartIndex);
        endHourWheel.setSeletion(selectedEndIndex);
    }

    class ConfirmClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    ServiceTimeDialog.this.dismiss();
                    break;
                case R.id.btn_ok:
                    if (null != callback) {
                        try {
                            // An index outside a list throws here. The catch below then shows a
                            // prompt and returns, leaving the dialog open.
                            int startHour = Integer.parseInt(startHourItems.get(selectedStartIndex).split(":")[0]);
                            int endHour = Integer.parseInt(endHourItems.get(selectedEndIndex).split(":")[0]);
                            // With start 09:00 and end 09:00 the gap is 0, so a toast is shown and
                            // the dialog closes without calling back.
                            if (endHour - startHour < 1) {
                                ToastUtils.toast(mContext, "时间间隔最短为一个小时");
                                ServiceTimeDialog.this.dismiss();
                                return;
                            }
                            String selectedDate = fullDateStrings.get(selectedDateIndex).split(" ")[0];
                            // Turns "yyyy年M月d日" into "yyyy-M-d" with a trailing space, so the
                            // callback receives the date, a space, then for example "09:00-10:00".
                            selectedDate = selectedDate.replace("年", "-").replace("月", "-").replace("日", " ");
                            callback.onTimeSelected(selectedDate + startHourItems.get(selectedStartIndex) + "-" + endHourItems.get(selectedEndIndex));
                        } catch (Exception e) {
                            LogUtil.e("============" + e.getMessage());
                            ToastUtils.toast(mContext, "请选择服务时间");
                            return;
                        }
                    }
                    // Reached after a successful callback, or straight away when no callback was
                    // given.
                    ServiceTimeDialog.this.dismiss();
                    break;
            }
        }
    }
}
