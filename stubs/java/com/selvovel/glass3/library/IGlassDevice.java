// Stand-in for the glasses SDK library (com.selvovel.glass3.library): an attached pair of glasses.
package com.selvovel.glass3.library;

public interface IGlassDevice {
    String getDeviceId();
}
