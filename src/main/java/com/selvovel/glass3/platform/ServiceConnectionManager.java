/*
 * Binds the app's own services listed in a properties asset and tracks their binders by config
 * key. It announces through a property-change event when every required service is connected. init
 * must run first: it stores the context and parses the asset into entries, counting the required
 * ones. bindServices then binds each required entry with a connection whose callbacks add or
 * remove that binder and recompute the connected flag. getService lets ClientRegistry find a
 * binder by client type, and destroy unbinds everything and detaches the listener.
 */
package com.selvovel.glass3.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ReflectUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.beans.PropertyChangeSupport;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceConnectionManager {
    private static final String TAG = ServiceConnectionManager.class.getSimpleName();
    private static final ServiceConnectionManager INSTANCE = new ServiceConnectionManager();
    /**
     * True only while the number of live bindings equals requiredCount.
     */
    private boolean connected;
    private Context context;
    private IServiceConnectListener listener;
    /**
     * Number of entries that loadServiceConfig marked as required; it is also the number of binds
     * bindServices attempts.
     */
    private int requiredCount;

    /**
     * Config key to action and required flag, filled by loadServiceConfig and kept across destroy.
     */
    private final ConcurrentHashMap<String, ServiceEntry> serviceEntries = new ConcurrentHashMap<>();
    /**
     * Config key to live binder, changed by the connection callbacks as services connect and
     * disconnect.
     */
    private final ConcurrentHashMap<String, ServiceBinding> serviceBindings = new ConcurrentHashMap<>();
    /**
     * Connections whose bindService call returned true; destroy unbinds exactly these.
     */
    private final ConcurrentHashMap<String, ServiceConnection> boundConnections = new ConcurrentHashMap<>();
    /**
     * Delivers the "isServiceConnected" change event to the listener registered in bindServices.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private ServiceConnectionManager() {
    }

    public static ServiceConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets connected to false first, so the listener still hears that change before it is removed.
     * Unbinding uses the application context and is skipped when that is null. serviceEntries is
     * kept, so bindServices can run again without init.
     */
    public void destroy() {
        setConnected(false);
        Set<String> set = boundConnections.keySet();
        for (String key : set) {
            ServiceConnection connection = boundConnections.get(key);
            if(connection != null) {
                LogUtil.d(TAG,"unBinderService key:" + key + " context = " + GodApplicationHolder.sContext);
                Context appContext = GodApplicationHolder.sContext;
                if(appContext != null)
                        appContext.unbindService(connection);
            }
        }
        serviceBindings.clear();
        boundConnections.clear();
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Takes the first config key ending in the type's digits. It returns null when no key matches
     * or that service has not connected yet.
     */
    public IBinder getService(@IBaseClient.ClientType int clientType) {
        Set<String> keys = serviceEntries.keySet();
        String key = null;
        for (String k : keys) {
            if (k.endsWith(String.valueOf(clientType))) {
                key = k;
                break;
            }
        }
        return StringUtil.isNotEmpty(key) && serviceBindings.containsKey(key) ?
                serviceBindings.get(key).binder : null;
    }
    /**
     * A live view of the keys of currently connected services.
     */
    public Set<String> getServiceKey(){
        return serviceBindings.keySet();
    }


    public void init(Context context) {
        this.context = context;
        loadServiceConfig();
    }

    public boolean isServiceConnected() {
        return connected;
    }

    /**
     * Each value has the form ACTION_REQUIREMENT, split on "_": part 0 is the intent action and
     * part 1 the requirement word. NEED always makes the entry required. OPTIONAL makes it
     * required only when ReflectUtil.isPresent accepts the action, and any other word leaves it
     * not required. Any exception, such as a missing asset or a value with no "_", is logged and
     * stops parsing, keeping the entries read so far.
     */
    private void loadServiceConfig() {
        try {
            serviceEntries.clear();
            requiredCount = 0;
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open("service.properities")) {
                properties.load(in);
            }
            Enumeration<?> propertyNames = properties.propertyNames();
            while (propertyNames.hasMoreElements()) {
                String key = (String) propertyNames.nextElement();
                String property = properties.getProperty(key);
                String action = property.split("_")[0];
                String require = property.split("_")[1];
                boolean need = "NEED".equalsIgnoreCase(require);
                boolean optional = "OPTIONAL".equalsIgnoreCase(require);
                ServiceEntry entry = new ServiceEntry(need, action);
                if (need) {
                    requiredCount++;
                    entry.required = true;
                }
                if (optional) {
                    if (ReflectUtil.isPresent(action)) {
                        requiredCount++;
                        entry.required = true;
                    } else {
                        entry.required = false;
                    }
                }
                serviceEntries.put(key, entry);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Fires only on an actual change. The event goes out before the field is updated, so a
     * listener calling isServiceConnected during the event still sees the old value.
     */
    private synchronized void setConnected(boolean connected) {
        if(this.connected != connected){
            changeSupport.firePropertyChange("isServiceConnected", this.connected, connected);
            this.connected  = connected;
        }
    }

    /**
     * Needs init to have run, because it uses the stored context. The listener is registered
     * before any bind, so it sees the first transition.
     */
    synchronized void bindServices(IServiceConnectListener listener) {
        try {
            LogUtil.d(TAG, "need bind service count = " + requiredCount);
            this.listener = listener;
            if(listener != null){
                changeSupport.addPropertyChangeListener(listener);
            }
            for (Map.Entry<String, ServiceEntry> serviceEntryEntry : serviceEntries.entrySet()) {
                String key = serviceEntryEntry.getKey();
                ServiceEntry serviceEntry = serviceEntryEntry.getValue();
                // Only required entries are bound. For example, two NEED entries and one present
                // OPTIONAL entry give requiredCount 3 and three binds.
                if (serviceEntry.required) {
                    Intent intent = new Intent(serviceEntry.serviceAction);
                    intent.setPackage(context.getPackageName());
                    ServiceConnection connection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            LogUtil.d(TAG, "onServiceConnected: " + name);
                            // Keeps the connection with its binder.
                            serviceBindings.put(key, new ServiceBinding(service,this));
                            // With requiredCount 3, the first two connections leave the flag false
                            // and the third sets it true.
                            setConnected(requiredCount == serviceBindings.size());
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            LogUtil.d(TAG, "onServiceDisconnected: " + name);
                            // Dropping the binder makes getService return null for this type, and
                            // the flag falls to false until the service reconnects.
                            serviceBindings.remove(key);
                            setConnected(requiredCount == serviceBindings.size());
                        }
                    };
                    // The connection is recorded only when the system accepted the bind.
                    if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                        boundConnections.put(key, connection);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while binding unbinds what was bound so far and resets the connected
            // state.
            LogUtil.e(TAG, e);
            destroy();
        }
    }


    private static class ServiceBinding {
        ServiceBinding(IBinder binder,ServiceConnection connection) {
            this.binder = binder;
            this.connection = connection;
        }

        IBinder binder;
        ServiceConnection connection;
    }

    /**
     * required is assigned by loadServiceConfig after construction.
     */
    private static class ServiceEntry {
        boolean required;
        String serviceAction;

        ServiceEntry(boolean required, String serviceAction) {
            this.serviceAction = serviceAction;
        }
    }
}
