/*
 * Lists the finished ECG recordings handed in by the caller and lets the user play each back,
 * attach a body condition and upload recordings one at a time. An upload runs from the row's
 * upload button through permission and quota checks, then the confirm dialog, a network check and
 * location permission, then requestLocation and uploadEcg3. That method's callback updates the
 * row, the remaining count and the response list on the UI thread and broadcasts each result. The
 * row buttons set selectedIndex, and the upload reads it later; uploadedStatus, keyed by recording
 * name, drives how rows render. initViews must run before refreshUploadState because the latter
 * writes into views the former looks up.
 */
package com.symetia.ecg.axd.lib.upload.userInterface;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.otherTools.UploadEcgResult;
import com.symetia.ecg.axd.lib.upload.tools.UploadEcgTools;
import com.symetia.ecg.axd.lib.utils.LoactionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EcgUploadActivity extends AppCompatActivity {
    /**
     * Recordings from the "ecg_finish_data_list" extra, indexed by adapter position and
     * selectedIndex; it must be non-null when onCreate runs because initViews reads its size.
     */
    private ArrayList<ECGData> ecgDataList;
    private EcgUserInfo userInfo;
    private TextView uploadTimesView;
    private RecyclerView ecgRecyclerView;
    private TextView finishCollectView;
    private EcgListAdapter adapter;
    /**
     * Row position of the last playback or upload tap; it is read later, once the permission and
     * confirm dialogs have been passed, so a new tap in between changes which recording is sent.
     */
    private int selectedIndex;
    private SelfDialogs uploadConfirmDialog;
    private SelfDialogs uploadFailedDialog;
    private SelfDialogs exitDialog;
    private View bodyConditionGroup;
    private TextView bodyConditionText;
    /**
     * Full body-condition text; the label shows a shortened form, and a successful upload copies
     * the full text onto its response as the phys sign.
     */
    private String bodyCondition;
    private String ecgId;
    /**
     * Kept as a string because it travels through intent extras; it is turned back into an int
     * with Integer.parseInt when the selection screen returns.
     */
    private String pacemakerInd = "-1";
    private String physicalCondition = "";
    private String physicalConditionNote = "";
    /**
     * Recording name mapped to true once that recording uploads successfully; onBindViewHolder
     * treats a missing key the same as false.
     */
    private LinkedHashMap<String,Boolean> uploadedStatus = new LinkedHashMap<>();
    /**
     * "Infinity" means no upload limit; any other value must parse as an int in
     * refreshUploadState.
     */
    private String maxUploadNum = "";
    private Dialog loadingDialog;
    /**
     * Only meaningful when maxUploadNum is not "Infinity"; each success lowers it by one, and the
     * upload button refuses to upload at zero or below.
     */
    private int remainingUploads;



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_upload_activity);
        // 获取外部传入的心电日志
        Intent intent = getIntent();
        // The extra keys must match the ones the launching screen uses; a missing extra leaves the
        // field null.
        userInfo = intent.getParcelableExtra("ecg_user_info");
        ecgDataList = intent.getParcelableArrayListExtra("ecg_finish_data_list");
        maxUploadNum = intent.getStringExtra("max_upload_num");
        // Order matters: refreshUploadState writes into uploadTimesView and bodyConditionText,
        // which exist only after initViews.
        initViews();
        refreshUploadState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 151; any other result, such as leaving
        // the selection screen without choosing, leaves the current selection untouched.
        if (requestCode == 151 && resultCode == 151) {
            bodyCondition = data.getStringExtra("select_body_condition");
            pacemakerInd = data.getStringExtra("pacemaker_ind");
            physicalCondition = data.getStringExtra("heart_physicalConditionString");
            String displayText = bodyCondition;
            // Long text is cut for the label: a 12-character condition shows its first 5
            // characters plus "...", and a 9-character one is shown whole; refreshUploadState cuts
            // at 6 characters instead.
            if (bodyCondition.length() >= 10) {
                displayText = bodyCondition.substring(0, 5) + "...";
            }
            bodyConditionText.setText(displayText);

            physicalConditionNote = data.getStringExtra("heart_physicalConditionEditText");

            userInfo.setPhysSign(bodyCondition);
            // Integer.parseInt throws NumberFormatException if the returned pacemaker_ind is not
            // an integer string, and userInfo must be non-null here.
            userInfo.setPacemakerInd(Integer.parseInt(pacemakerInd));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key sends every exit by key through exitDialog, whose exit button
        // broadcasts the collected responses before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 自定义退出对话框
            exitDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1005 is the location request made from the upload confirm dialog; both the fine and
        // coarse results must be present and granted before the upload continues.
        if (1005 == requestCode && grantResults.length >= 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "打开权限成功", Toast.LENGTH_SHORT).show();
                    requestLocation();
                } else {
                    // When no rationale should be shown, which is the case after a permanent
                    // denial, the user is pointed at the settings page; otherwise the activity
                    // simply closes.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        showPermissionDeniedDialog();
                    } else {
                        finish();
                    }
                }
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty list keeps the empty layout from initViews; otherwise rows are rebound
        // so their upload state is current after returning from playback or the selection screen.
        if (ecgDataList == null || ecgDataList.size() == 0) {
            return;
        }
        ecgRecyclerView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void requestLocation() {
        // The location is read at this moment and passed straight into uploadEcg3, which passes it
        // on to UploadEcgTools unchanged.
        Location loc = LoactionUtils.getInstance(this).getLngAndLat();
        uploadEcg3(loc);
    }

    private void showPermissionDeniedDialog() {

        // Non-cancelable, so the user must choose; both buttons end this activity, since
        // openAppSettings finishes it after launching the settings page.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许安泰宝使用定位权限来获取地理位置")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 进入应用权限设置界面
                        openAppSettings();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false);
        alertDialogBuilder.show();

    }

    // 启动应用的设置
    private void openAppSettings() {
        // Opens the system details page for this package so location permission can be granted by
        // hand; the activity finishes right after launching it.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // 将包名设置为Uri参数
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 123);
        finish();
    }

    private void initViews() {
        // 头部显示剩余上传次数
        uploadTimesView = findViewById(R.id.knx_tv_extra_upload_times);

        ecgRecyclerView = findViewById(R.id.ecgRecycleView);

        // A vertical list with a divider between rows.
        ecgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ecgRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // 设置适配器
        adapter = new EcgListAdapter();
        ecgRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // An empty list hides the RecyclerView and shows the emptyList layout instead.
        if (ecgDataList.size() == 0) {
            ecgRecyclerView.setVisibility(View.GONE);
            View emptyLayout= findViewById(R.id.emptyList);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            ecgRecyclerView.setVisibility(View.VISIBLE);
            View emptyLayout= findViewById(R.id.emptyList);
            emptyLayout.setVisibility(View.GONE);
        }
        // 选择身体状态
        bodyConditionGroup = findViewById(R.id.body_condition_group);
        bodyConditionGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selections so the selection screen can prefill them; its
                // answer comes back through onActivityResult with code 151.
                Intent intent = new Intent(EcgUploadActivity.this, SelectBodyConditionActivity.class);
                intent.putExtra("heart_physicalConditionString", physicalCondition);
                intent.putExtra("heart_physicalConditionEditText", physicalConditionNote);
                intent.putExtra("pacemaker_ind", pacemakerInd);
                startActivityForResult(intent, 151);
            }
        });

        finishCollectView = findViewById(R.id.finish_collect);
        finishCollectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.show();
            }
        });
        bodyConditionText = findViewById(R.id.body_condition_content);

        // 初始化上传确认对话框
        uploadConfirmDialog = new SelfDialogs(this, true, "#6ece74");
        uploadConfirmDialog.setTitle("确定上传给医生评估?");
        uploadConfirmDialog.configure(false, null, false, null, false, getString(R.string.ecg_upload_notice_content));
        uploadConfirmDialog.setYesOnclickListener("上传", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                if (isNetworkAvailable(EcgUploadActivity.this)) {
                    // The dialog is closed before any permission prompt, so it is not left showing
                    // behind the system dialog.
                    uploadConfirmDialog.cancel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果 API level 是大于等于 23(Android 6.0) 时
                        // Both fine and coarse location must be granted; otherwise the request
                        // goes out with code 1005 and continues in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(EcgUploadActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(EcgUploadActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            requestLocation();
                        } else {
                            ActivityCompat.requestPermissions(EcgUploadActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1005);
                        }
                    } else {    // 如果 API level 是小于23(Android 6.0) 时
                        requestLocation();
                    }
                } else {
                    Toast.makeText(EcgUploadActivity.this, "当前网络发生异常!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        uploadConfirmDialog.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                uploadConfirmDialog.cancel();
            }
        });
        // A default failure dialog; showUploadFailed replaces this field with a fresh dialog for
        // each failure so it can carry that failure's message.
        uploadFailedDialog = new SelfDialogs(this, false, "#6ece74");
        uploadFailedDialog.setTitle(getString(R.string.ecg_upload_file_failed_title));
        uploadFailedDialog.configure(false, null, false, null, true, getString(R.string.ecg_upload_file_failed_content));
        uploadFailedDialog.setYesOnclickListener(getString(R.string.wr_i_know), new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                uploadFailedDialog.cancel();
            }
        });
        exitDialog = new SelfDialogs(this, true, "#6ece74");
        exitDialog.setTitle("退出监测");
        exitDialog.configure(false, null, false, null, true, getString(R.string.wr_ecg_finish_upload_notice_content));
        exitDialog.setButtonMode(1);
        exitDialog.setYesOnclickListener("退出", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The activity finishes first, and then every successful response collected in
                // uploadResponses is broadcast; setPackage limits delivery to receivers inside
                // this app.
                exitDialog.cancel();
                EcgUploadActivity.this.finish();
                Intent itn = new Intent("com.ecg.collect_upload.result");
                itn.putParcelableArrayListExtra("ecg_upload_finish_notice", uploadResponses);
                itn.setPackage(getPackageName());
                sendBroadcast(itn);
            }
        });
        exitDialog.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                exitDialog.cancel();
            }
        });

        // 加载中的布局
        View loadingView = LayoutInflater.from(this).inflate(getResources().getIdentifier("wr_loading_layout", "layout", this.getPackageName()),null);
        // 初始化加载中的dialog
        loadingDialog = new Dialog(this, getResources().getIdentifier("wr_common_dialog","style", this.getPackageName())){
            // Swallowing the back key, together with setCanceledOnTouchOutside(false), means only
            // the upload callback in uploadEcg3 dismisses this dialog.
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 屏蔽返回键
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(loadingView);
        // 去掉dialog背景的内边距
        Window dialogWindow = loadingDialog.getWindow();
        // Removes the window's default padding and centers the dialog so the loading view sits in
        // the middle of the screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置居中
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp2);
    }

    private void refreshUploadState(){
        // 显示剩余次数
        if (maxUploadNum.equals("Infinity")) {
            uploadTimesView.setVisibility(View.GONE);
        } else {
            uploadTimesView.setVisibility(View.VISIBLE);
            String text = "剩余心电评估服务：<font color='#7AD07F'>"+maxUploadNum+"次</font>";
            Spanned spanned = Html.fromHtml(text);
            uploadTimesView.setText(spanned);
            remainingUploads = Integer.parseInt(maxUploadNum);
        }
        // The list of successful responses starts empty here; uploadEcg3 adds to it, and the exit
        // dialog broadcasts it.
        uploadResponses = new ArrayList<>();

        // A phys sign already stored on userInfo becomes the starting condition; without one, the
        // note keeps its "" default and the label stays empty.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhysSign())) {
            physicalConditionNote = userInfo.getPhysSign();
        }
        bodyCondition = physicalConditionNote;
        String displayText = bodyCondition;
        // For example, "abcdefghij" (10 characters) is shown as "abcdef...".
        if (bodyCondition.length() >= 10) {
            displayText = bodyCondition.substring(0, 6) + "...";
        }
        bodyConditionText.setText(displayText);
        if (userInfo != null) {
            // The int pacemaker value is turned into a string by concatenation so it matches the
            // extras' string form.
            pacemakerInd = userInfo.getPacemakerInd()+"";
        }
    }

    /**
     * With fromUpload false, playback is opened without a recording extra; with true, the
     * recording at selectedIndex is attached.
     */
    protected void openPlayback(boolean fromUpload) {
        Intent intent = new Intent(EcgUploadActivity.this, EcgPlaybackActivity.class);
        if (fromUpload) {
            intent.putExtra("isuploadactivity", true);
            intent.putExtra("ecg_source_obj", ecgDataList.get(selectedIndex));
        }
        startActivity(intent);
    }


    // 上传心电图文件
    private ArrayList<UploadEcgResponse> uploadResponses;
    protected void uploadEcg3(Location loc) {
        UploadEcgTools uploadEcgTools = new UploadEcgTools();
        // The result callback may arrive off the main thread, so all view, dialog and toast work
        // is posted with runOnUiThread. The row index is captured here, when the upload starts.
        final int uploadIndex = selectedIndex;
        // Shown before the request starts; the callback dismisses it first on both the success
        // path and the failure path.
        loadingDialog.show();
        uploadEcgTools.uploadEcg(loc, ecgDataList.get(uploadIndex), userInfo, new UploadEcgResult() {
            @Override
            public void uploadResult(boolean result, String uploadResultStr, UploadEcgResponse uploadResp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // These defaults are what broadcastUploadFailure receives when the
                        // response cannot be parsed.
                        String code = "11216";
                        String msg = "上传失败";
                        try {
                            JSONObject jo = new JSONObject(uploadResultStr);
                            // optInt returns 0 when "code" is missing, so such a response takes
                            // the success branch, and getJSONObject("data") then throws into the
                            // catch block if "data" is missing too.
                            if (jo.optInt("code") == 0) {
                                JSONObject data = jo.getJSONObject("data");
                                ecgId = data.optString("ecg_id");
                                // 记录已上传
                                uploadedStatus.put(ecgDataList.get(uploadIndex).getName(), true);

                                // 更改显示上传状态
                                View uploadedRow = ecgRecyclerView.getLayoutManager().findViewByPosition(uploadIndex);
                                if (uploadedRow != null) {
                                    ((TextView)(uploadedRow.findViewById(R.id.upload_notice))).setText("已上传");
                                    uploadedRow.findViewById(R.id.playback_ecg).setVisibility(View.GONE);
                                    uploadedRow.findViewById(R.id.upload_ecg).setVisibility(View.GONE);
                                }
                                // The same object is added to the list and then updated below, so
                                // the broadcast at exit carries the pacemaker and phys-sign values
                                // too.
                                uploadResponses.add(uploadResp);

                                Toast.makeText(EcgUploadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();

                                // 修改剩余上传次数
                                if (!maxUploadNum.equals("Infinity")) {
                                    // For example, 3 remaining becomes 2 and the label is redrawn;
                                    // once the count reaches 0, the upload button shows the limit
                                    // notice instead.
                                    remainingUploads = remainingUploads - 1;
                                    String text = "剩余心电评估服务：<font color='#7AD07F'>"+remainingUploads+"次</font>";
                                    Spanned spanned = Html.fromHtml(text);
                                    uploadTimesView.setText(spanned);
                                }

                                uploadResp.setPacemakerind(pacemakerInd);
                                uploadResp.setPhysSign(bodyCondition);
                                // 如果上传成功，发送广播到主界面
                                // 向广播接受者发送通知
                                Intent intent = new Intent("com.ecg.collect_upload.result");
                                intent.putExtra("ecg_upload_one_finish_notice",uploadResp);
                                intent.setPackage(getPackageName());
                                sendBroadcast(intent);
                            } else {
                                // getString throws JSONException when "code" or "msg" is missing,
                                // which moves handling to the catch block.
                                code = jo.getString("code");
                                msg = jo.getString("msg");
                                showUploadFailed(msg);
                                broadcastUploadFailure(code, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure shows the generic failure text from resources, not a
                            // server message.
                            showUploadFailed(getString(R.string.ecg_upload_file_failed_content));
                            broadcastUploadFailure(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a new dialog on every call so that each failure shows its own content text.
     */
    private void showUploadFailed(String content){
        uploadFailedDialog = new SelfDialogs(this, false, "#6ece74");
        uploadFailedDialog.setTitle(getString(R.string.ecg_upload_file_failed_title));
        uploadFailedDialog.configure(false, null, false, null, true, content);

        uploadFailedDialog.setYesOnclickListener(getString(R.string.wr_i_know), new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                uploadFailedDialog.cancel();
            }
        });
        uploadFailedDialog.show();
    }

    /**
     * The string is read as milliseconds since the epoch and formatted in the device's default
     * time zone; null, empty or "null" gives "", and non-numeric text makes Long.valueOf throw
     * NumberFormatException.
     */
    public static String formatTime(String unixTime, String formatter) {
        if (unixTime == null || unixTime.isEmpty() || unixTime.equals("null")) {
            return "";
        }
        if (formatter == null || formatter.isEmpty()) {
            formatter = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatter);
        long timestamp;
        Date date;
        timestamp = Long.valueOf(unixTime);
        date = new Date(timestamp);
        return sdf.format(date);
    }

    /**
     * Returns false when ctx is null or there is no active network; otherwise it returns that
     * network's isAvailable value.
     */
    private boolean isNetworkAvailable(Context ctx) {
        boolean isAvailable = false;
        if (ctx != null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

            if (activeNetworkInfo != null) {
                isAvailable = activeNetworkInfo.isAvailable();
            }
        }
        return isAvailable;
    }

    /**
     * Uses the same action and the same extra key as the per-upload success broadcast, so
     * receivers read a single key for both outcomes; the response object carries a fixed ret code
     * and error text.
     */
    private void broadcastUploadFailure(String code, String msg) {
        // 上传失败，需要广播到主界面
        Intent intent = new Intent("com.ecg.collect_upload.result");
        UploadEcgResponse resp = new UploadEcgResponse();
        resp.setRet_code("11216");
        resp.setErr_msg("上传失败");
        intent.putExtra("ecg_upload_one_finish_notice", resp);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    class EcgListAdapter extends RecyclerView.Adapter<EcgListAdapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent and attachToRoot false so the row keeps its layout params.
            return new ItemViewHolder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.wr_ecg_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // 填充每一行的数据
            // 编号
            holder.indexView.setText(""+(position+1));

            // 心电时间
            String name = ecgDataList.get(position).getName();
            // The last 4 characters of the name are dropped and the rest is passed to formatTime,
            // so a 17-character name yields its first 13 characters, which must be digits; a name
            // shorter than 4 characters throws.
            String time = name.substring(0, name.length() - 4);
            holder.timeView.setText(formatTime(time, null));

            // 是否上传
            if (uploadedStatus.get(ecgDataList.get(position).getName())==null || !uploadedStatus.get(ecgDataList.get(position).getName())) {
                holder.statusView.setText("");
                holder.playbackButton.setVisibility(View.VISIBLE);
                holder.uploadButton.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setText("已上传");
                holder.playbackButton.setVisibility(View.GONE);
                holder.uploadButton.setVisibility(View.GONE);
            }

            // 回放按钮
            holder.playbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback needs write-storage permission; when it is missing, the row is
                    // still remembered in selectedIndex, but this click does not open playback.
                    if (ContextCompat.checkSelfPermission(EcgUploadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        selectedIndex = position;
                        openPlayback(true);
                    } else {
                        ActivityCompat.requestPermissions(EcgUploadActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                        selectedIndex = position;
                    }
                }
            });
            // 上传按钮
            holder.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    final String PERMISSION_INTERNET = Manifest.permission.INTERNET;
                    final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
                    final int PERMISSION_CODE = 125;
                    final String PERMISSION_NETWORK_STATE = Manifest.permission.ACCESS_NETWORK_STATE;
                    // All three permissions must be granted before the quota check; INTERNET and
                    // ACCESS_NETWORK_STATE are normal permissions granted at install time.
                    if (ContextCompat.checkSelfPermission(EcgUploadActivity.this, PERMISSION_INTERNET) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(EcgUploadActivity.this, PERMISSION_READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(EcgUploadActivity.this, PERMISSION_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                        // The limit applies only when maxUploadNum is not "Infinity"; otherwise
                        // the confirm dialog carries the upload forward.
                        if (!maxUploadNum.equals("Infinity") && remainingUploads <= 0) {
                            SelfDialogs noticeDialog = new SelfDialogs(EcgUploadActivity.this, false, "#6ece74");
                            noticeDialog.configure(false, null, false, null, false, null);
                            noticeDialog.setTitle("已达最大上传数量");
                            noticeDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    noticeDialog.dismiss();
                                }
                            });
                            noticeDialog.show();
                        } else {
                            uploadConfirmDialog.show();
                        }
                    } else {
                        // onRequestPermissionsResult acts only on code 1005, so after granting
                        // these the user taps upload again.
                        ActivityCompat.requestPermissions(EcgUploadActivity.this,
                                new String[]{PERMISSION_INTERNET, PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_NETWORK_STATE}, PERMISSION_CODE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Driven by the same list that onBindViewHolder and uploadEcg3 index, so positions
            // line up with selectedIndex.
            return ecgDataList.size();
        }
        /**
         * Looks up the row's views once per holder so that binding only sets their text,
         * visibility and listeners.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView indexView;
            TextView timeView;
            TextView statusView;
            Button playbackButton;
            Button uploadButton;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                indexView = itemView.findViewById(R.id.head_index);
                timeView = itemView.findViewById(R.id.ecg_collect_time);
                statusView = itemView.findViewById(R.id.upload_notice);
                playbackButton = itemView.findViewById(R.id.playback_ecg);
                uploadButton = itemView.findViewById(R.id.upload_ecg);

            }
        }

    }
}
