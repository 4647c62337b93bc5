/*
 * Turns Unix timestamps in seconds, or yyyy/MM/dd HH:mm:ss strings like those from
 * AppUtils.getCurrentDateTime, into display text measured against the device clock. The two
 * timestamp formatters share one method: a Calendar for now is moved back step by step (start of
 * today, start of yesterday, 1 January of this year), and the first boundary the message time lies
 * after picks the format. Year, month, day and yesterday labels come from string resources through
 * MApplication.getInstance(), so that instance must exist before these are called. The
 * string-based helpers parse with the shared pattern and measure seconds between that time and
 * now.
 */
package com.hyphenate.menchuangmaster.utils;

import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.MApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {


    /**
     * msgTime is in seconds and is multiplied by 1000; 0 gives empty text. A past message shows
     * HH:mm for today, the yesterday label plus HH:mm for yesterday, month and day with time for
     * earlier this year, and year, month and day with time before that.
     */
    public static String formatMessageTime(long msgTime) {
        if (msgTime == 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(msgTime * 1000l);
        Date temp = calendar.getTime();
        Calendar calendar_now = Calendar.getInstance();
        // True only for past times; a timestamp ahead of the device clock goes to the else branch
        // and gets the date alone.
        if (calendar_now.after(calendar)) {
            calendar_now.set(Calendar.HOUR_OF_DAY, 0);
            calendar_now.set(Calendar.MINUTE, 0);
            calendar_now.set(Calendar.SECOND, 0);
            calendar_now.set(Calendar.MILLISECOND, 0);
            if (calendar_now.before(calendar)) {
                DateFormat df = new SimpleDateFormat("HH:mm");
                return df.format(temp);
            }
            // Start of today minus one day is start of yesterday, so with now at 10:00, a message
            // at 23:30 the night before lands in this branch.
            calendar_now.add(Calendar.DAY_OF_MONTH, -1);
            if (calendar_now.before(calendar)) {
                DateFormat df = new SimpleDateFormat("HH:mm");
                return MApplication.getInstance().getResources().getString(R.string.time_yesterday) + " " + df.format(temp);
            }
            // Undo the day step first so the reset lands on 1 January of the current year.
            calendar_now.add(Calendar.DAY_OF_MONTH, 1);
            calendar_now.set(Calendar.DATE, 1);
            calendar_now.set(Calendar.MONTH, 0);
            if (calendar_now.before(calendar)) {
                return new SimpleDateFormat("M" + MApplication.getInstance().getResources().getString(R.string.time_month) + "d"
                        + MApplication.getInstance().getResources().getString(R.string.time_day) + " HH:mm").format(temp);
            } else {
                return new SimpleDateFormat("yyyy" + MApplication.getInstance().getResources().getString(R.string.time_year) + "MM"
                        + MApplication.getInstance().getResources().getString(R.string.time_month) + "dd"
                        + MApplication.getInstance().getResources().getString(R.string.time_day) + " HH:mm").format(temp);
            }
        } else {
            DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
            return df.format(temp);
        }

    }
    /**
     * Day label for list rows: time only for today, the yesterday word for yesterday, month and
     * day earlier this year, full date for older years. It takes seconds like formatMessageTime,
     * and 0 gives empty text.
     */
    public static String formatDayLabel(long msgTime) {
        if (msgTime == 0) {
            return "";
        }
        Log.d("getTimeStr",msgTime+"");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(msgTime * 1000l);
        Date temp = calendar.getTime();
        Calendar calendar_now = Calendar.getInstance();
        calendar_now.set(Calendar.HOUR_OF_DAY, 23);
        calendar_now.set(Calendar.MINUTE, 59);
        // Anything after 23:59 of today (current seconds kept) counts as a future day and gets the
        // full date with resource labels.
        if (calendar_now.before(calendar)) {
            DateFormat df = new SimpleDateFormat("yyyy" + MApplication.getInstance().getResources().getString(R.string.time_year) + "MM"
                    + MApplication.getInstance().getResources().getString(R.string.time_month) + "dd"
                    + MApplication.getInstance().getResources().getString(R.string.time_day));
            return df.format(temp);
        }
        calendar_now.set(Calendar.HOUR_OF_DAY, 0);
        calendar_now.set(Calendar.MINUTE, 0);
        calendar_now.set(Calendar.SECOND, 0);
        calendar_now.set(Calendar.MILLISECOND, 0);
        if (calendar_now.before(calendar)) {
            DateFormat df = new SimpleDateFormat("HH:mm");
            return df.format(temp);
        }
        calendar_now.add(Calendar.DAY_OF_MONTH, -1);
        if (calendar_now.before(calendar)) {
            return "昨天";
        }
        // Same undo step as in formatMessageTime, so the comparison stays in the current year even
        // when today is 1 January.
        calendar_now.add(Calendar.DAY_OF_MONTH, 1);
        calendar_now.set(Calendar.DATE, 1);
        calendar_now.set(Calendar.MONTH, 0);
        if (calendar_now.before(calendar)) {
            DateFormat df = new SimpleDateFormat("M月d日");
            return df.format(temp);
        } else {
            DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
            return df.format(temp);
        }
    }

    ///相对时间
    public static String formatRelativeTime(String time1) {

        // Empty or null input gives empty text before any parsing.
        if (TextUtils.isEmpty(time1)) {
            return "";
        }

        Date d = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM.dd");

        Date date = null;
        try {
            date = sdf.parse(time1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long second = (d.getTime() - date.getTime()) / 1000;
        long time = second / 60;

        // second is the age in seconds and time starts as whole minutes; a future time gives a
        // negative age and lands in this first branch.
        if (time < 1) {
            return "刚刚";
        } else if (time >= 1 && time <= 60) {
            return time + "分钟前";
        } else if ((time = second / 3600) > 0 && time <= 24) {
            return time + "小时前";
        } else if ((time = second / 86400) > 0 && time < 2) {
            return "昨天";
        }  else if ((time = second / 86400) > 1 && time < 3) {
            return "前天";
        } else if ((time = second / 86400) > 2) {
            // From three whole days on a date is shown: MM.dd within the same calendar year,
            // yyyy.MM.dd otherwise.
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            Calendar d1 = Calendar.getInstance();
            d1.setTime(d);
            if (c.get(Calendar.YEAR) == d1.get(Calendar.YEAR)) {//同一年
                return sdf3.format(date);
            } else {
                return sdf2.format(date);
            }
        }
        return "" ;
    }

    ////////两个时间的天数差

    public static long daysUntil(String time2) {

        Date d = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Date date = null;
        try {
            date = sdf.parse(time2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Integer division truncates toward zero, so 36 hours ahead gives 1, 20 hours ahead 0, and
        // 36 hours ago -1.
        long time = (date.getTime() - d.getTime()) / 1000;

        time = time /(60*60*24);

        return time;

    }
}
