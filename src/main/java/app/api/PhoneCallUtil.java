/*
 * Places phone calls with SIM selection. callPhone first checks that a SIM is present, then
 * collects per-SIM numbers, through TelecomManager on API 23 and later or through the telephony
 * siminfo provider below that. With more than one entry it shows SimCardDialog and calls through
 * the chosen phone account; otherwise it fires a plain ACTION_CALL. Failures fall back to
 * dialPhone, which only opens the dialer, and the callback runs after every path except the no-SIM
 * return.
 */
package app.api;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.dialog.SimCardDialog;

import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class PhoneCallUtil {


    /**
     * Notified once the call or dialer intent has been started, not when the call ends.
     */
    public interface CallCallback{
        void onComplete();
    }

    /**
     * 指定sim卡拨打电话
     * @param context
     * @param account 从getCallAccountNumbers方法获取到的手机号码对原sim卡的索引值
     * @param phoneNumber 拨打的电话号码
     *
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void callWithAccount(Context context, int account,String phoneNumber){
        TelecomManager telecomManager =  (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null){
            List<PhoneAccountHandle> callCapablePhoneAccounts = telecomManager.getCallCapablePhoneAccounts();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+phoneNumber));
            // account indexes getCallCapablePhoneAccounts directly; an out-of-range value throws
            // IndexOutOfBoundsException, which the onSelect handler in callPhone catches and turns
            // into dialPhone.
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,callCapablePhoneAccounts.get(account));
            context.startActivity(intent);
        }
    }

    /**
     * 6.0 以上才能用：通过TelecomManager 获取手机卡信息
     */
    @SuppressLint("MissingPermission")
    public static ArrayList<String> getCallAccountNumbers(Context context){
        ArrayList<String> numbers = new ArrayList<>();
        TelecomManager telecomManager =  (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null){
            List<PhoneAccountHandle> callCapablePhoneAccounts = telecomManager.getCallCapablePhoneAccounts();
            if (null != callCapablePhoneAccounts){
                // Each handle with a non-empty id adds one entry, and its number is added even
                // when getLine1Number returns null or empty.
                for (PhoneAccountHandle phoneAccountHandle : callCapablePhoneAccounts) {
                    // getLine1Number needs phone-state permission; the lint warning is suppressed,
                    // and a SecurityException reaches the catch in callPhone, which opens the
                    // dialer.
                    String number = telecomManager.getLine1Number(phoneAccountHandle);
                    String id = phoneAccountHandle.getId();
                    LogUtil.i("number:" + number + ",id:" + id);
                    if (!TextUtils.isEmpty(id)){
                        numbers.add(number);
                    }
                }
            }
        }
        return numbers;
    }

    /**
     * 6.0 以下通过查询数据库siminfo的数据，分别获取各手机卡信息
     * 通过分析siminfo的内容发现无卡手机也出现了，
     * 数据库sim_id保持规律：-1与应该获得的手机卡号码的索引值
     */
    public static ArrayList<String> getSimNumbers(Context context) {

        ArrayList<String> numbers = new ArrayList<>();
        Uri simInfoUri = Uri.parse("content://telephony/siminfo");
        ContentResolver cr = context.getApplicationContext().getContentResolver();

        String[] projection = {"_id", "icc_id", "sim_id", "display_name", "carrier_name",
                "name_source", "color", "number", "display_number_format", "data_roaming",
                "mcc", "mnc"
        };
        // query can return null when the provider is absent; the list then stays empty and
        // callPhone takes the single-call branch.
        Cursor cursor = cr.query(simInfoUri, projection, null, null, null);
        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    int columnIndex = 0;
                    int columnIndex1 = cursor.getColumnIndex("_id");
                    columnIndex = cursor.getColumnIndex("sim_id");
                    String string = cursor.getString(columnIndex1);
                    LogUtil.i("getColumnIndex" + string);
                    //判断无卡手机情况
                    String sim_id = cursor.getString(columnIndex);
                    // Each kept row adds its number column even when that is null, so the list
                    // size counts kept rows, not known numbers.
                    if (!sim_id.equals("-1")) {
                        LogUtil.i("卡槽ID:" + sim_id);
                        int column_name_carrier = cursor.getColumnIndex("carrier_name");
                        LogUtil.i("运行商:" + cursor.getString(column_name_carrier));
                        int column_name_display = cursor.getColumnIndex("display_name");
                        LogUtil.i("显示名:" + cursor.getString(column_name_display));
                        int column_name_number = cursor.getColumnIndex("number");
                        String s = cursor.getString(column_name_number);
                        LogUtil.i("电话号码:" + s);
                        numbers.add(s);
                    }
                }
            } finally {
                // The finally block closes the cursor even if reading a column throws.
                cursor.close();
            }
        }
        return numbers;
    }
    
    
    public static boolean hasSim(Context context){
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimState values 0 and 1 are SIM_STATE_UNKNOWN and SIM_STATE_ABSENT; any other state,
		// locked ones included, counts as having a SIM.
		int sim_state = tm.getSimState();
		return sim_state != 0 && sim_state != 1;
    }

    public static void callPhone(final Context context, final String phoneNumber, final CallCallback callback) {
        try {
        	if(!hasSim(context)){
        		ToastUtils.toast(context, "请插入SIM卡");
        		return;
        	}
            ArrayList<String> numbers;
            // API 23 is Android 6.0, where getCallCapablePhoneAccounts and getLine1Number on
            // TelecomManager exist.
            if(android.os.Build.VERSION.SDK_INT >= 23){
                numbers = PhoneCallUtil.getCallAccountNumbers(context);
            }else{
                numbers = PhoneCallUtil.getSimNumbers(context);
            }
            // Zero or one entry skips the dialog; a single-SIM device, for example, yields one
            // entry and calls straight away with the default account.
            if (numbers.size() > 1){
                // The dialog position is used as the phone-account index, so the right account is
                // called only while numbers and getCallCapablePhoneAccounts share order and
                // length.
                new SimCardDialog(context,new SimCardDialog.OnSimSelectListener(){
                    @Override
                    public void onSelect(int position) {
                        try {
                            callWithAccount(context,position,phoneNumber);
                        } catch (Exception | NoSuchMethodError e) {
                            LogUtil.e("error" + e.getLocalizedMessage());
                            PhoneCallUtil.dialPhone(context, phoneNumber);
                        }
                        // Runs after either the call or the dialer fallback.
                        if(callback!=null)
                            callback.onComplete();
                    }
                },numbers).show();
            }else{
                // ACTION_CALL needs the call permission; a SecurityException here lands in the
                // outer catch, which opens the dialer instead.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+phoneNumber));
                context.startActivity(intent);
                if(callback!=null)
                    callback.onComplete();
            }
        }catch (Exception e){
        	// This catch covers the SIM check, the number lookup and the direct call only; dialog
        	// failures happen later inside onSelect and are handled there.
        	LogUtil.e("error" + e.getLocalizedMessage());
            PhoneCallUtil.dialPhone(context, phoneNumber);
            if(callback!=null)
                callback.onComplete();
        }
    }

    /**
     * ACTION_DIAL only fills in the number in the dialer and needs no call permission.
     */
    public static void dialPhone(Context context, String PhoneNum) {
        context.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + PhoneNum)));
    }

}
