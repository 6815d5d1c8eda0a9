package com.symetia.ecg.axd.lib.serverplayback.socket.interfaces;

/**
 * 断开Socket连接.
 */
public interface SocketCloseInterface {

    /**
     * 服务器关闭.
     */
    void onSocketShutdownInput();

    /**
     * 主动关闭.
     */
    void onSocketDisconnection();

}
