/*
 * Carries a dictionary response on top of the status fields inherited from ReturnBase: a version
 * string, the dictionary's code and its list of entries.
 */
package com.rallefen.hmpatient.common.dao.beans;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;
import java.util.Map;

import org.xutils.http.annotation.HttpResponse;

/**
 * RallefenParser builds this from the xUtils response. Fields are public and also have accessors.
 */
@HttpResponse(parser = RallefenParser.class)
public class DictionaryReturnBean extends ReturnBase {
	public String version;
	public String dicCode;
	/**
	 * Each map is one entry keyed by field name; like the other fields it stays null until the
	 * parser or a setter fills it.
	 */
	public List<Map<String, String>> dics;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDicCode() {
		return dicCode;
	}

	public void setDicCode(String dicCode) {
		this.dicCode = dicCode;
	}

	public List<Map<String, String>> getDics() {
		return dics;
	}

	public void setDics(List<Map<String, String>> dics) {
		this.dics = dics;
	}
	
}
