package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply to the member login: the member and the coupons given at login.
 */
@HttpResponse(parser = RallefenParser.class)
public class LoginBean extends ReturnBase implements Serializable {
    private UserInfo memLogin;
    private String title;
    private String shareUrl;
    private String imgUrl;
    private List<com.rallefen.hmpatient.coupon.bean.CouponBean> couponList;

    public UserInfo getMemLogin() {
        return memLogin;
    }

    public void setMemLogin(UserInfo memLogin) {
        this.memLogin = memLogin;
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
}
