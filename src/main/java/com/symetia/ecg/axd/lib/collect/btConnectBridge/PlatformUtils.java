/*
 * Reads Android system properties by reflecting on the hidden SystemProperties class, and uses one
 * such property to test whether the platform identifier starts with MT or mt.
 */
package com.symetia.ecg.axd.lib.collect.btConnectBridge;

import java.lang.reflect.Method;

public class PlatformUtils
{
	static public String getSystemProperty(String prop)
	{
		String ret = "";
		try
		{
			Class<?> propcls = Class.forName("android.os.SystemProperties");
			Method mtd = propcls.getMethod("get", new Class[] { String.class });
			// The class object is passed as the receiver, which a static method ignores. An
			// IllegalArgumentException is rethrown; any other reflective failure leaves the
			// empty-string default.
			ret = (String) mtd.invoke(propcls, new Object[] { new String(prop) });
		}
		catch (IllegalArgumentException ilexp)
		{
			throw ilexp;
		}
		catch (Exception exp)
		{}
		return ret;
	}

	static public boolean isMediaTekPlatform()
	{
		String trst = getSystemProperty("ro.mediatek.platform");
		// True only when the value starts with "MT" or "mt"; the empty string returned by a failed
		// lookup gives false.
		if ((trst != null) && ((trst.startsWith("MT")) || (trst.startsWith("mt"))))
		{
			return true;
		}
		return false;
	}
}
