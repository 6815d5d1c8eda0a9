/*
 * Checks the server for a newer static HTML package and downloads it when one is offered. The
 * constructor runs checkUpdate at once, posting the current version number together with an sfId
 * of 1. A successful response with a non-empty sfmId leads to downloadPackage, which saves
 * html.zip under a folder named after the new version inside the HTML directory. The listener is
 * called only after a successful download, with the new version and the version the instance was
 * built with.
 */
package app.consult;

import android.content.Context;
import android.text.TextUtils;

import com.rallefen.hmpatient.common.bean.RequestHtmlBean;
import com.rallefen.hmpatient.common.dao.beans.SvnStaticFileVersion;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;

import app.api.ApiConfig;
import app.api.StoragePaths;

import java.io.File;
import java.io.IOException;

import org.xutils.common.util.LogUtil;

public class HtmlUpdater {

    private Context context;
    private SvnStaticFileVersion version;
    private UpdateListener listener;
    public HtmlUpdater(Context context,SvnStaticFileVersion version,UpdateListener listener){
        this.listener = listener;
        this.context = context;
        this.version = version;
        checkUpdate();
    }

    public void checkUpdate(){
        String url = ApiConfig.checkStaticFileVersionUrl;
        RallefenParamsBuilder builder = new RallefenParamsBuilder(context);
        RallefenParams params = new RallefenParams(url, builder);
        params.addStr("version",version.getVersionNo());
        params.addStr("sfId","1");
        RequestUtils.sendPost(context, params, new MRequestListener<RequestHtmlBean>(context) {
            @Override
            public void finished() {

            }

            @Override
            public void onSuccessed(RequestHtmlBean response) {
                if(response.isStatus()){
                    // A true status with an empty sfmId means nothing needs downloading, so only a
                    // non-empty id starts the download.
                    if(!TextUtils.isEmpty(response.getSfmId())){
                        //去下载
                        LogUtil.i("去下载");
                        downloadPackage(response.getSfmId(),response.getVersionNo());
                    }else{
                        LogUtil.i("不需要下载");
                    }
                }else{
                    LogUtil.i(response.getErrMsg());
                }
            }

        });
    }

    public interface UpdateListener{
        void onDownloaded(String version,String oldVersion);
    }

    public void downloadPackage(String sfmId, String version){
        String url = ApiConfig.downloadStaticFileUrl;
        RallefenParamsBuilder builder = new RallefenParamsBuilder(context);
        RallefenParams params = new RallefenParams(url, builder);
        params.addStr("sfmId",sfmId);
        String htmlsDir = StoragePaths.getHtmlsDir(context);
        // The server's version string becomes a path segment, so a value such as ../x would
        // resolve outside htmlsDir. Paths like that are logged and skipped.
        String path = htmlsDir+"/"+version+"/html.zip";
        if(!isInsideDir(new File(htmlsDir), new File(path))){
            LogUtil.i("invalid version: "+version);
            return;
        }
        RequestUtils.downloadFile(context, params, path, false, new RequestUtils.RequestListener<File>() {
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.i("onLoading total:"+total+",current:"+current);
            }

            @Override
            public void onSuccess(File file) {
                LogUtil.i(file.getAbsolutePath());
                // HtmlUpdater.this.version is the stored version object, which the method's
                // version parameter shadows here, so the listener receives the new version first
                // and then the old one.
                listener.onDownloaded(version,HtmlUpdater.this.version.getVersionNo());
            }

            @Override
            public void onFailure(Throwable throwable) {

            }

            @Override
            public void onStart() {
                LogUtil.i("onStart");
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before comparing. The separator
     * appended to the base matters: for a base /data/h the prefix is /data/h/, so /data/h2/x
     * fails. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File target){
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
