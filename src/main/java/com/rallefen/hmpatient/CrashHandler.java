/*
 * Catches uncaught exceptions for the whole process. init keeps the previous default handler and
 * installs this singleton; uncaughtException then runs handleException and afterwards passes the
 * same exception to that previous handler. handleException shows a toast, hands the type and stack
 * text to the listener, and refreshes the shared device map. saveCrashLog then writes that map and
 * the stack text to a file. Because context and listener are read there, init must run first and
 * must get a non-null listener.
 */
package com.rallefen.hmpatient;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.rallefen.xutils.otherutils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	
	/**
	 * Created eagerly with the class, so getInstance always returns this one object; each init
	 * call replaces its context and listener.
	 */
	private static CrashHandler instance = new CrashHandler();
	private Context context;
	private CrashListener listener;
	//系统默认的CrashHandler
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	//用来存储设备信息和异常信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	
	/** 用于格式化日期,作为日志文件名的一部分 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	public interface CrashListener{
		void onCrash(String type,String msg);
	}
	//保证只有一个CrashHandler
	private CrashHandler(){}
	
	public static CrashHandler getInstance(){
		return instance;
	}
	
	/**
	 * Prints the throwable's trace into one string, then the trace of each cause down the getCause
	 * chain. Closing the PrintWriter flushes it before the buffer is read.
	 */
	private String stackTraceToString(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		Throwable cause = throwable.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		return stringWriter.toString();
	}

	/**
	 * Returns false only for a null throwable, which sends uncaughtException straight to the
	 * previous handler without the delay. Any other input returns true, even when writing the log
	 * throws.
	 */
	private boolean handleException(Throwable ex){
		if(ex==null)
			return  false;
		// Toast needs a Looper on its thread, so a new thread prepares one to show the message and
		// then blocks in loop() to keep it alive.
		new Thread(){
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(context, "很抱歉,程序出现异常", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		listener.onCrash(ex.toString(),stackTraceToString(ex));
		deviceInfo.put("packageName", "包名："+context.getPackageName());
		deviceInfo.put("MODEL","机型："+Build.MODEL);
		deviceInfo.put("RELEASE", "android 版本："+Build.VERSION.RELEASE);
		deviceInfo.put("versioncode", "版本号："+ DeviceUtils.getVersionCode());
		deviceInfo.put("versionname", "版本名称："+DeviceUtils.getVersionName());
		
		try {
			// 保存错误报告文件
			saveCrashLog(ex);
            return true;
        } catch (IOException e) {
			// An IOException can only arrive here from closing the stream, since saveCrashLog
			// catches write errors itself.
			LogUtil.e(e.getMessage());
        }
		
		return true;
	}
	
	/**
	 * 保存错误信息到文件中
	 * @param ee
	 * @return 返回文件名称
	 * @throws IOException 
	 */
	private String saveCrashLog(Throwable ee) throws IOException {
		StringBuffer sb1 = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb1.append(key + "=" + value + "\n");
		}
		LogUtil.e(ee.getMessage());
		String sb = stackTraceToString(ee);
		String result = sb1.append(sb).toString();
		String fileName = null;
		FileOutputStream fos = null;
		try {
			System.currentTimeMillis();
			String timestamp = dateFormat.format(new Date());
			fileName = "crash-" + timestamp + "-" + context.getPackageName()+".txt";
			
			// A file is written only while external storage is mounted; otherwise fileName is
			// still returned but nothing is saved.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
				File file  = new File("/sdcard/hm/crash/");
				if(!file.exists()){
					file.mkdirs();
				}
				fos = new FileOutputStream("/sdcard/hm/crash/" + fileName);
				fos.write(result.toString().getBytes());
			}
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
		} finally {
			if(fos!=null){
				fos.close();
			}
		}
		return fileName;
	}

	public void init(Context ctx,CrashListener l) {
		context = ctx;
		listener = l;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex)) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
        } else {
            try {
                // Pauses 3000 ms so the toast and the listener's work get time before the previous
                // handler, which may end the process, is called.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
        }
	}
	

}
