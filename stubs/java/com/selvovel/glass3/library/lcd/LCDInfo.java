// Stand-in for the glasses SDK library: the glasses' display.
package com.selvovel.glass3.library.lcd;

public class LCDInfo {
}
