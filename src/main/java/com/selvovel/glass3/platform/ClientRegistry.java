/*
 * Creates and caches one client object per client type, built by reflection from a class-name
 * table in an app asset and wrapped around the binder that ServiceConnectionManager holds for that
 * type. obtainClient loads the table on first use, checks the cache, and otherwise calls the
 * class's IBinder constructor. It then registers a death link so the cache entry is dropped when
 * the remote side dies. The three static maps are shared by the singleton and by the nested death
 * recipients, and reset empties all of them.
 */
package com.selvovel.glass3.platform;

import android.os.IBinder;
import android.os.RemoteException;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.ParameterHolder;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ClientRegistry {
    private static final String TAG = "a";
    /**
     * Cached clients keyed by client type; an entry disappears when its binder dies or on reset.
     */
    private static ConcurrentHashMap<Integer, IBaseClient> clients = new ConcurrentHashMap<>();
    /**
     * Property key to class name. An empty map means the table is not loaded yet, which is what
     * triggers loading in obtainClient.
     */
    private static ConcurrentHashMap<String, String> classNames = new ConcurrentHashMap<>();
    /**
     * One death link per cached client type, kept so reset can unlink it later.
     */
    private static ConcurrentHashMap<Integer, BinderLink> links = new ConcurrentHashMap<>();
    private static final ClientRegistry INSTANCE = new ClientRegistry();

    public static ClientRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Each entry is removed before it is acted on, and a null from remove is skipped, so a client
     * is released and a link unlinked at most once. The trailing clear calls also drop anything
     * added while the loops ran.
     */
    public void reset() {
        Set<Integer> keys = clients.keySet();
        for (int key : keys) {
            IBaseClient client = clients.remove(key);
            if (client != null) {
                client.releaseAll();
            }
        }
        clients.clear();
        classNames.clear();
        Set<Integer> linkKeys = links.keySet();
        for (int key : linkKeys) {
            BinderLink link = links.remove(key);
            if (link != null) {
                link.unlinkDeath();
            }
        }
        links.clear();
    }

    @Override
    protected void finalize() throws Throwable {
        clients = null;
        links = null;
        classNames = null;
        super.finalize();
    }

    /**
     * Synchronized so two callers cannot build separate clients for the same type. Returns null
     * when the asset cannot be read, no class name matches, no binder is connected yet, reflection
     * fails or linking fails. The result is cast unchecked to the caller's T.
     */
    public synchronized <T extends IBaseClient> T obtainClient(ParameterHolder holder) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        if (classNames.isEmpty()) {
            Properties properties = new Properties();
            try (InputStream in = GodApplicationHolder.sContext.getAssets().open("bean.properities")) {
                properties.load(in);
                Enumeration<?> propertyNames = properties.propertyNames();
                while (propertyNames.hasMoreElements()) {
                    String key = (String) propertyNames.nextElement();
                    String property = properties.getProperty(key);
                    classNames.put(key, property);
                }
            } catch (IOException e) {
                // A failed asset read clears all state and returns null, so a later call tries the
                // load again.
                reset();
                return null;
            }
        }
        IBaseClient client = clients.get(holder.parameterHolderType);
        if (client == null) {
            Set<String> keys = classNames.keySet();
            String className = null;
            // A key matches when it ends with the decimal digits of the type; for type 3 any key
            // ending in "3" matches, and with several matches the last one iterated wins.
            for (String key : keys) {
                if (key.endsWith(String.valueOf(holder.parameterHolderType))) {
                    className = classNames.get(key);
                }
            }
            if (StringUtil.isNotEmpty(className)) {
                try {
                    Class<?> clazz = Class.forName(className);
                    Constructor<?> constructor = clazz.getDeclaredConstructor(IBinder.class);
                    IBinder binder = ServiceConnectionManager.getInstance().getService(holder.parameterHolderType);
                    // The service is not connected yet, so null is returned and nothing is cached;
                    // a later call can retry once a binder exists.
                    if (binder == null) {
                        return (T) client;
                    }
                    client = (IBaseClient) constructor.newInstance(binder);
                    // The client is cached before linking. If linking throws, the entry is removed
                    // again, so no cached client is left without its link.
                    clients.put(holder.parameterHolderType, client);
                    BinderLink link = new BinderLink(holder.parameterHolderType, binder, new ClientDeathRecipient(holder.parameterHolderType));
                    try {
                        link.linkDeath();
                        links.put(holder.parameterHolderType, link);
                    } catch (RemoteException e) {
                        clients.remove(holder.parameterHolderType);
                        client = null;
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "");
                }
            }
        }
        return (T) client;
    }

    /**
     * Removes the cached client when its binder dies, so the next obtainClient builds a new one
     * around whatever binder ServiceConnectionManager then holds.
     */
    static class ClientDeathRecipient implements IBinder.DeathRecipient {
        int clientType;

        ClientDeathRecipient(int clientType) {
            this.clientType = clientType;
        }

        @Override
        public void binderDied() {
            IBaseClient client = clients.remove(clientType);
        }
    }

    static class BinderLink {
        IBinder binder;
        ClientDeathRecipient deathRecipient;

        public BinderLink(int clientType, IBinder binder, ClientDeathRecipient deathRecipient) {
            this.binder = binder;
            this.deathRecipient = deathRecipient;
        }

        /**
         * Links only a binder that is still alive. A RemoteException from linking is passed on
         * to the caller.
         */
        public void linkDeath() throws RemoteException {
            try {
                if (binder != null && binder.isBinderAlive()) {
                    binder.linkToDeath(deathRecipient, 0);
                }
            } catch (RemoteException e) {
                throw e;
            }
        }

        /**
         * Any exception is swallowed so reset can go on with the remaining links; the references
         * are cleared only when unlinking does not throw.
         */
        public void unlinkDeath() {
            try {
                if (binder != null && binder.isBinderAlive()) {
                    binder.unlinkToDeath(deathRecipient, 0);
                }
                binder = null;
                deathRecipient = null;
            } catch (Exception ignored) {
            }
        }
    }
}
