/*
 * Mutable holder for a record's code, time, title, name and raw byte data, with a getter and
 * setter for each field; setData and getData store and hand back the same array reference without
 * copying it.
 */
package bean;

public class RecordBean2 {
	
	
	private int code;
	private long time;
	private String title;
	private byte[] data; 
	
	private String name;
	
	public RecordBean2()
	{ 
	}
	
	public int getCode() {
		return code;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public void setCode(int code) { 
		this.code = code;
	}

	public void setTime(long time) { 
		this.time = time;
	}

	public void setTitle(String title) { 
		this.title = title;
	}

	public void setData(byte[] data) { 
		this.data = data;
	}

	public byte[] getData() { 
		return data;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}
}
