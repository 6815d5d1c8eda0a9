package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;

/**
 * Reply to a WeChat login: codeStatus 1 means the WeChat account is bound and the member is logged
 * in (memLogin and the login coupons, as in LoginBean); otherwise thirdUserId and wechatInfo lead
 * to binding a phone number.
 */
@HttpResponse(parser = RallefenParser.class)
public class WxLoginBean extends LoginBean {
    private int codeStatus;
    private String thirdUserId;
    private WechatInfo wechatInfo;

    public int getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(int codeStatus) {
        this.codeStatus = codeStatus;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public WechatInfo getWechatInfo() {
        return wechatInfo;
    }

    public void setWechatInfo(WechatInfo wechatInfo) {
        this.wechatInfo = wechatInfo;
    }

    /** The WeChat account's public profile. */
    public static class WechatInfo implements Serializable {
        private String nickname;
        private String headimgUrl;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgUrl() {
            return headimgUrl;
        }
    }
}
