/*
 * Response bean carrying one RecBean, which holds the member, doctor, organisation and end time of
 * a record keyed by regRecId. RecBean is a static nested class whose members only store and return
 * values.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response bean carrying the record summary, built by RallefenParser.
 */
@HttpResponse(parser = RallefenParser.class)
public class QueryMemOutRecEvaInfoBean extends ReturnBase {

    /**
     * Null until setRec is called.
     */
    private RecBean rec;

    public RecBean getRec() {
        return rec;
    }

    public void setRec(RecBean rec) {
        this.rec = rec;
    }

    public static class RecBean {
        /**
         * Age is kept as a string, so it can carry display text rather than a number.
         */
        private String ageStr;//年龄
        /**
         * An unparsed string; this class does no date formatting.
         */
        private String endTime;//结束时间
        private String memberName;//姓名
        private String regDocName;//医生
        private String regOrgName;//机构名称
        private String regRecId;//业务ID
        /**
         * Gender appears twice, as text in sex and as an int code in sexId. Nothing in this class
         * keeps the two in step.
         */
        private String sex;//性别
        private int sexId;//性别
        private String titleName;//医生职称

        public String getAgeStr() {
            return ageStr;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getMemberName() {
            return memberName;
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

        public int getSexId() {
            return sexId;
        }

        public String getTitleName() {
            return titleName;
        }


        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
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

        public void setSexId(int sexId) {
            this.sexId = sexId;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }
    }
}
