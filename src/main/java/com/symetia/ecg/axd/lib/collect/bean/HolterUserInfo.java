/*
 * Serializable profile with name, sex and birthday strings; each starts with a default, and each
 * setter stores a default in place of rejected input.
 */
package com.symetia.ecg.axd.lib.collect.bean;

import com.symetia.ecg.axd.lib.collect.otherTools.InputValidator;

import java.io.Serializable;
import java.util.Random;

public class HolterUserInfo implements Serializable {
    private String userName;
    private String sex;
    private String birthday;

    public HolterUserInfo() {
        super();
        Random random = new Random();
        // nextInt(100) gives a suffix from 0 to 99.
        userName = "randomName" + random.nextInt(100);
        sex = "1";
        birthday = "2000-1-10";
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getUserName() {
        return userName;
    }

    public void setBirthday(String birthday) {
        // InputValidator.isValidDate decides validity, and rejected input gets the same default
        // birthday the constructor sets.
        if (InputValidator.isValidDate(birthday)) {
            this.birthday = birthday;
        } else {
            this.birthday = "2000-1-10";
        }
    }

    public void setSex(String sex) {
        // Only "1" and "2" are kept; a null argument throws NullPointerException, because the
        // check calls a method on it.
        if (sex.equalsIgnoreCase("1") || sex.equalsIgnoreCase("2")) {//合法数据，直接设置
            this.sex = sex;
        } else {//非法数据，置默认值1
            this.sex = "1";
        }
    }

    public void setUserName(String userName) {
        // Only names of 1 to 20 characters are kept; anything else gets a generated name.
        if (userName == null || userName.length() == 0 || userName.length() > 20) {//非法数据，使用随机名字
            Random random = new Random(100000);
            this.userName = "随机名字" + random.nextInt(1000);
        } else {
            this.userName = userName;
        }
    }
}
