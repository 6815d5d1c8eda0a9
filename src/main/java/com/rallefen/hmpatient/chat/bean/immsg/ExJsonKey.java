/*
 * Named string constants for message field keys, grouped under comments by feature, so code
 * elsewhere can refer to a key such as pid, mid or fileId by constant instead of repeating the
 * literal. Every member is a static final String set from a literal, so each is a compile-time
 * constant that Java copies into any class using it; after a value changes, the classes using it
 * must be recompiled to pick it up.
 */
package com.rallefen.hmpatient.chat.bean.immsg;

/**
 * Final and holding only static fields, but with no private constructor, so unlike ExTv it can
 * still be instantiated, though an instance holds no state.
 */
public final class ExJsonKey
{
    public static final String OT = "";
    public static final String PID = "pid";
    public static final String MID = "mid";
    public static final String TIME = "time";
    public static final String CNAME = "";//科室名称
    public static final String RECID = "";//工具包唯一标识
    public static final String S_TIME = "";//出诊时间
    /**
     * PTNAME and PNAME both note a patient name yet hold different keys, name and pName, so the
     * constant used must match the field the message actually carries.
     */
    public static final String PTNAME = "name";//患者姓名
    public static final String M_TITLE = "";//套餐名称
    public static final String FILEID = "fileId";
    public static final String FLAG = "flag";
    public static final String PAT_NAME = "";//就诊人姓名
    public static final String NUM = "num";//提醒次数
    public static final String FAILDESC = "";//退款原因
    public static final String TOTAL = "";//划扣学币数量
    public static final String AGE = "age";//就诊人年龄
    public static final String SEX = "";//就诊人性别 1:男  2:女
    public static final String ORG_NAME = "orgName";//医院名称
    public static final String DESC = "desc";
    public static final String DOC_NAME = "docName";

    // 超时未应诊:medicalAdvice
    public static final String REGIST_ID = "registId";
    // 添加就诊人:patientInfo
    public static final String FWTIME = "fwTime";//服务时间
    public static final String FPIC_ID = "";
    public static final String MONEY = "";
    public static final String QUESTION_ID= "";//问卷id
    public static final String BILL_ID= "";//账单id
    /**
     * Its value equals the literal guidRecId that ConnectEvent.sendGuidRecord adds as a request
     * parameter; the two are not linked, so changing one leaves the other unchanged.
     */
    public static final String GUID_REC_ID= "guidRecId";//导诊单id
    public static final String OPTION_TITLE = "";//医嘱详情

    //开方医嘱
    public static final String OPTION = "";
    public static final String DOC_ID="docId";
    public static final String DOC_ACCOUNT = "docAccount";
    public static final String CUR_DIAG = "curDiag";//病情主诉
    public static final String MEET_NO = "meetingNo";
    public static final String MEET_PWD = "meetingPw";
    public static final String VIDEOID = "";
    public static final String VIDEONAME = "";
    public static final String VIDEOTIME = "";
    //建议处方
    public static final String CONTENT = "";//处方内容
    public static final String NAME = "";
    public static final String URL = "url";
    public static final String ID = "";
    //谈话结束
    public static final String BID = "";
    public static final String CID = "";
    public static final String PICID = "";
    /**
     * Holds the same key as FILEID, so either constant reads or writes the same field.
     */
    public static final String FILE_ID = "fileId";
    //远程心电
    public static final String PICNAME  = "";
    //xmpp
    public static final String DOC_AMOUNT = "";//医生服务费用 使用/分隔
    public static final String IM_ACCOUNT = "imAccount";//环信账号
    //E送药
    public static final String OPTION_ID  = "";
    //云端报告
    public static final String DEPT_NAME = "deptName";//科室名称
    //共同报告
    public static final String M_DESC = "";
    //视频会诊
    public static final String V_IMGID = "";
    public static final String V_NAME = "";
    public static final String V_STATE = "";
    public static final String V_ROOM = "";
    public static final String V_PWD = "";
    public static final String M_DETAIL = "";//会议详情

    public static final String PNAME = "pName";//patientName
    public static final String MNAME = "mname";//医生姓名
    public static final String TITLE = "title";
    public static final String TYPE = "type";

}
