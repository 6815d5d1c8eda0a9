/*
 * Wraps an instant-messaging message whose first element is a custom element carrying a JSON
 * payload. Incoming payloads are decoded as UTF-8 and parsed into a CustomMsgJson, and its numeric
 * code "t" is mapped to a Type constant. Outgoing messages are built the other way round: the code
 * and the key/value map "d" are serialized into the element data, and a short bracketed label goes
 * into the element description. showMessage then uses the stored type and map to inflate a view
 * into the chat bubble, and for some types it sets a click handler that opens a detail or viewer
 * screen.
 */
package com.rallefen.hmpatient.chat.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.healthcare.activity.ReserveDetailActivity;
import com.rallefen.hmpatient.hospital.activity.PatientNoticeDetailActivity;
import com.rallefen.hmpatient.hospital.activity.ServiceBagActivity;
import com.rallefen.hmpatient.medicaladvice.activity.RecordDetailActivity;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import app.api.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

import app.chat.ChatMessageAdapter;

/**
 * 自定义消息
 */
public class CustomMessage extends com.rallefen.hmpatient.chat.bean.Message {
    /**
     * Used only when building the typing-status payload fails.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * The trailing numbers are the wire codes that parse maps to each constant. parse never
     * produces TYPING or INVALID, and any code it does not list becomes OTHERS. showMessage draws
     * nothing for OTHERS apart from the status.
     */
    public enum Type {
        TYPING,           //对方正在输入
        INVALID,
        SERVICEPACK,//401
        CLIENTSERVICEP,//502
        CASEFILES,//501
        VIDEOCALL,//5
        MAKECALL,//6
        RESERCVENOTPAST,//505
        REFUNDNOTPAST,//506
        MEDICALADVICEPROMPT,//507
        MEDICALADVICEUPDATA,//508
        MEDICALADVICEQUESTION,//509
        MEDICALADVICEANSWER,//510
        SENDNOTICE,//402
        SENDREMIND,//403
        OTHERS,
        SENDVIDEO,//511
        MEDICALADVICEUPDATASUCCESS,//513
        SENDPIC//514
    }

    /**
     * Set only by parse, so it holds the decoded JSON text of received messages. The outgoing
     * constructors leave it null.
     */
    private String data;          //自定义消息的JSON文本
    private String desc;          //展示内容
    private CustomMsgJson msgJson;
    private Type type;

    /**
     * Sent as the "userAction" value of the typing-status payload.
     */
    private final int TYPE_TYPING = 14;

    private LoadingDialog dialog;

    /**
     * The cast sits outside the try block, so an element 0 that is not a TIMCustomElem throws to
     * the caller. A parse failure is only logged, which can leave msgJson and type null; desc is
     * still read from the element afterwards.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        try {
            parse(elem.getData());
        } catch (Exception e) {
            LogUtil.i("Exception:" + e.getMessage());
        }
        desc = elem.getDesc();
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch block should never run. If
     * fromJson2 yields null, getT() throws and the constructor's catch block absorbs the failure
     * before type is set.
     */
    private void parse(byte[] data) {
        String json = null;
        try {
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.i(json);
        // The raw text is stored before the JSON is mapped, so getData returns the payload even
        // when the mapping step throws.
        this.data = json;
        msgJson = JsonUtil.fromJson2(json, CustomMsgJson.class);
        switch (msgJson.getT()) {
            case 501:
                this.type = Type.CASEFILES;
                break;
            case 502:
                this.type = Type.CLIENTSERVICEP;
                break;
            case 5:
                this.type = Type.VIDEOCALL;
                break;
            case 6:
                this.type = Type.MAKECALL;
                break;
            case 506:
                this.type = Type.REFUNDNOTPAST;
                break;
            case 505:
                this.type = Type.RESERCVENOTPAST;
                break;
            case 507:
                this.type = Type.MEDICALADVICEPROMPT;
                break;
            case 509:
                this.type = Type.MEDICALADVICEQUESTION;
                break;
            case 510:
                this.type = Type.MEDICALADVICEANSWER;
                break;
            case 402:
                this.type = Type.SENDNOTICE;
                break;
            case 403:
                this.type = Type.SENDREMIND;
                break;
            case 511:
                this.type = Type.SENDVIDEO;
                break;
            case 401:
                this.type = Type.SERVICEPACK;
                break;
            case 513:
                this.type = Type.MEDICALADVICEUPDATASUCCESS;
                break;
            case 514:
                this.type = Type.SENDPIC;
                break;
            case 508:
                this.type = Type.MEDICALADVICEUPDATA;
                break;
            // Any code not listed above, for example 512, falls here and becomes OTHERS rather
            // than leaving type null.
            default:
                this.type = Type.OTHERS;
                break;
        }
    }

    /**
     * Only TYPING builds a payload; any other type sends an element with empty data. The local
     * desc shadows the field, so getDesc stays null and the element gets no description.
     */
    public CustomMessage(Type type) {
        message = new TIMMessage();
        String desc = "";
        JSONObject jsonObj = new JSONObject();
        try {
            switch (type) {

                case TYPING:
                    jsonObj.put("userAction", TYPE_TYPING);
                    jsonObj.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    // desc is assigned only after both puts succeed, so a JSONException leaves the
                    // payload as the empty string.
                    desc = jsonObj.toString();
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        // getBytes() with no argument uses the platform default charset. parse always decodes with
        // UTF-8.
        elem.setData(desc.getBytes());
        message.addElement(elem);
    }

    /**
     * The type must be one of the seven cases below. For any other type the local payload stays
     * null, and desc.getBytes() throws a NullPointerException. MAKECALL is the only case that
     * sends no "d" map, so jsonMap is ignored for it.
     */
    public CustomMessage(Type type, Map<String, String> jsonMap) {
        message = new TIMMessage();
        // This local holds the serialized JSON payload. The field this.desc holds the bracketed
        // display label, which is a separate value.
        String desc = null;
        switch (type) {
            case CASEFILES:
                CustomMsgJson json501 = new CustomMsgJson();
                json501.setT(501);
                json501.setD(jsonMap);
                desc = JsonUtil.toJson2(json501);
                // The label is stored in the field and also set as the element description. A
                // receiver's first constructor reads it back through getDesc, so both sides show
                // the same summary text.
                this.desc = "[病历档案]";
                break;
            case VIDEOCALL:
                CustomMsgJson json5 = new CustomMsgJson();
                json5.setT(5);
                json5.setD(jsonMap);
                desc = JsonUtil.toJson2(json5);
                this.desc = "[视频通话]";
                break;
            case MAKECALL:
                CustomMsgJson json6 = new CustomMsgJson();
                json6.setT(6);
                desc = JsonUtil.toJson2(json6);
                this.desc = "[电话咨询]";
                break;
            case MEDICALADVICEANSWER:
                CustomMsgJson json510 = new CustomMsgJson();
                json510.setT(510);
                json510.setD(jsonMap);
                desc = JsonUtil.toJson2(json510);
                this.desc = "[咨询答案]";
                break;
            case SENDVIDEO:
                CustomMsgJson json511 = new CustomMsgJson();
                json511.setT(511);
                json511.setD(jsonMap);
                desc = JsonUtil.toJson2(json511);
                this.desc = "[小视频]";
                break;
            case MEDICALADVICEUPDATASUCCESS:
                CustomMsgJson json513 = new CustomMsgJson();
                json513.setT(513);
                json513.setD(jsonMap);
                desc = JsonUtil.toJson2(json513);
                this.desc = "[病历资料]";
                break;
            case SENDPIC:
                CustomMsgJson json514 = new CustomMsgJson();
                json514.setT(514);
                json514.setD(jsonMap);
                desc = JsonUtil.toJson2(json514);
                this.desc = "[图片]";
                break;
        }
        //自定义类型
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(desc.getBytes());
        // This description is what the receiving constructor assigns to desc, and so what
        // getSummary returns on the other end.
        elem.setDesc(this.desc);
        message.addElement(elem);
    }

    public String getData() {
        return data;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public CustomMsgJson getMsgJson() {
        return msgJson;
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        if(revokeSummary!=null){
            return revokeSummary;
        }
        return desc;
    }

    public Type getType() {
        return type;
    }

    /**
     * Nothing is persisted for custom messages.
     */
    @Override
    public void save() {

    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMsgJson(CustomMsgJson msgJson) {
        this.msgJson = msgJson;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * 显示消息
     *
     * @param holder 界面样式
     * @param context 显示消息的上下文
     */
    @Override
    public void showMessage(ChatMessageAdapter.ViewHolder holder, final Context context) {
        // clearView and checkRevoke both run before any content is added. When checkRevoke returns
        // true, no type-specific view is drawn and showStatus is skipped as well.
        clearView(holder);
        if(checkRevoke(holder)){
            return;
        }
        // Each branch inflates or builds one view and adds it to the bubble. Several branches also
        // set a click listener that reads msgJson when it fires, not when the view is bound.
        if(type==Type.SERVICEPACK){
            View view = LayoutInflater.from(context).inflate(R.layout.chat_view_servicepack_item, null);
            getBubbleView(holder).addView(view);
            getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ServiceBagActivity.class);
                    // The sender's account identifies which service bag the screen opens.
                    intent.putExtra("imAccount", message.getSender());
                    CommonUtils.startActivity(context, intent);
                }
            });
        }else if(type==Type.CLIENTSERVICEP){
            View view = LayoutInflater.from(context).inflate(R.layout.chat_view_clientservicep_item, null);
            getBubbleView(holder).addView(view);
            getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ServiceBagActivity.class);
                    intent.putExtra("imAccount", message.getSender());
                    // This branch also needs the payload's "id". A null "d" map would throw here,
                    // at click time.
                    intent.putExtra("sendRecId",msgJson.getD().get("id"));
                    CommonUtils.startActivity(context, intent);
                }
            });
        }else if (type == Type.CASEFILES) {
            View view = LayoutInflater.from(context).inflate(R.layout.chat_view_casefiles_item, null);
            ((TextView)view.findViewById(R.id.tv_name)).setText(msgJson.getD().get("n"));
            getBubbleView(holder).addView(view);
        } else if (type == Type.VIDEOCALL) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Text colour depends on whether this client sent the message, matching the other
            // plain-text bubbles below.
            textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.t11 : R.color.t10));
            if (message.isSelf()) {
                //自己发送的视频通话
                switch (msgJson.getD().get("vs")){
                    case "0":
                        textView.setText("您发起了视频通话");
                        break;
                    case "1":
                        textView.setText("您挂断了视频通话");
                        break;
                    case "2":
                        textView.setText("您拒绝了视频通话");
                        break;
                    case "3":
                        textView.setText("视频通话中");
                        break;
                }
            } else {
                //别人发的视频通话
                switch (msgJson.getD().get("vs")){
                    case "0":
                        textView.setText("邀请您进行视频通话");
                        break;
                    case "1":
                        textView.setText("挂断了视频通话");
                        break;
                    case "2":
                        textView.setText("拒绝了视频通话");
                        // Only a rejection from the other side overrides the colour chosen above.
                        textView.setTextColor(context.getResources().getColor(R.color.t30));
                        break;
                    case "3":
                        textView.setText("视频通话中");
                        break;
                }
            }
            getBubbleView(holder).addView(textView);
        } else if (type == Type.MAKECALL) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.t11 : R.color.t10));
            textView.setText("电话咨询");
            getBubbleView(holder).addView(textView);
        } else if (type == Type.REFUNDNOTPAST||type == Type.RESERCVENOTPAST) {
            // Any failure inside this block, such as a missing key, is logged. Because addView
            // comes last, a failure leaves the bubble without this card.
            try{
                View view = LayoutInflater.from(context).inflate(R.layout.chat_view_healthcare_item, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title_hcchat);
                TextView tv_fwname = (TextView) view.findViewById(R.id.tv_fwname_hcchat);
                TextView tv_money = (TextView) view.findViewById(R.id.tv_money_hcchat);
                TextView tv_faildesc = (TextView) view.findViewById(R.id.tv_faildesc_hcchat);
                ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic_hcchat);
                new ImageLodUtil(context, 2).loadThumbImage(iv_pic, msgJson.getD().get("fid"));
                tv_title.setText(msgJson.getD().get("title"));
                // The service name "n" always gets "1次" appended.
                tv_fwname.setText(msgJson.getD().get("n")+"1次");
                // "m" must parse as a decimal with at most two fraction digits. "12.5" becomes
                // "12.50" and shows "合计¥12.50". "12.345" makes setScale(2) throw an
                // ArithmeticException because no rounding mode is given, and a missing "m" throws
                // as well; the catch block absorbs both.
                tv_money.setText("合计¥"+new BigDecimal(msgJson.getD().get("m")).setScale(2).toString());
                tv_faildesc.setText(msgJson.getD().get("fr"));
                getBubbleView(holder).addView(view);
                getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ReserveDetailActivity.class);
                        intent.putExtra("appointRecId", msgJson.getD().get("id"));
                        // The "customMsg" flag is passed with the record id to the reservation
                        // detail screen.
                        intent.putExtra("extra.flag", "customMsg");
                        CommonUtils.startActivity(context, intent);
                    }
                });
            }catch (Exception e){
                LogUtil.e("error:"+e.getMessage());
            }
        } else if (type == Type.MEDICALADVICEPROMPT) {
            getBubbleView(holder);
            // The payload text "n" is shown in the holder's systemMessage view, with both the left
            // and right panels hidden, instead of in a bubble.
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(msgJson.getD().get("n"));
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
        } else if (type == Type.MEDICALADVICEUPDATA) {
            View view = LayoutInflater.from(context).inflate(R.layout.chat_view_medicalupdata_item, null);
            getBubbleView(holder).addView(view);
            getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RecordDetailActivity.class);
                    // The sender identity and the payload "id" together select the record detail
                    // to open.
                    intent.putExtra("identify", message.getSender());
                    intent.putExtra("desconMainId", msgJson.getD().get("id"));
                    CommonUtils.startActivity(context, intent);
                }
            });
        } else if (type == Type.MEDICALADVICEQUESTION) {
            try {
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.t11 : R.color.t10));
                textView.setText(msgJson.getD().get("n"));
                getBubbleView(holder).addView(textView);
            } catch (Exception e) {
                LogUtil.e("error:" + e.getMessage());
            }
        } else if (type == Type.MEDICALADVICEANSWER) {
            try {
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.t11 : R.color.t10));
                // "o" holds a JSON array of objects encoded as a string. The "ot" values are
                // joined with a full-width comma and the trailing comma is dropped:
                // [{"ot":"A"},{"ot":"B"}] becomes "A，B，" and then "A，B". An empty array makes
                // substring(0, -1) throw, and a null "o" makes fromJson return null so the loop
                // throws. Both are caught, and no text view is added.
                String outlineString = msgJson.getD().get("o");
                Gson gson = new Gson();
                List<Map<String, String>> oList = gson.fromJson(outlineString, new TypeToken< List< Map<String,String> > >() {}.getType());
                String str = "";
                for (Map<String, String> map :
                        oList) {
                    str += map.get("ot") + "，";
                }
                str = str.substring(0, str.length() - 1);
                textView.setText(str);
                getBubbleView(holder).addView(textView);
            } catch (Exception e) {
                LogUtil.e("error:" + e.getMessage());
            }
        }else if (type == Type.SENDNOTICE) {
            View view = LayoutInflater.from(context).inflate(R.layout.chat_view_sendnotice, null);
            ((TextView)view.findViewById(R.id.tv_doctor_desc_chatview)).setText(msgJson.getD().get("md"));
            getBubbleView(holder).addView(view);
            getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PatientNoticeDetailActivity.class);
                    intent.putExtra("sendnoteRecId", msgJson.getD().get("id"));
                    CommonUtils.startActivity(context, intent);
                }
            });
        } else if (type == Type.SENDREMIND) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.t11 : R.color.t10));
            // The reminder is plain text taken from the same "md" key used by notices.
            textView.setText(msgJson.getD().get("md"));
            getBubbleView(holder).addView(textView);
        } else if (type == Type.SENDVIDEO) {
            View view = LayoutInflater.from(context).inflate(R.layout.chat_view_sendvideo, null);
            ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            // The thumbnail and duration are filled only when "d" is non-empty. Otherwise the card
            // is added with its layout defaults.
            if(msgJson.getD()!=null&&!msgJson.getD().isEmpty()){
                // The video thumbnail comes from "vd" with the thumbnail flag "11". The picture
                // branch uses "fileId" with flag "1".
                new ImageLodUtil(context, 8).loadImageWithThumbFlag(iv_pic, msgJson.getD().get("vd"), "11");
                int time = 0;
                if(!TextUtils.isEmpty(msgJson.getD().get("vt"))){
                    // "vt" is in milliseconds. A missing or empty value shows "00:00", and a
                    // non-numeric value throws a NumberFormatException that is not caught here.
                    time = Integer.parseInt(msgJson.getD().get("vt"));
                }
                // For 75000 ms, 75000 / 1000 / 60 = 1 and 75000 / 1000 % 60 = 15, giving "01:15".
                tv_time.setText(String.format(Locale.CHINA,"%02d:%02d", time / 1000 / 60, time / 1000 % 60));
            }
            getBubbleView(holder).addView(view);
            getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PicOrVideoBean picOrVideoBean = new PicOrVideoBean();
                    picOrVideoBean.setNetWork(true);
                    picOrVideoBean.setCanDownLoad(true);
                    // The viewer receives no URL, only an id built as seq_rand_timestamp from the
                    // underlying message.
                    picOrVideoBean.setMscUniqueId(getMessage().getSeq()+"_"+ getMessage().getRand()+"_"+ getMessage().timestamp());
                    Intent intent = new Intent(context, PicAndVideoViewerActivity.class);
                    intent.putExtra("pic.video.bean", picOrVideoBean);
                    context.startActivity(intent);
                }
            });
        }else if (type == Type.MEDICALADVICEUPDATASUCCESS) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.t11 : R.color.t10));
            textView.setText("病历资料已上传");
            getBubbleView(holder).addView(textView);
        }else if (type == Type.SENDPIC) {
            // The image view is created with the application context, while the image itself is
            // loaded through the passed context.
            ImageView imageView = new ImageView(HmApplication.getAppContext());
            new ImageLodUtil(context, 2).loadImageWithThumbFlag(imageView, msgJson.getD().get("fileId"), "1");
            getBubbleView(holder).addView(imageView);
            getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PicOrVideoBean picOrVideoBean = new PicOrVideoBean();
                    picOrVideoBean.setNetWork(true);
                    picOrVideoBean.setCanDownLoad(true);
                    // This builds the same seq_rand_timestamp id as the video branch, so pictures
                    // and videos open in the same viewer the same way.
                    picOrVideoBean.setMscUniqueId(getMessage().getSeq()+"_"+ getMessage().getRand()+"_"+ getMessage().timestamp());
                    Intent intent = new Intent(context, PicAndVideoViewerActivity.class);
                    intent.putExtra("pic.video.bean", picOrVideoBean);
                    context.startActivity(intent);
                }
            });
        }
        // This runs for every message that was not revoked, including OTHERS and a null type, for
        // which no content branch matched.
        showStatus(holder);
    }
}
