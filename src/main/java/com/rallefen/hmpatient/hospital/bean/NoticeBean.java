/*
 * Extends ReturnBase and wraps one NoticeItem holding a notice's title, content, send time and
 * record id.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response for one notice, parsed by RallefenParser. notice stays null until set.
 */
@HttpResponse(parser = RallefenParser.class)
public class NoticeBean extends ReturnBase {

    private NoticeItem notice;

    public NoticeItem getNotice() {
        return notice;
    }

    public void setNotice(NoticeItem notice) {
        this.notice = notice;
    }


    /**
     * Distinct from PatientNoticeBean.NoticeItem despite the same simple name: it adds noteContent
     * and sendTime and lacks readStatus, so code importing both must qualify one.
     */
    public static class NoticeItem {
        private String noteContent;
        private String mainTitle;
        /**
         * Kept as the raw string; nothing here parses or formats it.
         */
        private String sendTime;
        private String sendnoteRecId;


        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public String getNoteContent() {
            return noteContent;
        }

        public void setNoteContent(String noteContent) {
            this.noteContent = noteContent;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getSendnoteRecId() {
            return sendnoteRecId;
        }

        public void setSendnoteRecId(String sendnoteRecId) {
            this.sendnoteRecId = sendnoteRecId;
        }
    }

}
