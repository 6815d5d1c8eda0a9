/*
 * Bundles one open BluetoothSocket with the device it reaches, plus the handler and receiver list
 * handed in by its owner. The streams are fetched once at construction, and close marks the
 * session closed and then shuts the socket. Two sessions are equal when their devices are equal,
 * which is what removing a session from a list by value depends on.
 */
package com.symetia.ecg.axd.lib.collect.btConnectBridge;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

class ConnectedSession
{
	private boolean closed = false;
	private final BluetoothSocket socket;
	private final BluetoothIBridgeDevice device;
	private final BluetoothIBridgeAdapter.BluetoothHandler handler;
	private ArrayList<BluetoothIBridgeAdapter.DataReceiver> dataReceivers;
	private final InputStream inputStream;
	private final OutputStream outputStream;
	private byte[] buffer;

	protected ConnectedSession(BluetoothSocket socket, BluetoothIBridgeDevice device, BluetoothIBridgeAdapter.BluetoothHandler handler, ArrayList<BluetoothIBridgeAdapter.DataReceiver> dataReceivers)
	{
		this.socket = socket;
		this.device = device;
		this.handler = handler;
		this.dataReceivers = dataReceivers;

		this.buffer = new byte[1024];

		// If a stream getter throws, the exception is swallowed and any stream not yet obtained
		// stays null, so a session can be built with null streams.
		InputStream tmpIn = null;
		OutputStream tmpOut = null;
		try
		{
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		}
		catch (IOException localIOException)
		{}

		this.inputStream = tmpIn;
		this.outputStream = tmpOut;
		this.closed = false;
	}

	void close()
	{
		this.closed = true;
		closeSocket(this.socket);
	}

	BluetoothIBridgeDevice getDevice()
	{
		return this.device;
	}

	BluetoothSocket getSocket()
	{
		return this.socket;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		if (!(obj instanceof ConnectedSession))
		{
			return false;
		}

		// Only the device is compared; socket and handler are ignored, so a session for the same
		// device on a newer socket equals the older one.
		return ((ConnectedSession) obj).device.equals(this.device);
	}

	/**
	 * Each step has its own try, so a failure closing the input stream still lets the output
	 * stream and the socket be closed; failures are printed, not rethrown. A null socket does
	 * nothing.
	 */
	static void closeSocket(BluetoothSocket socket)
	{
		if (socket != null)
		{
			try
			{
				InputStream istream = socket.getInputStream();
				if (istream != null)
				{
					istream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				OutputStream ostream = socket.getOutputStream();
				if (ostream != null)
				{
					ostream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
