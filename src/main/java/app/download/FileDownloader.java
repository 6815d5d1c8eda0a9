/*
 * Downloads one file by id into the app's external Movies folder and reports start, failure and
 * the saved path to a DownloadListener. The constructor starts the request at once, so creating an
 * instance is what begins the download.
 */
package app.download;

import android.content.Context;
import android.os.Environment;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;

import app.api.ApiConfig;

import java.io.File;

import org.xutils.common.util.LogUtil;

public class FileDownloader {

    private Context context;
    private String fileId;
    private String fileName;
    private DownloadListener listener;

    /**
     * listener must be non-null, because the onStart, onSuccess and onFailure callbacks call it.
     */
    public FileDownloader(Context context, String fileId, String fileName, DownloadListener listener) {
        this.context = context;
        this.fileName = fileName;
        this.fileId = fileId;
        this.listener = listener;
        startDownload();
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        RallefenParamsBuilder builder = new RallefenParamsBuilder(context);
        RallefenParams params = new RallefenParams(ApiConfig.downloadFileUrl, builder);
        params.addStr("fileId", fileId);
        params.addStr("id", HmApplication.getInstance().getMid());
        params.addStr("isThumb", "0");
        //下载位置和保存的名字
        String targetDir = context.getExternalFilesDir (null) + "/" + Environment.DIRECTORY_MOVIES+"/"+fileName;
        RequestUtils.downloadFile(context, params, targetDir,
                false, new RequestUtils.RequestListener<File>() {
                    @Override
                    public void onStart() {
                        LogUtil.i("onStart");
                        listener.onStart();
                    }

                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean loading) {
                        // Progress is only logged, not passed to the listener; for total 200 and
                        // current 50 the percentage is 50.0 / 200 * 100 = 25.0.
                        LogUtil.i("onLoading total:" + total + ",current:" + current + ",百分比" + (double) current / total * 100);
                    }

                    @Override
                    public void onSuccess(File signature) {
                        LogUtil.i("onSuccess:" + signature);
                        // The listener gets the saved file's absolute path, not the File itself.
                        listener.onSuccess2(signature.getAbsolutePath());
                    }

                    @Override
                    public void onFailure(Throwable ex) {
                        // Only the throwable's message is passed on, and that message can be null.
                        listener.onError(ex.getMessage());
                    }
                });
    }

    /**
     * 下载监听
     */
    public interface DownloadListener {
        void onStart();

        void onError(String msg);

        void onSuccess2(String filePath);
    }
}
