/*
 * Opens an RFCOMM connection to one Bluetooth device and returns it behind the
 * BluetoothSocketWrapper interface. A flag picks a secure or insecure socket, and the service UUID
 * comes from a candidate list. NativeBluetoothSocket forwards each call to the platform socket.
 * FallbackBluetoothSocket builds a second socket through a reflected createRfcommSocket call on
 * channel 1 and routes streams, connect and close to it, while name and address still come from
 * the original socket. connect itself uses only the first candidate UUID.
 */
package com.symetia.ecg.axd.lib.collect.btTools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙连接器
 * 
 */
public class BluetoothConnector
{
	/**
	 * 蓝牙参数
	 */
	private BluetoothAdapter adapter;
	/**
	 * Index of the next UUID that selectSocket will try; each successful selectSocket call
	 * advances it by one.
	 */
	private int candidate;

	/**
	 * Wraps any reflective failure raised while building the fallback socket.
	 */
	public static class FallbackException extends Exception
	{

		private static final long serialVersionUID = 1L;

		public FallbackException(Exception e)
		{
			super(e);
		}
	}

	/**
	 * Lets callers drive native and fallback sockets the same way; getUnderlyingSocket exposes the
	 * platform socket inside.
	 */
	public interface BluetoothSocketWrapper
	{

		InputStream getInputStream() throws IOException;

		OutputStream getOutputStream() throws IOException;

		String getRemoteDeviceName();

		void connect() throws IOException;

		String getRemoteDeviceAddress();

		void close() throws IOException;

		BluetoothSocket getUnderlyingSocket();

	}

	public static class NativeBluetoothSocket implements BluetoothSocketWrapper
	{

		private BluetoothSocket socket;

		public NativeBluetoothSocket(BluetoothSocket socket)
		{
			this.socket = socket;
		}

		@Override
		public InputStream getInputStream() throws IOException
		{
			return socket.getInputStream();
		}

		@Override
		public OutputStream getOutputStream() throws IOException
		{
			return socket.getOutputStream();
		}

		@Override
		public String getRemoteDeviceName()
		{
			return socket.getRemoteDevice().getName();
		}

		@Override
		public void connect() throws IOException
		{
			socket.connect();
		}

		@Override
		public String getRemoteDeviceAddress()
		{
			return socket.getRemoteDevice().getAddress();
		}

		@Override
		public void close() throws IOException
		{
			socket.close();
		}

		@Override
		public BluetoothSocket getUnderlyingSocket()
		{
			return socket;
		}

	}

	/**
	 * An inner, non-static class, so it needs an enclosing BluetoothConnector instance. Its
	 * inherited getUnderlyingSocket returns the original socket, not fallbackSocket.
	 */
	public class FallbackBluetoothSocket extends NativeBluetoothSocket
	{

		private BluetoothSocket fallbackSocket;

		public FallbackBluetoothSocket(BluetoothSocket socket) throws FallbackException
		{
			super(socket);
			try
			{
				Class<?> clazz = socket.getRemoteDevice().getClass();
				Class<?>[] paramTypes = new Class<?>[] { Integer.TYPE };
				// Looks up createRfcommSocket(int) on the device's runtime class and calls it with
				// channel 1; any exception, whether a missing method, an access error or an
				// invocation failure, becomes a FallbackException.
				Method m = clazz.getMethod("createRfcommSocket", paramTypes);
				Object[] params = new Object[] { Integer.valueOf(1) };
				fallbackSocket = (BluetoothSocket) m.invoke(socket.getRemoteDevice(), params);
			}
			catch (Exception e)
			{
				throw new FallbackException(e);
			}
		}

		@Override
		public InputStream getInputStream() throws IOException
		{
			return fallbackSocket.getInputStream();
		}

		@Override
		public OutputStream getOutputStream() throws IOException
		{
			return fallbackSocket.getOutputStream();
		}

		@Override
		public void connect() throws IOException
		{
			fallbackSocket.connect();
		}

		@Override
		public void close() throws IOException
		{
			fallbackSocket.close();
		}

	}

	private Context mContext;

	private List<java.util.UUID> uuidCandidates;

	private BluetoothDevice device;

	private boolean secure;
	private BluetoothSocketWrapper bluetoothSocket;

	public BluetoothConnector(Context context, BluetoothDevice device, boolean secure, BluetoothAdapter adapter, List<UUID> uuidCandidates)
	{
		this.device = device;
		this.secure = secure;
		this.adapter = adapter;
		this.uuidCandidates = uuidCandidates;
		this.mContext = context;

		// A null or empty candidate list is replaced by a list holding one default UUID, so the
		// get(0) in connect always finds an element.
		if ((this.uuidCandidates == null) || (this.uuidCandidates.isEmpty()))
		{
			this.uuidCandidates = new ArrayList<UUID>();
			this.uuidCandidates.add(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		}
	}

	/**
	 * Returns false once every candidate is used; otherwise it builds an unconnected socket for
	 * the next UUID and stores it in bluetoothSocket. Example: with two candidates, three calls
	 * return true, true, then false.
	 */
	private boolean selectSocket() throws IOException
	{
		if (candidate >= uuidCandidates.size())
		{
			return false;
		}

		UUID uuid = uuidCandidates.get(candidate++);

		BluetoothSocket tmp = secure ? device.createRfcommSocketToServiceRecord(uuid)
				: device.createInsecureRfcommSocketToServiceRecord(uuid);
		bluetoothSocket = new NativeBluetoothSocket(tmp);
		return true;
	}

	public BluetoothSocketWrapper connect() throws IOException
	{
		UUID uuid = uuidCandidates.get(0);

		// the secure flag selects the socket type, as in selectSocket()
		BluetoothSocket tmp = secure ? device.createRfcommSocketToServiceRecord(uuid)
				: device.createInsecureRfcommSocketToServiceRecord(uuid);
		bluetoothSocket = new NativeBluetoothSocket(tmp);
		// On failure the socket is closed and the original exception is rethrown, so an error
		// during close never hides the connect error. The field still holds the failed wrapper
		// afterwards.
		try
		{
			bluetoothSocket.connect();
		}
		catch (IOException e)
		{
			try
			{
				tmp.close();
			}
			catch (IOException closeException)
			{
				// ignore, the connect failure is reported below
			}
			throw e;
		}
		// The returned wrapper is the same object stored in the bluetoothSocket field.
		return bluetoothSocket;
	}

}
