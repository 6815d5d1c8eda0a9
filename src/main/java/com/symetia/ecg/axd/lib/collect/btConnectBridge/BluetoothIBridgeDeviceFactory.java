/*
 * Keeps one process-wide registry of BluetoothIBridgeDevice wrappers, so a given platform device
 * and type map to one wrapper object until clear is called. Callers go through getInstance and
 * then getDevice, which refreshes and returns a stored wrapper, or creates, refreshes and stores a
 * new one.
 */
package com.symetia.ecg.axd.lib.collect.btConnectBridge;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BluetoothIBridgeDeviceFactory
{
	private static BluetoothIBridgeDeviceFactory instance;
	/**
	 * Zero-length array used only as the monitor for lazy creation of the singleton.
	 */
	private static byte[] lock = new byte[0];

	private List<BluetoothIBridgeDevice> devices = new ArrayList<BluetoothIBridgeDevice>();

	private BluetoothIBridgeDeviceFactory()
	{}

	public static BluetoothIBridgeDeviceFactory getInstance()
	{
		// The null check and the creation both run under the lock, so concurrent first callers
		// still end up sharing one instance.
		synchronized (lock)
		{
			if (instance == null)
			{
				instance = new BluetoothIBridgeDeviceFactory();
			}

			return instance;
		}
	}

	public void clear()
	{
		this.devices.clear();
	}

	/**
	 * Searches the list linearly with isSameDevice; a null device returns null without touching
	 * the list. Example: the first call for a device with type 1 stores a new wrapper, and a later
	 * call with the same device and type returns that same object, refreshed.
	 */
	public BluetoothIBridgeDevice getDevice(BluetoothDevice paramBluetoothDevice, int paramBluetoothType)
	{
		if (paramBluetoothDevice != null)
		{
			Iterator<BluetoothIBridgeDevice> localIterator = this.devices.iterator();
			BluetoothIBridgeDevice localIBridgeDevice1;
			do
			{
				if (!localIterator.hasNext())
				{
					BluetoothIBridgeDevice localIBridgeDevice2 = new BluetoothIBridgeDevice(paramBluetoothDevice);
					localIBridgeDevice2.setDeviceType(paramBluetoothType);
					localIBridgeDevice2.refresh();
					this.devices.add(localIBridgeDevice2);
					return localIBridgeDevice2;
				}
				localIBridgeDevice1 = localIterator.next();
			} while ((localIBridgeDevice1 == null) || (!localIBridgeDevice1.isSameDevice(paramBluetoothDevice, paramBluetoothType)));
			localIBridgeDevice1.refresh();
			return localIBridgeDevice1;
		}
		return null;
	}
}
