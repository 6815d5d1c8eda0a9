/*
 * Plain data holder for one evaluation: its writer, the doctor and record it concerns, its text,
 * time, star ratings and level, and lists of tags and content sources. The two static nested
 * classes each describe one tag or one source as an id and name pair. Every member is a plain
 * getter or setter with no checks or conversion, so int fields read 0 and object fields read null
 * until they are set.
 */
package com.rallefen.hmpatient.recover.bean;

import java.util.List;

public class EvaluateItem {
    /**
     * ageStr and sex hold display text as given, not numbers or codes.
     */
    private String ageStr;//年龄
    /**
     * Stored as an int flag rather than a boolean; this class gives its values no meaning.
     */
    private int anonymouFlag;//是否匿名
    private String evaContent;//评价内容
    private String evaTime;//评价时间
    /**
     * The lists are held by reference: getEvatags and getEvaSources return the same list objects
     * that were passed to the setters.
     */
    private List<EvatagsBean> evatags;//评价标签
    private List<EvaSourcesBean> evaSources;//评价内容来源
    private String evaluateId;//评价ID
    /**
     * gendocStar, customerStar and perdocStar are three separate star ratings, each an int that
     * stays 0 when unset. Nothing here ties them together or checks their range.
     */
    private int gendocStar;//星级
    private String memberName;//患者姓名
    private String regDocName;//医生名字
    private String regDocId;//医生ID
    private String regOrgName;//机构
    /**
     * Links the evaluation to its record. RecoverRecordAdapter passes a record id to
     * EvaluateActivity under the extra name regRecId.
     */
    private String regRecId;//业务ID
    private String sex;//性别名字
    private String titleName;//医生职称
    private int customerStar;//星级
    private int perdocStar;//星级
    /**
     * Another int with no range check in this class.
     */
    private int evaLevel;//评价等级
    private String visitTime;//就诊日期

    public String getAgeStr() {
        return ageStr;
    }

    public int getAnonymouFlag() {
        return anonymouFlag;
    }

    public int getCustomerStar() {
        return customerStar;
    }

    public String getEvaContent() {
        return evaContent;
    }

    public int getEvaLevel() {
        return evaLevel;
    }

    public List<EvaSourcesBean> getEvaSources() {
        return evaSources;
    }

    public String getEvaTime() {
        return evaTime;
    }

    public String getEvaluateId() {
        return evaluateId;
    }

    public List<EvatagsBean> getEvatags() {
        return evatags;
    }

    public int getGendocStar() {
        return gendocStar;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getPerdocStar() {
        return perdocStar;
    }

    public String getRegDocId() {
        return regDocId;
    }

    public String getRegDocName() {
        return regDocName;
    }

    public String getRegOrgName() {
        return regOrgName;
    }

    public String getRegRecId() {
        return regRecId;
    }

    public String getSex() {
        return sex;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getVisitTime() {
        return visitTime;
    }


    public void setAgeStr(String ageStr) {
        this.ageStr = ageStr;
    }

    public void setAnonymouFlag(int anonymouFlag) {
        this.anonymouFlag = anonymouFlag;
    }

    public void setCustomerStar(int customerStar) {
        this.customerStar = customerStar;
    }

    public void setEvaContent(String evaContent) {
        this.evaContent = evaContent;
    }

    public void setEvaLevel(int evaLevel) {
        this.evaLevel = evaLevel;
    }

    public void setEvaSources(List<EvaSourcesBean> evaSources) {
        this.evaSources = evaSources;
    }

    public void setEvaTime(String evaTime) {
        this.evaTime = evaTime;
    }

    public void setEvaluateId(String evaluateId) {
        this.evaluateId = evaluateId;
    }

    public void setEvatags(List<EvatagsBean> evatags) {
        this.evatags = evatags;
    }

    public void setGendocStar(int gendocStar) {
        this.gendocStar = gendocStar;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setPerdocStar(int perdocStar) {
        this.perdocStar = perdocStar;
    }

    public void setRegDocId(String regDocId) {
        this.regDocId = regDocId;
    }

    public void setRegDocName(String regDocName) {
        this.regDocName = regDocName;
    }

    public void setRegOrgName(String regOrgName) {
        this.regOrgName = regOrgName;
    }

    public void setRegRecId(String regRecId) {
        this.regRecId = regRecId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    /**
     * One tag attached to the evaluation, given as an id plus its display name.
     */
    public static class EvatagsBean {
        private String evaTagId;//评价标签ID
        private String tagName;//评价标签名称

        public String getEvaTagId() {
            return evaTagId;
        }

        public String getTagName() {
            return tagName;
        }


        public void setEvaTagId(String evaTagId) {
            this.evaTagId = evaTagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }

    /**
     * One content source for the evaluation, given as an id and name pair. It is static like
     * EvatagsBean, so it can be built on its own.
     */
    public static class EvaSourcesBean {
        private String evasourceId;//评价内容来源ID
        private String evasourceName;//评价来源名称

        public String getEvasourceId() {
            return evasourceId;
        }

        public String getEvasourceName() {
            return evasourceName;
        }

        public void setEvasourceId(String evasourceId) {
            this.evasourceId = evasourceId;
        }

        public void setEvasourceName(String evasourceName) {
            this.evasourceName = evasourceName;
        }
    }
}
