/*
 * Shows the logged-in user's "mine" tab: a profile header, the WeChat binding state, an
 * unpaid-order badge, and a set of entries that each open another activity. Each onStart installs
 * a fresh WxCodeCallback into the static WXEntryActivity.authListener and, when a user is logged
 * in, fills the header and sends the binding and unpaid-count requests. Binding runs in this
 * order: wxBind calls startWxAuth, which sends a SendAuth request; the code arrives through the
 * callback in bindWxByCode, which may start ForgetStepTwoActivity with request code 100;
 * onActivityResult then checks the binding again. The label text "未绑定" is shared state that
 * checkWxBind and unbindWx write and wxBind reads to choose between binding and unbinding.
 * loadNotPayNum also stores opinionCount, which feedBack uses to pick its target screen.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.account.activity.ForgetStepTwoActivity;
import com.rallefen.hmpatient.account.activity.YijianFormActivity;
import com.rallefen.hmpatient.account.activity.YijianListActivity;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.PermissionUtils;
import app.api.StatusBarUtils;
import app.prefs.AppPreferences;
import callback.WxCodeCallback;
import com.rallefen.hmpatient.bill.activity.MyBillListActivity;
import com.rallefen.hmpatient.clinic.activity.ClinicListActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.CommDialog1;
import com.rallefen.hmpatient.common.dialog.HintDialog;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.consultation.activity.ConsulationListActivity;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;
import com.rallefen.hmpatient.ecg.activity.RentHisListActivity;
import com.rallefen.hmpatient.family.activity.MemberListActivity;
import com.rallefen.hmpatient.family.activity.TestRecordsActivity;
import com.rallefen.hmpatient.family.activity.UpdatememberActivity;
import com.rallefen.hmpatient.family.activity.VisitRecordsActivity;
import com.rallefen.hmpatient.healthcare.activity.MyOrderActivity;
import com.rallefen.hmpatient.main.activity.SettingActivity;
import com.rallefen.hmpatient.main.bean.NotPayNum;
import com.rallefen.hmpatient.main.bean.ValidWechatLoginBean;
import com.rallefen.hmpatient.main.bean.ValidWechatTelNoBean;
import com.rallefen.hmpatient.medicaladvice.activity.RecordActivity;
import com.rallefen.hmpatient.medicalservice.activity.MedicalServiceListActivity;
import com.rallefen.hmpatient.btype.activity.BTypeActivity;
import com.rallefen.hmpatient.remoteroom.activity.RemoteRoomActivity;
import com.rallefen.hmpatient.wxapi.WXEntryActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineFragment extends PermissionFragment {

    /**
     * Made visible only when checkWxBind gets flag 1 from the server, and hidden again on any
     * other flag or after a successful unbind.
     */
    @ViewInject(R.id.iv_wx_al_bind_tabme)
    private ImageView wxBindIcon;
    @ViewInject(R.id.tv_memname_tabme)
    private TextView memberNameText;

    /**
     * Created in onCreate, before any view exists, because onStart uses it to load the head
     * thumbnail from the user's image id.
     */
    private ImageLodUtil imageLoader;
    @ViewInject(R.id.riv_head)
    private RImageView headImage;
    @ViewInject(R.id.tv_telno_tabme)
    private TextView telNoText;
    /**
     * Receives the unpaid quantity string from loadNotPayNum; it uses INVISIBLE rather than GONE,
     * so the badge keeps its layout space when hidden.
     */
    @ViewInject(R.id.tv_mybillnum_tabme)
    private TextView billNumText;// 我的订单（未支付）
    /**
     * Holds either the bound nickname or the literal "未绑定"; wxBind compares against that exact
     * literal, so both writers must keep using the same text.
     */
    @ViewInject(R.id.tv_wx_bind_tabme)
    private TextView wxBindText;// 绑定微信
    /**
     * Reset to 0 on every onStart and set again only when loadNotPayNum succeeds, so until that
     * response arrives feedBack treats the count as zero.
     */
    private int opinionCount;// 意见反馈信息数量
    /**
     * Created fresh on every startWxAuth call and used only there.
     */
    private IWXAPI wxApi;
    /**
     * Cached so the layout is inflated and injected only once, even when onCreateView runs again
     * for the same fragment instance.
     */
    private View rootView;
    /**
     * The listener this fragment last installed in WXEntryActivity.authListener; it is kept so
     * onDestroy can tell whether the static field still points at it.
     */
    private WxCodeCallback wxCodeCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLodUtil(context, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tabme, container,
                    false);
            // Binds the @ViewInject fields and @Event click methods to views inside rootView; it
            // must run before onStart touches any of those fields.
            x.view().inject(this, rootView);
        }
        // Unlike inflation, the status-bar fitting and styling run on every onCreateView call.
        StatusBarUtils.fitStatusBar(getActivity(), rootView.findViewById(R.id.rl_container_tabme));
        StatusBarUtils.setStatusBarStyle(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i("onViewCreated");
    }

    @Override
    public void onDestroy() {
        // The static listener is cleared only if it is still this fragment's callback, because
        // another onStart may have replaced it since, and clearing that would drop its codes.
        if (WXEntryActivity.authListener == wxCodeCallback) {
            WXEntryActivity.authListener = null;
        }
        wxCodeCallback = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i("onStart");
        // Cleared so that a count left from an earlier visit is not used before the new response
        // arrives.
        opinionCount = 0;
        // A new callback is created on every onStart; codes that arrive empty, or while no user is
        // logged in, are ignored.
        wxCodeCallback = new WxCodeCallback() {
            @Override
            public void onCodeReceived(String code) {
                if (!TextUtils.isEmpty(code)&&HmApplication.getUserInfo()!=null) {
                    bindWxByCode(code);
                }
            }
        };
        // Static field, so the most recent writer receives every later auth code.
        WXEntryActivity.authListener = wxCodeCallback;
        // All header fields and both requests read the user info; when it is null, the views keep
        // whatever they showed before.
        if (HmApplication.getUserInfo()!=null) {
            // 默认根据头像id加载头像
            imageLoader.loadUserThumbImage(headImage, HmApplication.getUserInfo()
                    .getImageId());
            // 设置用户姓名
            memberNameText.setText(HmApplication.getUserInfo().getMemName());
            // 设置登录用户的手机号
            telNoText.setText(HmApplication.getUserInfo().getLoginUser());
            //校验微信是否已绑定
            checkWxBind();
            // This request shows no loading dialog, unlike the other requests here.
            loadNotPayNum();
        }
    }

    /**
     * @Description 查询微信绑定信息
     */
    private void checkWxBind() {
        // Sends the member id, login role "1" and the login phone number; the response flag
        // decides which of the two label states is shown.
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.validWechatTelNoUrl,
                new RallefenParamsBuilder(getContext()));
        rallefenParams.addStr("id", HmApplication.getUserInfo().getMid() + "");
        rallefenParams.addStr("loginRole", "1");
        rallefenParams.addStr("telNo", HmApplication.getUserInfo().getLoginUser());
        // The loading dialog opens in onStart and closes in finished, so it is shown for the whole
        // request.
        RequestUtils.sendPost(getContext(), rallefenParams,
                new MRequestListener<ValidWechatTelNoBean>(getContext()) {
                    @Override
                    public void finished() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccessed(ValidWechatTelNoBean bean) {
                        // When status is false, only the server message is toasted, and the label
                        // and icon keep their previous state.
                        if (bean.isStatus()) {
                            if (bean.getFlag() == 1) {
                                wxBindText.setText(bean.getNickName());
                                wxBindIcon.setVisibility(View.VISIBLE);
                            }else {
                                wxBindIcon.setVisibility(View.GONE);
                                wxBindText.setText("未绑定");
                            }
                        } else {
                            ToastUtils.toast(getActivity(), bean.getErrMsg());
                        }
                    }
                });
    }
    /**
     * @Description 解除微信绑定
     */
    private void unbindWx() {
        // After a successful unbind the label returns to "未绑定", so the next tap on the WeChat row
        // starts binding instead of unbinding.
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.unbindWechatUrl,
                new RallefenParamsBuilder(getContext()));
        rallefenParams.addStr("id", HmApplication.getUserInfo().getMid());
        rallefenParams.addStr("loginRole", "1");
        RequestUtils.sendPost(getContext(),
                rallefenParams,
                new MRequestListener<ReturnBase>(getContext()) {
                    @Override
                    public void finished() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccessed(ReturnBase bean) {
                        if (bean.isStatus()) {
                            wxBindIcon.setVisibility(View.GONE);
                            wxBindText.setText("未绑定");
                            // The auto-login preferences are reset only when auto-login is on;
                            // afterwards auto-login is off, the stored third-party user id is
                            // empty and the WeChat-login flag is false.
                            if (AppPreferences.isAutoLogin(getContext())) {
                                AppPreferences.setAutoLogin(getActivity(), false);
                                AppPreferences.setThirdUserId(getActivity(), "");
                                AppPreferences.setWxLogin(getActivity(), false);
                            }
                            ToastUtils.toast(getActivity(), "解绑成功");
                        } else {
                            ToastUtils.toast(getActivity(), bean.getErrMsg());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code bindWxByCode uses for ForgetStepTwoActivity; a cancelled result
        // or any other request code leaves the label unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            checkWxBind();
        }
    }

    /**
     * 意见反馈
     */
    @Event(R.id.tv_feedback_tabme)
    private void feedBack(View view) {
        // Taps that ActivityUtils.isFastClick reports are ignored, so rapid repeated taps do
        // nothing.
        if (!ActivityUtils.isFastClick(context)) {
            // For example, if the server reported 3 opinions the list screen opens; with 0, or
            // before loadNotPayNum has answered, the form opens instead.
            if (opinionCount > 0) {
                Intent intent = new Intent(context, YijianListActivity.class);
                CommonUtils.startActivity(context, intent);
                ActivityUtils.playEnterAnim(super.activity);
            } else {
                Intent intent = new Intent(context, YijianFormActivity.class);
                CommonUtils.startActivity(context, intent);
                ActivityUtils.playEnterAnim(super.activity);
            }
        }
    }

    /**
     * 设置
     */
    @Event(R.id.tv_setting_tabme)
    private void setting(View view) {
        Intent intent = new Intent(context, SettingActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /*
     * 查询意见反馈信息数量以及我的订单（未支付）数量
     */
    private void loadNotPayNum() {
        // Only the member id is sent. For example, a quantity of "2" shows the badge with 2, while
        // null or "0" hides it; a false status opens a dialog with the server message instead.
        RallefenParams rallefenParams = new RallefenParams(
                ApiConfig.queryUnpaymentCountUrl, new RallefenParamsBuilder(
                context));
        rallefenParams.addStr("mid", HmApplication.getUserInfo().getMid());

        RequestUtils.sendPost(context, rallefenParams,
                new MRequestListener<NotPayNum>(context) {
                    // Left empty because no loading dialog is opened for this request.
                    @Override
                    public void finished() {
                    }

                    @Override
                    public void onSuccessed(NotPayNum bean) {
                        if (bean.isStatus()) {
                            opinionCount = bean.getOpinionCount();
                            if (bean.getQuantity() != null
                                    && !"0".equals(bean.getQuantity())) {
                                billNumText.setText(bean.getQuantity());
                                billNumText.setVisibility(View.VISIBLE);
                            } else {
                                billNumText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // The dialog is created anonymously, and its OK button only dismisses
                            // it without retrying.
                            CommDialog1 mDialog = new CommDialog1(context) {

                                @Override
                                public void onOkClicked() {
                                    dismiss();
                                }
                            };
                            mDialog.setMessage(bean.getErrMsg());
                            mDialog.show();
                        }
                    }
                });
    }

    /*
     * 添加家庭成员
     */
    @Event(R.id.rl_family_tabme)
    private void family(View view) {
        Intent intent = new Intent(context, MemberListActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /*
     * 点击头像编辑用户资料
     */
    @Event(R.id.user_info)
    private void head(View view) {
        // Reads getUserInfo without a null check, so this handler assumes a user is logged in when
        // the header is tapped.
        Intent intent = new Intent(context, UpdatememberActivity.class);
        intent.putExtra("pid", HmApplication.getUserInfo().getPid());
        intent.putExtra("relationId", 1);// 本人
        intent.putExtra("TabMine", "TabMine");
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /**
     * 权限管理
     */
    @Event(R.id.tv_permission_tabme)
    private void permission(View view) {
        // Opens the settings screen through PermissionUtils and applies the same fast-click guard
        // as feedBack.
        if (!ActivityUtils.isFastClick(context)) {
            PermissionUtils.openSettings(getActivity());
        }
    }

    /*
     * APP问诊
     */
    @Event(R.id.tv_consult_tabme)
    private void consult(View view) {
        // Like the other entry handlers below, it starts the target activity through CommonUtils
        // and then plays the enter animation on the host activity.
        Intent record = new Intent(context, RecordActivity.class);
        CommonUtils.startActivity(context, record);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /*
     * 我的检查记录（门诊记录）
     */
    @Event(R.id.rl_record_tabme)
    private void toRecord(View view) {
        Intent record = new Intent(context, VisitRecordsActivity.class);
        CommonUtils.startActivity(context, record);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /*
     * 我的检验记录（进入检验记录主页面）
     */
    @Event(R.id.rl_records_tabme)
    private void toTest(View view) {
        Intent test = new Intent(context, TestRecordsActivity.class);
        CommonUtils.startActivity(context, test);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /*
     * 我的心电机租用记录
     */
    @Event(R.id.rl_ecg_lease_tabme)
    private void ecgLease(View view) {
        Intent intent = new Intent(context, RentHisListActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /*
     * 带教查房
     */
    @Event(R.id.rl_dj_tabme)
    private void rounds(View view) {
        Intent intent = new Intent(context, RemoteRoomActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /*
     * 会诊
     */
    @Event(R.id.rl_hz_tabme)
    private void consultation(View view) {
        Intent intent = new Intent(context, ConsulationListActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /*
     * 医联体班次管理
     */
    @Event(R.id.rl_bt_tabme)
    private void bMode(View view) {
        Intent intent = new Intent(context, BTypeActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /*
     * 名医门诊
     */
    @Event(R.id.rl_clinic_tabme)
    private void clinic(View view) {
        Intent intent = new Intent(context, ClinicListActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /*
     * 特色医疗
     */
    @Event(R.id.rl_medical_tabme)
    private void medical(View view) {
        Intent intent = new Intent(context, MedicalServiceListActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /**
     * 我的优惠卡券
     */
    @Event(R.id.rl_coupon_tabme)
    private void coupon(View view) {
        Intent intent = new Intent(context, CouponListActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /**
     * 我的账单
     */
    @Event(R.id.rl_bill_tabme)
    private void myBill(View view) {
        Intent intent = new Intent(context, MyBillListActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /**
     * 我的订单
     */
    @Event(R.id.rl_order_tabme)
    private void myOrder(View view) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        CommonUtils.startActivity(context, intent);
        ActivityUtils.playEnterAnim(super.activity);
    }

    /**
     * 微信绑定
     */
    @Event(R.id.rl_wx_tabme)
    private void wxBind(View view) {
        // Any text other than the exact literal, including a nickname or whatever the label held
        // before checkWxBind answered, leads to the unbind confirmation instead.
        if ("未绑定".equals(wxBindText.getText().toString())) {
            startWxAuth();
        } else {
            // Unbinding runs only after the user confirms; choosing cancel just closes the dialog.
            HintDialog2 mDialog = new HintDialog2(getActivity()) {
                @Override
                public void onCancelClicked() {
                    dismiss();
                }

                @Override
                public void onOkClicked() {
                    // unbindWx reads getUserInfo() without a check, so the call is skipped if the
                    // user is no longer logged in when the button is pressed.
                    if (HmApplication.getUserInfo() != null) {
                        unbindWx();
                    }
                    dismiss();
                }
            };
            mDialog.setMessage("是否确定解绑微信，解绑后，将不能使用微信快速登录");
            mDialog.setOkText("解绑");
            mDialog.setCancelText("暂不解绑");
            mDialog.show();
        }
    }

    /**
     * 绑定微信
     */
    private void startWxAuth() {
        // Without the WeChat package only a short toast is shown and no request is sent.
        if (isWxInstalled(getActivity())) {
            // The API object is created and the app id registered on every call, just before the
            // request is sent.
            wxApi = WXAPIFactory.createWXAPI(getActivity(),
                    "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");

            // The resulting code does not come back here; WXEntryActivity hands it to
            // authListener, which is wxCodeCallback while this fragment is started.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is sent as a fixed string; nothing shown here checks it when the code
            // comes back.
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        } else {
            Toast.makeText(getActivity(), "未检测到微信", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Scans the full installed-package list linearly and returns true on the first exact
     * package-name match; a null list or no match returns false.
     */
    public boolean isWxInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /*****************************************************************************************
     * 微信授权
     ******************************************************************************************/
    /**
     * 根据Code校验微信绑定
     */
    private void bindWxByCode(String code) {
        // Sends the member id, login role "1" and the auth code; the server answers whether this
        // WeChat account is already bound and returns a third-party user id.
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.validWechatLoginUrl,
                new RallefenParamsBuilder(getContext()));
        rallefenParams.addStr("id", "" + HmApplication.getUserInfo().getMid());
        rallefenParams.addStr("loginRole", "1");
        rallefenParams.addStr("code", code);
        RequestUtils.sendPost(getContext(),
                rallefenParams,
                new MRequestListener<ValidWechatLoginBean>(getContext()) {
                    @Override
                    public void finished() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccessed(ValidWechatLoginBean bean) {
                        if (bean.isStatus()) {
                            // Flag 1 means the WeChat account is already bound to another account,
                            // so only a centred notice is shown and the flow stops there.
                            if (bean.getFlag() == 1) {
                                HintDialog mDialog = new HintDialog(getActivity()) {
                                    @Override
                                    public void onOkClicked() {
                                        dismiss();
                                    }
                                };
                                mDialog.setMessage("微信已绑定其他账号，请更换微信重试");
                                mDialog.setMessageGravity(Gravity.CENTER);
                                mDialog.show();
                            } else {
                                // The extras pass the source marker 2, the login phone number and
                                // the server's third-party user id to the next step.
                                Intent intent = new Intent(getActivity(), ForgetStepTwoActivity.class);
                                intent.putExtra("wherefrom", 2);
                                intent.putExtra("telephone", HmApplication.getUserInfo().getLoginUser());
                                intent.putExtra("thirdUserId", bean.getThirdUserId());
                                // Started from the fragment rather than the activity, so the
                                // result comes back to this fragment's onActivityResult with
                                // request code 100.
                                startActivityForResult(intent, 100);
                                ActivityUtils.playEnterAnim(getActivity());
                            }
                        } else {
                            // When status is false, only the server message is shown and the label
                            // stays unchanged.
                            ToastUtils.toast(getActivity(), bean.getErrMsg());
                        }
                    }
                });
    }
}
