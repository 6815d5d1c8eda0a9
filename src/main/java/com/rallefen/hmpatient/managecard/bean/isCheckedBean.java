/*
 * Holds a checked flag and a message; the no-argument constructor leaves the flag false and the
 * message empty, and the boolean constructor sets only the flag.
 */
package com.rallefen.hmpatient.managecard.bean;

public class isCheckedBean {
    private boolean isChecked;
    private String msg = "";

    public isCheckedBean() {
    }

    public String getMsg() {
        return msg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public isCheckedBean(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
