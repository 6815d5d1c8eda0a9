/*
 * Tracks live Bluetooth sessions, at most one per device, and reports new connections to a
 * handler. addConnection wraps a socket in a ConnectedSession, stores it in the pool in place of
 * any earlier session for that device, marks the device connected and posts message code 6
 * carrying the device. disconnect marks the device as disconnecting, closes that session's socket
 * and drops it from the pool. Pool access is serialized on the pool's own lock object, which
 * disconnect also takes directly.
 */
package com.symetia.ecg.axd.lib.collect.btConnectBridge;

import android.bluetooth.BluetoothSocket;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ConnectionManager
{
	private ConnectionPool pool;
	private BluetoothIBridgeAdapter.BluetoothHandler handler;
	private ArrayList<BluetoothIBridgeAdapter.DataReceiver> dataReceivers;

	protected ConnectionManager(BluetoothIBridgeAdapter.BluetoothHandler handler)
	{
		this.handler = handler;

		this.pool = new ConnectionPool();
		this.pool.clear();
	}

	void disconnect(BluetoothIBridgeDevice paramBluetoothDevice)
	{
		// Lookup matches by the device's equals; when no session is found, nothing is closed and
		// the device status is left unchanged.
		ConnectedSession localPair = this.pool.findSession(paramBluetoothDevice);
		if (localPair != null)
		{
			if (paramBluetoothDevice != null)
			{
				paramBluetoothDevice.setConnectStatus(BluetoothIBridgeDevice.ConnectStatus.STATUS_DISCONNECTTING);
			}
			// The socket is closed before removal, and removal matches through
			// ConnectedSession.equals, that is, by device equality.
			localPair.close();
			synchronized (this.pool.lock)
			{
				this.pool.sessions.remove(localPair);
			}
		}
	}

	BluetoothSocket getSocket(BluetoothIBridgeDevice paramBluetoothDevice)
	{
		return this.pool.getSocket(paramBluetoothDevice);
	}

	void addConnection(BluetoothSocket paramBluetoothSocket, BluetoothIBridgeDevice paramBluetoothDevice)
	{
		ConnectedSession localPair = new ConnectedSession(paramBluetoothSocket, paramBluetoothDevice, this.handler, this.dataReceivers);
		this.pool.add(localPair);
		if (paramBluetoothDevice != null)
		{
			paramBluetoothDevice.setConnectStatus(BluetoothIBridgeDevice.ConnectStatus.STATUS_CONNECTED);
		}
		// The status is set before the message is posted, so a handler that reads the device sees
		// it as connected.
		Message localMessage = this.handler.obtainMessage(6);
		localMessage.obj = paramBluetoothDevice;
		this.handler.sendMessage(localMessage);
	}

	/**
	 * A list of sessions guarded by its own lock array; every method here takes that lock,
	 * directly or through findSession.
	 */
	private class ConnectionPool
	{
		private List<ConnectedSession> sessions = new ArrayList<ConnectedSession>();
		private byte[] lock = new byte[0];

		/**
		 * Returns the first session whose device equals the argument, or null. The argument must
		 * be non-null, since equals is called on it.
		 */
		private ConnectedSession findSession(BluetoothIBridgeDevice paramBluetoothDevice)
		{
			synchronized (this.lock)
			{
				Iterator<ConnectedSession> localIterator = this.sessions.iterator();
				ConnectedSession localPair;
				for (;;)
				{
					if (localIterator.hasNext())
					{
						localPair = localIterator.next();
						if (paramBluetoothDevice.equals(localPair.getDevice()))
							break;
					}
					else
					{
						localPair = null;
						break;
					}
				}
				return localPair;
			}
		}

		/**
		 * A null device, or a device with no stored session, gives null.
		 */
		public BluetoothSocket getSocket(BluetoothIBridgeDevice paramBluetoothDevice)
		{
			ConnectedSession localPair;
			if (paramBluetoothDevice != null)
			{
				localPair = findSession(paramBluetoothDevice);
				if (localPair != null)
				{
					BluetoothSocket localBluetoothSocket = localPair.getSocket();
					return localBluetoothSocket;
				}

			}
			return null;
		}

		public void add(ConnectedSession paramPair)
		{
			// findSession takes this same lock again, which is allowed because Java monitors are
			// reentrant. Holding the lock across find, remove and add stops another thread from
			// slipping in a second session for the same device. Example: adding session B for
			// device D while A for D is stored removes A and appends B; A itself is not closed by
			// this call.
			synchronized (this.lock)
			{
				ConnectedSession localPair = findSession(paramPair.getDevice());
				if (localPair != null)
				{
					this.sessions.remove(localPair);
				}
				this.sessions.add(paramPair);
			}
			return;
		}

		void clear()
		{
			synchronized (this.lock)
			{
				this.sessions.clear();
				return;
			}
		}
	}
}
