/*
 * Bound service that exposes an AI pool binder; the pool hands out one host binder per device id
 * and service number. Each host binder wraps an IAiDao created on its first successful loadModel.
 * A local broadcast receiver tracks connected USB devices by device key together with their
 * product and vendor ids. Product ids in v2ProductIds switch parameter parsing and model loading
 * to version 2. Host binders are cached in the static deviceServices map, and are stopped and
 * destroyed when released, when their USB device disconnects or when their client binder dies.
 */
package com.selvovel.glass3.ai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.glass3.ai.dao.IAiDao;
import com.selvovel.glass3.ai.dao.impl.GenerateAiDao;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glass3.ai.model.ParseParameterResult;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.ai.AiManager;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.LogUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class AiService extends BaseService {

	private static final String TAG = AiService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		if (IAIPoolAIDL.class.getName().equals(intent.getAction())) {
			if (poolService == null) {
				poolService = new IAIPoolAIDLImpl(this.getApplication());
			}
			return poolService.asBinder();
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The shared holder is filled only when it is still empty, so an existing context is kept.
		if (GodApplicationHolder.sContext == null) {
			GodApplicationHolder.sContext = getApplicationContext();
		}
		receiverManager = LocalBroadcastManager.getInstance(this);
		IntentFilter deviceFilter = new IntentFilter();
		deviceFilter.addAction("com.selvovel.glass3.sdk.device.connect");
		deviceFilter.addAction("com.selvovel.glass3.sdk.device.disConnect");
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
		// the receiver.
		receiverManager.registerReceiver(usbReceiver, deviceFilter);
		// usbDevices is static and may still hold entries from an earlier service instance, so it
		// starts empty.
		synchronized (usbDevices) {
			usbDevices.clear();
		}

		// product ids whose models are loaded as version 2
		v2ProductIds.add(81);
		v2ProductIds.add(97);
		v2ProductIds.add(113);
		v2ProductIds.add(129);
	}

	@Override
	public synchronized void onDestroy() {
		AiManager.getInstance().removeAll();
		receiverManager.unregisterReceiver(usbReceiver);
		synchronized (usbDevices) {
			usbDevices.clear();
		}
		super.onDestroy();
	}

	private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			// Broadcasts without a device extra are ignored.
			if (device == null) {
				return;
			}
			// USBMonitor's device key serves as the device id in usbDevices, deviceServices and
			// AiManager alike.
			final int deviceId = USBMonitor.getDeviceKey(device);
			if ("com.selvovel.glass3.sdk.device.connect".equals(action)) {
				// A repeated connect for the same key overwrites its pid/vid record.
				usbConnected = true;
				synchronized (usbDevices) {
					usbDevices.put(deviceId, new PidVidInfo(device.getProductId(), device.getVendorId()));
				}
			} else if ("com.selvovel.glass3.sdk.device.disConnect".equals(action)) {
				synchronized (usbDevices) {
					usbDevices.remove(deviceId);
				}
				// The record goes at once, but releasing binders is queued with zero delay. The
				// flag is recomputed only after the release, so stop() inside releaseResource
				// still reaches the dao. Example: with two devices and one unplugged, size is 1
				// and the flag stays true.
				queueEvent(new Runnable() {
					@Override
					public void run() {
						final int deviceId = USBMonitor.getDeviceKey(device);
						if (poolService instanceof IAIPoolAIDLImpl) {
							((IAIPoolAIDLImpl) poolService).releaseResource(deviceId);
						}
						AiManager.getInstance().removeAll(deviceId);
						// One flag shared by all devices; it stays true while any device is
						// recorded. While it is false, stop() does nothing.
						synchronized (usbDevices) {
							usbConnected = usbDevices.size() > 0;
						}
					}
				}, 0L);

			}
		}
	};
	private static boolean usbConnected = false;
	private IAIPoolAIDL poolService;
	private LocalBroadcastManager receiverManager;

	/**
	 * Shared by the pool and by each host's destroy(); the device id maps to a SparseArray from
	 * service number to host binder.
	 */
	public static final ConcurrentHashMap<Integer/*deviceId*/, SparseArray<IAiAIDL>/*host aidl list*/> deviceServices = new ConcurrentHashMap<Integer, SparseArray<IAiAIDL>>();


	private static class IAIPoolAIDLImpl extends IAIPoolAIDL.Stub {

		private Context mContext;
		/**
		 * Device id passed to the latest queryBinder call.
		 */
		private int mDeviceId;

		public IAIPoolAIDLImpl(Context context) {
			mContext = context.getApplicationContext();
		}

		/**
		 * Each entry is stopped and then destroyed, and a RemoteException only logs, so the
		 * remaining entries are still released. The device's array stays in the map even when it
		 * ends up empty.
		 */
		private void releaseResource(int deviceId) {
			SparseArray<IAiAIDL> list = deviceServices.get(deviceId);
			if (list == null) {
				return;
			}
			IHostAIDLImpl service;
			// walk backwards: destroy() removes the entry from this list
			for (int i = list.size() - 1; i >= 0; i--) {
				service = (IHostAIDLImpl) list.valueAt(i);
				try {
					if (service != null) {
						service.stop();
						service.destroy();
					}
				} catch (RemoteException e) {
					LogUtil.w(TAG, e);
				}
			}
		}

		@Override
		public synchronized IAiAIDL queryBinder(int deviceId, byte serviceNum) throws RemoteException {
			mDeviceId = deviceId;
			IAiAIDL service;
			SparseArray<IAiAIDL> list = deviceServices.get(deviceId);
			if (list == null) {
				list = new SparseArray<>();
				deviceServices.put(deviceId, list);
			}
			service = list.get(serviceNum);
			if (service == null || !service.asBinder().isBinderAlive()) {
				service = new IHostAIDLImpl(mContext, deviceId, serviceNum);
				AiManager.getInstance().add(deviceId, serviceNum).stop(serviceNum);
				list.put(serviceNum, service);
			}
			service.asBinder().linkToDeath(new AidlDeathRecipient(service), 0);
			return service;
		}

		/**
		 * @param deviceId   设备id
		 * @param serviceNum 设备id下的具体某个业务
		 */
		@Override
		public void release(int deviceId, int serviceNum) throws RemoteException {
			// destroy() already removes the entry by its unsigned id; the later remove does
			// nothing for a missing key.
			SparseArray<IAiAIDL> list = deviceServices.get(deviceId);
			if (list == null) {
				return;
			}
			IHostAIDLImpl service = (IHostAIDLImpl) list.get(serviceNum);
			if (service != null) {
				service.stop();
				service.destroy();
			}
			list.remove(serviceNum);
		}

		@Override
		public void releaseAll() throws RemoteException {
			// Every device is released first, then the whole map is emptied.
			for (int deviceKey : deviceServices.keySet()) {
				releaseResource(deviceKey);
			}
			deviceServices.clear();
		}

		/**
		 * 解析模型文件中的ai参数
		 */
		@Override
		public Bundle parseParameterFromFile(String modelAbsPath, int deviceId) {
			// The bundle uses this class's loader so the parcelable result can be read back.
			Bundle bundle = new Bundle(IAIPoolAIDLImpl.class.getClassLoader());
			Laffe laffe = new Laffe();
			ParseParameterResult result = null;
			try {
				PidVidInfo pidVidInfo;
				synchronized (usbDevices) {
					pidVidInfo = usbDevices.get(deviceId);
				}
				// Example: a device with pid 97 parses as version 2, and an unknown device id as
				// version 1.
				int version = 1;
				if (pidVidInfo != null) {
					if (v2ProductIds.contains(pidVidInfo.pid)) {
						version = 2;
					}
				}
				result = laffe.parseParameter(modelAbsPath, version);
			} catch (Exception e) {
				LogUtil.w(TAG, e);
				// Any failure yields an empty ParseParameterResult, so the bundle always carries
				// "parameter", and the finally block always releases the parser.
				result = new ParseParameterResult();
			} finally {
				laffe.release();
				bundle.putParcelable("parameter", result);
			}
			return bundle;
		}

		/**
		 * When the client's binder dies, this unlinks itself if the binder is still alive, then
		 * stops and destroys the host, logging any exception.
		 */
		private static class AidlDeathRecipient implements IBinder.DeathRecipient {

			IHostAIDLImpl mAIDL;

			public AidlDeathRecipient(IAiAIDL aidl) {
				mAIDL = (IHostAIDLImpl) aidl;
			}

			@Override
			public void binderDied() {
				if (mAIDL != null) {
					if (mAIDL.asBinder().isBinderAlive()) {
						mAIDL.unlinkToDeath(this, 0);
					}
					try {
						mAIDL.stop();
						mAIDL.destroy();
					} catch (RemoteException e) {
						LogUtil.e(TAG, "AiDeathReciption", e);
					} catch (Exception e) {
						LogUtil.e(TAG, e);
					}
				}
			}
		}
	}

	/**
	 * aiDao is null until loadModel succeeds and null again after destroy(). Most calls then
	 * return 0 or null instead of calling it.
	 */
	private static class IHostAIDLImpl extends IAiAIDL.Stub {

		private IAiDao aiDao;
		private Context context;
		private int serviceIdentificationId;
		private int deviceId;

		public IHostAIDLImpl(Context context, int deviceId, byte serviceIdentificationId) {
			this.context = context.getApplicationContext();
			this.deviceId = deviceId;
			// Masking keeps the id unsigned: byte -1 becomes 255.
			this.serviceIdentificationId = (serviceIdentificationId & 0xff);
			printLog("service %d  construct()", this.serviceIdentificationId);
		}

		@Override
		public void ping() throws RemoteException {
			aiDao.pingpang();
		}

		@Override
		public synchronized int loadModel(Bundle bundle, String frimaware) throws RemoteException {
			printLog("loadModel service %d  loadModel()", serviceIdentificationId);
			int retVal = 0;
			if (aiDao == null) {
				// The bundle's class loader is switched so its contents unparcel with the dao
				// classes' loader.
				bundle.setClassLoader(GenerateAiDao.class.getClassLoader());
				try {
					aiDao = GenerateAiDao.createAiDao(bundle.getInt("parameter_type"),
							context, deviceId, (byte) serviceIdentificationId);
				} catch (NoSuchMethodException e) {
					retVal = 1229;
					e.printStackTrace();
					LogUtil.e(TAG, e);
				} catch (InvocationTargetException e) {
					retVal = 1229;
					e.printStackTrace();
					LogUtil.e(TAG, e);
				} catch (IllegalAccessException e) {
					retVal = 1229;
					e.printStackTrace();
					LogUtil.e(TAG, e);
				} catch (ClassNotFoundException e) {
					retVal = 1229;
					e.printStackTrace();
					LogUtil.e(TAG, e);
				} catch (IllegalArgumentException e) {
					retVal = 1228;
					e.printStackTrace();
					LogUtil.e(TAG, e);
				}
			}

			try {
				// A fixed one-second pause precedes every load attempt, and interruption is
				// ignored.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			if (retVal == 0) {
				// The version is reset to 1 first, so a reused dao does not keep version 2 after
				// the device changes.
				aiDao.setVersion(1);
				PidVidInfo pidVidInfo;
				synchronized (usbDevices) {
					pidVidInfo = usbDevices.get(deviceId);
				}
				int version = 1;
				if (pidVidInfo != null) {
					if (v2ProductIds.contains(pidVidInfo.pid)) {
						version = 2;
						aiDao.setVersion(2);
					}
				}
				retVal = aiDao.loadModel(bundle, frimaware, version);
			}
			return retVal;

		}

		@Override
		public synchronized int start(IOnDataAvailableListener listener) throws RemoteException {
            int retVal = 0;
            if (aiDao != null) {
                retVal = aiDao.start(listener);
            }
            return retVal;
        }

        @Override
        public synchronized int pause() throws RemoteException {
            int retVal = 0;
            if (aiDao != null) {
                retVal = aiDao.pause();
            }
            return retVal;
        }

        @Override
        public synchronized int resume() throws RemoteException {
            int retVal = 0;
            if (aiDao != null) {
                retVal = aiDao.resume();
            }
            return retVal;

        }

        @Override
        public synchronized int stop() throws RemoteException {
            int retVal = 0;
            // When no USB device is recorded, the dao is not stopped and 0 is returned.
            if (usbConnected) {
                if (aiDao != null) {
                    retVal = aiDao.stop();
                }
            }
            return retVal;
        }


        @Override
        public synchronized int sendIdentificationStatus(int status) throws RemoteException {
            int retVal = 0;
            if (aiDao != null) {
                retVal = aiDao.sendIdentificationStatus(status);
            }
            return retVal;
        }

        @Override
        public synchronized int reDetect() throws RemoteException {
            int retVal = 0;
            if (aiDao != null) {
                retVal = aiDao.reDetect();
            }
            return retVal;
        }

        @Override
        public synchronized void destroy() throws RemoteException {
            if (aiDao != null) {
                aiDao.destroy();
                aiDao = null;
            }
            SparseArray<IAiAIDL> list = deviceServices.get(deviceId);
            if (list != null) {
                list.remove(serviceIdentificationId);
            }
        }

        @Override
        public synchronized DetectResult detectAIResultFromStreamPath(String streamPath) throws RemoteException {
            DetectResult retVal = null;
            if (aiDao != null) {
                retVal = aiDao.detectAIResultFromStreamPath(streamPath);
            }
            return retVal;
        }

        @Override
        public synchronized DetectResult detectAiResultFromFile(int width, int height, String fullPath, String part_Full_Name) throws RemoteException {
            DetectResult retVal = null;
            if (aiDao != null) {
                try {
                    retVal = aiDao.detectAiResult(width, height, fullPath, part_Full_Name);
                } catch (BaseException e) {
                    LogUtil.w(TAG, e);
                    retVal = null;
                }
            }
            return retVal;
        }

        @Override
        public int getCameraSizeMode() throws RemoteException {
            return aiDao.getCameraSizeMode();
        }

        @Override
        public int sendExtras(Bundle extras) throws RemoteException {
            // The class loader is set so the parcelables under "extra_command" unparcel correctly.
            extras.setClassLoader(AiService.class.getClassLoader());
            ArrayList order = extras.getParcelableArrayList("extra_command");
            return aiDao.sendExtras(order);
        }

        @Override
        public void pang() throws RemoteException {

        }

        private void printLog(String format, Object... args) {
            LogUtil.i(TAG, String.format(format, args));
        }

    }

    /**
     * Product and vendor ids of one connected USB device; only pid is read, to choose the model
     * version.
     */
    private static class PidVidInfo {
        int pid;
        int vid;
        public PidVidInfo(int pid, int vid) {
            this.pid = pid;
            this.vid = vid;
        }

        @Override
        public String toString() {
            return "PidVid{" +
                    "pid=" + pid +
                    ", vid=" + vid +
                    '}';
        }
    }

    /**
     * Maps each device key to its pid/vid. Every read and write synchronizes on this object,
     * because the receiver and binder threads both use it.
     */
    private static SparseArray<PidVidInfo> usbDevices = new SparseArray<>();
    /**
     * Filled in onCreate; a pid found here selects version 2.
     */
    private static ArrayList<Integer> v2ProductIds = new ArrayList<>();

}
