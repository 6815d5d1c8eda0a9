/*
 * Integer codes that tell notification and action kinds apart, each labelled by the comment above
 * it and grouped loosely by number: 5 and 6 for calls, the 100s for hospital, booking, coupon,
 * device and some communication-mode notices, the 300s for session and communication-mode events,
 * the 400s for service-pack notices and the 500s for in-chat actions. The values are not in order,
 * and a few sit outside their group's range, such as MEDICALADVICE_UPLOADDATA at 133 among the
 * 500s. Every value is distinct, so a code identifies exactly one constant.
 */
package com.rallefen.hmpatient.chat.bean.immsg;

/**
 * Final with a private constructor, so it serves only as a holder of these constants.
 */
public final class ExTv
{
    //进院成功
    public static final int IN_HOSPITAL = 106;
    //出院成功
    public static final int OUT_HOSPIATL = 107;
    //图文服务剩余数量提醒
    public static final int PIC_SERVICE_NUM = 108;
    //视频服务剩余数量提醒
    public static final int VIDEO_SERVICE_NUM = 109;
    //电话服务剩余数量提醒
    public static final int PHONE_NUM = 110;
    //计步器数据更新通知
    public static final int UPDATE_DATA = 111;
    //购买服务成功
    public static final int BUY_SERVICE_SUCCESS = 112;
    //会话记录
    public static final int RECORD_SET=105;
    //拨打电话
    public static final int MAKE_CALL=6;
    //视频聊天
    public static final int VIDEO_CALL=5;

    //严重超时终止会话
    public static final int DATA_ACCESS = 308;
    //沟通方式变化通知
    public static final int RECO_CHANGE = 314;
    //沟通方式导诊单过期
    public static final int RECO_ORDER_TIP = 311;
    //沟通方式包含视频咨询
    public static final int RECO_VEDIO_IN = 312;

    //投诉通知
    public static final int FEED_BACK = 116;
    //发放优惠券通知
    public static final int NEW_COUPON = 117;

    /**
     * Continues the coupon group as 118, right after NEW_COUPON at 117.
     */
    public static final int COUPON_EXPIRED = 118 ;
    //预约时段已过
    public static final int RESERVE_PAST = 121;
    //预约支付成功
    public static final int RESERVE_PAYSUCCESS = 122;
    //待确认预约
    public static final int RESERVE_WAIT = 123;
    //预约取消
    public static final int RESERVE_REFUND = 124;
    //加时完成
    public static final int HC_ADDITEM = 125;
    //待评估调单
    public static final int HC_WAIT_ASSESS = 126;
    //邮寄地址变更调单
    public static final int HC_ADDR_CHANGE = 127;
    //取消就诊调单
    public static final int HC_CANCEL = 128;
    //远程心电租赁订单申请
    public static final int ECG_RENT_ORDER = 157;

    //远程心电 新报告
    public static final int ECG_NEW_REPORT = 158;

    //1.心电设备续期提醒:
    public static final int ECG_DEVICE_EXCEED = 159;

    //2.心电套餐剩余提醒:
    public static final int ECG_SERPACK_EXCEED = 160;

    //重复预约支付成功退款通知
    public static final int RESERVE_ADITM_PAYSUCCESS = 129;
    //医院确认就诊
    public static final int HOSPITAL_AGREE = 135;
    //医院拒绝就诊
    public static final int HOSPITAL_REFUSE = 136;
    //就诊超时患者未付款取消就诊通知
    public static final int HOSPITAL_EXPIRE = 137;
    //建议办理门诊
    public static final int CLINIC_TIP = 139;
    //门诊就诊信息
    public static final int CLINIC_ORDER = 140;
    //门诊办理费用
    public static final int CLINIC_BILL = 141;

    /**
     * Sits at 143 after the clinic codes 139 to 141; 142 is not used in this class.
     */
    public static final int UP_DATA = 143;
    //服务包内容
    public static final int SERVICE_PACK = 401;
    //发布通知
    public static final int SEND_NOTICE = 402;
    //发布提醒
    public static final int SEND_REMIND = 403;

    //提醒次数
    public static final int NUM_TO_REMIND = 304;
    //视频中断 自动关闭
    public static final int VIDEO_CLOSE = 305;
    //病历附件
    public static final int CASE_FILES = 501;

    //客服
    public static final int CLIENT_SERVICEP = 502;
    //预约时段未过
    public static final int RESERCVE_NOTPAST = 505;
    //退款结果预约时段未过
    public static final int REFUND_NOTPAST = 506;
    //查看用药提醒按钮的通知 标记已读
    public static final int MEDICALADVICE_PROMPT = 507;
    //点击更新用药=修改密码
    public static final int MEDICALADVICE_UPDATA = 508;
    //提问
    public static final int MEDICALADVICE_QUESTION = 509;
    //生成回答
    public static final int MEDICALADVICE_ANSWER = 510;
    //云端中转 数据接收
    public static final int SEND_VIDEO = 511;
    //云端中转 绑定状态 并开启视频会诊
    public static final int MEDICALADVICE_UPLOADDATA = 133;
    //修改密码  成功
    public static final int MEDICALADVICE_UPDATA_SUCCESS = 513;

    //点击发送图片
    public static final int SEND_PIC = 514;


    /**
     * At 186 it stands apart from the neighbouring groups, and any new code must avoid it as well
     * as every other value here.
     */
    public static final int TEST_NOTIFY = 186;

    //沟通方式 开启公共区域视频
    //计时结束
    public static final int RECO_TIME_OK = 171;
    //计时完成
    public static final int RECO_GUID_FINISH=172;
    //取消订单完成
    public static final int RECO_CANCEL_RESULT=173;
    //沟通方式 收到视频弹窗
    public static final int RECO_VEDIO_TIP = 168;

    //沟通方式 免费是医生开启公共区域视频
    public static final int RECO_VEDIO_DOCIN = 313;

    /**
     * 177 sits between the communication-mode codes 173 and 178, though its name belongs with the
     * clinic group.
     */
    public static final int CLINIC_EXPERT_GUID = 177;

    //沟通方式 闲时是医生开启公共区域视频
    public static final int RECO_FREE_GUID = 178;

    /**
     * Blocks instantiation from outside the class; nothing here calls it.
     */
    private ExTv() {}
}
