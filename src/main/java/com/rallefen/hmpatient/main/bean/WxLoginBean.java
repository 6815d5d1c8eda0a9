package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply to a WeChat login: codeStatus 1 means the WeChat account is bound and the member is logged
 * in (memLogin); otherwise thirdUserId and wechatInfo lead to binding a phone number.
 */
@HttpResponse(parser = RallefenParser.class)
public class WxLoginBean extends ReturnBase implements Serializable {
    private int codeStatus;
    private String thirdUserId;
    private UserInfo memLogin;
    private WechatInfo wechatInfo;
    private String title;
    private String shareUrl;
    private String imgUrl;
    private List<com.rallefen.hmpatient.coupon.bean.CouponBean> couponList;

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

    public UserInfo getMemLogin() {
        return memLogin;
    }

    public void setMemLogin(UserInfo memLogin) {
        this.memLogin = memLogin;
    }

    public WechatInfo getWechatInfo() {
        return wechatInfo;
    }

    public void setWechatInfo(WechatInfo wechatInfo) {
        this.wechatInfo = wechatInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<com.rallefen.hmpatient.coupon.bean.CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<com.rallefen.hmpatient.coupon.bean.CouponBean> couponList) {
        this.couponList = couponList;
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
