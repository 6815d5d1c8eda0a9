// Stand-in for the Tencent IM SDK (com.tencent.imsdk).
package com.tencent.imsdk;

public interface TIMRefreshListener {
    void onRefresh();
}
