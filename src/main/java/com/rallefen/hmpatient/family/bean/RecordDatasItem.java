/*
 * Holds one record entry in public fields; equals and hashCode use only index, so items sharing an
 * index match in sets and maps whatever their other fields hold.
 */
package com.rallefen.hmpatient.family.bean;

import java.io.Serializable;

public class RecordDatasItem implements Serializable {
	public String bigId;
	public String smallId;
	public String fileId,materialId,url;
	public String time;
	public int index,type,fileType,fileLength;
	public int isBr;
	public String title1,title2;

	@Override
	public boolean equals(Object o) {
		if(o == null)
			return false;
		if(o instanceof RecordDatasItem)
			return ((RecordDatasItem)o).index == index;
		return false;
	}

	@Override
	public int hashCode() {
		return index;
	}
}
