/*
 * Holds a response whose single rec object describes one patient entry: name, age and sex text,
 * file id, regRecNo, room name and the meetingNo and meetingPw pair. xUtils creates it through the
 * parser class named in @HttpResponse, and the bean only stores and returns the values that were
 * set.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class QueryArrremInfoBean extends ReturnBase {

    /**
     * Null until setRec is called, so callers should check it before reading nested fields.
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
         * Age is held as ready-made text rather than a number, so no arithmetic or range check
         * applies here.
         */
        private String ageStr;
        /**
         * Reads 0 when never set.
         */
        private int isReturn;
        /**
         * sex and sexId are set independently; no code here keeps the text and the number
         * consistent.
         */
        private String sex;
        private String fileId;
        /**
         * meetingNo and meetingPw are plain Strings, stored and returned untouched.
         */
        private String meetingNo;
        private String meetingPw;
        private String regRecNo;
        private String memberName;
        private String roomName;
        private int sexId;

        public String getAgeStr() {
            return ageStr;
        }

        public String getFileId() {
            return fileId;
        }

        public int getIsReturn() {
            return isReturn;
        }

        public String getMeetingNo() {
            return meetingNo;
        }

        public String getMeetingPw() {
            return meetingPw;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getRegRecNo() {
            return regRecNo;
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

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setIsReturn(int isReturn) {
            this.isReturn = isReturn;
        }

        public void setMeetingNo(String meetingNo) {
            this.meetingNo = meetingNo;
        }

        public void setMeetingPw(String meetingPw) {
            this.meetingPw = meetingPw;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setRegRecNo(String regRecNo) {
            this.regRecNo = regRecNo;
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
    }
}
