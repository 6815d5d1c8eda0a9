/*
 * Keeps a single static loading dialog shared by all callers and uses it around a contact request.
 * submitService posts the member id, customer id and service type id. The dialog is shown when the
 * request starts and dismissed when it succeeds or finishes. On a true status it opens the
 * customer chat with the given patient name, avatar and IM account; otherwise it shows the
 * server's message as a toast.
 */
package app.consult;

import android.app.Dialog;
import android.content.Context;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ApiConfig;

public class LoadingHelper {

    private static LoadingDialog dialog = null;

    /**
     * The reference is cleared only when the dialog is showing. A dialog that exists but is hidden
     * is kept until show replaces it.
     */
    public static void dismiss(){
        if (dialog != null&& dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Each call leaves the held dialog showing, so a later dismiss can close it.
     */
    public static void show(Context context){
        // A new dialog is built with the given context unless one is already showing, which is
        // then reused whatever context is passed.
        if (null== dialog || !dialog.isShowing()) {
            dialog = new LoadingDialog(context,R.style.loadingDialog) {
            };
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    public static void submitService(Context context,String customerId,String serviceTypeId,String patientName,String imAccount,String avatar){
        RallefenParams params = new RallefenParams(ApiConfig.contactDrugCustomerUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("customerId",customerId);
        params.addStr("serviceTypeId",serviceTypeId);
        RequestUtils.sendPost(context, params, new MRequestListener<ReturnBase>(context) {
            @Override
            public void finished() {
                dismiss();
            }

            @Override
            public void onStart() {
                show(context);
            }

            @Override
            public void onSuccessed(ReturnBase response) {
                // The dialog is dismissed both here and in finished. Whichever call runs second
                // finds the reference already cleared and does nothing.
                dismiss();
                if(response.isStatus()){
                    if(serviceTypeId.equals("4")){
                    }else if(serviceTypeId.equals("8")){
                    }
                    ConsultRouter.openCustomerChat(context,patientName,avatar,imAccount);
                }else{
                    ToastUtils.toast(context,response.getErrMsg());
                }
            }
        });
    }
}
