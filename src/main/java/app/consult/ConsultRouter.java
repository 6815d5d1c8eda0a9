/*
 * Routes a patient to a consultation channel with a doctor. A caller builds an instance through
 * create() and calls startConsult(). Service type "20" opens a service chat at once; any other
 * value makes fetchCharges post to the server. The server's reply then selects a coupon chat, a
 * video call through CallLauncher, a phone confirmation dialog, ServiceBagActivity, or a
 * CouponDialog. Choosing a coupon in that dialog runs sendCouponScript, which then starts the
 * service itself. Every request, including the static openCustomerChat, shares one static
 * LoadingDialog that is shown in onStart and dropped in onSuccessed and finished().
 */
package app.consult;

import android.content.Context;
import android.content.Intent;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.activity.ChatActivity;
import com.rallefen.hmpatient.chat.bean.CustomMessage;
import com.rallefen.hmpatient.common.bean.CustomerWorkTimeBean;
import com.rallefen.hmpatient.common.bean.RequestChargesBean;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.CouponDialog;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.coupon.bean.NewCouponItem;
import com.rallefen.hmpatient.hospital.activity.ServiceBagActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ApiConfig;
import app.api.JsonUtil;
import app.api.PhoneCallUtil;
import app.videocall.CallLauncher;
import app.videocall.ChatMessageDispatcher;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

/**
 * 请求服务收费信息后，根据服务类型跳转到图文聊天 {@link ChatActivity}、视频通话 {@link CallLauncher}、
 * 电话确认弹框或服务包页面 {@link ServiceBagActivity}；有可用优惠券时先弹出 {@link CouponDialog}。
 */
public class ConsultRouter {

    /**
     * Used for every request, dialog, toast and activity start, so a router stays tied to the
     * context it was created with.
     */
    private Context context;
    /**
     * 服务类型：1 图文、2 视频、3 电话。
     */
    private int inhosServicetypeId;
    /**
     * The doctor's account. It is sent as docAccount when fetching charges and as imAccount when
     * using a coupon. It is also the chat peer, the call target, the ServiceBagActivity extra and
     * the MAKECALL recipient.
     */
    private String imAccount;
    private String patientName;
    private String patientAvatar;
    /**
     * Compared only in startConsult, where "20" skips the charges request; otherwise it is posted
     * to the server unchanged.
     */
    private String serviceTypeId;

    private ConsultRouter(Context context,
                          int inhosServicetypeId,
                          String imAccount,
                          String patientName,
                          String patientAvatar,
                          String serviceTypeId) {
        this.context = context;
        this.inhosServicetypeId = inhosServicetypeId;
        this.imAccount = imAccount;
        this.patientName = patientName;
        this.patientAvatar = patientAvatar;
        this.serviceTypeId = serviceTypeId;
    }

    /**
     * The only way to get an instance, since the constructor is private. Arguments are stored as
     * given with no checks, and nothing is sent until startConsult or fetchCharges is called.
     */
    public static ConsultRouter create(Context context,
                                       int inhosServicetypeId,
                                       String imAccount,
                                       String patientName,
                                       String patientAvatar,
                                       String serviceTypeId) {
        return new ConsultRouter(
                context,
                inhosServicetypeId,
                imAccount,
                patientName,
                patientAvatar,
                serviceTypeId);
    }

    /**
     * Shared by every router and by openCustomerChat. Overlapping requests therefore show one
     * dialog, and the first request to finish dismisses it for all of them.
     */
    private static LoadingDialog loadingDialog;

    public static void showLoading(Context context) {
        // A cached dialog is reused even if it was built with another Context; only dismissLoading
        // resets it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.loadingDialog) {
            };
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * A showing dialog is dismissed, and the cached dialog is always cleared, so the next
     * showLoading builds a new one. Calling this twice, as the success callbacks and finished()
     * do, is harmless.
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * 查询客服当前是否在工作时间后打开客服会话页：不在工作时间时附带 {@code workTimeDesc}。
     * 请求过程中显示 loading {@link #showLoading(Context)}。
     */
    public static void openCustomerChat(final Context ctx,
                                        final String cusAccount,
                                        final String patientAvatar,
                                        final String cusName) {
        RallefenParams params = new RallefenParams(ApiConfig.queryCustomerWorkTimeUrl, new RallefenParamsBuilder(ctx));
        // Reads the member id from the app's global user info, which must be set before this is
        // called.
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("cusAccount", cusAccount);
        RequestUtils.sendPost(ctx, params, new MRequestListener<CustomerWorkTimeBean>(ctx) {
            @Override
            public void finished() {
                dismissLoading();
            }

            @Override
            public void onStart() {
                showLoading(ctx);
            }

            @Override
            public void onSuccessed(CustomerWorkTimeBean resultData) {
                dismissLoading();
                if (resultData.isStatus()) {
                    // An isWork of 1 opens the chat with no extra text; any other value, 0
                    // included, passes getWorkTimeDesc() as the last argument.
                    if (resultData.getIsWork() == 1) {
                        ChatActivity.startChat(ctx, cusAccount, cusName, patientAvatar, 2, null);
                    } else {
                        ChatActivity.startChat(ctx, cusAccount, cusName, patientAvatar, 2, resultData.getWorkTimeDesc());
                    }
                } else {
                    // A false status only toasts the server's message and opens nothing.
                    ToastUtils.toast(ctx, resultData.getErrMsg());
                }
            }
        });
    }

    /**
     * Posts the coupon script chosen in the CouponDialog. If the server accepts it, this starts
     * the service given by this router's own inhosServicetypeId rather than the type in the
     * charges reply. The coupons list reaches only the type 1 chat.
     */
    private void sendCouponScript(String couponScriptId, ArrayList<NewCouponItem> coupons) {
        RallefenParams params = new RallefenParams(ApiConfig.saveUseCouponUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("sendScriptId", couponScriptId);
        params.addStr("imAccount", imAccount);
        params.addStr("inhosServicetypeId", String.valueOf(inhosServicetypeId));
        RequestUtils.sendPost(context, params, new MRequestListener<ReturnBase>(context) {
            @Override
            public void finished() {
                dismissLoading();
            }

            @Override
            public void onStart() {
                showLoading(context);
            }

            @Override
            public void onSuccessed(ReturnBase resultData) {
                dismissLoading();
                if (resultData.isStatus()) {
                    // Exceptions from the toasts and launches are caught and logged, so a failure
                    // inside one branch never escapes the network callback.
                    try {
                        // A type other than 1, 2 or 3 shows no toast and starts nothing, even
                        // though the server has already accepted the coupon.
                        switch (inhosServicetypeId) {
                            case 1:
                                ToastUtils.toast(context, "已为您新增了一次【图文服务】");
                                ChatActivity.startCouponChat(context,
                                        imAccount,
                                        true,
                                        patientName,
                                        patientAvatar,
                                        coupons,
                                        true);
                                break;
                            case 2:
                                ToastUtils.toast(context, "已为您新增了一次【视频服务】");
                                CallLauncher.startCall(context, HmApplication.getUserInfo().getMeetingNo(),
                                        HmApplication.getUserInfo().getMeetingPw(),
                                        imAccount,
                                        0,
                                        HmApplication.getUserInfo().getMeetingType());
                                break;
                            case 3:
                                ToastUtils.toast(context, "已为您新增了一次【电话服务】");
                                // The same fixed number is dialled here and in both phone branches
                                // of fetchCharges.
                                showCallConfirm(context, "01012345678");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.i(e.getMessage());
                    }
                } else {
                    // Errors while showing the failure toast are ignored.
                    try {
                        ToastUtils.toast(context, resultData.getErrMsg());
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Asks the server what the patient may use for this doctor and service. onSuccessed then opens
     * at most one destination, and none for an unhandled serviceType.
     */
    public void fetchCharges() {
        RallefenParams params = new RallefenParams(ApiConfig.contactDoctorUrl, new RallefenParamsBuilder(context));
        params.addStr("docAccount", imAccount);
        params.addStr("memAccount", HmApplication.getUserInfo().getUserIdSign());
        params.addStr("serviceTypeId", serviceTypeId);
        params.addStr("inhosServicetypeId", String.valueOf(inhosServicetypeId));
        RequestUtils.sendPost(context, params, new MRequestListener<RequestChargesBean>(context) {

            @Override
            public void finished() {
                dismissLoading();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                LogUtil.i("onLoading,total:" + total + ",current:" + current);
            }

            @Override
            public void onStart() {
                LogUtil.i("onStart");
                showLoading(context);
            }

            @Override
            public void onSuccessed(RequestChargesBean chargeStatus) {
                dismissLoading();
                if (chargeStatus.isStatus()) {
                    // A serviceType of "7", or a missing one, goes through the charge rules below.
                    // "20" and "0" open a service chat of that type. Any other value only
                    // dismisses the loading dialog.
                    if ("7".equals(chargeStatus.getServiceType()) || chargeStatus.getServiceType() == null) {
                        LogUtil.i("getInhosServicetypeCount:" + chargeStatus.getInhosServicetypeCount());
                        // The checks run in order and the first match wins. isOpenMT() with reply
                        // type 1 opens the chat with the last flag true. Next, a deleted record or
                        // a type 1 reply without a service opens it with false. Only after that
                        // are coupons or counts looked at.
                        if (chargeStatus.isOpenMT() && chargeStatus.getInhosServicetypeId() == 1) {
                            ChatActivity.startCouponChat(context, imAccount, true, patientName, patientAvatar, null, true);
                        } else if (chargeStatus.isDelete()) {
                            ChatActivity.startCouponChat(context, imAccount, true, patientName, patientAvatar, null, false);
                        } else if (chargeStatus.getInhosServicetypeId() == 1 && !chargeStatus.isHasService()) {
                            ChatActivity.startCouponChat(context, imAccount, true, patientName, patientAvatar, null, false);
                        } else if (chargeStatus.getTimeCoupons() != null && !chargeStatus.getTimeCoupons().isEmpty()
                                && chargeStatus.getInhosServicetypeCount() != -1) {
                            CouponDialog.CouponData couponData = new CouponDialog.CouponData();
                            // The coupon list reaches the dialog as a JSON string stored in the
                            // data's id field.
                            String jsonStr = JsonUtil.toJson2(chargeStatus.getTimeCoupons());
                            couponData.setId(jsonStr);
                            CouponDialog dialog = new CouponDialog(context, couponData) {
                                @Override
                                public void onUse(String couponScriptId, String remainFreeReply, String remainMsgNum, String remainTime) {
                                    dismiss();
                                    sendCouponScript(couponScriptId, chargeStatus.getTimeCoupons());
                                }

                                @Override
                                public void onView() {

                                }

                                @Override
                                public void onNotUsed() {
                                    dismiss();
                                    // Without a coupon, the count decides. A count above 0 starts
                                    // the service directly. A count of 0 sends types 2 and 3 to
                                    // ServiceBagActivity and any other type to a chat with the
                                    // second flag false. A negative count, which here cannot be
                                    // -1, opens the type 1 chat with the coupons attached.
                                    if (chargeStatus.getInhosServicetypeCount() > 0) {
                                        switch (chargeStatus.getInhosServicetypeId()) {
                                            case 1:
                                                ChatActivity.startCouponChat(context,
                                                        imAccount,
                                                        true,
                                                        patientName,
                                                        patientAvatar,
                                                        null,
                                                        true);
                                                break;
                                            case 2:
                                                CallLauncher.startCall(context, HmApplication.getUserInfo().getMeetingNo(),
                                                        HmApplication.getUserInfo().getMeetingPw(),
                                                        imAccount,
                                                        0,
                                                        HmApplication.getUserInfo().getMeetingType());
                                                break;
                                            case 3:
                                                showCallConfirm(context, "01012345678");
                                                break;
                                        }
                                    } else if (chargeStatus.getInhosServicetypeCount() == 0) {
                                        if (chargeStatus.getInhosServicetypeId() == 2 || chargeStatus.getInhosServicetypeId() == 3) {
                                            Intent intent = new Intent(context, ServiceBagActivity.class);
                                            intent.putExtra("imAccount", imAccount);
                                            CommonUtils.startActivity(context, intent);
                                        } else {
                                            ChatActivity.startCouponChat(context, imAccount, false, patientName, patientAvatar, null, true);
                                        }
                                    } else if (chargeStatus.getInhosServicetypeId() == 1) {
                                        ChatActivity.startCouponChat(context, imAccount, false, patientName, patientAvatar, chargeStatus.getTimeCoupons(), true);
                                    }
                                }


                                @Override
                                public void onClosed() {

                                }
                            };
                            dialog.show();
                        } else if (chargeStatus.getInhosServicetypeCount() > 0 || chargeStatus.getInhosServicetypeCount() == -1) {
                            switch (chargeStatus.getInhosServicetypeId()) {
                                case 1:
                                    ChatActivity.startCouponChat(context,
                                            imAccount,
                                            true,
                                            patientName,
                                            patientAvatar,
                                            null,
                                            true);
                                    break;
                                case 2:
                                    CallLauncher.startCall(context, HmApplication.getUserInfo().getMeetingNo(),
                                            HmApplication.getUserInfo().getMeetingPw(),
                                            imAccount,
                                            0,
                                            HmApplication.getUserInfo().getMeetingType());
                                    break;
                                case 3:
                                    showCallConfirm(context, "01012345678");
                                    break;
                            }
                        } else {
                            // Covers a count of 0 or a negative value other than -1. Type 1 opens
                            // the chat with the second flag false, while types 2 and 3 both open
                            // ServiceBagActivity for this doctor. Other types do nothing.
                            switch (chargeStatus.getInhosServicetypeId()) {
                                case 1:
                                    ChatActivity.startCouponChat(context,
                                            imAccount,
                                            false,
                                            patientName,
                                            patientAvatar,
                                            null,
                                            true);
                                    break;
                                case 2:
                                    Intent intent = new Intent(context, ServiceBagActivity.class);
                                    intent.putExtra("imAccount", imAccount);
                                    CommonUtils.startActivity(context, intent);
                                    break;
                                case 3:
                                    Intent intent2 = new Intent(context, ServiceBagActivity.class);
                                    intent2.putExtra("imAccount", imAccount);
                                    CommonUtils.startActivity(context, intent2);
                                    break;
                            }
                        }
                    } else if ("20".equals(chargeStatus.getServiceType())) {
                        // A serviceType of "20" from the server gives the same chat as the
                        // shortcut in startConsult.
                        ChatActivity.startServiceChat(context, imAccount, patientName, patientAvatar, "20");
                    } else if ("0".equals(chargeStatus.getServiceType())){
                        ChatActivity.startServiceChat(context, imAccount, patientName, patientAvatar, "0");
                    }
                } else {
                    ToastUtils.toast(context, chargeStatus.getErrMsg());
                }
            }
        });
    }

    /**
     * Shows a confirmation before dialling phoneNum. The dialog is built with the router's context
     * while the call uses ctx; every caller here passes the same object for both.
     */
    private void showCallConfirm(Context ctx, String phoneNum) {
        HintDialog2 dialog2 = new HintDialog2(context) {
            @Override
            public void onCancelClicked() {
                dismiss();
            }

            @Override
            public void onOkClicked() {
                dismiss();
                // The MAKECALL message goes to the doctor's account only when PhoneCallUtil
                // reports the call through onComplete. Cancelling the dialog sends nothing.
                PhoneCallUtil.callPhone(ctx, phoneNum, new PhoneCallUtil.CallCallback() {
                    @Override
                    public void onComplete() {
                        CustomMessage custom = new CustomMessage(CustomMessage.Type.MAKECALL, null);
                        ChatMessageDispatcher.sendMessage2(imAccount, custom);
                    }
                });
            }
        };
        dialog2.setMessage("请确认您的拨出手机号与注册手机号一致，否则无法接通。如果不一致，可去我的-更换手机号处更改注册手机号");
        // Outside touches leave the dialog open.
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.show();
    }

    /**
     * Entry point after create(). A serviceTypeId of "20" opens the service chat with no request
     * and no loading dialog; any other value, null included, goes through fetchCharges.
     */
    public void startConsult() {
        if ("20".equals(serviceTypeId)) {
            ChatActivity.startServiceChat(context, imAccount, patientName, patientAvatar, "20");
        } else {
            fetchCharges();
        }
    }
}
