/*
 * Holds the version record of one static file set; only the file id, path and the current and last
 * version numbers have accessors. CouponDialog compares sfPath with "cache" and uses versionNo as
 * a folder name under the HTML storage directory.
 */
package com.rallefen.hmpatient.common.dao.beans;

/**
 * SVN静态文件版本
 *
 */
public class SvnStaticFileVersion {
	/**
	 * sfmId, uploadTime, verDes and empId have no getters or setters in this class.
	 */
	private int sfmId;
	private String sfId;
	private String sfPath;
	private String lastVersionNo;
	private String versionNo;
	private String uploadTime;
	private String verDes;
	private String empId;
	
	public String getLastVersionNo() {
		return lastVersionNo;
	}
	public String getSfId() {
		return sfId;
	}
	public String getSfPath() {
		return sfPath;
	}
	public String getVersionNo() {
		return versionNo;
	}
	public void setLastVersionNo(String lastVersionNo) {
		this.lastVersionNo = lastVersionNo;
	}
	public void setSfId(String sfId) {
		this.sfId = sfId;
	}
	public void setSfPath(String sfPath) {
		this.sfPath = sfPath;
	}
	public void setVersionNo(String svnVersionNo) {
		this.versionNo = svnVersionNo;
	}
}
