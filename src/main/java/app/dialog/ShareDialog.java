/*
 * Shows a bottom share sheet with four icons and a cancel button, all routed through onClick,
 * which starts the chosen action and closes the sheet. The two Weixin paths build a webpage
 * message from the constructor's title, description and target URL. They add a 150 by 150
 * thumbnail when one can be downloaded from imageUrl, and send the request on a background thread
 * through the API from WechatPayHelper.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.rallefen.hmpatient.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import pay.WechatPayHelper;

/**
 * 自定义分享框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * 分享图标
     */
    private ImageView weixinButton;
    private Button cancelButton;
    private ImageView friendsButton;
    private ImageView qqButton;
    private ImageView qzoneButton;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 分享的标题
     */
    private String title;
    /**
     * 分享的描述
     */
    private String description;
    /**
     * 分享的URL
     */
    private String targetUrl;
    /**
     * 图片的URL
     */
    private String imageUrl;

    public ShareDialog(Context context, String title, String description,
                       String imageUrl, String targetUrl) {
        super(context, R.style.HMDialogStyleBottom);
        this.context = context;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        initViews(context);
    }

    /**
     * Encodes bmp as PNG, where the quality value has no effect, and returns the bytes. With
     * needRecycle the bitmap is recycled after encoding, so callers must not use it afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /*
     * type: share type(text.webpage etc.)
     */
    private String buildTransaction(final String type) {
        // Builds a time-based transaction tag: the type followed by the current millis, or the
        // millis alone when the type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 初始化界面
     */
    private void initViews(Context context) {
        // The no-title feature must be requested before setContentView, or the window throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        /**
         * 获得window窗口
         */
        Window window = getWindow();
        /**
         * 设置窗口显示到底部
         */
        window.setGravity(Gravity.BOTTOM);

        // Full width and content height keep the sheet stretched across the bottom edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        weixinButton = (ImageView) findViewById(R.id.iv_weixin_share);
        friendsButton = (ImageView) findViewById(R.id.iv_friends_share);
        qqButton = (ImageView) findViewById(R.id.iv_qq_share);
        qzoneButton = (ImageView) findViewById(R.id.iv_qzone_share);
        cancelButton = (Button) findViewById(R.id.btn_cancel_share);
        weixinButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Address, download or decode failures are only logged, and in that case the method returns a
     * null bitmap.
     */
    private Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        URL iconUrl = null;
        try {
            iconUrl = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) iconUrl.openConnection();
            conn.setDoInput(true);
            // Blocking network I/O; the share thread waits until the download finishes.
            conn.connect();

            InputStream is = conn.getInputStream();
            // decodeStream yields null for data it cannot decode, and the caller then shares
            // without a thumbnail.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * Collects the title, target URL, summary and image URL under named keys, with req_type 1.
     */
    private void shareToQq() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", description);
        params.putString("imageUrl", imageUrl);
    }

    private void shareToQzone() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "标题");
        params.putString("targetUrl",
                "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        params.putString("summary", "摘要");

    }

    private void shareToWeixin(final int shareType) {
        // Runs on its own thread, because the thumbnail download is network I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = targetUrl;
                WXMediaMessage msg = new WXMediaMessage(webPage);

                msg.title = title;
                msg.description = description;
                // A thumbnail is added only when imageUrl is non-empty and its picture could be
                // fetched; otherwise the page is shared without one.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Bitmap thumb = downloadBitmap(imageUrl);
                    if (thumb != null) {
                        // Scales to 150 x 150 without keeping the aspect ratio; the scaled copy is
                        // recycled once encoded.
                        thumb = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                        msg.thumbData = bitmapToBytes(thumb, true);
                    }
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Type 1 goes to the timeline scene; any other value, including 2, goes to a chat
                // session.
                if (shareType == 1) {
                    // 朋友圈时间线
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    // 朋友或群组
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }

                // context must be an Activity, or this cast throws on the worker thread.
                WechatPayHelper wechatp = new WechatPayHelper((Activity) context);
                IWXAPI api = wechatp.getApi();
                // 发送到微信
                api.sendReq(req);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Each share choice dismisses right after it starts, and the Weixin thread keeps running
        // after the sheet is gone.
        switch (v.getId()) {
            case R.id.btn_cancel_share:
                dismiss();
                break;
            /**
             * 朋友圈
             */
            case R.id.iv_friends_share:
                shareToWeixin(1);
                dismiss();
                break;
            case R.id.iv_qq_share:
                shareToQq();
                dismiss();
                break;
            case R.id.iv_qzone_share:
                shareToQzone();
                dismiss();
                break;
            /**
             * 微信
             */
            case R.id.iv_weixin_share:
                shareToWeixin(2);
                dismiss();
                break;
            default:
                break;
        }
    }

}
