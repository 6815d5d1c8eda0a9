/*
 * Holds the parsed answer to a submission, filled by RallefenParser per the HttpResponse
 * annotation. It carries the coupons granted in couponList and the share content in title,
 * shareDesc, imgUrl and shareUrl. These five fields match SaveMemBean's by name and type, but the
 * two classes share no declared supertype but ReturnBase, so code that shows them reads each type
 * on its own.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import com.rallefen.hmpatient.coupon.bean.CouponBean;
import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 提交入院信息的返回：领到的优惠券与分享内容
 */
@HttpResponse(parser = RallefenParser.class)
public class WriteMedicalBean extends ReturnBase {
    /**
     * Null when unset. CouponBean comes from the coupon package, so changes there reach this
     * answer too.
     */
    private List<CouponBean> couponList;
    private String title;
    private String shareDesc;
    private String imgUrl;
    private String shareUrl;

    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponBean> couponList) {
        this.couponList = couponList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

}
