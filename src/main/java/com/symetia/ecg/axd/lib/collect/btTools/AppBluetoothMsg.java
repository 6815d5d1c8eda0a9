/*
 * Holds process-wide mutable static state shared across the Bluetooth collection code: user and
 * target identifiers, a logging switch, the working directory path, remote device version details
 * and two receiver references. Nothing here synchronizes access to these fields.
 */
package com.symetia.ecg.axd.lib.collect.btTools;

import android.app.Activity;
import android.os.Environment;

public class AppBluetoothMsg
{

	public static String mCurrentVersionDetails = "";

	public static String user_id = "";
	/** 日志保存控制 */
	public static boolean issaveData = false;
	public static final String LIB_VERSION = "1.5.0";
	/** ECG工程文件根目录 */
	public final static String mEcgWorkDirectory = Environment.getExternalStorageDirectory() + "/ecgDataTest/";
	public static String mTargetMac = "";
	public static Activity g_reviewActivity;

	public static String g_remoteDeviceVersionSourceString = ""; // 远端设备版本号原始字符串

	public static int g_remoteDeviceVersion; // 远端设备版本号处理值

	public static byte g_remoteDeviceVersionrate;// 远端设备版本号采样率

	public static float g_remoteDeviceVersionFloatDetails;// 低版本信息

	public static ReceiveDataFromDevice g_receiveDataFromDevice;

	public static ReceiveDataFromDevice g_receiveDataFromDevice1;
}
