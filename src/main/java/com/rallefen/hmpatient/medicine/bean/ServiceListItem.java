/*
 * Serializable record of one customer-service contact: status code and status name, id, nickname,
 * avatar file id and account, all held as Strings. Each field has a plain getter and setter with
 * no checks or defaults, so any field not filled in stays null. Being Serializable, an instance
 * can be put into an Intent or Bundle as an extra.
 */
package com.rallefen.hmpatient.medicine.bean;

import java.io.Serializable;

/**
 * 客服相关信息
 */
public class ServiceListItem implements Serializable {

	/** 客服状态 */
	private String cusStatus; // 客服状态
	private String cusStatusName; // 客服状态名称
	/** 客服id */
	private String customerId; // 客服id
	private String customerNikname; // 客服名称
	private String fileId; // 客服头像
	private String userAccount; // 客服账号

	public String getCusStatus() {
		return cusStatus;
	}

	public String getCusStatusName() {
		return cusStatusName;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerNikname() {
		return customerNikname;
	}

	public String getFileId() {
		return fileId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setCusStatus(String cusStatus) {
		this.cusStatus = cusStatus;
	}

	public void setCusStatusName(String cusStatusName) {
		this.cusStatusName = cusStatusName;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCustomerNikname(String customerNikname) {
		this.customerNikname = customerNikname;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
