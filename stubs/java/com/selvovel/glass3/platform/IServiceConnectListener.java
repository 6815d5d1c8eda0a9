// Stand-in for the glasses platform SDK: told when a glasses service binding changes.
package com.selvovel.glass3.platform;

import java.beans.PropertyChangeListener;

public interface IServiceConnectListener extends PropertyChangeListener {
}
