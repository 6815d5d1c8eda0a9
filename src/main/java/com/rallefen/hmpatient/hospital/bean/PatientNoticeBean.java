/*
 * Models a notice list response: a list of NoticeItem entries, each with a title, a read status
 * and the sendnoteRecId that PatientNoticeAdapter passes to the detail screen.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Notice list response parsed by RallefenParser. notices may be null, and
 * PatientNoticeAdapter.addNoticeItems ignores null.
 */
@HttpResponse(parser = RallefenParser.class)
public class PatientNoticeBean extends ReturnBase {

    private ArrayList<NoticeItem> notices;

    public ArrayList<NoticeItem> getNotices() {
        return notices;
    }

    public void setNotices(ArrayList<NoticeItem> notices) {
        this.notices = notices;
    }

    public static class NoticeItem {
        private String mainTitle;
        /**
         * PatientNoticeAdapter shows its unread indicator only when this is 0; an int left unset
         * is also 0.
         */
        private int readStatus;
        /**
         * Kept as a String and copied unchanged into the click intent.
         */
        private String sendnoteRecId;

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getSendnoteRecId() {
            return sendnoteRecId;
        }

        public void setSendnoteRecId(String sendnoteRecId) {
            this.sendnoteRecId = sendnoteRecId;
        }
    }
}
