/*
 * Static accessors for app settings kept in the private SharedPreferences file named hmpatient:
 * login flags, last username and password, theme, third-party user id, novice guide and first-run
 * state. Each getter reopens the file and returns a default when its key is missing, and each
 * setter writes one key and commits it. The password goes through ParamsUtils encryption on write
 * and decryption on read with the same key string, and the first-run check reads the version code
 * stored by setFirstRunVersion.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.xutils.mycustom.ParamsUtils;

import org.xutils.common.util.LogUtil;

public class AppPreferences {
    /**
     * Defaults to false, so auto login stays off until setAutoLogin(true) has been committed.
     */
    public static boolean isAutoLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        return sp.getBoolean("isAutoLogin",false);
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        // Holds the version code written by setFirstRunVersion, or 0 when never written; a fresh
        // install reads 0 and returns true, while after a stored code such as 12 it returns false.
        int isfirst = sp.getInt("key.isfirst", 0);
        return isfirst==0;
    }

    public static boolean isNoviceGuideShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient", Context.MODE_PRIVATE);
        boolean isShown = sp.getBoolean("key.isnoviceguide", false);
        return isShown;
    }

    public static boolean isWxLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        return sp.getBoolean("isWxLogin", false);
    }

    public static String getLastPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        String pwd = sp.getString("lastPassword", "");
        // Decrypts with the same key string setLastPassword encrypts with; changing one side
        // without the other leaves stored passwords unreadable.
        return ParamsUtils.decryptPwdStr(pwd, "PASSWORD_KEY_PLACEHOLDER");
    }
    public static String getLastUsername(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        return sp.getString("lastUsername", "");
    }

    /**
     * Reads versionCode of this app's own package through the application context, so no Context
     * argument is needed.
     */
    public static int getAppVersionCode() {
        int versioncode = 0;
        try {
            PackageInfo pkg = HmApplication.getAppContext().getPackageManager().getPackageInfo(HmApplication.getAppContext().getPackageName(), 0);
            versioncode = pkg.versionCode;
            LogUtil.i("本软件的版本号:" + versioncode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    public static String getChooseTheme(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient", Context.MODE_PRIVATE);
        // Falls back to the theme name default when none has been chosen.
        return sp.getString("key.choosetheme", "default");
    }

    public static String getThirdUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        return sp.getString("thirdUserId", "");
    }

    public static void setAutoLogin(Context context,boolean isAutoLogin) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isAutoLogin",isAutoLogin);
        // commit blocks the calling thread until the write reaches storage; every setter below
        // commits the same way.
        editor.commit();
    }

    public static void setFirstRunVersion(Context context){
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit =  sp.edit();
        // Stores the current version code rather than a fixed flag, which makes isFirstLaunch
        // false for any nonzero code.
        edit.putInt("key.isfirst", AppPreferences.getAppVersionCode());
        edit.commit();
    }

    public static void setNoviceGuideShown(Context context,boolean isShown) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("key.isnoviceguide", isShown);
        edit.commit();
    }

    public static void setWxLogin(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isWxLogin", status);
        edit.commit();
    }


    public static void setLastPassword(Context context, String password) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Only the ParamsUtils-encrypted form is persisted; getLastPassword reverses it.
        edit.putString("lastPassword",
                ParamsUtils.encrptyPwdStr(password, "PASSWORD_KEY_PLACEHOLDER"));
        edit.commit();
    }
    public static void setLastUsername(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("lastUsername", username);
        edit.commit();
    }

    public static void setChooseTheme(Context context, String theme) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("key.choosetheme", theme);
        edit.commit();
    }

    public static void setThirdUserId(Context context, String userId) {
        SharedPreferences sp = context.getSharedPreferences("hmpatient",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("thirdUserId", userId);
        edit.commit();
    }
}
