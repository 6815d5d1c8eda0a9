package com.rallefen.hmpatient.bill.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Parsed by RallefenParser. Carries pay-order data for two channels, aliOrderInfo as a plain string
 * and wxOrderInfo as an object, plus orderId.
 */
@HttpResponse(parser = RallefenParser.class)
public class OrderPayEnsureBeans extends ReturnBase {

	private String aliOrderInfo;
	private String orderId;
	private WxPayOrderInfo wxOrderInfo;

	public String getAliOrderInfo() {
		return aliOrderInfo;
	}

	public String getOrderId() {
		return orderId;
	}

	public WxPayOrderInfo getWxOrderInfo() {
		return wxOrderInfo;
	}

	public void setAliOrderInfo(String aliOrderInfo) {
		this.aliOrderInfo = aliOrderInfo;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setWxOrderInfo(WxPayOrderInfo wxOrderInfo) {
		this.wxOrderInfo = wxOrderInfo;
	}
	
	
}
