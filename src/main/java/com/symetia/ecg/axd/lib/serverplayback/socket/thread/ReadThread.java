/*
 * Keeps handing the socket input stream to the response listener in a loop; the listener, not this
 * thread, does the actual reading. Before looping it makes sure an ecgDataTest directory and a
 * file exist in external storage and opens that file for output. shutdown sets the stop flag and
 * interrupts the thread, reports the input shutdown to the close listener, then closes the stream
 * and clears the field. After that the loop finds no stream and stops calling the listener. The
 * finally block closes the stream and the file and restores the thread name.
 */
package com.symetia.ecg.axd.lib.serverplayback.socket.thread;

import android.os.Environment;

import com.symetia.ecg.axd.lib.serverplayback.socket.interfaces.SocketClientResponseInterface;
import com.symetia.ecg.axd.lib.serverplayback.socket.interfaces.SocketCloseInterface;
import com.symetia.ecg.axd.lib.serverplayback.socket.util.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * socket 数据的读取线程.
 */
public class ReadThread extends Thread {

	private static final String TAG = ReadThread.class.getSimpleName();

	private volatile boolean stopped = false;

	private volatile String threadName;

	private SocketClientResponseInterface responseListener;

	private volatile InputStream inputStream;

	private SocketCloseInterface closeListener;

	public ReadThread(String threadName, InputStream inputStream, SocketClientResponseInterface responseListener, SocketCloseInterface closeListener) {
		this.threadName = threadName;
		this.inputStream = inputStream;
		this.responseListener = responseListener;
		this.closeListener = closeListener;
	}

	private void notifyReceive(InputStream inputStream) {
		if (responseListener != null) {
			// The length passed is always 100 and is not a byte count; the listener decides how
			// much it reads.
			responseListener.onSocketReceive(inputStream, 100);
		}
	}

	@Override
	public void run() {
		Thread currentThread = Thread.currentThread();
		final String oldName = currentThread.getName();
		currentThread.setName("Processing-" + threadName);

		File parent = new File(Environment.getExternalStorageDirectory()+"/ecgDataTest/");
		if(!parent.exists()) {
			// mkdir creates only the last directory level and its result is not checked.
			parent.mkdir();
		}
		File downLoadFile = new File(parent, "downloud.bin");
		if(!downLoadFile.exists()) {
			try {
				downLoadFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			// Opening without append mode truncates any existing file to zero length.
			fos = new FileOutputStream(downLoadFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// Nothing in the loop blocks or sleeps, so its pace depends entirely on how long the
			// listener's read waits.
			while (!stopped) {
					// A local copy makes the null check and the call use the same reference, even
					// if shutdown clears the field in between.
					InputStream in = inputStream;
					if (in != null) {
						notifyReceive(in);
					}
			}
		}finally {
			//关闭输入流并退出
			StreamUtils.closeQuietly(inputStream);
			StreamUtils.closeQuietly(fos);
			currentThread.setName(oldName);
		}
	}

	public void shutdown() {
		stopped = true;
		interrupt();

		if(inputStream != null) {
			if (closeListener != null) {
				closeListener.onSocketShutdownInput();
			}
			StreamUtils.closeQuietly(inputStream);
			inputStream = null;
		}
	}
}
