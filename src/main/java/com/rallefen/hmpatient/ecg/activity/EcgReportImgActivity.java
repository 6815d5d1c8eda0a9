/*
 * Shows the ECG report image named by the "fileId" extra in a zoomable photo view and can save it
 * to the gallery. onCreate reads the id and requests permission with code 1003; only once that is
 * granted does loadImage(false) display the image. The save button asks for confirmation and then
 * calls loadImage(true). Both modes share one cache file, so the download is skipped whenever that
 * file already exists. Saving ends in scanSavedImage, which tells the media scanner about the
 * file.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phoenix.xphotoview.IXphotoView;
import com.phoenix.xphotoview.XPhotoView;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.HttpExceptionUtil;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.FileUtil;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.StoragePaths;
import app.activity.PermissionActivity;

import java.io.File;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ecg_report_img)
public class EcgReportImgActivity extends PermissionActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_xdtpic)
	private XPhotoView iv_xdtpic;
	/**
	 * Id of the report image from the intent; the cache file is named fileId + ".jpg" in the
	 * big-image directory.
	 */
	private String fileId;
	/**
	 * Absolute path of the image currently shown, set on both the cache-hit and the download path.
	 */
	private String localPath;
	@ViewInject(R.id.rl_top)
	private RelativeLayout rl_top;
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom;
	//通知媒体库扫描已下载的图片
	private void scanSavedImage() {
		// Waits one second on a worker thread, then on the UI thread sends a media-scan broadcast
		// for the cached file, closes the loading dialog and toasts success. The Uri must point at
		// the same file that loadImage writes, otherwise the gallery is never told about it.
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If the sleep is interrupted the trace is printed and the broadcast still
					// goes out.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Dismissing the dialog and showing the toast touch views, so they must run on the
				// main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri imgFileUri = Uri.fromFile(new File(StoragePaths.getBigImageDir(EcgReportImgActivity.this), fileId + ".jpg"));
						intent.setData(imgFileUri);
						sendBroadcast(intent);
						dismissLoadingDialog();
						ToastUtils.toast(EcgReportImgActivity.this,"下载成功");
					}
				});

			}
		}).start();
	}

	@Event(R.id.rlayout_left)
	private void onClickBack(View view){
		finish();
		ActivityUtils.finishTransition(this);
	}
	@Event(R.id.tv_save)
	private void save(View v) {
		HintDialog2 hintDialog2 = new HintDialog2(this) {
			@Override
			public void onOkClicked() {
				dismiss();
				loadImage(true, fileId, iv_xdtpic);
			}

			@Override
			public void onCancelClicked() {
				dismiss();
			}
		};
		hintDialog2.setMessage("您确定下载此图片吗?");
		hintDialog2.show();
	}

	/**
	 * @param saveOrFormat true:保存（刷新媒体库）  false:格式化显示到photoview
	 */
	public void loadImage(final boolean saveOrFormat, String fileId, final XPhotoView iv) {
		//每次加载先判断是否有图片缓存
		String filePath = StoragePaths.getBigImageDir(EcgReportImgActivity.this) + "/" + fileId + ".jpg";
		// Cache hit: no request is made, and the existing file is either scanned or displayed.
		if (FileUtil.isExist(filePath)) {
			if (saveOrFormat) {
				scanSavedImage();
			} else {
				localPath = filePath;
				iv.setImage(filePath);
			}
			return;
		}
		// Download request sends the member id as "id", "isThumb" set to "9" and the report's
		// fileId.
		RallefenParams p = new RallefenParams(ApiConfig.downloadFileUrl, new RallefenParamsBuilder(EcgReportImgActivity.this));
		p.addStr("id", HmApplication.getUserInfo().getMid() + "");
		p.addStr("isThumb", "9");
		p.addStr("fileId", fileId);
		RequestUtils.downloadFileResume(this, p, filePath, false, new RequestUtils.RequestListener<File>() {
			@Override
			public void onStart() {
				LogUtil.i("onStart");
				showLoading();

			}

			@Override
			public void onSuccess(File file) {
				// In save mode the loading dialog shown in onStart stays open until scanSavedImage
				// dismisses it after its delay.
				if (saveOrFormat) {
					scanSavedImage();
				} else {
					localPath = file.getAbsolutePath();
					iv.setImage(file.getAbsolutePath());
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFailure(Throwable throwable) {
				HttpExceptionUtil.showError(EcgReportImgActivity.this, throwable);
				dismissLoadingDialog();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LogUtil.i("onLoading total:" + total + ",current:" + current);
			}

			@Override
			public void onNoNetwork() {
				dismissLoadingDialog();
				ToastUtils.toast(EcgReportImgActivity.this, R.string.common_onnonetwork);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		ActivityUtils.finishTransition(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("心电图报告");
		fileId = getIntent().getStringExtra("fileId");

		// The image is loaded only from onGranted, so if permission is refused nothing is
		// displayed.
		requestPermission(new PermissionCallback() {
			@Override
			public void onGranted() {
				loadImage(false,fileId, iv_xdtpic);
			}
		},1003);
		iv_xdtpic.setSingleTabListener(new IXphotoView.OnTabListener()
		{
			@Override
			public void onSingleTab()
			{
				// A single tap hides both bars or shows both, going by the top bar's state, so the
				// two bars always stay in step.
				if(rl_top.getVisibility()==View.GONE)
				{
					rl_top.setVisibility(View.VISIBLE);
					rl_bottom.setVisibility(View.VISIBLE);
				}else
				{
					rl_top.setVisibility(View.GONE);
					rl_bottom.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLongTab()
			{

			}
		});
	}
}
