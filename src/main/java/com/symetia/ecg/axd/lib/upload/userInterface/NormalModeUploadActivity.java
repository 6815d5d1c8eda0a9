/*
 * Gathers symptom and pacemaker answers for one ECG recording handed in by the launching Intent,
 * then uploads the recording with the device location and reports the outcome by broadcast.
 * onCreate reads the user-info and ECG extras, bindViews wires the views, and fillUserInfo
 * restores earlier answers into them. An upload runs checkAndUpload, then showUploadDialog, then a
 * location-permission check (possibly resumed in onRequestPermissionsResult), then requestLocation
 * and uploadEcg4. The upload callback parses the server JSON on the UI thread: on success it
 * broadcasts and finishes, otherwise it broadcasts a failure and offers a retry. The Back key and
 * the give-up link both go through a confirmation dialog before the screen closes.
 */
package com.symetia.ecg.axd.lib.upload.userInterface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.otherTools.UploadEcgResult;
import com.symetia.ecg.axd.lib.upload.tools.UploadEcgTools;
import com.symetia.ecg.axd.lib.utils.AndroidUtils;
import com.symetia.ecg.axd.lib.utils.LoactionUtils;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

/**
 * 普通模式下的心电图上传界面。
 */
public class NormalModeUploadActivity extends Activity implements OnClickListener {

	private String defaultPacemakerInd = "1";// 默认是有起搏器
	/**
	 * Pacemaker answer as a numeric string ("1", "0" or "-1"); fillUserInfo and checkAndUpload
	 * overwrite it, and uploadEcg4 passes it to Integer.parseInt, so it must stay a parseable
	 * integer.
	 */
	private String pacemakerInd = "-1";
	/**
	 * Set from the "ecg_id" field of a successful server response.
	 */
	private String ecgId;
	/**
	 * Checkbox part of the last text built by buildSymptomText, without the free text.
	 */
	private String symptomText = "";//症状信息
	/**
	 * Trimmed free text from the last buildSymptomText call; an empty string when nothing was
	 * typed.
	 */
	private String otherText;
	/**
	 * Read from the "ecg_finish_data" extra and passed unchanged both to the uploader and to the
	 * playback screen.
	 */
	private ECGData ecgData;//采集到的的心电

	/**
	 * Read from the "ecg_user_info" extra; uploadEcg4 writes the symptom text and pacemaker answer
	 * into it before sending it.
	 */
	private EcgUserInfo userInfo; // 用户信息
	/**
	 * Each dialog is rebuilt every time it is shown; the field is kept so its own button listeners
	 * can cancel it.
	 */
	private SelfDialogs uploadDialog;//上传前提示框
	private SelfDialogs failDialog;//上传失败窗口

	private SelfDialogs giveUpDialog;// 放弃上传对话框

	private RelativeLayout returnLayout;// 返回按钮
	private TextView titleText;// 标题

	private RelativeLayout physicalConditionLayout;//身体状态区域，没用到
	private ImageView doctorBackImage;// 没用到
	private TextView physicalStateText;//身体状态文本，没用到
	private EditText otherEditText;//其他症状输入框
	private TextView countText;//输入汉字计数
	private RadioButton yesRadio;//有起博器选项
	private RadioButton noRadio;//无起搏器选项
	private RadioButton unknownRadio;//不清楚选项

	private CheckBox noSymptomBox;//无明显不适
	private CheckBox backPainBox;//肩背不适
	private CheckBox upperAbdomenPainBox;//上腹痛
	private CheckBox dizzinessBox;//头晕、黑蒙
	private CheckBox dyspneaBox;//呼吸困难
	private CheckBox weaknessBox;//乏力
	private CheckBox palpitationBox;//恶心、呕吐
	private CheckBox epigastricBox;//咽部不适
	private CheckBox sweatBox;//大汗
	private CheckBox chestPainBox;//胸闷、胸痛
	private CheckBox palpitationAnxietyBox;//心悸、心慌
	private CheckBox hemoptysisBox;//咳血

	private Button playbackButton;//回放按钮
	private TextView giveUpText;//放弃上传按钮
	private Button startCollectingButton;//上传按钮

	//初始化所有的控件
	private void bindViews() {
		// The return area is hidden, so leaving the screen goes through the Back key and the
		// give-up dialog.
		returnLayout = findViewById(R.id.activity_editpassword_return);
		returnLayout.setVisibility(View.GONE);

		physicalConditionLayout = findViewById(R.id.electrocardiogram_physicalCondition);
		physicalStateText = findViewById(R.id.electrocardiogram_physical_state);
		startCollectingButton = findViewById(R.id.electrocardiogram_startCollecting);
		otherEditText = findViewById(R.id.et_other);
		countText = findViewById(R.id.tv_num);
		yesRadio = findViewById(R.id.yes);
		noRadio = findViewById(R.id.no);
		unknownRadio = findViewById(R.id.not_know);
		doctorBackImage = findViewById(R.id.doctor_back);
		doctorBackImage.setVisibility(View.GONE);

		// The twelve boxes map to layout ids CheckBox1 to CheckBox12 in this order; onClick and
		// buildSymptomText rely on the same order, with box 1 being the "no symptom" choice.
		noSymptomBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox1);
		backPainBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox2);
		upperAbdomenPainBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox3);
		dizzinessBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox4);
		dyspneaBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox5);
		weaknessBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox6);
		palpitationBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox7);
		epigastricBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox8);
		sweatBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox9);
		chestPainBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox10);
		palpitationAnxietyBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox11);
		hemoptysisBox = (CheckBox) findViewById(R.id.ecgHeartRate_CheckBox12);

		playbackButton = (Button) findViewById(R.id.btn_ecg_playblack);
		giveUpText = findViewById(R.id.tv_ecg_giveup_load);
		giveUpText.setVisibility(View.VISIBLE);

		titleText = (TextView) findViewById(R.id.Myname);
		titleText.setText("心电图上传");

		//限制输入框的输入字符数量
		otherEditText.addTextChangedListener(textWatcher);

		// All twelve boxes share the activity as listener, and onClick tells them apart by view
		// id.
		noSymptomBox.setOnClickListener(this);
		backPainBox.setOnClickListener(this);
		upperAbdomenPainBox.setOnClickListener(this);
		dizzinessBox.setOnClickListener(this);
		dyspneaBox.setOnClickListener(this);
		weaknessBox.setOnClickListener(this);
		palpitationBox.setOnClickListener(this);
		epigastricBox.setOnClickListener(this);
		sweatBox.setOnClickListener(this);
		chestPainBox.setOnClickListener(this);
		palpitationAnxietyBox.setOnClickListener(this);
		hemoptysisBox.setOnClickListener(this);

		// Upload first passes through checkAndUpload, so the length limit and the pacemaker choice
		// are read before any dialog appears.
		startCollectingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAndUpload();
			}

		});

		returnLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		physicalConditionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		//放弃上传按钮事件
		giveUpText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGiveUpDialog();
			}
		});

		//回放按钮，前往回放界面，只是用于观看采集的心电图内容
		playbackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlayback();
			}
		});
	}

	/*在点击放弃上传需要弹出提示框提醒用户是否真的要放弃*/
	private void showGiveUpDialog() {
		// Confirming discards the collected data by finishing the screen with nothing uploaded;
		// cancelling only dismisses the dialog.
		giveUpDialog = new SelfDialogs(NormalModeUploadActivity.this, true,
				"#6ece74");
		giveUpDialog.setTitle("确定放弃已采集的数据？");
		giveUpDialog.configure(false, null, false, null, false, getString(R.string.wr_ecg_give_up_notice_content));
		giveUpDialog.setYesOnclickListener("放弃", new SelfDialogs.onYesOnclickListener() {

			@Override
			public void onYesClick() {
				giveUpDialog.cancel();
				finish();
			}
		});
		giveUpDialog.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener() {

			@Override
			public void onNoClick() {
				giveUpDialog.cancel();
			}
		});
		giveUpDialog.show();
	}

	/*输入框的监听，显示已输入字数，超过100个字时提示*/
	TextWatcher textWatcher = new TextWatcher() {
		// Latest text from onTextChanged, which runs before afterTextChanged and supplies the
		// length shown there.
		private CharSequence text;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			text = s;//输入的字符
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter shows the raw length, e.g. 42 characters gives "（42/100）"; at 101 a
			// toast warns, but the text is kept and the limit is enforced later in checkAndUpload.
			countText.setText("（" + text.length() + "/100）");
			if (text.length() > 100) {
				Toast.makeText(NormalModeUploadActivity.this, "不能超过100个字", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View view) {
		BluetoothAdapter.getDefaultAdapter();
		int id = view.getId();
		// A CheckBox toggles itself before its click listener runs; box 1 is then forced checked
		// by updateCheckBoxes, so tapping it while checked leaves it checked and clears every
		// other box.
		if (id == R.id.ecgHeartRate_CheckBox1) {//无明显不适
			updateCheckBoxes(noSymptomBox, backPainBox,
					upperAbdomenPainBox, dizzinessBox, dyspneaBox,
					weaknessBox, palpitationBox, epigastricBox,
					sweatBox, chestPainBox, palpitationAnxietyBox,
					hemoptysisBox);
		} else if (id == R.id.ecgHeartRate_CheckBox2) {//肩背不适
			// Boxes 2 to 12 follow one pattern: picking any symptom clears the "no symptom" box,
			// then the tapped box is recoloured by its new state, "#ffffff" when checked and
			// "#717171" when not. Example: with "no symptom" checked, tapping this box leaves it
			// checked and "no symptom" unchecked.
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!backPainBox.isChecked()) {
				backPainBox.setTextColor(Color.parseColor("#717171"));
			} else {
				backPainBox.setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (id == R.id.ecgHeartRate_CheckBox3) {//上腹痛
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!upperAbdomenPainBox.isChecked()) {
				upperAbdomenPainBox.setTextColor(Color.parseColor("#717171"));
			} else {
				upperAbdomenPainBox
						.setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (id == R.id.ecgHeartRate_CheckBox4) {//头晕、黑蒙
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!dizzinessBox.isChecked()) {
				dizzinessBox.setTextColor(Color.parseColor("#717171"));
			} else {
				dizzinessBox.setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (id == R.id.ecgHeartRate_CheckBox5) {//呼吸困难
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!dyspneaBox.isChecked()) {
				dyspneaBox.setTextColor(Color.parseColor("#717171"));
			} else {
				dyspneaBox.setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (id == R.id.ecgHeartRate_CheckBox6) {//乏力
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!weaknessBox.isChecked()) {
				weaknessBox.setTextColor(Color.parseColor("#717171"));
			} else {
				weaknessBox.setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (id == R.id.ecgHeartRate_CheckBox7) {//恶心、呕吐
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!palpitationBox.isChecked()) {
				palpitationBox
						.setTextColor(Color.parseColor("#717171"));
			} else {
				palpitationBox
						.setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (id == R.id.ecgHeartRate_CheckBox8) {//咽部不适
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!epigastricBox.isChecked()) {
				epigastricBox.setTextColor(Color.parseColor("#717171"));
			} else {
				epigastricBox.setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (id == R.id.ecgHeartRate_CheckBox9) {//大汗
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!sweatBox.isChecked()) {
				sweatBox.setTextColor(Color.parseColor("#717171"));
			} else {
				sweatBox.setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (id == R.id.ecgHeartRate_CheckBox10) {//胸闷、胸痛
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!chestPainBox.isChecked()) {
				chestPainBox.setTextColor(Color.parseColor("#717171"));
			} else {
				chestPainBox.setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (id == R.id.ecgHeartRate_CheckBox11) {//心悸、心慌
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!palpitationAnxietyBox.isChecked()) {
				palpitationAnxietyBox
						.setTextColor(Color.parseColor("#717171"));
			} else {
				palpitationAnxietyBox
						.setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (id == R.id.ecgHeartRate_CheckBox12) {//咳血
			if (!noSymptomBox.isChecked()) {

			} else {
				noSymptomBox.setChecked(false);
				noSymptomBox.setTextColor(Color.parseColor("#717171"));
			}
			if (!hemoptysisBox.isChecked()) {
				hemoptysisBox.setTextColor(Color.parseColor("#717171"));
			} else {
				hemoptysisBox.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before bindViews, and fillUserInfo runs after it because it writes
		// into the bound views.
		setContentView(R.layout.ecg_normal_mode_upload);
		Intent intent = getIntent();
		// May be null; fillUserInfo checks for that before reading it.
		this.userInfo = intent.getParcelableExtra("ecg_user_info");
		this.ecgData = intent.getParcelableExtra("ecg_finish_data");

		bindViews();
		fillUserInfo();//根据传入的用户信息恢复之前的输入
	}

	//当点击了返回弹出放弃上传的提示窗口
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showGiveUpDialog();
			// Back is consumed and opens the give-up dialog instead of closing the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String permissions[],
										   final int[] grantResults) {
		// Request code 1005 matches the location request made in showUploadDialog; any other code
		// is ignored.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1005: {
				// Below Android M this callback does nothing, because the upload path there calls
				// requestLocation directly without asking.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// A request with too few results, such as an interrupted one, returns without
					// acting and leaves the screen as it is.
					if (grantResults.length < 2 || permissions.length < 1) {
						return;
					}
					// Both fine and coarse location must be granted before the upload continues
					// through requestLocation.
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(NormalModeUploadActivity.this, "开启权限成功", Toast.LENGTH_SHORT)
								.show();
						requestLocation();

					} else {
						// Only the first permission's rationale flag decides the branch: when the
						// system would not show a rationale, the user is sent toward settings;
						// otherwise the screen simply finishes.
						if (!shouldShowRequestPermissionRationale(permissions[0])) {
							showPermissionDialog();
						} else {
							finish();
						}
					}
				}
			}
		}
	}

	//用传入的用户信息填充症状输入框和起搏器选项
	private void fillUserInfo() {
		// Restores the saved physical-sign text into the free-text box; uploadEcg4 later
		// overwrites that field with the symptoms plus this text.
		if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getPhysSign())) {
			otherEditText.setText(this.userInfo.getPhysSign());
		}
		// The pacemaker value is turned into a string; "0", "1" and "-1" each check their matching
		// radio, and any other value checks none but still stays in pacemakerInd until a radio is
		// chosen.
		if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getPacemakerInd() + "")) {
			pacemakerInd = this.userInfo.getPacemakerInd() + "";
			if ("0".equals(pacemakerInd)) {
				noRadio.setChecked(true);
			} else if ("1".equalsIgnoreCase(pacemakerInd)) {
				yesRadio.setChecked(true);
			} else if ("-1".equalsIgnoreCase(pacemakerInd)) {
				unknownRadio.setChecked(true);
			}

		}
	}
	/**
	 * The dialog cannot be cancelled, so the user must either open settings or finish the screen.
	 */
	private void showPermissionDialog() {
		new AlertDialog.Builder(this)
				.setTitle("存储权限不可用")
				.setMessage("请在-应用设置-权限-中，允许示例应用使用定位权限来获取地理位置")
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAppSettings();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setCancelable(false)
				.show();
	}
	/**
	 * Opens this app's details page in system settings, then finishes this screen at once, so
	 * request code 123 gets no result handling here.
	 */
	private void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 123);
		finish();
	}

	//跳转到回放界面
	protected void openPlayback() {

		new StringBuilder().append(
				"upload size:").append(this.ecgData.toString());

		// Playback receives the same ECG object under "ecg_source_obj", and "isuploadactivity"
		// marks that it was opened from this upload screen.
		Intent intent = new Intent(this, EcgPlaybackActivity.class);
		intent.putExtra("ecg_source_obj", this.ecgData);
		intent.putExtra("isuploadactivity", true);
		startActivity(intent);//启动活动
	}

	/*检查输入长度和是否有起搏器的选项，存储到对应的成员变量上，然后弹出上传提示*/
	private void checkAndUpload() {
		// The limit uses the untrimmed text, so 101 characters, even counting surrounding spaces,
		// only shows the toast and stops here.
		if (otherEditText.getText().toString().length() > 100) {
			Toast.makeText(NormalModeUploadActivity.this, "不能超过100个字", Toast.LENGTH_SHORT).show();
		}else{
			// When no radio is checked, pacemakerInd keeps its earlier value, either from
			// fillUserInfo or the initial "-1".
			if(yesRadio.isChecked()){
				pacemakerInd = "1";
			}else if(noRadio.isChecked()){
				pacemakerInd = "0";
			}else if(unknownRadio.isChecked()){
				pacemakerInd = "-1";
			}

			this.showUploadDialog();
		}

	}

	private void requestLocation() {
		// The location may be null, and the upload goes ahead in either case.
		Location location = LoactionUtils.getInstance(NormalModeUploadActivity.this).getLngAndLat();
		if (location != null) {
			new StringBuilder().append(location.getLongitude()).append("---").append(location.getLatitude());
		}
		uploadEcg4(location);
	}


	//在点击上传之后，需要显示弹出窗口提醒用户一次是否真的要上传
	public void showUploadDialog() {
		// The network is checked before the dialog closes, so with no connection the dialog stays
		// open for another try.
		uploadDialog = new SelfDialogs(NormalModeUploadActivity.this, true,
				"#6ece74");
		uploadDialog.setTitle("确定上传给医生评估?");
		uploadDialog.configure(false, null, false, null, false, getString(R.string.ecg_upload_notice_content));
		uploadDialog.setYesOnclickListener("上传", new SelfDialogs.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				if (!AndroidUtils.judgeNetWorkStatus(NormalModeUploadActivity.this)) {
					Toast.makeText(NormalModeUploadActivity.this, "当前网络发生异常!", Toast.LENGTH_SHORT).show();
				} else {
					uploadDialog.cancel();
					//上传心电图
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(NormalModeUploadActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
								|| ContextCompat.checkSelfPermission(NormalModeUploadActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
						) {
							ActivityCompat.requestPermissions(NormalModeUploadActivity.this, new String[]{
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION}, 1005);
						} else {
							requestLocation();
						}
					} else {
						// Before Android M, location permissions are granted at install time, so
						// the upload proceeds directly.
						requestLocation();
					}

				}
			}
		});
		uploadDialog.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				uploadDialog.cancel();
			}
		});
		uploadDialog.show();
	}

	//将症状选择框选中了的内容拼接起来
	public String buildSymptomText() {

		// The local string shadows the field until it is copied at the end. "No symptom" excludes
		// every other label; otherwise the checked labels are appended in the fixed box order,
		// each ending in a full-width semicolon.
		String symptomText = "";
		if (noSymptomBox.isChecked()) {
			symptomText += "无明显不适；";
		} else {
			if (backPainBox.isChecked()) {
				symptomText += "肩背不适；";
			}

			if (upperAbdomenPainBox.isChecked()) {
				symptomText += "上腹痛；";
			}

			if (dizzinessBox.isChecked()) {
				symptomText += "头晕、黑蒙；";
			}
			if (dyspneaBox.isChecked()) {
				symptomText += "呼吸困难；";
			}
			if (weaknessBox.isChecked()) {
				symptomText += "乏力；";
			}
			if (palpitationBox.isChecked()) {
				symptomText += "恶心、呕吐；";
			}
			if (epigastricBox.isChecked()) {
				symptomText += "咽部不适；";
			}
			if (sweatBox.isChecked()) {
				symptomText += "大汗；";
			}
			if (chestPainBox.isChecked()) {
				symptomText += "胸闷、胸痛；";
			}
			if (palpitationAnxietyBox.isChecked()) {
				symptomText += "心悸、心慌；";
			}
			if (hemoptysisBox.isChecked()) {
				symptomText += "咳血；";
			}
		}
		this.symptomText = symptomText;

		// Example: back pain and sweat checked with free text " tired " gives the back-pain label,
		// then the sweat label, then "tired", joined with no extra separator.
		this.otherText = otherEditText.getText().toString().trim();
		if (TextUtils.isEmpty(otherText)) {
			this.otherText = "";
		}

		return symptomText + otherText;
	}

	//使用位置信息，调用接口上传心电图
	protected void uploadEcg4(final Location location) {
		// Both fields are written into userInfo before the upload call so the request carries the
		// current answers; parseInt throws if pacemakerInd is not numeric.
		this.userInfo.setPhysSign(buildSymptomText());
		this.userInfo.setPacemakerInd(Integer.parseInt(pacemakerInd));
		// UI work from the callback is posted through runOnUiThread so it runs on the main thread
		// whatever thread the uploader uses.
		new UploadEcgTools().uploadEcg(location, this.ecgData, this.userInfo,
				new UploadEcgResult() {
					@Override
					public void uploadResult(boolean result, final String resultJson, final UploadEcgResponse response) {

						new StringBuilder()
								.append("server response:result:")
								.append(result).append(", ").append(resultJson);

						NormalModeUploadActivity.this
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// These defaults reach the failure broadcast only when the
										// response cannot be parsed.
										String errorCode = "11216";
										String errorMsg = "上传失败";
										try {
											JSONObject jsonObj = new JSONObject(
													resultJson);
											// Success means "code" equals 0; optInt also yields 0
											// when "code" is absent, and getJSONObject then throws
											// if "data" is missing, landing in the catch.
											if (jsonObj.optInt("code") == 0) {// 成功

												JSONObject obj = jsonObj
														.getJSONObject("data");
												NormalModeUploadActivity.this.ecgId = obj
														.optString("ecg_id");
												Toast.makeText(
														NormalModeUploadActivity.this,
														"上传成功",
														Toast.LENGTH_SHORT)
														.show();

												//发送上传结果广播
												Intent intent = new Intent(
														"com.ecg.collect_upload.result");
												// The success broadcast carries the uploader's own
												// response object; setPackage keeps delivery inside
												// this app, and the screen finishes after sending.
												intent.putExtra("ecg_upload_one_finish_notice", response);
												intent.setPackage(getPackageName());
												NormalModeUploadActivity.this.sendBroadcast(intent);
												NormalModeUploadActivity.this
														.finish();
											} else {
												// 失败
												errorCode = jsonObj.getString("code");
												errorMsg = jsonObj.getString("msg");
												showUploadFailDialog(errorMsg);
												sendUploadResultBroadcast(errorCode, errorMsg);
												return;
											}
										} catch (JSONException e) {
											e.printStackTrace();
											// Unparseable responses show a generic failure text
											// from resources, while the broadcast still uses the
											// defaults set above.
											showUploadFailDialog(NormalModeUploadActivity.this.getString(R.string.wr_ecg_failed_upload_notice_content));
											sendUploadResultBroadcast(errorCode, errorMsg);
										}
									}
								});
					}
				});
	}

	//上传失败后发送广播
	private void sendUploadResultBroadcast(String errorCode, String errorMsg) {
		// Uses the same action and extra key as the success broadcast, so one receiver handles
		// both outcomes; the response here is built locally from the failure code and message.
		Intent intent = new Intent("com.ecg.collect_upload.result");
		UploadEcgResponse response = new UploadEcgResponse();
		response.setRet_code(errorCode);
		response.setErr_msg(errorMsg);
		intent.putExtra("ecg_upload_one_finish_notice", response);
		intent.setPackage(getPackageName());
		NormalModeUploadActivity.this.sendBroadcast(intent);
	}


	//当上传失败的时候需要提示用户应该重新上传
	public void showUploadFailDialog(String errorMsg) {
		// Retry sends the user back through checkAndUpload, so the length check, pacemaker choice
		// and upload confirmation all run again.
		failDialog = new SelfDialogs(NormalModeUploadActivity.this, true,
				"#6ece74");
		failDialog.setTitle("上传失败");
		failDialog.configure(false, null, false, null, true, errorMsg);
		failDialog.setButtonMode(1);
		failDialog.setYesOnclickListener("重试", new SelfDialogs.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				failDialog.cancel();
				checkAndUpload();
			}
		});
		failDialog.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				failDialog.cancel();
			}
		});
		failDialog.show();
	}

	//选中第一个症状选择框，取消其余选择框的选中状态
	private void updateCheckBoxes(CheckBox box1, CheckBox box2,
								  CheckBox box3, CheckBox box4, CheckBox box5, CheckBox box6,
								  CheckBox box7, CheckBox box8, CheckBox box9, CheckBox box10,
								  CheckBox box11, CheckBox box12) {
		// The only caller passes noSymptomBox first, so this checks "no symptom" and clears and
		// greys out the eleven symptom boxes.
		box1.setChecked(true);
		box1.setTextColor(Color.parseColor("#ffffff"));
		box2.setChecked(false);
		box2.setTextColor(Color.parseColor("#717171"));
		box3.setChecked(false);
		box3.setTextColor(Color.parseColor("#717171"));
		box4.setChecked(false);
		box4.setTextColor(Color.parseColor("#717171"));
		box5.setChecked(false);
		box5.setTextColor(Color.parseColor("#717171"));
		box6.setChecked(false);
		box6.setTextColor(Color.parseColor("#717171"));
		box7.setChecked(false);
		box7.setTextColor(Color.parseColor("#717171"));
		box8.setChecked(false);
		box8.setTextColor(Color.parseColor("#717171"));
		box9.setChecked(false);
		box9.setTextColor(Color.parseColor("#717171"));
		box10.setChecked(false);
		box10.setTextColor(Color.parseColor("#717171"));
		box11.setChecked(false);
		box11.setTextColor(Color.parseColor("#717171"));
		box12.setChecked(false);
		box12.setTextColor(Color.parseColor("#717171"));
	}
}
