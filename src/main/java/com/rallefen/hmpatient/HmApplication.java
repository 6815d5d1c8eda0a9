/*
 * Configures the app once per process in onCreate. This covers the theme, libraries, the server
 * base URL and push and IM ids from string resources, and a CrashHandler whose listener reports
 * crashes for a signed-in user. It also registers Xiaomi push in the main process, sets a global
 * RxJava error handler and applies the ECG SDK settings. The static fields hold session state that
 * other screens set and read through the static accessors; they last only as long as the process.
 */
package com.rallefen.hmpatient;

import android.content.Context;
import android.os.Build;

import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.bean.CouponBean;
import com.rallefen.hmpatient.main.bean.UserInfo;
import com.rallefen.xutils.otherutils.DeviceUtils;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.sdk.Constant;
import com.xiaomi.mipush.sdk.MiPushClient;

import app.api.ApiConfig;
import app.api.BroadcastActions;
import app.api.SharedValues;
import app.api.ThemeUtil;
import app.consult.ErrorReporter;
import app.prefs.AppPreferences;
import app.videocall.BroadcastActions2;
import app.videocall.ChatSettings;
import videocall.ModuleInit;
import videocall.PushConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class HmApplication extends base.BaseApplication{
	
	/**
	 * Null until onCreate runs; getAppContext and getInstance both return it.
	 */
	private static Context appContext;//全局context
	/*保存运行时的基本信息*/
	private static UserInfo userInfo;//用户信息
	private static boolean ready;
	private static int index;

	private static CouponBean coupon;

	private static String storedText;
	private static boolean sessionActive = false;

	@Override
	public void onCreate() {
		super.onCreate();
		//启用主题
		ThemeUtil.applyTheme(AppPreferences.getChooseTheme(this));
		ChatSettings.init(this);
		appContext = this.getApplicationContext();
		ModuleInit.init();
		x.Ext.init(this);
		x.Ext.setDebug(false);
		//设置参数
        SharedValues.setSecondaryValue("https://"+getResources().getString(R.string.ipHttps));
        ApiConfig.initUrls("https://"+getResources().getString(R.string.ipHttps));
		SharedValues.setPrimaryValue(getResources().getString(R.string.keyStore));
		RallefenParamsBuilder.setKeyStorePwd(getResources().getString(R.string.keyStorePwd));

		BroadcastActions2.init(this);
		app.videocall.BroadcastActions.init(this);
		BroadcastActions.initActions(this);
		// 设置IM参数
		Constant.init(Integer.valueOf(getResources().getString(R.string.imAppId)));
		PushConfig.setMiBussId(Integer.parseInt(getResources().getString(R.string.miBussId)));
		PushConfig.setMiPushAppId(getResources().getString(R.string.miPushAppId));
		PushConfig.setMiPushAppKey(getResources().getString(R.string.miPushAppKey));
		PushConfig.setHwBussId(Integer.parseInt(getResources().getString(R.string.hwBussId)));
		PushConfig.setVivoBussId(Integer.parseInt(getResources().getString(R.string.vivoBuzId)));

		// 初始化版本号和版本名称
		DeviceUtils.initVersionCode(this);
		DeviceUtils.initVersionName(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		//注册crashHandler
		crashHandler.init(getApplicationContext(), new CrashHandler.CrashListener() {
			@Override
			public void onCrash(String type, String msg) {
				LogUtil.e("类型："+type);
				LogUtil.e("错误:"+msg);
				String  model = android.os.Build.MODEL; // 手机型号
				LogUtil.e("机型："+model);
				String modelVersion = android.os.Build.VERSION.RELEASE;
				LogUtil.e("机型android版本："+modelVersion);
				LogUtil.e("版本号:"+DeviceUtils.getVersionCode() +",版本名称:"+DeviceUtils.getVersionName());
				LogUtil.e("错误信息："+msg);
				UserInfo user = HmApplication.getUserInfo();
				if (user != null) {
					new ErrorReporter(appContext, user.getMid(),
							Integer.toString(DeviceUtils.getVersionCode()), type, msg, DeviceUtils.getUdid(),modelVersion,model, user.getLoginUser(), new ErrorReporter.ReportCallback() {
						@Override
						public void showError(String msg) {
							LogUtil.i(msg);
						}

						@Override
						public void showSuccess(String msg) {
							LogUtil.i(msg);
						}
					});
				}
			}
		});

		// 仅在主进程中注册推送
		if(SessionWrapper.isMainProcess(getApplicationContext())){
			try {
				if(IMFunc.isBrandXiaoMi()) {//注册小米推送
					MiPushClient.registerPush(this, PushConfig.miPushAppId, PushConfig.miPushAppKey);
				}
				IMFunc.isBrandVivo();
			} catch (Exception e) {
				LogUtil.i("Exception:" + e.getMessage());
			}
		}

		// 设置全局错误处理，只打印异常
		io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new io.reactivex.functions.Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				throwable.printStackTrace();
			}
		});

		// 初始化心电检测数据
		int sdkMode = Integer.parseInt(getResources().getString(R.string.ecgSdkMode));
		ECGGlobalSettings.setSDKMode(sdkMode);
		String ecgAppId = getResources().getString(R.string.ecgAppId);
		ECGGlobalSettings.setAppId(ecgAppId);
		String ecgAppSecret = getResources().getString(R.string.ecgAppSecret);
		ECGGlobalSettings.setAppSecret(ecgAppSecret);
		String ecgCardNo = getResources().getString(R.string.ecgCardNo);
		ECGGlobalSettings.setEcgCardNo(ecgCardNo);
		String ecgCardKey = getResources().getString(R.string.ecgCardKey);
		ECGGlobalSettings.setEcgCardKey(ecgCardKey);
		ECGGlobalSettings.setCalEcgHR("0");

		disableHiddenApiWarning();
	}

	/**
	 * 解决sdk 28 及以上 非官方sdk 警告
	 */
	private void disableHiddenApiWarning() {
		// The warning field matters only from Android 9 (API 28, P) on, so earlier versions return
		// at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		// Gets the current ActivityThread through its static method and sets its
		// mHiddenApiWarningShown flag to true by reflection. Any failure, such as a missing
		// member, is printed and ignored.
		try {
			Class cls = Class
					.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod(
					"currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField(
					"mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	/** The running application (appContext is this application's own context). */
	public static HmApplication getInstance() {
		return (HmApplication) appContext;
	}

	/** The signed-in user's mid. */
	public String getMid() {
		return userInfo.getMid();
	}

	public static CouponBean getCoupon() {
		return coupon;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}
	
	public static boolean isReady(){
		return ready;
	}

	public static void setCoupon(CouponBean coupon) {
		HmApplication.coupon = coupon;
	}

	public static void setReady(boolean ready) {
		HmApplication.ready = ready;
	}

	public static void setIndex(int index) {
		HmApplication.index = index;
	}

	public static void setStoredText(String storedText) {
		HmApplication.storedText = storedText;
	}
	public static void setUserInfo(UserInfo userInfo) {
		HmApplication.userInfo = userInfo;
	}

	public static void setSessionActive(boolean active) {
		sessionActive = active;
	}
}
