/*
 * Holds the parsed answer to a save request, filled by RallefenParser per the HttpResponse
 * annotation. Unlike the other family beans shown, it declares Serializable for the whole answer
 * rather than only for a nested type. Its share fields (title, shareDesc, imgUrl and shareUrl) and
 * couponList match those of WriteMedicalBean by name and type. The two classes share no declared
 * supertype but ReturnBase, so code handling both reads each one separately.
 */
package com.rallefen.hmpatient.family.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import com.rallefen.hmpatient.coupon.bean.CouponBean;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Answer to saving a member or the user's own info: the member's pid and photo id, a doctor to add
 * (when the user came through a doctor's code) and the coupons granted, with their share texts.
 */
@HttpResponse(parser = RallefenParser.class)
public class SaveMemBean extends ReturnBase implements Serializable {
    private String pid;
    private String imgId;
    private String doctorId;
    private String meetingNo;
    private String meetingPw;
    private String title;
    private String shareDesc;
    private String imgUrl;
    private String shareUrl;
    /**
     * The element type lives in the coupon package, so any change to CouponBean reshapes this
     * answer too. The field stays null when the response carries no list.
     */
    private List<CouponBean> couponList;
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getImgId() { return imgId; }
    public void setImgId(String imgId) { this.imgId = imgId; }
    public String getDoctorId() { return doctorId; }
    public void setDoctorId(String doctorId) { this.doctorId = doctorId; }
    public String getMeetingNo() { return meetingNo; }
    public void setMeetingNo(String meetingNo) { this.meetingNo = meetingNo; }
    public String getMeetingPw() { return meetingPw; }
    public void setMeetingPw(String meetingPw) { this.meetingPw = meetingPw; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getShareDesc() { return shareDesc; }
    public void setShareDesc(String shareDesc) { this.shareDesc = shareDesc; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public List<CouponBean> getCouponList() { return couponList; }
    public void setCouponList(List<CouponBean> couponList) { this.couponList = couponList; }
}
