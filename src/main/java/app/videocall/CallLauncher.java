/*
 * Starts video calls by running a series of precondition checks and then launching
 * MakeCallActivity, with the room credentials, caller details and optional service data as intent
 * extras. Both public entry points go through startCallInternal. That method also stores the room
 * number in BroadcastActions2 and passes on its video broadcast action, so BroadcastActions2.init
 * must have run first.
 */
package app.videocall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.activity.MakeCallActivity;
import com.rallefen.hmpatient.chat.callback.ConnectEvent;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.NetworkUtil;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.jalrovik.sdk.sample.XyCallActivity;
import com.jalrovik.sdk.sample.bean.VideoCallBean;
import com.jalrovik.sdk.sample.bean.VideoCallItem;
import com.jalrovik.sdk.sample.bean.VideoHangUpItem;

import org.xutils.common.util.LogUtil;

import app.api.ActivityUtils;
import app.api.JsonUtil;
import app.util.ActivityStackUtil;

public class CallLauncher {

    /**
     * Removes each listed punctuation character and every backslash from the text, logs the result
     * and returns it; a null argument throws NullPointerException.
     */
    public static String stripSymbols(String original) {
        String replace = original.replace(";", "")
                .replace(":", "")
                .replace(",", "")
                .replace("=", "")
                .replace("-", "")
                .replace("(", "")
                .replace(")", "")
                .replace("[", "")
                .replace("]", "")
                .replace("{", "")
                .replace("}", "")
                .replace("@", "")
                .replace("#", "")
                .replace("*", "")
                .replace("\\", "")
                .replace("\\r", "")
                .replace("\\n", "")
                .replace("\\t", "");
        LogUtil.i("aaaaaaaaaaaaaaaaaaa:" + replace);
        return replace;
    }

    /**
     * Fills in defaults for every optional flag, an empty title and no service item, so no data
     * bean or hang-up item is attached.
     */
    public static void startCall(Context context, String roomNumber, String roomPwd, String orderId, int serviceType, int callType) {
        startCallInternal(context, roomNumber, roomPwd, orderId, serviceType, false, false, false, false, "", null, null);
    }

    /**
     * The checks run in order, and a failing check stops the call, with a toast for every check
     * except the first. They are: a rapid repeat tap, no network, a call screen already running, a
     * missing room number or password, and the launch screen already open. A non-WiFi connection
     * only shows a warning and the call goes on.
     */
    private static void startCallInternal(Context context, String roomNumber, String roomPwd, String orderId, int serviceType, boolean autoStart, boolean autoBack, boolean infoType, boolean supportData, String title, VideoCallItem item, VideoHangUpItem hangUpItem) {
        // 防止快速点击
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(context)) {
            ToastUtils.toast(context, R.string.common_onnonetwork);

            return;
        }
        if (ActivityStackUtil.isActivityRunning(context, XyCallActivity.class.getName())) {
            ToastUtils.toast(context, "正在通话中，请关闭当前通话后再试");
            return;
        }

        if (TextUtils.isEmpty(roomNumber) || TextUtils.isEmpty(roomPwd)) {
            ToastUtils.toast(context, "您还没有注册会议室号码");
            return;
        }

        if (!NetworkUtil.isWifiConnected(context)) {
            ToastUtils.toast(context,"您现在是通过非WiFi上网，产生的流量可能被运营商收取费用！");
        }

        if (ActivityStackUtil.isActivityRunning(context, MakeCallActivity.class.getName())) {
            ToastUtils.toast(context, "正在进入视频...");
            return;
        }
        LogUtil.i("开始视频");

        Intent intent = new Intent(context, MakeCallActivity.class);

        // Shared static state: the most recently started call's room number overwrites any earlier
        // one.
        BroadcastActions2.roomNumber = roomNumber;
        String servkeId = null;
        // The service id and type come from item when it is present; otherwise the id is null and
        // the type is an empty string.
        if (null != item) {
            servkeId = item.getId();
        }

        intent.putExtra("extra.room.number", roomNumber);
        intent.putExtra("extra.room.pwd", roomPwd);
        // Needs a logged-in user from HmApplication; the image id is turned into text by
        // concatenation with an empty string.
        intent.putExtra("extra.connectionevent", new ConnectEvent(context, HmApplication.getUserInfo().getMemName(), HmApplication.getUserInfo().getImageId()+ "",
                roomNumber, roomPwd, orderId, serviceType, title, servkeId, null != item ? item.getServiceType() : ""));
        intent.putExtra("extra.isinvite", autoStart);
        intent.putExtra("extra.common.broadcast", BroadcastActions2.videoXyAction);
        intent.putExtra("extra.myname", HmApplication.getUserInfo().getMemName());
        intent.putExtra("extra.callstate", serviceType);
        intent.putExtra("extra.isautuback", autoBack);
        // Only a call with a service item gets a data bean, which carries the item serialized to
        // JSON under a fixed start action and extra key.
        if (null != item) {
            VideoCallBean bean = new VideoCallBean();
            bean.setData(infoType);
            bean.setStartAction("rallefen.hmpatient.intent.action.START_DATA");
            bean.setExtraKey("extra.dataitem");
            bean.setExtraValue(JsonUtil.toJson2(item));
            intent.putExtra("extra.databean", bean);
        }
        intent.putExtra("extra.iscontrol", supportData);
        intent.putExtra("extra.hangupitem", hangUpItem);
        CommonUtils.startActivity(context, intent);

        // The cast means context must be an Activity; another Context type throws
        // ClassCastException after the call screen is started.
        ActivityUtils.applyStartTransition((Activity) context);

    }

    /**
     * For calls tied to a service item: service type 1, no order id, and isData passed on as the
     * info flag.
     */
    public static void startVideoFromItem(Context context, String roomNumber, String roomPwd, boolean isData, VideoCallItem item, VideoHangUpItem hangUpItem) {
        startCallInternal(context, roomNumber, roomPwd, null, 1, false, false, isData, false, "", item, hangUpItem);
    }
}
