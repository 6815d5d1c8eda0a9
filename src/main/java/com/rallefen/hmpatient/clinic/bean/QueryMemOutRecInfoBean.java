/*
 * Holds a response with one rec object describing a registration record: patient name, age and
 * sex, room, several record ids and numbers, and paired status codes and names for visit and
 * evaluation. Some field names, such as patientCount, payStatusId and visitStatus, also appear in
 * QueryMemDocVisitBean and RecordPayState, but no code here links these classes. xUtils builds the
 * object through the parser class in @HttpResponse.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class QueryMemOutRecInfoBean extends ReturnBase {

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

        private String ageStr;
        private String evaluateId;
        private String billId;
        private String roomName;
        private int isReturn;
        private String regRecId;
        /**
         * visitStatus pairs with visitStatusName, declared further down, and evaStatus pairs with
         * evaStatusName. Each code and name are set separately, so nothing keeps them in
         * agreement.
         */
        private int visitStatus;
        private String evaStatusName;
        private String memFileId;
        private int payStatusId;
        /**
         * hosType and payStatusId are int codes with no mapping in this class.
         */
        private int hosType;
        private int sexId;
        private String sex;
        private String memberName;
        private String regNo;
        /**
         * returnRegRecId, firRegRecId, regRecId and currentRegRecNo are separate strings; the
         * class neither compares them nor derives one from another.
         */
        private String returnRegRecId;
        private String firRegRecId;
        private String currentRegRecNo;
        private int evaStatus;
        /**
         * Reads 0 when unset, like every int field here, so an absent count and a count of 0 look
         * the same.
         */
        private int patientCount;

        public String getAgeStr() {
            return ageStr;
        }

        public String getBillId() {
            return billId;
        }

        public String getCurrentRegRecNo() {
            return currentRegRecNo;
        }

        public int getEvaStatus() {
            return evaStatus;
        }

        public String getEvaStatusName() {
            return evaStatusName;
        }

        public String getEvaluateId() {
            return evaluateId;
        }

        public String getFirRegRecId() {
            return firRegRecId;
        }

        public int getHosType() {
            return hosType;
        }

        public int getIsReturn() {
            return isReturn;
        }

        public String getMemFileId() {
            return memFileId;
        }

        public String getMemberName() {
            return memberName;
        }

        public int getPayStatusId() {
            return payStatusId;
        }

        public String getRegNo() {
            return regNo;
        }

        public String getRegRecId() {
            return regRecId;
        }

        public String getReturnRegRecId() {
            return returnRegRecId;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getSex() {
            return sex;
        }

        public int getSexId() {
            return sexId;
        }

        public int getVisitStatus() {
            return visitStatus;
        }

        /**
         * Reads a field declared below the setters; Java lets instance methods use fields declared
         * anywhere in the class, so the order has no effect.
         */
        public String getVisitStatusName() {
            return visitStatusName;
        }

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public void setCurrentRegRecNo(String currentRegRecNo) {
            this.currentRegRecNo = currentRegRecNo;
        }

        public void setEvaStatus(int evaStatus) {
            this.evaStatus = evaStatus;
        }

        public void setEvaStatusName(String evaStatusName) {
            this.evaStatusName = evaStatusName;
        }

        public void setEvaluateId(String evaluateId) {
            this.evaluateId = evaluateId;
        }

        public void setFirRegRecId(String firRegRecId) {
            this.firRegRecId = firRegRecId;
        }

        public void setHosType(int hosType) {
            this.hosType = hosType;
        }

        public void setIsReturn(int isReturn) {
            this.isReturn = isReturn;
        }

        public void setMemFileId(String memFileId) {
            this.memFileId = memFileId;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setPayStatusId(int payStatusId) {
            this.payStatusId = payStatusId;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
        }

        public void setRegRecId(String regRecId) {
            this.regRecId = regRecId;
        }

        public void setReturnRegRecId(String returnRegRecId) {
            this.returnRegRecId = returnRegRecId;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSexId(int sexId) {
            this.sexId = sexId;
        }

        public void setVisitStatus(int visitStatus) {
            this.visitStatus = visitStatus;
        }

        public void setVisitStatusName(String visitStatusName) {
            this.visitStatusName = visitStatusName;
        }

        /**
         * Placed after the methods, away from the other fields; it still starts as null and is
         * reached only through getVisitStatusName and setVisitStatusName.
         */
        private String visitStatusName;

        public int getPatientCount() {
            return patientCount;
        }

        public void setPatientCount(int patientCount) {
            this.patientCount = patientCount;
        }
    }
}
