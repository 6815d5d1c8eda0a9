/*
 * Works out how many days a month has, including the leap-year rule, builds zero-padded day
 * strings for a month, and reads the current year from Calendar.
 */
package bellavel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期工具类
 */

public class DateUtil2 {

    /**
     * 获取一个月的天数
     *
     * @param year  年
     * @param month 月
     * @return 天数
     */
    public static int getDaysInMonth(int year, int month) {
        // Wraps only to the nearest valid month: any month above 12 becomes January of the next
        // year, and any below 1 becomes December of the previous year.
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
        int[] arr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int days = 0;

        if (isLeapYear(year)) {
            // A fresh array is built on each call, so this change does not carry over to later
            // calls.
            arr[1] = 29;
        }

        try {
            days = arr[month - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }

        return days;
    }

    /**
     * 返回当月日期list
     *
     * @param year  年
     * @param month 月
     * @return 日期list
     */
    public static List<String> getDayList(int year, int month) {
        List<String> list = new ArrayList<String>();
        int days = getDaysInMonth(year, month);
        // Gives two-character strings "01" to "09", then "10" up to the month's last day.
        for (int i = 1; i <= days; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add(i + "");
            }
        }
        return list;
    }

    /**
     * 获取当前年
     *
     * @return 当前年
     */
    public static int getCurrentYear() {
        // Uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 是否是闰年
     *
     * @param year 年
     * @return 布尔值
     */
    public static boolean isLeapYear(int year) {
        // Example: 2000 is a leap year, 1900 is not, 2024 is.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }
}
