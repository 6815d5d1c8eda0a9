/*
 * Shows the about screen: the installed version name, the current year, a QR code fetched from the
 * server, and the result of a version check. onCreate fills in the fixed text and then starts two
 * separate POSTs, checkUpdate and loadQrCode, whose callbacks update the views. The version check
 * either opens DownloadApkActivity for a newer build or switches the version row to its latest
 * state through isLatestVersion, after which taps on that row do nothing. The back arrow, the back
 * key, and the agreement and privacy links each pair the screen switch with an ActivityUtils
 * transition.
 */
package com.rallefen.hmpatient.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.DownloadApkActivity;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.bean.NewVersionBeans;
import com.rallefen.hmpatient.main.bean.QrCodeBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DensityUtil;
import com.rallefen.xutils.otherutils.DeviceUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.StoragePaths;
import qrcode.QrCodeEncoder;

import java.io.File;
import java.util.Calendar;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：关于我们
 */

@ContentView(R.layout.activity_about)
public class AboutActivity extends PermissionActivity {
    @Event(R.id.iv_left)
    private void OnClickBack(View view) {
        finish();
        ActivityUtils.exitTransition(this);
    }

    @Event(R.id.btn_share_about)
    private void onClickShare(View view){
    }

    @ViewInject(R.id.text_version_name_about)
    private TextView versionNameText;
    @ViewInject(R.id.tv_end_time)
    private TextView endTimeText;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.img_qrcode_about)
    private ImageView qrCodeImage;
    @ViewInject(R.id.text_version_about)
    private TextView versionText;
    @ViewInject(R.id.img_version_more_about)
    private ImageView versionMoreImage;
    private boolean isLatestVersion = false;//检测版本结果,是否为最新版本
    /**
     * Tapping the version row runs the check again only until a response has marked the build as
     * latest; isLatestVersion then stays true for the life of this activity.
     */
    @Event(R.id.layout_version_about)
    private void onClickUpdate(View view){
        if(!isLatestVersion)checkUpdate();
    }
    /**
     * Holds the dialog from the latest showVersionLoading call; each check overwrites it, and
     * dismissLoading skips the call while no check has started yet.
     */
    private LoadingDialog versionLoadingDialog;
    private void dismissLoading() {
        if (versionLoadingDialog != null) versionLoadingDialog.dismiss();
    }
    private void checkUpdate() {
        // When HmApplication.isReady() returns true, the check stops at the toast, with no request
        // and no loading dialog.
        if(HmApplication.isReady()){
            ToastUtils.toast(this,"正在更新，请稍后");
            return;
        }
        // The dialog cannot be cancelled by the user, so it stays until finished or onSuccessed
        // calls dismissLoading.
        showVersionLoading();
        RallefenParams params=new RallefenParams(ApiConfig.checkNewstVersionUrl,new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        // The installed version code is turned into a decimal string by concatenating it with an
        // empty string.
        params.addStr("vno", "" + DeviceUtils.getVersionCode());
        RequestUtils.sendPost(this,params,new MRequestListener<NewVersionBeans>(this) {
            @Override
            public void finished() {
                dismissLoading();
            }
            @Override
            public void onSuccessed(NewVersionBeans returnBase) {
                dismissLoading();
                if(returnBase.isStatus()) {
                    // An isNewst of "0" leads to the download screen and "1" to the latest state;
                    // any other value leaves the screen unchanged.
                    if(returnBase.isNewst.equals("0")){
                        //判断是否已经下载过，如果已经下载过则默认是到已下载界面
                        String savepath = StoragePaths.getFilesDir(AboutActivity.this) + "/" + returnBase.svnappId + ".apk";

                        File file = new File(savepath);
                        // A missing file is passed on as an empty path, so DownloadApkActivity
                        // receives a real path only when <filesDir>/<svnappId>.apk already exists.
                        if (!file.exists()) savepath = "";
                        Intent intent = new Intent(AboutActivity.this, DownloadApkActivity.class);
                        intent.putExtra("extra.svnappid", returnBase.svnappId);
                        intent.putExtra("extra.versname", returnBase.versName);
                        intent.putExtra("extra.desc", returnBase.updateDesc);
                        intent.putExtra("extra.forcedownload", returnBase.forceDownload);
                        intent.putExtra("extra.path", savepath);
                        intent.putExtra("extra.fileSize", returnBase.fileSize);
                        CommonUtils.startActivity(AboutActivity.this,intent);
                    }else if(returnBase.isNewst.equals("1")){
                        // This branch turns the text gray, hides the arrow and sets the flag that
                        // blocks later checks from the row.
                        versionText.setText("已是最新版本");
                        versionText.setTextColor(getResources().getColor(R.color.gray));
                        isLatestVersion=true;
                        versionMoreImage.setVisibility(View.GONE);
                    }
                }else{
                    // A false status shows the server's error text in a dialog rather than a
                    // toast.
                    showErrorHint(returnBase.getErrMsg());
                }
            }
        });
    }
    @Event(R.id.text_pact)
    private void pact(View view) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra.title", "服务协议");
        // The agreement page is reached by appending the typeId query to the configured base URL.
        intent.putExtra("extra.url", ApiConfig.returnAgramentUrl + "?typeId=5");
        CommonUtils.startActivity(this,intent);
        ActivityUtils.enterTransition(this);
    }
    @Event(R.id.text_privacy)
    private void privacy(View view) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra.title", "隐私政策");
        intent.putExtra("extra.url", "http://service.example/sresourcet/yszc.html");
        CommonUtils.startActivity(this,intent);
        ActivityUtils.enterTransition(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.exitTransition(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("关于我们");
        versionNameText.setText("V "+DeviceUtils.getVersionName());
        // The year comes from the device clock each time the screen is created.
        endTimeText.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        // Both requests start together; their callbacks run independently and neither waits for
        // the other.
        checkUpdate();
        loadQrCode();
    }
    private void loadQrCode() {
        RallefenParams params=new RallefenParams(ApiConfig.selectQRCodeUrl,new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        RequestUtils.sendPost(this,params,new MRequestListener<QrCodeBean>(this) {
            @Override
            public void finished() {}
            // Failure, no network and a false status all end in the same toast and leave the image
            // empty.
            @Override
            public void onFailure(Throwable ex) {
                ToastUtils.toast(AboutActivity.this,"二维码加载失败");
            }
            @Override
            public void onNoNetwork() {
                ToastUtils.toast(AboutActivity.this,"二维码加载失败");
            }
            @Override
            public void onSuccessed(QrCodeBean returnBase) {
                if(returnBase.isStatus()) {
                    try {
                        // The bitmap side is 130 dp converted to pixels for this device, so its
                        // on-screen size is the same across densities.
                        Bitmap bit = QrCodeEncoder.encodeQrBitmap(returnBase.qrCodeStr, DensityUtil.dip2px(AboutActivity.this, 130.0F));
                        qrCodeImage.setImageBitmap(bit);
                        LogUtil.i("下载最新APP链接："+returnBase.qrCodeStr);
                    } catch (WriterException e) {
                        // An encoding failure is only logged; no toast is shown and the image
                        // stays empty.
                        LogUtil.e(e.getMessage());
                    }
                }else{
                    ToastUtils.toast(AboutActivity.this,"二维码加载失败");
                }
            }
        });
    }

    /**
     * OK dismisses the hint, while the cancel callback does nothing.
     */
    private void showErrorHint(String msg){
        HintDialog2 hintDialog=new HintDialog2(this) {
            @Override
            public void onOkClicked() {
                dismiss();
            }
            @Override
            public void onCancelClicked() {
            }
        };
        hintDialog.setMessage(msg);
        hintDialog.show();
    }

    private void showVersionLoading() {
        // A new dialog is created on every call and stored in versionLoadingDialog for
        // dismissLoading.
        versionLoadingDialog = new LoadingDialog(this,R.style.loadingDialog) {};
        versionLoadingDialog.setCancelable(false);
        versionLoadingDialog.show();
    }
}
