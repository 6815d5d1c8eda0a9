package com.rallefen.hmpatient.main.bean;

public class DicVersionList {
    public String dicCode;
    /**
     * A String, so comparing versions as text puts "10" before "9".
     */
    public String version;

}
