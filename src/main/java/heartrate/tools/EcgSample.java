/*
 * Serializable holder of one sample: a float value and a float timestamp fixed at construction,
 * and a heart rate that setHeartRate can change later.
 */
package heartrate.tools;

import java.io.Serializable;

public class EcgSample implements Serializable {

	private float value = 0;
	private float timestamp = 0;
	private int heartRate = 0;

	public EcgSample(float value, float timestamp, int heartRate) {
		this.value = value;
		this.timestamp = timestamp;
		this.heartRate = heartRate;
	}

	public float getValue() { 
		return value;
	}

	public void setHeartRate(int r) { 
		this.heartRate = r;
	}

	public float getTimestamp() { 
		return timestamp;
	}

	public int getHeartRate() { 
		return heartRate;
	}
}
