// Stand-in for the glasses SDK library: the firmware a pair of glasses reports.
package com.selvovel.glass3.library.boot;

public class FirmwareInfo {
    public int version;
    public String projectName;
}
