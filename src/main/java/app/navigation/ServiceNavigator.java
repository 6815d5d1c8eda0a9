/*
 * Maps an integer service type to the activity for that service, starts it from the given context,
 * then plays the opening transition on that same context. The single static method checks the type
 * against a fixed set of values, and a value that matches no branch does nothing.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallefen.hmpatient.clinic.activity.ClinicListActivity;
import com.rallefen.hmpatient.consultation.activity.ConsulationListActivity;
import com.rallefen.hmpatient.ecg.activity.CollectorActivity;
import com.rallefen.hmpatient.healthcare.activity.HomeServiceListActivity;
import com.rallefen.hmpatient.hospital.activity.HospitalListActivity;
import com.rallefen.hmpatient.recover.activity.RecoverOrderActivity;
import com.rallefen.hmpatient.btype.activity.BTypeActivity;
import com.rallefen.hmpatient.remoteroom.activity.RemoteRoomActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.api.ActivityUtils;

public class ServiceNavigator {

    /**
     * The context must be an Activity whenever the type matches, because every branch casts it for
     * the transition. For example, type 16 starts CollectorActivity and then animates that
     * Activity.
     */
    public static void navigateByType(Context context, int appContainType) {
        if (appContainType == 7) {//医院挂号
            CommonUtils.startActivity(context, new Intent(context, HospitalListActivity.class));
            ActivityUtils.animateOpen((Activity) context);
        } else if (appContainType == 8) {//上门服务
            CommonUtils.startActivity(context, new Intent(context, HomeServiceListActivity.class));
            ActivityUtils.animateOpen((Activity) context);
        } else if (appContainType == 6) {//诊所开药
            Intent intent = new Intent(context, ClinicListActivity.class);
            // Only the clinic branch adds an extra, with both key and value set to "comCoupon",
            // for ClinicListActivity to read.
            intent.putExtra("comCoupon", "comCoupon");
            CommonUtils.startActivity(context, intent);
            ActivityUtils.animateOpen((Activity) context);
        } else if (appContainType == 14) {//远程B超
            CommonUtils.startActivity(context, new Intent(context, BTypeActivity.class));
            ActivityUtils.animateOpen((Activity) context);
        } else if (appContainType == 15) {
            CommonUtils.startActivity(context, new Intent(context, RemoteRoomActivity.class));
            ActivityUtils.animateOpen((Activity) context);
        } else if (appContainType == 16) {//远程心电
            CommonUtils.startActivity(context, new Intent(context, CollectorActivity.class));
            ActivityUtils.animateOpen((Activity) context);
        } else if (appContainType == 20) {//康复护理
            CommonUtils.startActivity(context, new Intent(context, RecoverOrderActivity.class));
            ActivityUtils.animateOpen((Activity) context);
        } else if (appContainType == 2) {
            CommonUtils.startActivity(context, new Intent(context, ConsulationListActivity.class));
            ActivityUtils.animateOpen((Activity) context);
        }
    }
}
