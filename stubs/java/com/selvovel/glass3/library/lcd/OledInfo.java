// Stand-in for the glasses SDK library: OLED calibration values.
package com.selvovel.glass3.library.lcd;

public class OledInfo {
}
