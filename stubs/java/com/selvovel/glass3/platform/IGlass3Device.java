// Stand-in for the glasses platform SDK (com.selvovel.glass3.platform): an attached pair of glasses.
package com.selvovel.glass3.platform;

import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glxss.common.exception.BaseException;

public interface IGlass3Device extends IGlassDevice {
    FirmwareInfo getFirmwareInfo() throws BaseException;
}
