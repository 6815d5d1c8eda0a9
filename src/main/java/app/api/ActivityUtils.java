/*
 * Static helpers called from the app's pages, sharing no state except the click time kept by
 * isFastClick. The many public transition names each call one of two private helpers, forward or
 * back, which must run right after startActivity or finish so that the slide replaces the default
 * transition. The text and date helpers take server strings and mostly cut them by length without
 * parsing, so they never throw on odd input. Age and birthday helpers use the unit ids of UNITS,
 * and the input checks match regular expressions.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Screen helpers shared by every part: the slide transitions that follow startActivity (forward:
 * the new page comes in from the right) and finish (back: the page leaves to the right), the text
 * and date formatting of list rows, the age/birthday conversions and the input checks.
 * Server dates come as "yyyy-MM-dd HH:mm:ss"; pages show "yyyy-MM-dd" or "yyyy-MM-dd HH:mm".
 */
public class ActivityUtils {

    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One static time for the whole process, so a tap on any page counts against a tap on any
     * other; it starts at 0, so the first call is never fast.
     */
    private static long lastClick;

    // ---- transitions ----

    private static void forward(Activity a) {
        // A null activity is ignored, so callers may pass a page that may already be gone.
        if (a != null) a.overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
    }

    private static void back(Activity a) {
        if (a != null) a.overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
    }

    /**
     * This method and every public transition down to startTransition only calls forward; the
     * differing names all give the same slide.
     */
    public static void afterForward(Activity a) {
        forward(a);
    }

    public static void afterStart(Activity a) {
        forward(a);
    }

    public static void afterStartActivity(Activity a) {
        forward(a);
    }

    public static void animEnter(Activity a) {
        forward(a);
    }

    public static void animateForward(Activity a) {
        forward(a);
    }

    public static void animateOpen(Activity a) {
        forward(a);
    }

    public static void applyEnterAnim(Activity a) {
        forward(a);
    }

    public static void applyEnterAnimation(Activity a) {
        forward(a);
    }

    public static void applyEnterTransition(Activity a) {
        forward(a);
    }

    public static void applyHomeTransition(Activity a) {
        forward(a);
    }

    public static void applyNextTransition(Activity a) {
        forward(a);
    }

    public static void applyOpenAnim(Activity a) {
        forward(a);
    }

    public static void applyOpenAnimation(Activity a) {
        forward(a);
    }

    public static void applyStartTransition(Activity a) {
        forward(a);
    }

    public static void applyTransition(Activity a) {
        forward(a);
    }

    public static void enterAnim(Activity a) {
        forward(a);
    }

    public static void enterAnimation(Activity a) {
        forward(a);
    }

    public static void enterTransition(Activity a) {
        forward(a);
    }

    public static void forwardTransition(Activity a) {
        forward(a);
    }

    public static void onStartActivity(Activity a) {
        forward(a);
    }

    public static void openAnim(Activity a) {
        forward(a);
    }

    public static void openAnimation(Activity a) {
        forward(a);
    }

    public static void openTransition(Activity a) {
        forward(a);
    }

    public static void openWithAnimation(Activity a) {
        forward(a);
    }

    public static void overrideEnterTransition(Activity a) {
        forward(a);
    }

    public static void overrideOpenTransition(Activity a) {
        forward(a);
    }

    public static void overridePendingAnim(Activity a) {
        forward(a);
    }

    public static void overrideTransition(Activity a) {
        forward(a);
    }

    public static void playEnterAnim(Activity a) {
        forward(a);
    }

    public static void playForwardAnimation(Activity a) {
        forward(a);
    }

    public static void playOpenAnim(Activity a) {
        forward(a);
    }

    public static void playOpenAnimation(Activity a) {
        forward(a);
    }

    public static void startAnim(Activity a) {
        forward(a);
    }

    public static void startAnimation(Activity a) {
        forward(a);
    }

    public static void startTransition(Activity a) {
        forward(a);
    }

    /**
     * From here to playExitAnimation every method calls back, except animateEnter, which calls
     * forward.
     */
    public static void afterBack(Activity a) {
        back(a);
    }

    public static void afterFinish(Activity a) {
        back(a);
    }

    public static void animExit(Activity a) {
        back(a);
    }

    public static void animateBack(Activity a) {
        back(a);
    }

    public static void animateClose(Activity a) {
        back(a);
    }

    public static void animateEnter(Activity a) {
        forward(a);
    }

    public static void animateExit(Activity a) {
        back(a);
    }

    public static void applyExitAnim(Activity a) {
        back(a);
    }

    public static void applyExitAnimation(Activity a) {
        back(a);
    }

    public static void backAnim(Activity a) {
        back(a);
    }

    public static void backTransition(Activity a) {
        back(a);
    }

    public static void closeAnim(Activity a) {
        back(a);
    }

    public static void closeAnimation(Activity a) {
        back(a);
    }

    public static void closeTransition(Activity a) {
        back(a);
    }

    public static void closeWithAnimation(Activity a) {
        back(a);
    }

    public static void exitAnim(Activity a) {
        back(a);
    }

    public static void exitAnimation(Activity a) {
        back(a);
    }

    public static void exitTransition(Activity a) {
        back(a);
    }

    public static void finishActivityAnim(Activity a) {
        back(a);
    }

    public static void finishAnim(Activity a) {
        back(a);
    }

    public static void finishAnimation(Activity a) {
        back(a);
    }

    public static void finishTransition(Activity a) {
        back(a);
    }

    public static void finishWithAnim(Activity a) {
        back(a);
    }

    public static void finishWithTransition(Activity a) {
        back(a);
    }

    public static void onActivityFinish(Activity a) {
        back(a);
    }

    public static void onFinishActivity(Activity a) {
        back(a);
    }

    public static void overrideCloseTransition(Activity a) {
        back(a);
    }

    public static void playBackAnimation(Activity a) {
        back(a);
    }

    public static void playCloseAnim(Activity a) {
        back(a);
    }

    public static void playExitAnim(Activity a) {
        back(a);
    }

    public static void playExitAnimation(Activity a) {
        back(a);
    }

    /** Finishes the page with the back slide. */
    public static void finishActivity(Activity a) {
        // finish comes first so that the override applies to the finish; unlike the transition
        // helpers, a null activity throws here.
        a.finish();
        back(a);
    }

    /** Finishes this page while going forward to the page just started. */
    public static void finishForward(Activity a) {
        a.finish();
        forward(a);
    }

    /** Finishes this page while going back (home) to the page just started. */
    public static void finishBackward(Activity a) {
        a.finish();
        back(a);
    }

    /** True when the last click was under half a second ago (the repeat is then ignored). */
    public static boolean isFastClick(Context context) {
        // Every call stores its time, even a fast one, so taps at 0, 300 and 900 ms give false,
        // true (300 < 500) and false (600 after the last).
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }

    public static void hideKeyboard(Activity a) {
        View v = a.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, nothing is hidden.
        if (v != null && imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // ---- text ----

    public static String orDefault(String s, String def) {
        // TextUtils.isEmpty is true for both null and "", so either gets the default.
        return TextUtils.isEmpty(s) ? def : s;
    }

    public static String emptyToDefault(String s, String def) {
        return orDefault(s, def);
    }

    /**
     * All the text aliases below only call this: null becomes "", anything else is returned as is.
     */
    public static String safeText(String s) {
        return s == null ? "" : s;
    }

    public static String formatText(String s) {
        return safeText(s);
    }

    public static String toDisplayText(String s) {
        return safeText(s);
    }

    public static String formatDiag(String s) {
        return safeText(s);
    }

    public static String formatDiagnosis(String s) {
        return safeText(s);
    }

    public static String formatTimeText(String s) {
        return safeText(s);
    }

    public static String convertTimeText(String s) {
        return safeText(s);
    }

    public static String formatAmount(double v) {
        // Always two decimals with at least one integer digit, e.g. 12 gives "12.00" and 3.5 gives
        // "3.50"; rounding and the decimal separator follow DecimalFormat's defaults.
        return new DecimalFormat("0.00").format(v);
    }

    public static String formatMoney(double v) {
        return formatAmount(v);
    }

    // ---- dates ----

    private static String cut(String s, int n) {
        // Strings no longer than n come back unchanged and null becomes "", so short or empty
        // server values pass through.
        if (s == null) return "";
        return s.length() > n ? s.substring(0, n) : s;
    }

    public static String formatDate(String s) {
        // 10 characters of "yyyy-MM-dd HH:mm:ss" leave "yyyy-MM-dd"; the 16-character cuts below
        // leave "yyyy-MM-dd HH:mm".
        return cut(s, 10);
    }

    public static String parseDate(String s) {
        return cut(s, 10);
    }

    public static String formatRegistDate(String s) {
        return cut(s, 10);
    }

    public static String formatPublishTime(String s) {
        return cut(s, 10);
    }

    public static String formatApplyTime(String s) {
        return cut(s, 16);
    }

    public static String formatAppuserTime(String s) {
        return cut(s, 16);
    }

    public static String formatDateTime(String s) {
        return cut(s, 16);
    }

    public static String formatTime(String s) {
        return cut(s, 16);
    }

    public static String formatTime(String s, String def) {
        // Null or empty gives def instead of "".
        return TextUtils.isEmpty(s) ? def : cut(s, 16);
    }

    public static String formatTime(long millis) {
        return format(new Date(millis), MINUTE);
    }

    public static String formatRosterTime(long millis) {
        return formatTime(millis);
    }

    /** "yyyy-MM-dd..." as "yyyy年MM月". */
    public static String formatYearMonth(String s) {
        // Reads characters 0-3 as the year and 5-6 as the month, skipping the dash at 4; a string
        // shorter than 7 is returned as given, null as "".
        return s == null || s.length() < 7 ? safeText(s) : s.substring(0, 4) + "年" + s.substring(5, 7) + "月";
    }

    public static String getMonthTitle(String s) {
        return formatYearMonth(s);
    }

    public static String formatDateTitle(String s) {
        return formatYearMonth(s);
    }

    private static String format(Date d, String pattern) {
        // A new SimpleDateFormat per call, since that class keeps parse state and must not be
        // shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    private static Calendar cal(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    public static String getToday() {
        return format(new Date(), DAY);
    }

    public static String getCurrentDate() {
        return getToday();
    }

    /** The day the given number of months before today. */
    public static String getQuickStartDate(int months) {
        Calendar c = Calendar.getInstance();
        // Calendar.add keeps the day unless the target month is shorter, in which case it lands on
        // that month's last day.
        c.add(Calendar.MONTH, -months);
        return format(c.getTime(), DAY);
    }

    public static String getPastDate(int months) {
        return getQuickStartDate(months);
    }

    /** The start of the last week, ending today. */
    public static String getNearWeekStart() {
        Calendar c = Calendar.getInstance();
        // Six days back, so the range with today covers seven days.
        c.add(Calendar.DAY_OF_MONTH, -6);
        return format(c.getTime(), DAY);
    }

    /** The earliest start a range ending on date may have: date less the given months. */
    public static String addMonths(int months, String date) {
        try {
            // Parsing reads only the start of the string, so a trailing time is ignored.
            Calendar c = cal(new SimpleDateFormat(DAY, Locale.CHINA).parse(date));
            c.add(Calendar.MONTH, -months);
            return format(c.getTime(), DAY);
        } catch (Exception e) {
            // An unparseable or null date is returned unchanged rather than throwing.
            return date;
        }
    }

    public static Date addDays(Date d, int days) {
        Calendar c = cal(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** -1, 0 or 1 as the first yyyy-MM-dd date is before, on or after the second. */
    public static int compareDate(String a, String b) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(DAY, Locale.CHINA);
            // signum turns Date.compareTo's result into exactly -1, 0 or 1.
            return Integer.signum(f.parse(a).compareTo(f.parse(b)));
        } catch (Exception e) {
            // A date that cannot be parsed compares as equal, so callers cannot tell bad input
            // from the same day.
            return 0;
        }
    }

    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time and fields, so the maximum is taken for the given month
        // alone.
        c.clear();
        // month is 1-based here and Calendar's is 0-based; e.g. month 2 of a leap year gives 29.
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Calendar.DAY_OF_WEEK: 1 is Sunday, 7 Saturday. */
    public static int getWeekDay(Date d) {
        return cal(d).get(Calendar.DAY_OF_WEEK);
    }

    public static int getWeekday(Date d) {
        return getWeekDay(d);
    }

    public static int getWeekDayIndex(Date d) {
        return getWeekDay(d);
    }

    /** The weekday's one-character name (日, 一 ... 六). */
    public static String formatDay(Date d) {
        // Valid because DAY_OF_WEEK is always 1 to 7, giving indexes 0 to 6.
        return WEEK[getWeekDay(d) - 1];
    }

    public static String formatDayLabel(Date d) {
        return formatDay(d);
    }

    // ---- age: unit ids 1 years (岁), 2 months (月), 3 days (天) ----

    private static final String[][] UNITS = {{"1", "岁"}, {"2", "月"}, {"3", "天"}};

    public static ArrayList<BasicDataItem> getAgeUnits() {
        ArrayList<BasicDataItem> list = new ArrayList<>();
        for (String[] u : UNITS) {
            BasicDataItem item = new BasicDataItem();
            // dic_id and dic_code both hold the unit id here, while getAgeByBirthday puts the
            // number in dic_code.
            item.dic_id = u[0];
            item.dic_code = u[0];
            item.dic_name = u[1];
            list.add(item);
        }

        return list;
    }

    public static ArrayList<BasicDataItem> getAgeUnitItems() {
        return getAgeUnits();
    }

    /** The birthday (yyyy-MM-dd) of someone of the given age in the given unit today. */
    public static String getBirthDateByAge(int age, int unit) {
        Calendar c = Calendar.getInstance();
        // Unit 2 is months and 3 days; any other value counts as years. Age 0 gives today.
        c.add(unit == 2 ? Calendar.MONTH : unit == 3 ? Calendar.DAY_OF_MONTH : Calendar.YEAR, -age);
        return format(c.getTime(), DAY);
    }

    public static String calcBirthDate(int age, int unit) {
        return getBirthDateByAge(age, unit);
    }

    public static String calcBirthdayByAge(int age, int unit) {
        return getBirthDateByAge(age, unit);
    }

    /** Age from a birthday: in years from one year on, else in months, else in days (dic_code the number, dic_name the unit, dic_id its id). */
    public static BasicDataItem getAgeByBirthday(Date birthday) {
        Calendar b = cal(birthday), now = Calendar.getInstance();
        // Whole-month difference from year and month fields only, e.g. eleven years and five
        // months apart gives 137.
        int months = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        // A month not yet completed is dropped: born on day 20 and now day 10, three calendar
        // months apart count as 2.
        if (now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) months--;
        int value;
        String[] unit;
        if (months >= 12) {
            // Integer division floors, so 29 months shows as 2 years.
            value = months / 12;
            unit = UNITS[0];
        } else if (months >= 1) {
            value = months;
            unit = UNITS[1];
        } else {
            // Under one month the age is whole days of elapsed milliseconds; a birthday in the
            // future gives a negative month count and lands here, clamped to 0.
            value = (int) Math.max(0, (now.getTimeInMillis() - b.getTimeInMillis()) / 86400000L);
            unit = UNITS[2];
        }

        BasicDataItem item = new BasicDataItem();
        item.dic_code = String.valueOf(value);
        item.dic_id = unit[0];
        item.dic_name = unit[1];
        return item;
    }

    public static BasicDataItem getAgeItemByBirthday(Date d) {
        return getAgeByBirthday(d);
    }

    public static BasicDataItem getBasicItemByDate(Date d) {
        return getAgeByBirthday(d);
    }

    public static BasicDataItem getAge(Date d) {
        return getAgeByBirthday(d);
    }

    // ---- input checks ----

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String s) {
        // Leading and trailing spaces are trimmed before matching, so " 13800000000 " passes; the
        // number must be 11 digits, a 1 then 3 to 9.
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean isMobileNo(String s) {
        return isMobileNumber(s);
    }

    public static boolean isPhoneNumber(String s) {
        return isMobileNumber(s);
    }

    public static boolean isValidPhone(String s) {
        return isMobileNumber(s);
    }

    /** 6-16 letters or digits. */
    public static boolean isValidPassword(String s) {
        // No trimming here, so any space or non-ASCII letter fails; null is false.
        return s != null && s.matches("^[A-Za-z0-9]{6,16}$");
    }
}
