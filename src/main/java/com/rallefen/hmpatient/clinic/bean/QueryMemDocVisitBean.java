/*
 * Holds a response with one rec object giving isReturn, patientCount, regRecNo and roomName;
 * xUtils fills it through the parser named in @HttpResponse, and rec stays null until setRec is
 * called.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class QueryMemDocVisitBean extends ReturnBase {

    private RecBean rec;

    public RecBean getRec() {
        return rec;
    }

    public void setRec(RecBean rec) {
        this.rec = rec;
    }

    public static class RecBean {

        private int isReturn;
        /**
         * Like isReturn, this int reads 0 when unset, so a count of 0 and a missing count look the
         * same.
         */
        private int patientCount;
        private String regRecNo;
        private String roomName;

        public int getIsReturn() {
            return isReturn;
        }

        public int getPatientCount() {
            return patientCount;
        }

        public String getRegRecNo() {
            return regRecNo;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setIsReturn(int isReturn) {
            this.isReturn = isReturn;
        }

        public void setPatientCount(int patientCount) {
            this.patientCount = patientCount;
        }

        public void setRegRecNo(String regRecNo) {
            this.regRecNo = regRecNo;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }
    }
}
