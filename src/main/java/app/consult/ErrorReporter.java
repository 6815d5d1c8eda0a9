/*
 * Sends one error log record to the server as soon as it is constructed. The constructor stores
 * the record fields and the callback, then calls send, which posts them as string parameters to
 * the error-log endpoint. The callback gets showSuccess when the server status is true. Otherwise
 * it gets showError, carrying the server's message or, on request failure or no network, a stock
 * message from resources.
 */
package app.consult;

import android.content.Context;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;

import app.api.ApiConfig;

public class ErrorReporter {

    private Context context;
    private String recordId;
    private String svnNo;//版本号
    private String errTitle;//标题
    private String errDetail;//详情
    private String padCode;//设备编号
    private String termOs;//平台
    private String termModel;//机型
    private String userName;//姓名
    /**
     * Every response path calls this without a null check, so it has to be non-null.
     */
    private ReportCallback callback;
    public ErrorReporter(Context context,String recordId,
                         String svnNo,String errTitle,String errDetail,String padCode,
                         String termOs,String termModel,String userName,ReportCallback callback){

        this.context = context;
        this.recordId = recordId;
        this.svnNo = svnNo;
        this.errTitle = errTitle;
        this.errDetail = errDetail;
        this.padCode = padCode;
        this.termOs = termOs;
        this.termModel = termModel;
        this.userName = userName;
        this.callback = callback;
        // The request starts here, so creating an instance is the whole call. There is no separate
        // send step.
        send();
    }

    private void send(){
        RallefenParams params = new RallefenParams(ApiConfig.saveErrLogsUrl, new RallefenParamsBuilder(context));
        // The record id goes out under the key id, and the other keys match their field names.
        params.addStr("id",recordId);
        params.addStr("svnNo",svnNo);
        params.addStr("errTitle",errTitle);
        params.addStr("errDetail",errDetail);
        params.addStr("padCode",padCode);
        params.addStr("termOs",termOs);
        params.addStr("termModel",termModel);
        params.addStr("userName",userName);
        RequestUtils.sendPost(context, params, new MRequestListener<ReturnBase>(context) {
            @Override
            public void finished() {

            }

            @Override
            public void onSuccessed(ReturnBase response) {
                if(response.isStatus()){
                    callback.showSuccess("成功");
                }else{
                    callback.showError(response.getErrMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The base listener's failure handling runs first, and only then does the callback
                // get the generic failure text.
                super.onFailure(throwable);
                callback.showError(context.getResources().getString(R.string.common_onfailure));
            }

            @Override
            public void onNoNetwork() {
                callback.showError(context.getResources().getString(R.string.common_onnonetwork));
            }
        });
    }

    public interface ReportCallback{
        void showSuccess(String message);
        void showError(String message);
    }
}
