/*
 * Runs a one-to-one chat screen. The static start helpers pack the peer account and service flags
 * into an Intent, and onCreate reads them back. onCreate then builds a ChatPresenter for the
 * conversation and a ChatMessageAdapter over the shared messages list, and only after that starts
 * the presenter. The presenter reports back through the ChatView methods, chiefly the two
 * showMessage overloads, which convert each TIMMessage with MessageFactory and place it in
 * messages. After each update, checkPendingQuestion looks at the newest entry; for an incoming
 * question push it fetches the question and shows its options as tags, and confirm sends the
 * chosen answers back. Media that is picked or recorded returns through onActivityResult, is
 * uploaded, and the returned file ids go out as custom messages, while updateViewVisibility picks
 * the bottom panel from serviceType, docIsService and isService.
 */
package com.rallefen.hmpatient.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cjt2325.cameralibrary.CameraActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.CustomMessage;
import com.rallefen.hmpatient.chat.bean.Message;
import com.rallefen.hmpatient.chat.bean.MessageFactory;
import com.rallefen.hmpatient.chat.bean.TextMessage;
import com.rallefen.hmpatient.chat.bean.UploadVideoBean;
import com.rallefen.hmpatient.chat.bean.VoiceMessage;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.CouponDialog;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.common.view.tagview.Tag;
import com.rallefen.hmpatient.common.view.tagview.TagListView;
import com.rallefen.hmpatient.common.view.tagview.TagView;
import com.rallefen.hmpatient.coupon.bean.NewCouponItem;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.hmpatient.hospital.activity.ServiceBagActivity;
import com.rallefen.hmpatient.medicaladvice.bean.ChatQuestionBean;
import com.rallefen.hmpatient.recover.activity.RecOrderDetailActivity;
import com.rallefen.shinowviewutils.activity.RallefenSpeechActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.ui.ChatInput;
import com.tencent.qcloud.ui.VoiceSendingView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.JsonUtil;
import app.api.PhoneCallUtil;
import app.api.StoragePaths;
import app.chat.ChatMessageAdapter;
import app.consult.ConsultRouter;
import app.home.TabHomeFragment;
import app.videocall.AudioPlayerManager;
import app.videocall.BroadcastActions;
import app.videocall.ChatSettings;
import app.videocall.IdentifyUtil2;
import app.videocall.VoiceRecorder;
import casefiles.CaseFilesDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is both the screen and the ChatView the presenter calls back. The layout comes from
 * the ContentView annotation; most views are still looked up with findViewById in onCreate.
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends PermissionActivity implements ChatView {
    /**
     * Holds one tag per option of the question on display, with tag i matching option i of
     * currentQuestion. confirm relies on that index match to map checked tags back to option ids.
     */
    private final List<Tag> tags = new ArrayList<>();
    @ViewInject(R.id.tagview_chat)
    private TagListView tagListView;
    @ViewInject(R.id.chat_tagview)
    private View tagViewLayout;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so it only receives while
     * the screen exists.
     */
    private ServiceCountReceiver serviceCountReceiver;

    /**
     * Static so other code can ask through getChatIdentify which peer the open chat is with. It is
     * set in onCreate from the identify extra, and nothing in this class resets it.
     */
    private static String chatIdentify;//当前聊天对端标识
    private MSwipRefreshLayout refreshLayout;
    /**
     * Backs messageAdapter and is ordered oldest first. History pages are inserted at index 0, and
     * live messages are appended at the end.
     */
    private List<Message> messages = new ArrayList<>();
    private ListView messageList;
    private ChatInput chatInput;
    private ChatMessageAdapter messageAdapter;
    private VoiceSendingView voiceSendingView;

    private String peerAccount;
    private String peerName;
    private String faceId;
    private String topDesc;
    private ChatPresenter chatPresenter;
    private TIMConversationType conversationType;
    /**
     * Records one voice clip at a time between startSendVoice and endSendVoice or cancelSendVoice.
     */
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    /**
     * Taken from the isKeFu extra and forced to 3 for serviceType "20". It is passed to
     * chatInput.setIsService, and makeCall dials the customer-service phone whenever it is
     * non-zero.
     */
    private int customerServiceFlag = 0;//是否是客服---0:不是
    /**
     * Defaults to true when the extra is absent. When false, and no question is shown, the bottom
     * button row replaces the text input.
     */
    private boolean isService = true;//是否还可继续咨询
    /**
     * Defaults to true when the extra is absent. When false, every bottom panel except the ones
     * chosen by serviceType "0" or "20" stays hidden.
     */
    private boolean docIsService = true;//该医生是否还提供医嘱咨询服务,true:还提供,false:不提供服务
    private TextView titleView;
    private TextView alertTextView;//标题下的提醒
    private LinearLayout bottomButtonLayout;
    private LinearLayout recoverLayout;//康复医嘱子模块布局
    private ArrayList<NewCouponItem> coupons;
    private LoadingDialog fetchDialog;
    private LoadingDialog uploadDialog;
    /**
     * Null when started through startChat, "7" from startCouponChat, and whatever the caller gives
     * to startServiceChat.
     */
    private String serviceType;//处方或图文对应处方的商品服务类型ID,
    /**
     * Set by showQuestion and read by confirm, so an answer can only be built once a question has
     * been fetched and shown.
     */
    private ChatQuestionBean.Question currentQuestion;


    /**
     * Chooses the bottom panel. serviceType "0" shows only the rehabilitation row and "20" shows
     * only the input; both leave tagViewLayout and bottomButtonLayout as they were. For other
     * types: if docIsService is false, all panels hide; if showQuestions is true, only the tags
     * show; otherwise isService picks input or buttons. Example: serviceType "7", docIsService
     * true, showQuestions false, isService false gives hidden tags, hidden input and a visible
     * button row.
     */
    private void updateViewVisibility(boolean showQuestions) {
        if ("0".equals(serviceType)) {
            chatInput.setVisibility(View.GONE);
            recoverLayout.setVisibility(View.VISIBLE);
        } else if ("20".equals(serviceType)) {
            chatInput.setVisibility(View.VISIBLE);
            recoverLayout.setVisibility(View.GONE);
        } else {
            if (docIsService) {//docIsService为true,可正常咨询
                // With a question pending, the answer tags are the only way to reply, so free
                // input and buttons are hidden.
                if (showQuestions) {//显示问题则只显示tagview
                    tagViewLayout.setVisibility(View.VISIBLE);
                    chatInput.setVisibility(View.GONE);
                    bottomButtonLayout.setVisibility(View.GONE);
                } else {
                    tagViewLayout.setVisibility(View.GONE);
                    // With no question pending, isService alone decides between typing and the
                    // button row.
                    if (isService) {
                        chatInput.setVisibility(View.VISIBLE);
                        bottomButtonLayout.setVisibility(View.GONE);
                    } else {
                        chatInput.setVisibility(View.GONE);
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A doctor who no longer offers the service gets no input panel at all.
                tagViewLayout.setVisibility(View.GONE);
                chatInput.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the peer stored by the latest onCreate, or null if no chat has been opened yet.
     */
    public static String getChatIdentify() {
        return chatIdentify;
    }

    /**
     * Rebuilds the tag list from scratch, so tags from an earlier question never mix with the new
     * one. Every tag starts unchecked, and its id is its option index.
     */
    private void showQuestion(final ChatQuestionBean.Question question) {
        currentQuestion = question;
        tags.clear();
        // 创建标签列表
        for (int i = 0; i < question.getOptions().size(); i++) {
            Tag newTag = new Tag();
            // The id doubles as the option index, which the click listener compares and confirm
            // uses to read the option.
            newTag.setId(i);
            newTag.setChecked(false);
            newTag.setTitle(question.getOptions().get(i).getAnContent());
            tags.add(newTag);
        }

        // Delete mode is off, so the answer options can only be checked and cannot be removed.
        tagListView.setDeleteMode(false);
        // 更新标签列表
        tagListView.setTags(tags, true);
        // 监听标签的选择动作
        tagListView.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
            @Override
            public void onTagCheckedChanged(TagView tagView, Tag tag) {
            }
        });
        // 监听标签的点击动作
        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if (question.getQuType() == 1) {//单选时取消其他选项
                    for (int i = 0; i < tags.size(); i++) {
                        // Ids equal option indexes, so this compares positions and leaves the
                        // clicked tag's own state alone.
                        if (tag.getId() != tags.get(i).getId()) {
                            tags.get(i).setChecked(false);
                        }
                    }
                    // 更新标签列表
                    tagListView.setTags(tags, true);
                }
            }
        });
    }

    /**
     * Walks the tags in option order and collects an oid/ot pair for each checked one. It
     * serialises the list as "o", adds the question id as "qid", and sends a MEDICALADVICEANSWER
     * custom message. Example: options A, B, C with only B checked gives a one-element list
     * holding B's id and content. With nothing checked, an empty list is still serialised and
     * sent.
     */
    @Event(R.id.confirm)
    private void confirm(View view) {
        List<Map<String, String>> options = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).isChecked()) {
                Map<String, String> item = new HashMap<>();
                // Index i reads currentQuestion's options directly, which only matches because
                // showQuestion built tags in the same order from the same question.
                item.put("oid", currentQuestion.getOptions().get(i).getAnId());
                item.put("ot", currentQuestion.getOptions().get(i).getAnContent());
                options.add(item);
            }
        }
        String o = JsonUtil.toJson2(options);
        Map<String, String> param = new HashMap<>();
        param.put("qid", currentQuestion.getQuId());
        param.put("o", o);
        LogUtil.i(currentQuestion.getQuId() + "," + o);
        Message message = new CustomMessage(CustomMessage.Type.MEDICALADVICEANSWER, param);
        // 发送所选答案的自定义消息
        chatPresenter.sendMessage(message.getMessage());
    }

    /**
     * 开启聊天 ChatActivity
     *
     * @param context
     * @param identify 对端腾讯云id
     */
    public static void startChat(Context context, String identify, String faceId, String name, int isKeFu, String topDesc) {
        // Launches a C2C chat only when both identify and name are non-empty; otherwise it only
        // shows a toast. No serviceType extra is set, so the new screen's serviceType is null.
        if (!TextUtils.isEmpty(identify) && !TextUtils.isEmpty(name)) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("type", TIMConversationType.C2C);
            intent.putExtra("faceId", faceId);
            intent.putExtra("name", name);
            intent.putExtra("isKeFu", isKeFu);
            intent.putExtra("topDesc", topDesc);
            context.startActivity(intent);
        } else {
            // Same toast text in all three start helpers for missing identify or name.
            ToastUtils.toast(context, "参数传递有误");
        }
    }

    /**
     * 开启聊天 ChatActivity 需要传递处方或图文对应处方的商品服务类型String serviceType
     *
     * @param context
     * @param identify 对端腾讯云id
     */
    public static void startServiceChat(Context context, String identify, String faceId, String name, String serviceType) {
        // Like startChat but carries serviceType instead of the customer-service flag and top
        // description. So isKeFu is read as 0 and topDesc as null, unless serviceType "20" later
        // sets the flag to 3.
        if (!TextUtils.isEmpty(identify) && !TextUtils.isEmpty(name)) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("type", TIMConversationType.C2C);
            intent.putExtra("faceId", faceId);
            intent.putExtra("name", name);
            intent.putExtra("serviceType", serviceType);
            context.startActivity(intent);
        } else {
            ToastUtils.toast(context, "参数传递有误");
        }
    }

    /**
     * 开启带优惠券的聊天
     *
     * @param context
     * @param identify     对端腾讯云id
     * @param isService
     * @param faceId       头像地址
     * @param name         标题
     * @param coupons      优惠券列表
     * @param docIsService
     */
    public static void startCouponChat(Context context, String identify, boolean isService, String faceId, String name, ArrayList<NewCouponItem> coupons, boolean docIsService) {
        // Carries the coupon list as a Serializable extra, along with both service flags.
        // serviceType is fixed to "7", so updateViewVisibility takes the branch driven by
        // docIsService and isService.
        if (!TextUtils.isEmpty(identify) && !TextUtils.isEmpty(name)) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("type", TIMConversationType.C2C);
            intent.putExtra("isService", isService);
            intent.putExtra("faceId", faceId);
            intent.putExtra("name", name);
            intent.putExtra("listCoupon", coupons);
            intent.putExtra("docIsService", docIsService);
            intent.putExtra("serviceType", "7");
            context.startActivity(intent);
        } else {
            ToastUtils.toast(context, "参数传递有误");
        }
    }

    /**
     * First resets the panels to the non-question layout, so any newer message hides a tag panel
     * shown earlier. Then, only when the newest entry is an incoming custom message of type 509,
     * it fetches that question by the "id" in its payload.
     */
    private void checkPendingQuestion() {
        updateViewVisibility(false);
        // An empty list leaves the plain layout and makes no request.
        if (messages.size() > 0) {
            Message message = messages.get(messages.size() - 1);
            if (!message.isSelf() && message instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) message;
                if (customMessage.getMsgJson().getT() == 509) {//问题推送消息
                    fetchQuestion(customMessage.getMsgJson().getD().get("id"));
                }
            }
        }
    }

    /**
     * Posts the member id and question id. On success it fills the tags first and then switches to
     * the question layout; on a failed status it only shows the server's error message.
     */
    private void fetchQuestion(String quId) {
        RallefenParams params = new RallefenParams(ApiConfig.queryZxQuestionUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("quId", quId);
        RequestUtils.sendPost(this, params, new MRequestListener<ChatQuestionBean>(this) {

            @Override
            public void finished() {

            }

            @Override
            public void onSuccessed(ChatQuestionBean result) {
                if (result.isStatus()) {
                    showQuestion(result.getQuestion());
                    updateViewVisibility(true);
                } else {
                    ToastUtils.toast(ChatActivity.this, result.getErrMsg());
                }
            }
        });
    }

    /**
     * Tells the server that a message was revoked, sending our account, the peer and the id built
     * by showMessage. The response is ignored.
     */
    private void notifyRevoke(String msgId) {
        RallefenParams params = new RallefenParams(ApiConfig.revokeChatMessageUrl, new RallefenParamsBuilder(this));
        params.addStr("fromAccount", HmApplication.getUserInfo().getUserIdSign());
        params.addStr("toAccount", chatPresenter.getConversation().getPeer());
        params.addStr("mscUniqueId", msgId);
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void finished() {

            }

            @Override
            public void onSuccessed(ReturnBase result) {

            }
        });
    }


    /**
     * Uploads one file and sends it on as a custom message: type 1 is a video with videoTime, type
     * 2 a picture. The loading dialog is created on first use and reused. For video, the id and
     * name of the last returned file fill both the preview keys vp/vpn and the video keys vd/vdn.
     * A failed status sends nothing.
     */
    private void uploadMedia(int type, final String filePath, final String videoTime) {
        RallefenParams params = new RallefenParams(ApiConfig.uploadFilesUrl, new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid() + "");
        params.addFile("upFiles", filePath);
        RequestUtils.sendPost(this, params, new MRequestListener<UploadVideoBean>(this) {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                LogUtil.i("onLoading,total:" + total + ",current:" + current);
            }

            @Override
            public void onStart() {
                LogUtil.i("onStart");
                // Created lazily and kept for the activity's life; touching outside cannot dismiss
                // it while the upload runs.
                if (fetchDialog == null) {
                    fetchDialog = new LoadingDialog(ChatActivity.this, R.style.loadingDialog) {
                    };
                    fetchDialog.setCanceledOnTouchOutside(false);
                }
                fetchDialog.show();
            }

            @Override
            public void finished() {
                if (fetchDialog != null && fetchDialog.isShowing()) {
                    fetchDialog.dismiss();
                }
            }

            @Override
            public void onSuccessed(UploadVideoBean result) {
                // Also dismissed in finished; the isShowing check makes the second dismiss a
                // no-op.
                if (fetchDialog != null && fetchDialog.isShowing()) {
                    fetchDialog.dismiss();
                }
                if (result.isStatus()) {
                    // Type 1 comes from album videos in onActivityResult, and type 2 from album
                    // images and TakePhotoActivity.
                    if (type == 1) {
                        String vd = "";
                        String vdn = "";
                        for (int i = 0; i < result.getFiles().size(); i++) {
                            vd = result.getFiles().get(i).getFileId();
                            vdn = result.getFiles().get(i).getFileName();
                        }
                        Map<String, String> param = new HashMap<>();
                        param.put("vp", vd);
                        param.put("vpn", vdn);
                        param.put("vd", vd);
                        param.put("vdn", vdn);
                        param.put("vt", videoTime);
                        Message message = new CustomMessage(CustomMessage.Type.SENDVIDEO, param);
                        chatPresenter.sendMessage(message.getMessage());
                    } else if (type == 2) {
                        String fileId = null;
                        for (int i = 0; i < result.getFiles().size(); i++) {
                            fileId = result.getFiles().get(i).getFileId();
                        }
                        Map<String, String> param = new HashMap<>();
                        param.put("fileId", fileId);
                        Message message = new CustomMessage(CustomMessage.Type.SENDPIC, param);
                        chatPresenter.sendMessage(message.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Uploads the recorded clip's still image and video in one request under the same field. It
     * then sorts the returned files by extension into preview keys and video keys before sending a
     * SENDVIDEO custom message. Example: returned "a.jpg" and "a.mp4" give vp as the jpg's id and
     * vd as the mp4's id.
     */
    private void uploadVideoAndSend(final String image, String video, final String videoTime) {
        RallefenParams params = new RallefenParams(ApiConfig.uploadFilesUrl, new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid() + "");
        params.addFile("upFiles", image);
        params.addFile("upFiles", video);
        RequestUtils.sendPost(this, params, new MRequestListener<UploadVideoBean>(this) {

            @Override
            public void onStart() {
                LogUtil.i("onStart");
                if (uploadDialog == null) {
                    uploadDialog = new LoadingDialog(ChatActivity.this, R.style.loadingDialog) {
                    };
                    uploadDialog.setCanceledOnTouchOutside(false);
                }
                uploadDialog.show();
            }

            @Override
            public void finished() {
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
            }

            @Override
            public void onSuccessed(UploadVideoBean result) {
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                if (result.isStatus()) {
                    // The Intent only serves as a temporary map here. Keys that no returned file
                    // filled come back as null from getStringExtra.
                    Intent intent = new Intent();
                    for (int i = 0; i < result.getFiles().size(); i++) {
                        String fileName = result.getFiles().get(i).getFileName();
                        // The extension is the text after the last dot. A name without a dot gives
                        // lastIndexOf -1, so substring(0) returns the whole name and neither
                        // branch matches.
                        if (fileName.substring(fileName.lastIndexOf(".") + 1).equals("jpg") || fileName.substring(fileName.lastIndexOf(".") + 1).equals("png")) {
                            intent.putExtra("vp", result.getFiles().get(i).getFileId());
                            intent.putExtra("vpn", result.getFiles().get(i).getFileName());
                        } else if (fileName.substring(fileName.lastIndexOf(".") + 1).equals("mp4")) {
                            intent.putExtra("vd", result.getFiles().get(i).getFileId());
                            intent.putExtra("vdn", result.getFiles().get(i).getFileName());
                        }
                    }
                    // The duration string arrives already converted from the camera result's long
                    // extra.
                    intent.putExtra("vt", videoTime);
                    //拍照和小视频 发送自定义类型消息。
                    Map<String, String> param = new HashMap<>();
                    param.put("vp", intent.getStringExtra("vp"));
                    param.put("vpn", intent.getStringExtra("vpn"));
                    param.put("vd", intent.getStringExtra("vd"));
                    param.put("vdn", intent.getStringExtra("vdn"));
                    param.put("vt", intent.getStringExtra("vt"));
                    Message message = new CustomMessage(CustomMessage.Type.SENDVIDEO, param);
                    chatPresenter.sendMessage(message.getMessage());
                }
            }
        });
    }

    /**
     * Registers the chosen coupon against this doctor's IM account, with a fixed service type id
     * of "1". On success it switches straight to the text input and hides the bottom buttons,
     * without going through updateViewVisibility. On failure it shows the server's message.
     */
    private void useCoupon(String couponId) {
        RallefenParams params = new RallefenParams(ApiConfig.saveUseCouponUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("sendScriptId", couponId);
        params.addStr("imAccount", peerAccount);
        params.addStr("inhosServicetypeId", String.valueOf(1));
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(ReturnBase result) {
                // Also dismissed in finished; dismissing twice is expected to be harmless for this
                // dialog.
                dismissLoadingDialog();
                if (result.isStatus()) {
                    chatInput.setVisibility(View.VISIBLE);
                    bottomButtonLayout.setVisibility(View.GONE);
                } else {
                    ToastUtils.toast(ChatActivity.this, result.getErrMsg());
                }
            }
        });
    }

    /**
     * Both the back text and the back icon close the screen with the same exit animation as
     * onBackPressed.
     */
    @Event({R.id.tv_title_back_bl, R.id.iv_title_back_bl})
    private void onClickBack(View view) {
        finish();
        ActivityUtils.finishAnim(this);
    }

    /**
     * 使用优惠券
     */
    @Event(R.id.b_chat_use_coupon)
    private void onClickUseCoupon(View view) {
        if (coupons == null || coupons.isEmpty()) {//优惠券为空
            Intent intent = new Intent(this, ServiceBagActivity.class);
            intent.putExtra("imAccount", peerAccount);
            CommonUtils.startActivity(this, intent);
            ActivityUtils.startAnim(this);
        } else {
            CouponDialog.CouponData data = new CouponDialog.CouponData();
            data.setId(JsonUtil.toJson2(coupons));
            new CouponDialog(this, data) {
                @Override
                public void onView() {

                }

                @Override
                public void onUse(String id, String couponId, String couponName, String couponInusrance) {
                    dismiss();
                    // The first callback argument, not couponId, is what the server receives as
                    // sendScriptId.
                    useCoupon(id);
                }

                @Override
                public void onNotUsed() {
                    dismiss();
                    Intent intent = new Intent(ChatActivity.this, ServiceBagActivity.class);
                    intent.putExtra("imAccount", peerAccount);
                    CommonUtils.startActivity(ChatActivity.this, intent);
                    ActivityUtils.startAnim(ChatActivity.this);
                }

                @Override
                public void onClosed() {

                }
            }.show();
        }
    }

    /**
     * 康复医嘱按钮
     */
    @Event(R.id.cjl_ll_recover)
    private void recoverOrder(View view) {
        // Converts the peer's IM account into a doctor id with IdentifyUtil2 and passes it to the
        // order detail screen.
        String docAccount = IdentifyUtil2.toDoctorId(peerAccount).toString();
        Intent intent = new Intent(this, RecOrderDetailActivity.class);
        intent.putExtra("docId", docAccount);//医生腾讯云标识
        CommonUtils.startActivity(this, intent);
    }

    //bitmap转为文件
    public String saveBitmapToFile(Bitmap bitmap, String _file) {
        File file = new File(Environment.getExternalStorageDirectory(), "patient");
        if (!file.exists()) {
            file.mkdir();
        }
        //生成jpg文件
        _file = _file + ".jpg";
        File myCaptureFile = new File(file, _file);
        try {
            FileOutputStream out = new FileOutputStream(myCaptureFile);
            // Quality 100 is the top of compress's 0 to 100 range.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myCaptureFile.getAbsolutePath();
    }

    //截取不带拓展名的文件名称
    public String getFileNameWithoutExtension(String _file) {
        int firstDot = _file.lastIndexOf("/");
        int secondDot = _file.lastIndexOf(".");
        if (firstDot != -1 && secondDot != -1) {
            return _file.substring(firstDot + 1, secondDot);
        } else {
            return "";
        }
    }

    //通过视频路径加载视频截图
    public Bitmap extractVideoFrame(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            return media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 发送取消录音
     */
    @Override
    public void cancelSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        voiceRecorder.stopRecording();
    }

    //插入病例单
    @Override
    public void caseData() {
        new CaseFilesDialog(this, new CaseFilesDialog.OnFamilySelectedListener() {
            @Override
            public void onFamilySelected(FamilyBean.FamiliesBean familiesBean) {
                LogUtil.i("-------------------------------------" + familiesBean.getPatName());
                // 创建一个Map来存储键值对，用于自定义消息的聊天
                Map<String, String> param = new HashMap<>();
                //在这里使用familiesBean获取需要的数据
                param.put("n", familiesBean.getPatName());
                param.put("pid", familiesBean.getPid() + "");
                param.put("mid", HmApplication.getUserInfo().getMid());
                Message message = new CustomMessage(CustomMessage.Type.CASEFILES, param);
                chatPresenter.sendMessage(message.getMessage());
            }
        }).show();
    }

    @Override
    public void clearAllMessage() {
        messages.clear();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        voiceRecorder.stopRecording();
        if (voiceRecorder.getDuration() < 1) {
            Toast.makeText(ChatActivity.this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (voiceRecorder.getDuration() > 60) {
            Toast.makeText(ChatActivity.this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            // 创建语音消息
            Message message = new VoiceMessage(voiceRecorder.getDuration(), voiceRecorder.getFilePath());
            chatPresenter.sendMessage(message.getMessage()); // 发送消息，用于聊天对话
        }
    }

    //拨打电话
    @Override
    public void makeCall() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                if (customerServiceFlag != 0) {//客服电话
                    PhoneCallUtil.callPhone(ChatActivity.this, TabHomeFragment.csPhone, null);
                } else {
                    ConsultRouter.create(ChatActivity.this, 3, peerAccount, faceId, peerName, serviceType)
                            .startConsult();
                }
            }
        }, 1010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {//照片
            if (resultCode == RESULT_OK) {
                // TakePhotoActivity returns the saved picture path under "extra.picpath"; the type
                // flag is only logged.
                String picPath = data.getStringExtra("extra.picpath");
                boolean picType = data.getBooleanExtra("extra.pictype", false);
                LogUtil.i(picPath + "," + picType);
                uploadMedia(2, picPath, null);
            }
        } else if (requestCode == 200) {//相册
        } else if (requestCode == 300) {//相册视频
            // 图片、视频、音频选择结果回调
            if (resultCode == RESULT_OK) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    // File.length returns 0 for a missing file as well as an empty one, so both
                    // are reported and skipped, and the rest of the selection still goes on.
                    File file = new File(media.getPath());
                    if (file.length() == 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                        continue;
                    }
                    // A MIME type such as "video/mp4" splits into "video" and "mp4". Anything that
                    // does not give exactly two parts, or has a main type other than video or
                    // image, is skipped without a message.
                    String[] strings = media.getPictureType().split("/");
                    if (strings.length == 2) {
                        if (strings[0].equals("video")) {
                            String path = media.getPath();
                            //保存视频截图
                            Bitmap frame = extractVideoFrame(path);
                            if (frame != null) {
                                saveBitmapToFile(frame, getFileNameWithoutExtension(path));
                            }
                            //网络请求发送视频
                            if (file.length() > 20 * 1024 * 1024) {
                                Toast.makeText(this, "视频大于20M无法发送", Toast.LENGTH_SHORT).show();
                            } else {
                                //上传视频
                                uploadMedia(1, path, media.getDuration() + "");
                            }
                        } else if (strings[0].equals("image")) {
                            // Images are capped at 10 * 1024 * 1024 = 10,485,760 bytes.
                            if (file.length() > 10 * 1024 * 1024) {
                                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                            } else {
                                uploadMedia(2, media.getPath(), null);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 400) {
        } else if (requestCode == 600) {
            if (resultCode == RESULT_OK) {
                // The recognised speech is appended after the trimmed current input, so any
                // trailing spaces typed before are dropped.
                String originText = chatInput.getText().toString().trim();
                chatInput.setText(originText + data.getStringExtra("RallefenSpeechResult"));
            }
        } else if (requestCode == 500) {//小视频
            if (resultCode == RESULT_OK) {//小视频
                // A missing videoTime extra becomes "0".
                uploadVideoAndSend(data.getStringExtra("bitmap"), data.getStringExtra("video"), String.valueOf(data.getLongExtra("videoTime", 0)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit path as the title bar back buttons.
        finish();
        ActivityUtils.finishAnim(this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = messages.get(menuInfo.position);
        switch (item.getItemId()) {
            case 1://删除
                message.remove();
                // Removing by position after message.remove() keeps the list and the adapter in
                // step.
                messages.remove(menuInfo.position);
                messageAdapter.notifyDataSetChanged();
                break;
            case 2://重发
                // The adapter is not notified here; the list is redrawn on the next notify.
                messages.remove(message);
                chatPresenter.sendMessage(message.getMessage());
                break;
            case 3://保存
                message.save();
                break;
            case 4://撤回
                chatPresenter.revokeMessage(message.getMessage());
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        peerAccount = getIntent().getStringExtra("identify"); // 对端聊天的标识，用于开始对话
        chatIdentify = peerAccount;//保存对端标识
        conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
        isService = getIntent().getBooleanExtra("isService", true);
        docIsService = getIntent().getBooleanExtra("docIsService", true);
        faceId = getIntent().getStringExtra("faceId"); // 对端聊天的头像，用于显示在聊天界面上
        peerName = getIntent().getStringExtra("name");
        // Null unless started through startCouponChat; onClickUseCoupon treats null like an empty
        // list.
        coupons = (ArrayList<NewCouponItem>) getIntent().getSerializableExtra("listCoupon");
        customerServiceFlag = getIntent().getIntExtra("isKeFu", 0);
        topDesc = getIntent().getStringExtra("topDesc");
        serviceType = getIntent().getStringExtra("serviceType");
        titleView = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.msrl_chat);
        messageList = findViewById(R.id.list);
        chatInput = findViewById(R.id.input_panel);
        bottomButtonLayout = findViewById(R.id.ll_botton_btn_chat);
        recoverLayout = findViewById(R.id.ll_bottom_recover);//康复模块
        alertTextView = findViewById(R.id.tv_title_alert_chat);
        alertTextView.setSelected(true);

        titleView.setText(peerName);
        // The alert under the title shows only when serviceType is neither "0" nor "20",
        // customerServiceFlag is non-zero and topDesc is not empty; every other case hides it.
        if ("0".equals(serviceType))//康复医嘱
            alertTextView.setVisibility(View.GONE);
        else if ("20".equals(serviceType)) {//处方
            alertTextView.setVisibility(View.GONE);
            // Turns prescription chats into the flagged mode for both chatInput.setIsService and
            // makeCall.
            customerServiceFlag = 3;
        } else if (customerServiceFlag == 0) {
            alertTextView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(topDesc)) {
                alertTextView.setVisibility(View.GONE);
            } else {
                alertTextView.setVisibility(View.VISIBLE);
                alertTextView.setText(topDesc);
            }
        }

        // Starts in the plain layout; a pending question is only detected once messages arrive.
        updateViewVisibility(false);

        chatInput.setIsService(customerServiceFlag);
        chatPresenter = new ChatPresenter(this, peerAccount, conversationType);
        chatInput.setChatView(this);
        messageAdapter = new ChatMessageAdapter(this, R.layout.view_chat_item, messages, faceId, peerAccount);
        messageList.setAdapter(messageAdapter);
        // In normal transcript mode, the list follows new items only when it is already scrolled
        // to the bottom.
        messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch that starts on the list collapses the input panel. Returning false
                // leaves the event to the list, so scrolling and long presses still work.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    chatInput.setInputMode(ChatInput.InputMode.NONE);
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads history older than the oldest shown message, passing null as the anchor
                // when the list is empty.
                chatPresenter.getMessage(messages.size() > 0 ? messages.get(0).getMessage() : null);
            }
        });
        // Long-pressing a row then calls onCreateContextMenu with that row's position.
        registerForContextMenu(messageList);
        voiceSendingView = findViewById(R.id.voice_sending);
        chatPresenter.start();

        serviceCountReceiver = new ServiceCountReceiver();
        registerReceiver(serviceCountReceiver, new IntentFilter(BroadcastActions.SERVICE_COUNT));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Message message = messages.get(adapterMenuInfo.position);
        if (message.isSendFail()) {
            menu.add(0, 2, 0, getString(R.string.chat_resend));
        } else {
            if (message.getMessage().isSelf()) {
                menu.add(0, 4, 0, getString(R.string.chat_pullback));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter and drops the receiver registered in onCreate; the null check covers
        // a receiver that was never created.
        super.onDestroy();
        chatPresenter.stop();
        if (serviceCountReceiver != null) unregisterReceiver(serviceCountReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("onPause");
        if (chatInput.getText().length() > 0) {
            Message message = new TextMessage(chatInput.getText());
            chatPresenter.saveDraft(message.getMessage());
        } else {
            chatPresenter.saveDraft(null);
        }
        if (ChatSettings.getInstance().isReadEnabled()) {
            chatPresenter.readMessages();//标记消息已读
        }
        AudioPlayerManager.getInstance().stop();//停止音频播放
        chatInput.initVoiceView();
        RefreshEvent.getInstance().onRefresh();
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        LogUtil.i(code + "," + desc);
        message.getMsgUniqueId();
        for (Message msg : messages) {
            msg.getMessage().getMsgUniqueId();
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        messageAdapter.notifyDataSetChanged();
    }

    /*
     * 语音
     */
    @Override
    public void radio() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(ChatActivity.this, RallefenSpeechActivity.class);
                CommonUtils.startActivityForResult(ChatActivity.this, intent, 600);
                ActivityUtils.startAnim(ChatActivity.this);
            }
        }, 1002);
    }

    /*
     * 选取文件
     */
    @Override
    public void sendFile() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                PictureSelector.create(ChatActivity.this)
                        .openGallery(PictureMimeType.ofAll())
                        .maxSelectNum(9)// 可选择图片的数量
                        .isShowYt(true)
                        .minSelectNum(1)// 图片最小选择数量
                        .imageSpanCount(3)
                        .selectionMode(2)// 多选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(false)
                        .isZoomAnim(true)// 图片列表点击 是否支持放大
                        .sizeMultiplier(0.5f)
                        .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .recordVideoSecond(10)
                        .isVideoSingleSelect(true)
                        .forResult(300);//结果回调onActivityResult code
            }
        }, 1008);
    }

    //发送图片
    @Override
    public void sendImage() {//相册
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 200);
    }

    /**
     * 发送照片
     */
    @Override
    public void sendPhoto() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(ChatActivity.this, TakePhotoActivity.class);
                startActivityForResult(intent, 100);
            }
        }, 1008);
    }

    @Override
    public void sendText() {
        Message message = new TextMessage(chatInput.getText());
        chatPresenter.sendMessage(message.getMessage());
        chatInput.setText("");
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        chatInput.getText().append(TextMessage.getString(draft.getElems(), this));
    }

    @Override
    public void showMessage(TIMMessage message) {
        LogUtil.i("showMessage");
        if (message == null) {
            messageAdapter.notifyDataSetChanged();
        } else {
            LogUtil.i("message:" + message.toString());

            if (message.status() == TIMMessageStatus.HasRevoked) {//通知被撤回的对端 消息已被撤回
                notifyRevoke(message.getSeq() + "_" + message.getRand() + "_" + message.timestamp());
            }
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                for (int i = 0; i < messages.size(); i++) {
                    // Matching on msgId lets status updates for a sent message replace it in place
                    // instead of adding a duplicate row.
                    if (messages.get(i).getMessage().getMsgId().equals(mMessage.getMessage().getMsgId())) {
                        messages.get(i).setMessage(mMessage.getMessage());
                        messageAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                if (mMessage instanceof CustomMessage) {
                    CustomMessage.Type type = ((CustomMessage) mMessage).getType();
                    switch (type) {
                        // Typing notices never enter the list, but checkPendingQuestion still runs
                        // below.
                        case TYPING:
                            break;
                        default:
                            LogUtil.i("自定义消息，发送后显示在列表中");
                            messages.add(mMessage);
                            messageAdapter.notifyDataSetChanged();
                            messageList.setSelection(messageAdapter.getCount() - 1);
                    }
                } else {
                    // Only non-custom messages get a time header decision, compared with the
                    // current last message; the first one ever is compared with null.
                    if (messages.size() == 0) {
                        mMessage.setHasTime(null);
                    } else {
                        mMessage.setHasTime(messages.get(messages.size() - 1).getMessage());
                    }
                    messages.add(mMessage);
                    messageAdapter.notifyDataSetChanged();
                    messageList.setSelection(messageAdapter.getCount() - 1);
                }
                // Every new message re-evaluates the pending question against the new last entry.
                checkPendingQuestion();
            }
        }
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locatorl) {
        LogUtil.i("showRevokeMessage");
        for (final Message item : messages) {
            if (item.getMessage().checkEquals(locatorl)) {
                List<TIMMessageLocator> locatorList = new ArrayList<>();
                locatorList.add(locatorl);
                chatPresenter.getConversation().findMessages(locatorList, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(List<TIMMessage> messages) {
                        LogUtil.i("showRevokeMessage:" + item.getMessage().status() + ",isRevokedMsg:" + item.getMessage().getMessageLocator().isRevokedMsg());
                        for (TIMMessage message : messages) {
                            LogUtil.i("TIMMessage:" + message.status());
                            item.setMessage(message);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(ChatActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        voiceRecorder.startRecording();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void updateSendVoice(boolean isTimeout) {
        voiceSendingView.updateTv(isTimeout);
    }

    @Override
    public void sendVideo(String videoPath) {

    }

    @Override
    public void sending() {

    }

    @Override
    public void video() {
        ConsultRouter.create(this, 2, peerAccount, faceId, peerName, serviceType)
                .startConsult();

    }

    /**
     * 小视频
     */
    @Override
    public void videoAction() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(ChatActivity.this, CameraActivity.class);
                intent.putExtra("videoPath", StoragePaths.getImFilesDir(ChatActivity.this));
                startActivityForResult(intent, 500);
            }
        }, 1013);
    }


    @Override
    public void showMessage(List<TIMMessage> messages) {
        LogUtil.i("showMessage(List<TIMMessage> messages):" + messages.size());
        int addedCount = 0;//实际加入列表的消息数
        for (int i = 0; i < messages.size(); i++) {
            LogUtil.i("message:" + messages.get(i).toString());
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage == null || messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (mMessage instanceof CustomMessage) {
                CustomMessage.Type type = ((CustomMessage) mMessage).getType();
                if (type == CustomMessage.Type.TYPING
                        || type == CustomMessage.Type.INVALID
                        || type == CustomMessage.Type.OTHERS) {
                    continue;
                }
            }
            // Counts only the entries actually inserted, which is what the scroll position below
            // needs.
            addedCount++;
            if (i != messages.size() - 1) {
                mMessage.setHasTime(messages.get(i + 1));
                this.messages.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                this.messages.add(0, mMessage);
            }
        }
        messageAdapter.notifyDataSetChanged();
        // Selecting index addedCount keeps in view the row that was on top before the insert.
        // Example: 3 inserted rows move the old first row to index 3.
        messageList.setSelection(addedCount);

        // The newest entry may have been the question push, so the tag panel is rechecked after
        // history loads.
        checkPendingQuestion();
    }

    /**
     * 图文服务剩余次数提醒
     */
    public class ServiceCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int State = intent.getIntExtra("State", 0);
            if (State == 1) {
                String identity = intent.getStringExtra("identify");
                // Calling equals on peerAccount means a missing identify extra simply does not
                // match.
                if (peerAccount.equals(identity))
                    ToastUtils.toast(ChatActivity.this, "您的图文服务剩余次数为0，请及时购买");
            }
        }
    }
}
