// Stand-in for the calendar day of com.haibin:calendarview (not served by Maven Central):
// a plain year/month(1-12)/day value.
package com.haibin.calendarview;

import java.io.Serializable;

public class Calendar implements Serializable {
    private final int year, month, day;

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
}
