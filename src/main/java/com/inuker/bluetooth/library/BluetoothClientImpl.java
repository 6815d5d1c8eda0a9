/*
 * Singleton Bluetooth client whose public calls are caught by a proxy and replayed on a private
 * handler thread. All maps and listener lists are read and written only on that thread, and
 * checkThread enforces this. The constructor starts the thread and queues message 2, which
 * registers callbacks with CallbackRegistry. Those callbacks route adapter state, connection
 * status and notification data to the stored listeners and responses. Service calls go through
 * callApi. It binds BluetoothService on first use and blocks the worker thread on a latch until
 * the connection arrives. If binding fails, it falls back to the in-process BluetoothServiceImpl.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import app.looper.ConnectStatusListener;
import app.looper.LineCharTask;
import app.looper.StringCountTask;
import app.looper.StringIntTask;
import app.looper.UuidDataTask;
import app.proxy.InvocationFilter;
import app.proxy.MethodCall;
import app.proxy.ProxyFactory;

import ble.callback.BooleanCallback;
import ble.callback.StringIntCallback;

import utils.CollectionUtils;
import utils.ErrorLog;

import com.inuker.bluetooth.library.connect.response.BluetoothResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import registry.CallbackRegistry;

public class BluetoothClientImpl implements BluetoothClient, InvocationFilter, Handler.Callback {
    private static final String TAG = BluetoothClientImpl.class.getSimpleName();

    /**
     * Told true when the adapter reaches STATE_ON and false at STATE_OFF; other adapter states
     * never reach these callbacks.
     */
    private List<BooleanCallback> mConnectStatusListeners;

    private List<ConnectStatusListener> mStateListeners;

    /**
     * Maps a device mac to a map from a "service_character" key (see buildKey) to the responses
     * for that characteristic.
     */
    private HashMap<String, HashMap<String, List<BleNotifyResponse>>> mResponseMap;

    private Context mContext;

    private Handler mHandler;

    private HandlerThread mHandlerThread;

    private IBluetoothService mService;

    /**
     * One-count latch created for each bind attempt; onServiceConnected counts it down through
     * releaseLatch.
     */
    private CountDownLatch mBindLatch;

    /**
     * Connection-status callbacks for each mac, called by notifyConnectStatus.
     */
    private HashMap<String, List<StringIntCallback>> mNotifyListeners;

    /**
     * Volatile so that double-checked locking in getInstance sees a fully built object; it holds
     * the proxy, not the BluetoothClientImpl itself.
     */
    private static volatile BluetoothClient sInstance;

    private BluetoothClientImpl(Context context) {
        // Keeping the application context means the singleton does not hold on to a shorter-lived
        // context such as the caller's.
        mContext = context.getApplicationContext();

        AppContextHolder.setAppContext(mContext);

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        mResponseMap = new HashMap<>();
        mNotifyListeners = new HashMap<>();
        mConnectStatusListeners = new LinkedList<>();
        mStateListeners = new LinkedList<>();
        // registerListeners calls checkThread(true), so it is posted as message 2 to run on the
        // worker thread rather than on whichever thread calls the constructor.
        mHandler.obtainMessage(2).sendToTarget();
    }

    /**
     * Inner maps and lists are created on demand; the same response added twice is notified twice.
     */
    final void registerNotify(String mac, UUID service, UUID character,
                              BleNotifyResponse response) {
        checkThread(true);

        HashMap<String, List<BleNotifyResponse>> map = mResponseMap.get(mac);
        if (map == null) {
            map = new HashMap<>();
            mResponseMap.put(mac, map);
        }

        String key = buildKey(service, character);
        List<BleNotifyResponse> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }

        list.add(response);
    }

    /**
     * If interrupted, the trace is only printed and binding goes on, possibly with mService still
     * null, so callApi then reports -6.
     */
    private void awaitService() {
        try {
            mBindLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void bindService() {
        checkThread(true);

        // The latch must exist before bindService so that onServiceConnected has something to
        // count down.
        mBindLatch = new CountDownLatch(1);

        Intent intent = new Intent();
        intent.setClass(mContext, BluetoothService.class);
        if (mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            awaitService();
        } else {
            // bindService returned false, so the in-process service instance is used directly and
            // no wait happens.
            mService = BluetoothServiceImpl.getInstance();
        }
    }

    /**
     * worker true demands the handler thread's looper and false the main looper; any other thread
     * gets a bare RuntimeException.
     */
    final void checkThread(boolean worker) {
        Looper looper = worker ? mHandler.getLooper() : Looper.getMainLooper();
        if (Looper.myLooper() != looper) {
            throw new RuntimeException();
        }
    }

    private void removeResponses(String mac) {
        checkThread(true);

        mResponseMap.remove(mac);
    }

    private void notifyAdapterState(int state) {
        checkThread(true);

        // Example: STATE_ON gives true to every listener, STATE_OFF gives false, and intermediate
        // states are dropped.
        if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON) {
            for (BooleanCallback l : mConnectStatusListeners) {
                l.onResult(state == BluetoothAdapter.STATE_ON);
            }
        }
    }

    private void notifyStateChanged(String mac, int state) {
        checkThread(true);

        for (ConnectStatusListener l : mStateListeners) {
            l.onConnectStatusChanged(mac, state);
        }
    }

    private void dispatchNotify(String mac, UUID service, UUID character, byte[] value) {
        checkThread(true);

        HashMap<String, List<BleNotifyResponse>> map = mResponseMap.get(mac);
        if (map != null) {
            List<BleNotifyResponse> list = map.get(buildKey(service, character));
            if (list != null) {
                for (BleNotifyResponse response : list) {
                    response.onNotify(service, character, value);
                }
            }
        }
    }

    private void notifyConnectStatus(String mac, int status) {
        checkThread(true);

        List<StringIntCallback> list = mNotifyListeners.get(mac);
        // A null or empty list for this mac ends the call with nothing notified.
        if (CollectionUtils.isEmpty(list)) return;

        for (StringIntCallback l : list) {
            l.onResult(mac, status);
        }
    }

    private String buildKey(UUID service, UUID character) {
        // UUID.toString is used for both parts, giving "<service>_<character>", the same key that
        // registerNotify and removeResponse build.
        return String.format("%s_%s", service, character);
    }

    private IBluetoothService getService() {
        if (mService == null) {
            bindService();
        }
        return mService;
    }

    /**
     * The context is used only on the first call. Later calls return the cached proxy, whose
     * methods are routed to shouldIntercept on the same client.
     */
    public static BluetoothClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BluetoothClientImpl.class) {
                if (sInstance == null) {
                    Class<BluetoothClient> clazz = BluetoothClient.class;
                    BluetoothClientImpl client = new BluetoothClientImpl(context);
                    sInstance = (BluetoothClient) ProxyFactory.create(client, clazz, client);
                }
            }
        }
        return sInstance;
    }

    private void releaseLatch() {
        // The field is copied to a local and then cleared, so a repeated connection callback
        // cannot count down a latch twice.
        CountDownLatch latch = mBindLatch;
        if (latch != null) {
            latch.countDown();
            mBindLatch = null;
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IBluetoothService.Stub.asInterface(service);
            releaseLatch();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the service makes the next getService call bind again.
            mService = null;
        }
    };

    private void registerListeners() {
        checkThread(true);

        CallbackRegistry.getInstance().register(new LineCharTask() {
            @Override
            protected void onCharReceived(int previousState, int state) {
                checkThread(true);

                notifyAdapterState(state);
            }
        });

        CallbackRegistry.getInstance().register(new StringCountTask() {
            @Override
            protected void onProgress(String mac, int status) {
                checkThread(true);

                notifyStateChanged(mac, status);
            }
        });

        CallbackRegistry.getInstance().register(new StringIntTask() {
            @Override
            protected void onResult(String mac, int status) {
                checkThread(true);

                // Status 32 drops every notify response stored for this mac before the status
                // callbacks run.
                if (status == 32) {
                    removeResponses(mac);
                }

                notifyConnectStatus(mac, status);
            }
        });

        CallbackRegistry.getInstance().register(new UuidDataTask() {
            @Override
            public void onUuidData(String mac, UUID service, UUID character, byte[] values) {
                checkThread(true);

                dispatchNotify(mac, service, character, values);
            }
        });
    }

    final void removeResponse(String mac, UUID service, UUID character) {
        checkThread(true);

        HashMap<String, List<BleNotifyResponse>> map = mResponseMap.get(mac);
        if (map != null) {
            map.remove(buildKey(service, character));
        }
    }

    /**
     * A null args becomes an empty Bundle. With no service, the response gets -6 and a null
     * payload. Any Throwable, including one from the response, is logged and swallowed.
     */
    private void callApi(int code, Bundle args, BluetoothResponse response) {
        checkThread(true);

        try {
            IBluetoothService service = getService();
            if (service != null) {
                service.callBluetoothApi(code, args == null ? new Bundle() : args, response);
            } else {
                response.onResponse(-6, null);
            }
        } catch (Throwable e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void stopSearch() {
        // Code 12 is sent with no arguments and no response.
        callApi(12, null, null);
    }

    /**
     * Each proxied call is wrapped as a MethodCall and posted as message 1, so the real method
     * runs later on the worker thread; true is returned for every call.
     */
    @Override
    public boolean shouldIntercept(Object target, Method method, Object[] args) {
        mHandler.obtainMessage(1, new MethodCall(target, method, args)).sendToTarget();
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 replays an intercepted call and message 2 performs the one-time listener
        // registration; other codes are ignored but still reported as handled.
        switch (msg.what) {
            case 1:
                MethodCall.callOn(msg.obj);
                break;

            case 2:
                registerListeners();
                break;
        }
        return true;
    }
}
