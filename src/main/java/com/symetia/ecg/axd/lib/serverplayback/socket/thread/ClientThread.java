package com.symetia.ecg.axd.lib.serverplayback.socket.thread;

import com.symetia.ecg.axd.lib.serverplayback.socket.interfaces.SocketClientResponseInterface;
import com.symetia.ecg.axd.lib.serverplayback.socket.interfaces.SocketCloseInterface;
import com.symetia.ecg.axd.lib.settings.ServerUrls;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Opens the playback socket to the SDK server, then hands the streams to a reading and a writing
 * thread. Data sent before the socket is up waits in the writer's queue.
 */
public class ClientThread extends Thread implements SocketCloseInterface {
    private final SocketClientResponseInterface listener;
    private final WriteThread pending = new WriteThread("pending", null);
    private volatile WriteThread writeThread;
    private ReadThread readThread;
    private Socket socket;

    public ClientThread(String name, SocketClientResponseInterface listener) {
        super(name);
        this.listener = listener;
    }

    public synchronized void send(byte[] data) {
        WriteThread w = writeThread;
        (w != null ? w : pending).enqueue(data);
    }

    @Override
    public void run() {
        try {
            // the SDK host at its port, unless the settings ecg.monitor.host and ecg.monitor.port name another
            URI uri = URI.create(ServerUrls.getApiBaseUrl());
            String host = System.getProperty("ecg.monitor.host", uri.getHost());
            int port = Integer.getInteger("ecg.monitor.port", uri.getPort() < 0 ? 80 : uri.getPort());
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 10000);
            WriteThread w = new WriteThread(getName() + "-write", socket.getOutputStream());
            synchronized (this) { // nothing sent meanwhile stays behind in the queue
                w.pendingData.addAll(pending.pendingData);
                writeThread = w;
            }
            w.start();
            readThread = new ReadThread(getName() + "-read", socket.getInputStream(), listener, this);
            readThread.start();
            listener.onSocketConnect();
        } catch (Exception e) {
            listener.onSocketDisable(String.valueOf(e.getMessage()), 0);
        }
    }

    @Override
    public void onSocketShutdownInput() {
        if (writeThread != null) writeThread.shutdown();
    }

    @Override
    public void onSocketDisconnection() {
        if (readThread != null) readThread.shutdown();
        if (writeThread != null) writeThread.shutdown();
    }
}
