// Stand-in for the glasses SDK core: told of the glasses display's state (the display keeps no
// listener, so it has no calls here).
package com.selvovel.glass3.core.lcd.client;

public interface DisplayStatusListener {
}
