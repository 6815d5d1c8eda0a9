/*
 * Carries the server's list of devices linked to the user, with one DevicesBean per device.
 * RallefenParser fills it through the setters, the same way as the other response beans here.
 */
package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Parsed by RallefenParser. The devices field has no initializer, so getDevices can return null.
 */
@HttpResponse(parser = RallefenParser.class)
public class UseDevicesBean extends ReturnBase {

	private List<DevicesBean> devices;

	public List<DevicesBean> getDevices() {
		return devices;
	}

	public void setDevices(List<DevicesBean> devices) {
		this.devices = devices;
	}

	/**
	 * A single device entry with its id, list name and serial number, all kept as strings exactly
	 * as received.
	 */
	public static class DevicesBean {

		private String deviceId;
		private String devicelistName;
		private String serialNo;

		public String getDeviceId() {
			return deviceId;
		}

		public String getDevicelistName() {
			return devicelistName;
		}

		public String getSerialNo() {
			return serialNo;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public void setDevicelistName(String devicelistName) {
			this.devicelistName = devicelistName;
		}

		public void setSerialNo(String serialNo) {
			this.serialNo = serialNo;
		}
	}

}
