package com.rallefen.hmpatient.bill.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import com.rallefen.hmpatient.coupon.bean.WechatCoupon;

import org.xutils.http.annotation.HttpResponse;

/**
 * Parsed by RallefenParser; the coupon returned for a clinic registration sits in rec.
 */
@HttpResponse(parser = RallefenParser.class)
public class ClinicRegCouponBean extends ReturnBase {
	private WechatCoupon rec;

	public WechatCoupon getRec() {
		return rec;
	}
	
	public void setRec(WechatCoupon rec) {
		this.rec = rec;
	}
}
