package com.rallefen.hmpatient.common.bean;

import com.rallefen.hmpatient.common.request.RallefenParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * Fields every server reply carries: whether the call succeeded, the message to show when it did
 * not, and an optional update notice that asks the user to update the app.
 */
@HttpResponse(parser = RallefenParser.class)
public class ReturnBase implements Serializable {
    private boolean status;
    private String errMsg;
    private UpNotice upnotice;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public UpNotice getUpnotice() {
        return upnotice;
    }

    public void setUpnotice(UpNotice upnotice) {
        this.upnotice = upnotice;
    }

    /** The update notice shown by UpdateHintsActivity. */
    public static class UpNotice implements Serializable {
        private String mainTitle;
        private String subTitle;
        private String noticeContent;

        public String getMainTitle() {
            return mainTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getNoticeContent() {
            return noticeContent;
        }
    }
}
