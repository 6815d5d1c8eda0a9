/*
 * Shows system notifications in a RecyclerView built on LoadingAdapter, with one layout per
 * adapter instance: a viewType of 1 gives text rows and any other value gives picture rows. Text
 * rows show the custom message's description and time, and a tap routes on the message type number
 * to a detail screen, a consultation or a server status check. Picture rows show a title, content
 * and a scaled image, and a tap opens the stored URL in the in-app browser. requestService asks
 * the server for a record's status and opens its detail page only when the record still exists.
 * The context must be an Activity, because taps and sizing cast it to one.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.account.activity.YijianListActivity;
import com.rallefen.hmpatient.bill.activity.BillDetailActivity;
import com.rallefen.hmpatient.chat.bean.CustomMessage;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.rallefen.hmpatient.chat.bean.Message;
import com.rallefen.hmpatient.chat.bean.StatusBean;
import com.rallefen.hmpatient.clinic.activity.ClinicDetailNewActivity;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;
import com.rallefen.hmpatient.ecg.activity.CollectorActivity;
import com.rallefen.hmpatient.ecg.activity.EcgDetailActivity;
import com.rallefen.hmpatient.ecg.activity.MyEcgActivity;
import com.rallefen.hmpatient.family.activity.TestRecordsActivity;
import com.rallefen.hmpatient.healthcare.activity.ReserveDetailActivity;
import com.rallefen.hmpatient.hospital.activity.HospitalDetailActivity;
import com.rallefen.hmpatient.hospital.activity.HospitalListActivity;
import com.rallefen.hmpatient.hospital.activity.WaitVerifyActivity;
import com.rallefen.hmpatient.medicaladvice.activity.RecordDetailActivity;
import com.rallefen.hmpatient.recover.activity.RecoverDetailActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DeviceUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ApiConfig;
import app.api.ActivityUtils;
import app.consult.ConsultRouter;
import adapter.LoadingAdapter;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SystemMessageAdapter extends LoadingAdapter {
    /**
     * Fixed at construction; it decides both which holder is created and which bind branch runs
     * for every item.
     */
    private int viewType;
    private Context context;
    private ImageLodUtil imageLoader;

    public SystemMessageAdapter(Context context, RecyclerView recyclerView, ArrayList<Message> list, int viewType) {
        super(recyclerView, list);
        this.viewType = viewType;
        this.context = context;

        // Used only for the full-size images of picture rows.
        imageLoader = new ImageLodUtil(context, 2);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // Any value other than 1 creates a PictureViewHolder, while the bind step below fills rows
        // only when the value is exactly 2.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_systemmsg_item, parent, false);
            return new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_systemmsg2_item, parent, false);
            return new PictureViewHolder(view);
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (viewType == 1) {
            final TextViewHolder textViewHolder = (TextViewHolder) holder;
            // Items come from LoadingAdapter's list and are cast to Message, so the list must hold
            // only Message objects.
            Message message = (Message) getItems().get(position);
            // Items that are not a CustomMessage get empty text and no click listener, so a
            // recycled holder does not keep its earlier content.
            if (!(message instanceof CustomMessage)) {
                textViewHolder.messageText.setText("");
                textViewHolder.timeText.setText("");
                textViewHolder.itemLayout.setOnClickListener(null);
                return;
            }
            CustomMessage customMessage = (CustomMessage) message;
            // Read once per bind and captured by the click listener, so a tap uses the data of the
            // message most recently bound to this row.
            final CustomMsgJson msgJson = customMessage.getMsgJson();
            textViewHolder.messageText.setText(customMessage.getDesc());
            // The timestamp is multiplied by 1000 as a long before formatting, so a timestamp of 5
            // becomes 5000 with no int overflow for large values.
            String time = ActivityUtils.formatTime(message.getMessage().timestamp() * 1000L);
            textViewHolder.timeText.setText(time);
            textViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type number picks the target. Most cases only build an Intent from
                    // fields of the message's data map. Type 106 starts a consultation and the
                    // status-check types call requestService, and both leave the Intent null for
                    // the shared start call below.
                    int msgType = msgJson.getT();
                    Intent intent = null;
                    switch (msgType) {
                        case 105:
                        case 111:
                            intent = new Intent(context, HospitalDetailActivity.class);
                            // Types 105 and 111 pass pid, the IM account as identify, and pName.
                            // Types 107 and 135 below pass only pid and identify, and 135 takes
                            // its account from docAccount.
                            intent.putExtra("pid", msgJson.getD().get("pid"));
                            intent.putExtra("identify", msgJson.getD().get("imAccount"));
                            intent.putExtra("pName", msgJson.getD().get("pName"));
                            break;
                        case 106:
                            // Starts the consultation directly through ConsultRouter with the
                            // message's account, file id and doctor name; the literals 1 and "7"
                            // are passed as given.
                            ConsultRouter.create(context, 1,
                                    msgJson.getD().get("imAccount"),
                                    msgJson.getD().get("fileId"),
                                    msgJson.getD().get("docName"),
                                    "7")
                                    .startConsult();
                            break;
                        case 107:
                            intent = new Intent(context, HospitalDetailActivity.class);
                            intent.putExtra("identify", msgJson.getD().get("imAccount"));
                            intent.putExtra("pid", msgJson.getD().get("pid"));
                            break;
                        case 108:
                        case 109:
                        case 110:
                            intent = new Intent(context, HospitalListActivity.class);
                            break;
                        case 112:
                            intent = new Intent(SystemMessageAdapter.this.context, BillDetailActivity.class);
                            intent.putExtra("extra.billId", msgJson.getD().get("bid"));
                            break;
                        case 116:
                            intent = new Intent(context, YijianListActivity.class);
                            break;
                        case 117:
                        case 118:
                            intent = new Intent(context, CouponListActivity.class);
                            break;
                        case 121:
                        case 122:
                        case 123:
                        case 124:
                        case 125:
                        case 126:
                        case 127:
                        case 128:
                        case 129:
                            intent = new Intent(SystemMessageAdapter.this.context, ReserveDetailActivity.class);
                            // All nine reservation types open the same detail screen, keyed by the
                            // data map's id and flagged as coming from a message.
                            intent.putExtra("appointRecId", msgJson.getD().get("id"));
                            intent.putExtra("extra.flag", "msg");
                            break;
                        case 133:
                            intent = new Intent(context, RecordDetailActivity.class);
                            intent.putExtra("desconMainId", msgJson.getD().get("id"));
                            break;
                        case 135:
                            intent = new Intent(context, HospitalDetailActivity.class);
                            intent.putExtra("identify", msgJson.getD().get("docAccount"));
                            intent.putExtra("pid", msgJson.getD().get("pid"));
                            break;
                        case 136:
                        case 137:
                            intent = new Intent(context, WaitVerifyActivity.class);
                            break;
                        case 139:
                        case 140:
                        case 141:
                        case 177:
                            // These four types first check the record status with service type
                            // "6"; for 177, requestService also makes the opened screen start on
                            // tab 2.
                            requestService("6", msgJson);
                            break;
                        case 143:
                            // Type 143 opens the clinic detail directly, without the status check,
                            // passing the id as recId together with the data and comFormMsg
                            // extras.
                            String com_form_id = msgJson.getD().get("id");
                            intent = new Intent(context, ClinicDetailNewActivity.class);
                            intent.putExtra("recId", com_form_id);
                            intent.putExtra("data", 1);
                            intent.putExtra("comFormMsg", true);
                            break;
                        case 157:
                            // Types 157 and 159 lead to the same screen with the same extra.
                            String leaseRecId = msgJson.getD().get("id");
                            intent = new Intent(context, MyEcgActivity.class);
                            intent.putExtra("leaseRecId", leaseRecId);
                            break;
                        case 158:
                            String ecgRecId = msgJson.getD().get("id");
                            intent = new Intent(context, EcgDetailActivity.class);
                            intent.putExtra("ecgRecId", ecgRecId);
                            break;
                        case 159:
                            String leaseRecId2 = msgJson.getD().get("id");
                            intent = new Intent(context, MyEcgActivity.class);
                            intent.putExtra("leaseRecId", leaseRecId2);
                            break;
                        case 160:
                            intent = new Intent(context, CollectorActivity.class);
                            break;
                        case 168:
                        case 171:
                        case 172:
                        case 173:
                        case 178:
                            // These five types check the status with service type "20", which
                            // opens the recovery detail when the record still exists.
                            requestService("20", msgJson);
                            break;
                        case 186:
                            intent = new Intent(context, TestRecordsActivity.class);
                            intent.putExtra("pid", msgJson.getD().get("pid"));
                            intent.putExtra("type", msgJson.getD().get("type"));
                            break;
                        default:
                            break;
                    }
                    // 没有对应页面的消息类型，intent 保持为 null
                    CommonUtils.startActivity(context, intent);
                    // Runs for every tap, including types that opened nothing; the cast requires
                    // the adapter's context to be an Activity.
                    ActivityUtils.afterStartActivity((Activity) context);
                }
            });

        } else if (viewType == 2) {
            // Only a viewType of exactly 2 reaches this branch, and a non-custom item returns
            // without changing the row's views or click listener.
            PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
            Message message = (Message) getItems().get(position);
            if (!(message instanceof CustomMessage)) {
                return;
            }
            CustomMessage customMessage = (CustomMessage) message;
            CustomMsgJson msgJson = customMessage.getMsgJson();
            // Title and content come from the data map's n and ct entries.
            pictureViewHolder.titleText.setText((CharSequence) msgJson.getD().get("n"));
            pictureViewHolder.contentText.setText((CharSequence) msgJson.getD().get("ct"));
            String time2 = ActivityUtils.formatTime(message.getMessage().timestamp() * 1000L);
            pictureViewHolder.timeText.setText(time2);

            // The picture spans the screen width minus 30dp, with a height of two thirds of the
            // width. On a 1080-pixel-wide screen at density 3, 30dp is 90 pixels, so the image is
            // 990 by 660.
            int width = DeviceUtils.getScreenWidth((Activity) context) - DensityUtil.dip2px(30);
            int height = width * 2 / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            pictureViewHolder.picture.setLayoutParams(params);

            // The image is loaded by the data map's id, while the url entry is only used as the
            // browser target on tap.
            final String url = msgJson.getD().get("url");
            final String id = msgJson.getD().get("id");
            imageLoader.loadFullImage(pictureViewHolder.picture, id);
            // Clicks are taken on the whole container, not just the picture.
            pictureViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    intent.putExtra("extra.title", "广告消息");
                    intent.putExtra("extra.url", url);
                    CommonUtils.startActivity(context, intent);
                    ActivityUtils.afterStartActivity((Activity) context);
                }
            });


        }


    }

    /**
     * 缓存简单消息viewholder
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by xUtils view injection in the constructor from the R ids given; the adapter can
         * still read the private fields because the holder is an inner class.
         */
        @ViewInject(R.id.tv_message)
        private TextView messageText;
        @ViewInject(R.id.tv_time)
        private TextView timeText;
        @ViewInject(R.id.layout_item)
        public LinearLayout itemLayout;

        public TextViewHolder(View itemView) {
            super(itemView);
            // Injection must run before binding, since the fields stay null until it does.
            x.view().inject(this, itemView);
        }
    }

    /**
     * 缓存广告消息viewholder
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {

        /**
         * Uses the same injection scheme as TextViewHolder, bound to the ids of the picture row
         * layout.
         */
        @ViewInject(R.id.iv_pic_sysmsg2)
        public ImageView picture;
        @ViewInject(R.id.tv_title_sysmsg2)
        public TextView titleText;
        @ViewInject(R.id.tv_time_sysmsg2)
        public TextView timeText;
        @ViewInject(R.id.tv_content_sysmsg2)
        public TextView contentText;
        @ViewInject(R.id.layout_container)
        private LinearLayout container;

        public PictureViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * 查询记录状态，记录存在时打开对应详情页
     */
    private void requestService(String serviceTypeId, final CustomMsgJson msg) {
        // Builds a POST to the record status endpoint with the signed-in user's mid as docId, the
        // message's id as recId and the given service type.
        RallefenParams params = new RallefenParams(ApiConfig.queryRecStatusUrl, new RallefenParamsBuilder(context));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("recId", msg.getD().get("id"));
        params.addStr("serviceTypeId", serviceTypeId);
        // Copied into a final local so the listener below can read it.
        final String msgType = serviceTypeId;
        // The response arrives asynchronously, so a tap gives no feedback until then; onStart and
        // finished do nothing here.
        RequestUtils.sendPost(context, params, new MRequestListener<StatusBean>(context) {
            @Override
            public void onStart() {
            }


            @Override
            public void finished() {
            }

            @Override
            public void onSuccessed(StatusBean bean) {
                // A false status shows the server's error message. A true status with flag 1 means
                // the record was deleted, and a toast is shown instead of opening anything.
                if (bean.isStatus()) {
                    Intent intent;
                    // Service type "20" opens the recovery detail keyed by guidRecId, and "6"
                    // opens the clinic detail keyed by recId; any other service type does nothing
                    // on success.
                    if ("20".equals(msgType)) {
                        if (bean.getFlag() == 1) {
                            ToastUtils.toast(SystemMessageAdapter.this.context, "记录已删除无法查看");
                        } else {
                            intent = new Intent(SystemMessageAdapter.this.context, RecoverDetailActivity.class);
                            intent.putExtra("guidRecId", msg.getD().get("id"));
                            CommonUtils.startActivity(SystemMessageAdapter.this.context, intent);
                            ActivityUtils.afterStartActivity((Activity) SystemMessageAdapter.this.context);
                        }
                    } else if ("6".equals(msgType)) {
                        if (bean.getFlag() == 1) {
                            ToastUtils.toast(SystemMessageAdapter.this.context, "记录已删除无法查看");
                        } else {
                            intent = new Intent(SystemMessageAdapter.this.context, ClinicDetailNewActivity.class);
                            intent.putExtra("recId", msg.getD().get("id"));
                            // Only message type 177 sets current.tab to 2; types 139, 140 and 141
                            // open the screen on its default tab.
                            if (msg.getT() == 177) {
                                intent.putExtra("current.tab", 2);
                            }
                            CommonUtils.startActivity(SystemMessageAdapter.this.context, intent);
                            ActivityUtils.afterStartActivity((Activity) SystemMessageAdapter.this.context);
                        }
                    }

                } else {
                    ToastUtils.toast(SystemMessageAdapter.this.context, bean.getErrMsg());
                }

            }
        });
    }


}
