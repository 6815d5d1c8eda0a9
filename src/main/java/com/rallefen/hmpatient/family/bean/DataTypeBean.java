/*
 * Holds one group of data items with its id and name, an expanded flag, and a selected index plus
 * a flag for whether an item is selected; it has no logic beyond getters and setters.
 */
package com.rallefen.hmpatient.family.bean;

import java.util.ArrayList;

public class DataTypeBean {
	private String typeId;
	private String typeName;
	private boolean isExpanded = false;
	private ArrayList<DataTypeItem> dataItem;
	/**
	 * Defaults to 0 and is never checked against the size of dataItem, so callers must keep it in
	 * range.
	 */
	private int selectIndex;
	private boolean isItemSelect = false;
	public ArrayList<DataTypeItem> getDataItem() {
		return dataItem;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public boolean isItemSelect() {
		return isItemSelect;
	}

	public void setDataItem(ArrayList<DataTypeItem> dataItem) {
		this.dataItem = dataItem;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public void setItemSelect(boolean isItemSelect) {
		this.isItemSelect = isItemSelect;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
