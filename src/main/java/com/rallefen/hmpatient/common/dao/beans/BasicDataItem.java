/*
 * Holds one dictionary entry; toString shows only its code and name, leaving out dic_id.
 */
package com.rallefen.hmpatient.common.dao.beans;

public class BasicDataItem {
	public String dic_id;
	public String dic_code;
	public String dic_name;
	
	@Override
	public String toString() {
		return "BasicDataItem{" +
				"dic_code='" + dic_code + '\'' +
				", dic_name='" + dic_name + '\'' +
				'}';
	}
}
