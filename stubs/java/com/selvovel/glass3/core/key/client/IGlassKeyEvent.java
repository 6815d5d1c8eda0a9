// Stand-in for the glasses SDK: the client interface, written from its implementation in the tree.
package com.selvovel.glass3.core.key.client;

import com.selvovel.glass3.library.IDeviceAbility;

public interface IGlassKeyEvent extends IDeviceAbility {
    int getServiceId();
    boolean registerKeyEventLister(KeyEventListener listener);
    void release();
    void setOnGlxssFnClickListener(OnGlxssClickListener clickListener);
    void setOnGlxssFnDoubleClickListener(OnGlxssDoubleClickListener doubleClickListener);
    void setOnGlxssFnLongClickListener(OnGlxssLongClickListener longClickListener);
    boolean unregisterKeyEventListener(KeyEventListener listener);

    interface KeyEventListener {
        void onKeyChanged(int type, int value);
    }

    interface OnGlxssClickListener {
        void onClick(int value);
    }

    interface OnGlxssDoubleClickListener {
        void onDoubleClick(int value);
    }

    interface OnGlxssLongClickListener {
        void onLongClick(int value);
    }
}
