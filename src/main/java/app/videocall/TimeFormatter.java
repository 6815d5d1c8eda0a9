/*
 * Turns a message time in seconds into a display string. The pattern is chosen by comparing the
 * time with the current moment, today's midnight, yesterday's midnight and 1 January, using
 * localized year, month, day and yesterday labels from app resources.
 */
package app.videocall;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//消息的时间转换问题
public class TimeFormatter {
    /**
     * Zero gives an empty string; other input is seconds, so 86400 becomes 86,400,000 ms. Times
     * not before now use the full date pattern. One Calendar is then rolled back step by step, so
     * the order of these mutations matters. Because the January reset starts from yesterday's
     * date, on 1 January the year check compares against the previous year.
     */
    public static String formatTime(long second) {
        if(second==0) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second * 1000);
        Date date = calendar.getTime();
        Calendar now = Calendar.getInstance();
        if (!now.after(calendar)) {
            //当前时间之后时间的转换
            return new SimpleDateFormat("yyyy" + HmApplication.getAppContext().getResources().getString(R.string.time_year) + "MM" + HmApplication.getAppContext().getResources().getString(R.string.time_month) + "dd" + HmApplication.getAppContext().getResources().getString(R.string.time_day)).format(date);
        }
        //今天零点
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        //晚于今天零点表示今天
        if (now.before(calendar)) {
            return new SimpleDateFormat("").format(date);
        }
        //时间向前滚1天
        now.add(Calendar.DATE, -1);
        //晚于昨天零点表示昨天
        if (now.before(calendar)) {
            SimpleDateFormat sdf = new SimpleDateFormat("");
            return HmApplication.getAppContext().getResources().getString(R.string.time_yesterday) + " " + sdf.format(date);
        }
        //设为今年1月1日
        now.set(Calendar.DAY_OF_MONTH, 1);
        now.set(Calendar.MONTH, 0);
        //晚于今年1月1日表示今年
        if (now.before(calendar)) {
            return new SimpleDateFormat("" + HmApplication.getAppContext().getResources().getString(R.string.time_month) + "" + HmApplication.getAppContext().getResources().getString(R.string.time_day) + "").format(date);
        }
        //更早的时间显示年月日
        return new SimpleDateFormat("yyyy" + HmApplication.getAppContext().getResources().getString(R.string.time_year) + "MM" + HmApplication.getAppContext().getResources().getString(R.string.time_month) + "dd" + HmApplication.getAppContext().getResources().getString(R.string.time_day) + "").format(date);
    }
}
