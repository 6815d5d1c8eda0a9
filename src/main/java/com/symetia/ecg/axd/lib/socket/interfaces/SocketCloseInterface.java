package com.symetia.ecg.axd.lib.socket.interfaces;

/**
 * 断开Socket连接.
 */
public interface SocketCloseInterface {

    /**
     * 服务器关闭.
     */
    public void onSocketShutdownInput();

    /**
     * 主动关闭.
     */
    public void onSocketDisconnection();

}
