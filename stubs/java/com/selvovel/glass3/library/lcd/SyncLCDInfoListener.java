// Stand-in for the glasses SDK library: answer to a display info request.
package com.selvovel.glass3.library.lcd;

public interface SyncLCDInfoListener {
    void getLCDInfo(LCDInfo info);
}
