/*
 * Bridges one key service id on a remote IKeyServiceAIDL to local listeners.
 * registerKeyEventLister wraps each caller's KeyEventListener in a binder stub, stores that stub
 * in listenerMap so later calls reuse it, and posts every remote key change to the main looper.
 * The click, double-click and long-click setters first register the internal KeyEventDispatcher
 * with the same method, then store the callback in a lazily created ClickListeners holder that the
 * dispatcher reads by key type. release clears local state, gives the id back to the service and
 * sets serviceId to 0.
 */
package com.selvovel.glass3.core.key.client;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.selvovel.glass3.core.key.IKeyEventListener;
import com.selvovel.glass3.core.key.IKeyServiceAIDL;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class GlassKeyEvent implements IGlassKeyEvent {
    private static final String LOG_TAG = GlassKeyEvent.class.getSimpleName();

    public GlassKeyEvent(int id, IKeyServiceAIDL keyServiceAIDL) {
        this.serviceId = id;
        this.keyService = keyServiceAIDL;

        internalListener = new KeyEventDispatcher(this);
    }

    /**
     * Keys are the caller's listeners and values hold the stub handed to the service.
     * Unregistering must pass the same stub object the service registered, so the stub is kept
     * here rather than rebuilt.
     */
    private ConcurrentMap<KeyEventListener, ListenerHolder> listenerMap = new ConcurrentHashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ClickListeners listenerHolder;
    private KeyEventDispatcher internalListener;
    /**
     * True only after the service accepted the internal dispatcher, so the click setters register
     * it at most once while it stays accepted.
     */
    private boolean listenerRegistered;
    private int serviceId;
    private IKeyServiceAIDL keyService;

    @Override
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public boolean registerKeyEventLister(KeyEventListener listener) {
        // A missing service or a dead binder returns false without any remote call or map change.
        if (keyService == null) return false;
        if (!keyService.asBinder().isBinderAlive()) {
            return false;
        }

        IKeyEventListener.Stub stub;
        try {
            // The first call for a listener builds its stub. A repeated call reuses the stored
            // stub, so the service is asked again with the same binder object instead of a second
            // one.
            if (!listenerMap.containsKey(listener)) {
                stub = new IKeyEventListener.Stub() {
                    @Override
                    public void onKeyChanged(final int type, final int value) throws RemoteException {
                        // Remote callbacks arrive off the main thread, so delivery to the listener
                        // is posted to the main looper.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onKeyChanged(type, value);
                                }
                            }
                        });
                    }
                };

                // The entry is stored before the remote call, so it stays in the map even when the
                // service returns false or throws.
                listenerMap.put(listener, new ListenerHolder(stub));
            } else {
                stub = listenerMap.get(listener).stub;
            }

            // The result is the service's answer. A RemoteException is printed and yields false.
            return keyService.registerKeyEventLister(serviceId, stub);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void release() {
        // The map is cleared first, so every client stub is dropped locally before the service id
        // is released.
        if (listenerMap != null) listenerMap.clear();
        if (listenerRegistered) {
            unregisterKeyEventListener(internalListener);

            listenerHolder = null;
            listenerRegistered = false;
        }

        if (keyService != null && keyService.asBinder().isBinderAlive()) {
            try {
                keyService.release(serviceId);
            } catch (RemoteException e) {
                LogUtil.e(LOG_TAG, "release:", e);
            }
        }

        // Later calls on this object send id 0 to the service.
        serviceId = 0;
    }

    @Override
    public void setOnGlxssFnClickListener(OnGlxssClickListener clickListener) {
        // If the binder is dead, registration is skipped, but the callback below is still stored
        // and will run once the dispatcher is registered by a later setter.
        registerInternalListener();

        getListenerHolder().clickListener = clickListener;
    }

    @Override
    public void setOnGlxssFnDoubleClickListener(OnGlxssDoubleClickListener doubleClickListener) {
        registerInternalListener();

        getListenerHolder().doubleClickListener = doubleClickListener;
    }

    @Override
    public void setOnGlxssFnLongClickListener(OnGlxssLongClickListener longClickListener) {
        registerInternalListener();

        getListenerHolder().longClickListener = longClickListener;
    }

    @Override
    public boolean unregisterKeyEventListener(KeyEventListener listener) {
        // The same dead-binder check as registration, so a listener can't be removed locally while
        // the service is unreachable.
        if (keyService == null || !keyService.asBinder().isBinderAlive()) {
            LogUtil.w(LOG_TAG, "unregister listener parameters is null");
            return false;
        }
        if (listenerMap.containsKey(listener)) {
            try {
                // The entry is removed before the remote call, so it is gone even when the call
                // throws. A listener that was never registered falls through to false.
                IKeyEventListener.Stub stub = listenerMap.remove(listener).stub;
                return keyService.unregisterKeyEventListener(serviceId, stub);
            } catch (RemoteException e) {
                e.printStackTrace();

                return false;
            }
        }

        return false;
    }

    /**
     * Creates the holder on first use. release sets it back to null, so the next setter starts
     * with an empty holder.
     */
    private ClickListeners getListenerHolder() {
        if (listenerHolder != null) return listenerHolder;

        return listenerHolder = new ClickListeners();
    }

    private void registerInternalListener() {
        if (keyService == null || !keyService.asBinder().isBinderAlive()) return;

        if (internalListener == null || listenerRegistered) return;

        // The flag holds the registration result, so a later setter tries again when it returned
        // false.
        listenerRegistered = registerKeyEventLister(internalListener);
    }

    static class ClickListeners {
        OnGlxssClickListener clickListener;
        OnGlxssLongClickListener longClickListener;
        OnGlxssDoubleClickListener doubleClickListener;
    }

    /**
     * Receives raw key events on the main looper and routes them by type to the matching
     * ClickListeners callback. The value is passed through unchanged.
     */
    private class KeyEventDispatcher implements KeyEventListener {
        private GlassKeyEvent owner;

        public KeyEventDispatcher(GlassKeyEvent owner) {
            this.owner = owner;
        }

        @Override
        public void onKeyChanged(final int type, final int value) {
            // The stub has already posted once, so this second post runs the callback one more
            // main-loop pass later.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 2 = click, 3 = double click, 4 = long press
                    switch (type) {
                        // Types other than 2, 3 and 4 match no case and are ignored.
                        case 3:
                            if (owner.getListenerHolder().doubleClickListener != null) {
                                getListenerHolder().doubleClickListener.onDoubleClick(value);
                            }
                            break;
                        case 4:
                            if (owner.getListenerHolder().longClickListener != null) {
                                getListenerHolder().longClickListener.onLongClick(value);
                            }
                            break;
                        case 2:
                            if (owner.getListenerHolder().clickListener != null) {
                                getListenerHolder().clickListener.onClick(value);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Keeps the binder stub that belongs to one client listener, for reuse on re-registration and
     * for unregistering.
     */
    private static class ListenerHolder {
        IKeyEventListener.Stub stub;

        private ListenerHolder(IKeyEventListener.Stub stub) {
            this.stub = stub;
        }
    }

}
