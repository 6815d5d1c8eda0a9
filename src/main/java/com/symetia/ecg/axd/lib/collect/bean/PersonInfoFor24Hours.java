/*
 * Plain holder for a date-time split into Year to Second, a birth date-time, sex, name and age,
 * with one getter and one setter per field and no checks. Each numeric field is a signed Java byte
 * from -128 to 127, so a larger value such as a four-digit year has to be reduced before it is
 * passed in; a cast like (byte) 200 becomes -56. Fields start at 0 and Name starts at null.
 */
package com.symetia.ecg.axd.lib.collect.bean;

public class PersonInfoFor24Hours {
    /**
     * These six fields form one date-time, separate from the Birth fields below.
     */
    private byte Year, Month, Day, Hour, Minute, Second;
    private byte BirthYear;
    private byte BirthMonth;
    private byte BirthDay;
    private byte BirthHour;
    private byte BirthMinute;
    private byte BirthSecond;
    private byte Sex;
    private String Name;
    /**
     * Stored on its own; nothing in this class derives it from the birth fields.
     */
    private byte age;

    public byte getAge() {return age;}

    public byte getBirthDay() {return BirthDay;}

    public byte getBirthHour() {return BirthHour;}

    public byte getBirthMinute() {return BirthMinute;}

    public byte getBirthMonth() {return BirthMonth;}

    public byte getBirthSecond() {return BirthSecond;}

    public byte getBirthYear() {return BirthYear;}

    public byte getDay() {return Day;}

    public byte getHour() {return Hour;}

    public byte getMinute() {return Minute;}

    public byte getMonth() {return Month;}

    public String getName() {return Name;}

    public byte getSecond() {return Second;}

    public byte getSex() {return Sex;}

    public byte getYear() {return Year;}

    public void setAge(byte age) {this.age = age;}

    public void setBirthDay(byte birthDay) {BirthDay = birthDay;}

    public void setBirthHour(byte birthHour) {BirthHour = birthHour;}

    public void setBirthMinute(byte birthMinute) {BirthMinute = birthMinute;}

    public void setBirthMonth(byte birthMonth) {BirthMonth = birthMonth;}

    public void setBirthSecond(byte birthSecond) {BirthSecond = birthSecond;}

    public void setBirthYear(byte birthYear) {BirthYear = birthYear;}

    public void setDay(byte day) {Day = day;}

    public void setHour(byte hour) {Hour = hour;}

    public void setMinute(byte minute) {Minute = minute;}

    public void setMonth(byte month) {Month = month;}

    public void setName(String name) {Name = name;}

    public void setSecond(byte second) {Second = second;}

    /**
     * Any byte is accepted, because no range is enforced.
     */
    public void setSex(byte sex) {
        Sex = sex;
    }

    public void setYear(byte year) {
        Year = year;
    }


}
