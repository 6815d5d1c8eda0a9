package heartrate.tools;

/**
 * Java side of native ECG filters; every method here is implemented in EcgHeartRateLibrary.
 */
public class EcgFilterTools {
	
	static {
		// Runs once when the class initializes; a missing library throws UnsatisfiedLinkError
		// there.
		System.loadLibrary("EcgHeartRateLibrary");
	}
	/*启动滤波器*/
	public native void initFilter();
	/*
	 * 基础滤波
	 * @filterDataWithLen: 每个点滤波数据数组
	 * @offset: 数据偏移
	 * @length: 数据长度
	*/
	public native void filterBase(short[] filterDataWithLen, int offset,
			int length);

	/*
	 * 实时滤波
	 * @filterDataWithLen: 每个点滤波数据数组
	 * @offset: 数据偏移
	 * @length: 数据长度
	*/
	public native void filterRealTime(short[] filterDataWithLen, int offset,
			int length);

	/*
	 * 50HZ滤波
	 * @filterDataWithLen: 每个点滤波数据数组
	 * @offset: 数据偏移
	 * @length: 数据长度
	*/
	public native void filter50Hz(short[] filterDataWithLen, int offset,
			int length);

	/*
	 * 25HZ滤波
	 * @filterDataWithLen: 每个点滤波数据数组
	 * @offset: 数据偏移
	 * @length: 数据长度
	*/
	public native void filter25Hz(short[] filterDataWithLen, int offset,
			int length);

	/*
	 * 35HZ滤波
	 * @filterDataWithLen: 每个点滤波数据数组
	 * @offset: 数据偏移
	 * @length: 数据长度
	*/
	public native void filter35Hz(short[] filterDataWithLen, int offset,
			int length);
	
	/*关闭50HZ滤波开启*/
	public native void setFilter50HzOff();
	
	/*打开50HZ滤波开启*/
	public native void setFilter50HzOn();
	
	/*打开基础滤波开启*/
	public native void setFilterBaseOn();

	/*关闭基础滤波开启*/
	public native void setFilterBaseOff();

	/*打开25HZ滤波开启*/
	public native void setFilter25HzOn();
	
	/*关闭肌电滤波开启*/
	public native void setFilterMuscleOff();

	/*打开35HZ滤波开启*/
	public native void setFilter35HzOn();
}
