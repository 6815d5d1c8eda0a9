// Stand-in for the glasses SDK library: the command channels of the connected glasses, by device key.
package com.selvovel.glass3.library.proxy;

import android.util.SparseArray;

public class CommandProxyManager {
    private static final CommandProxyManager INSTANCE = new CommandProxyManager();
    private final SparseArray<CommandProxy> proxies = new SparseArray<>();

    public static CommandProxyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addCommandProxy(int vendorId, int productId, int fd, int busNum, int devNum, String usbfs, int key) {
        if (proxies.get(key) == null) proxies.put(key, new CommandProxy(vendorId, productId, fd, busNum, devNum, usbfs));
    }

    public synchronized CommandProxy getCommandProxy(int key) {
        return proxies.get(key);
    }

    public synchronized void removeCommandProxy(int key) {
        CommandProxy p = proxies.get(key);
        if (p != null) {
            p.release();
            proxies.remove(key);
        }
    }
}
