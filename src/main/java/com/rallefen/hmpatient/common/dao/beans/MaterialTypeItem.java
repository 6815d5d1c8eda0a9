/*
 * Holds one material type; parent_type_id links it to its parent type's id.
 */
package com.rallefen.hmpatient.common.dao.beans;

public class MaterialTypeItem {
	public int material_type_id;
	public String material_type_code;
	public String material_type_name;
	public int parent_type_id;
}
