/*
 * Holds the server's answer about the user's service-pack purchases: a refund window in hours plus
 * one ServiceListBean per purchased pack. The xUtils response annotation hands parsing to
 * RallefenParser, which fills the fields through these setters. The getters smooth over raw values
 * for display: prices never come back null, and count fields turn the -1 sentinel into the text
 * "无限".
 */
package com.rallefen.hmpatient.ecg.bean;

import com.google.gson.annotations.SerializedName;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Parsed by RallefenParser through the xUtils HttpResponse annotation, so the field names must match
 * the response keys.
 */
@HttpResponse(parser = RallefenParser.class)
public class ServerPackUsageBean extends ReturnBase {

	/**
	 * Kept as a String, so it can be handed straight to BeCarefulDialog.showRefundWarning(String)
	 * without conversion.
	 */
	private String refundHours;

	private List<ServiceListBean> serviceList;

	public String getRefundHours() {
		return refundHours;
	}

	public List<ServiceListBean> getServiceList() {
		return serviceList;
	}

	public void setRefundHours(String refundHours) {
		this.refundHours = refundHours;
	}

	public void setServiceList(List<ServiceListBean> serviceList) {
		this.serviceList = serviceList;
	}

	public static class ServiceListBean {

		private String billId;
		private String expireDate;
		private String feeName;
		private int isRefund;
		private String orderId;
		private int payWay;
		private String payWayName;
		private BigDecimal realPrice;
		private BigDecimal refPrice;
		private String sendId;
		private String sendTime;
		private String statusName;
		/**
		 * The JSON key "status" is stored in statusX; renaming this field is safe, but the
		 * annotation value must keep matching the response key.
		 */
		@SerializedName("status")
		private int statusX;
		private int surplusNum;
		private String validStr;
		private int xdNum;

		public String getBillId() {
			return billId;
		}

		public String getExpireDate() {
			return expireDate;
		}

		public String getFeeName() {
			return feeName;
		}

		public int getIsRefund() {
			return isRefund;
		}

		public String getOrderId() {
			return orderId;
		}

		public int getPayWay() {
			return payWay;
		}

		public String getPayWayName() {
			return payWayName;
		}

		public BigDecimal getRealPrice() {
			// A missing price reads as BigDecimal.ZERO, so callers can add or compare without null
			// checks; the setter can still store null.
			return realPrice == null ? BigDecimal.ZERO : realPrice;
		}

		public BigDecimal getRefPrice() {
			return refPrice == null ? BigDecimal.ZERO : refPrice;
		}

		public String getSendId() {
			return sendId;
		}

		public String getSendTime() {
			return sendTime;
		}

		public String getStatusName() {
			return statusName;
		}

		public int getStatusX() {
			return statusX;
		}

		/**
		 * The getter returns display text while the setter takes an int: -1 becomes "无限" and any
		 * other value its decimal form, e.g. 3 gives "3".
		 */
		public String getSurplusNum() {
			return surplusNum == -1 ? "无限" : String.valueOf(surplusNum);
		}

		public String getValidStr() {
			return validStr;
		}

		/**
		 * Same -1 to "无限" conversion as getSurplusNum, e.g. 10 gives "10".
		 */
		public String getXdNum() {
			return xdNum == -1 ? "无限" : String.valueOf(xdNum);
		}

		public void setBillId(String billId) {
			this.billId = billId;
		}

		public void setExpireDate(String expireDate) {
			this.expireDate = expireDate;
		}

		public void setFeeName(String feeName) {
			this.feeName = feeName;
		}

		public void setIsRefund(int isRefund) {
			this.isRefund = isRefund;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public void setPayWay(int payWay) {
			this.payWay = payWay;
		}

		public void setPayWayName(String payWayName) {
			this.payWayName = payWayName;
		}

		public void setRealPrice(BigDecimal realPrice) {
			this.realPrice = realPrice;
		}

		public void setRefPrice(BigDecimal refPrice) {
			this.refPrice = refPrice;
		}

		public void setSendId(String sendId) {
			this.sendId = sendId;
		}

		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}

		public void setStatusName(String statusName) {
			this.statusName = statusName;
		}

		public void setStatusX(int statusX) {
			this.statusX = statusX;
		}

		public void setSurplusNum(int surplusNum) {
			this.surplusNum = surplusNum;
		}

		public void setValidStr(String validStr) {
			this.validStr = validStr;
		}

		public void setXdNum(int xdNum) {
			this.xdNum = xdNum;
		}
	}
}
