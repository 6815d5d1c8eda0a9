package com.symetia.ecg.axd.lib.socket.interfaces;

/**
 * 接收socket
 */
public interface SocketClientResponseInterface<T> {

    /**
     * Socket连接成功
     */
    public void onSocketConnect();

    /**
     * socket禁用
     *
     * @param msg  内容
     * @param type 类型
     */
    public void onSocketDisable(String msg, int type);

    /**
     * 接收到数据
     *
     * @param msg
     * @param offset
     */
    public void onSocketReceive(T msg, int offset);

}
