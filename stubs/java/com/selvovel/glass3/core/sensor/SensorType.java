// Stand-in for the glasses SDK core: the sensor types as bits of one mask (the same numbers the
// sensor service sends as event types).
package com.selvovel.glass3.core.sensor;

public class SensorType {
    public static final int ACCELERATION = 1;
    public static final int GRAVITY = 2;
    public static final int MAGNETOMETER = 4;
    public static final int GYROSCOPE = 8;
    public static final int TEMPERATURE = 32;
    public static final int EULER = 64;
    public static final int LIGHT = 128;
    public static final int ALL = ACCELERATION | GRAVITY | MAGNETOMETER | GYROSCOPE | TEMPERATURE | EULER | LIGHT;

    public static boolean isExistAcclerationType(int mask) {
        return (mask & ACCELERATION) != 0;
    }

    public static boolean isExistGravityType(int mask) {
        return (mask & GRAVITY) != 0;
    }

    public static boolean isExistMagnetometerType(int mask) {
        return (mask & MAGNETOMETER) != 0;
    }

    public static boolean isExistGyroscopeType(int mask) {
        return (mask & GYROSCOPE) != 0;
    }

    public static boolean isExistTemperatureType(int mask) {
        return (mask & TEMPERATURE) != 0;
    }

    public static boolean isExistEulerType(int mask) {
        return (mask & EULER) != 0;
    }

    public static boolean isExistLightType(int mask) {
        return (mask & LIGHT) != 0;
    }

    public static boolean isExistAllType(int mask) {
        return (mask & ALL) == ALL;
    }
}
