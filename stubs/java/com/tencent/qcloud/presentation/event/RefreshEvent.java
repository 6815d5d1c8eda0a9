// Stand-in for the Tencent IM demo's presentation layer: "conversation list changed" notifications.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

public class RefreshEvent extends Observable implements TIMRefreshListener {
    private static final RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config == null ? null : config.setRefreshListener(this);
    }

    public void onRefresh() {
        setChanged();
        notifyObservers();
    }
}
