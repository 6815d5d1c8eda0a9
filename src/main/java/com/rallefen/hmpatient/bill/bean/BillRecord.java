/*
 * Holds one consultation charge item from a server response, on top of the ReturnBase fields,
 * behind a plain getter and setter.
 */
package com.rallefen.hmpatient.bill.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Parsed by RallefenParser; the consultation charge item arrives in record.
 */
@HttpResponse(parser = RallefenParser.class)
public class BillRecord extends ReturnBase {
	private ConsultChargeItem record;

	public ConsultChargeItem getRecord() {
		return record;
	}

	public void setRecord(ConsultChargeItem record) {
		this.record = record;
	}
}
