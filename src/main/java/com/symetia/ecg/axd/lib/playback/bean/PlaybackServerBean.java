/*
 * Holds one ECG playback entry as a mutable record. It has string identifiers, a status, times and
 * report and data-file references, plus nested user, device (with location) and
 * measurement-parameter objects. The nested types are non-static inner classes, so each must be
 * created through an enclosing PlaybackServerBean. The initialDevice, initialUser and
 * initialMeasureParam methods, and Device.initialLocation, create the object and attach it in one
 * step. Every value is a String with no parsing or validation, and every field is null until set.
 */
package com.symetia.ecg.axd.lib.playback.bean;

public class PlaybackServerBean {
    /**
     * Each scalar field is raw text and stays null until its setter runs. Nothing checks format,
     * so requestTime and verifyTime hold whatever string the caller supplied.
     */
    private String ecgId;
    private String appEcgId;
    private String ecgStatus;
    private String physSign;
    private String requestTime;
    private String pacemakerInd;
    private String diagnosis;
    private String verifyTime;
    private String ecgReport;
    private String ecgDataFile;
    /**
     * The three nested objects start null, so getDevice, getUser and getMeasurePara return null
     * until a setter or the matching initial method is called.
     */
    private Device device;
    private User user;
    private MeasurePara measurePara;

    public String getEcgId() {
        return ecgId;
    }

    public void setEcgId(String ecgId) {
        this.ecgId = ecgId;
    }

    public String getAppEcgId() {
        return appEcgId;
    }

    public void setAppEcgId(String appEcgId) {
        this.appEcgId = appEcgId;
    }

    public String getEcgStatus() {
        return ecgStatus;
    }

    public void setEcgStatus(String ecgStatus) {
        this.ecgStatus = ecgStatus;
    }

    public String getPhysSign() {
        return physSign;
    }

    public void setPhysSign(String physSign) {
        this.physSign = physSign;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getPacemakerInd() {
        return pacemakerInd;
    }

    public void setPacemakerInd(String pacemakerInd) {
        this.pacemakerInd = pacemakerInd;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    public String getEcgReport() {
        return ecgReport;
    }

    public void setEcgReport(String ecgReport) {
        this.ecgReport = ecgReport;
    }

    public String getEcgDataFile() {
        return ecgDataFile;
    }

    public void setEcgDataFile(String ecgDataFile) {
        this.ecgDataFile = ecgDataFile;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * A Device can only be built with an enclosing instance (outer.new Device()). One created from
     * another PlaybackServerBean keeps that other bean as its outer reference even after it is
     * stored here.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public MeasurePara getMeasurePara() {
        return measurePara;
    }

    public void setMeasurePara(MeasurePara measurePara) {
        this.measurePara = measurePara;
    }

    /**
     * Creates a Device bound to this bean, stores it and returns it, so the caller can fill it in
     * directly, as in initialDevice().setDeviceMac(...). Any device set earlier is replaced and
     * its values are no longer reachable from this bean.
     */
    public Device initialDevice() {
        return device = new Device();
    }

    /**
     * Same pattern as initialDevice: any earlier User is replaced by a new empty one, which is
     * returned for filling in.
     */
    public User initialUser() {
        return user = new User();
    }

    /**
     * Replaces any earlier MeasurePara with a new one whose fields are all null, and returns it.
     */
    public MeasurePara initialMeasureParam() {
        return measurePara = new MeasurePara();
    }

    /**
     * birthday and age are separate strings, and nothing keeps them consistent with each other.
     */
    public class User {
        private String name;
        private String sex;
        private String birthday;
        private String age;
        private String phoneNumber;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    /**
     * location is null until setLocation or initialLocation is called.
     */
    public class Device {
        private String deviceMac;
        private String terminalMode;
        private String terminalOs;
        private String terminalBrand;
        private String deviceVersion;
        private Location location;

        public String getDeviceMac() {
            return deviceMac;
        }

        public void setDeviceMac(String deviceMac) {
            this.deviceMac = deviceMac;
        }

        public String getTerminalMode() {
            return terminalMode;
        }

        public void setTerminalMode(String terminalMode) {
            this.terminalMode = terminalMode;
        }

        public String getTerminalOs() {
            return terminalOs;
        }

        public void setTerminalOs(String terminalOs) {
            this.terminalOs = terminalOs;
        }

        public String getTerminalBrand() {
            return terminalBrand;
        }

        public void setTerminalBrand(String terminalBrand) {
            this.terminalBrand = terminalBrand;
        }

        public String getDeviceVersion() {
            return deviceVersion;
        }

        public void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        /**
         * Location is an inner class of PlaybackServerBean, not of Device, so the new object's
         * enclosing instance is PlaybackServerBean.this. It is stored only in this Device, and any
         * earlier location is replaced.
         */
        public Location initialLocation() {
            return location = new Location();
        }
    }

    /**
     * Coordinates are kept as text, with no numeric conversion or range check on either value.
     */
    public class Location {
        private String longitude;
        private String latitude;

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }
    }

    /**
     * Field names beginning with a capital are used as written, and their accessors mirror them.
     * minHR, maxHR and avgHeartRate are independent strings, and nothing checks that the minimum
     * does not exceed the maximum or that the average lies between them.
     */
    public class MeasurePara {
        private String avgHeartRate;
        private String QRSInt;
        private String RV5;
        private String PRTAxis;
        private String QTCInt;
        private String minHR;
        private String QTInt;
        /**
         * Kept as text like the rest, so comparing it with minHR needs parsing first; as strings,
         * "9" sorts after "10".
         */
        private String maxHR;
        private String SV1;
        private String QTcd;
        private String PRInt;

        public String getAvgHeartRate() {
            return avgHeartRate;
        }

        public void setAvgHeartRate(String avgHeartRate) {
            this.avgHeartRate = avgHeartRate;
        }

        public String getQRSInt() {
            return QRSInt;
        }

        public void setQRSInt(String QRSInt) {
            this.QRSInt = QRSInt;
        }

        public String getRV5() {
            return RV5;
        }

        public void setRV5(String RV5) {
            this.RV5 = RV5;
        }

        public String getPRTAxis() {
            return PRTAxis;
        }

        public void setPRTAxis(String PRTAxis) {
            this.PRTAxis = PRTAxis;
        }

        public String getQTCInt() {
            return QTCInt;
        }

        public void setQTCInt(String QTCInt) {
            this.QTCInt = QTCInt;
        }

        public String getMinHR() {
            return minHR;
        }

        public void setMinHR(String minHR) {
            this.minHR = minHR;
        }

        public String getQTInt() {
            return QTInt;
        }

        public void setQTInt(String QTInt) {
            this.QTInt = QTInt;
        }

        public String getMaxHR() {
            return maxHR;
        }

        public void setMaxHR(String maxHR) {
            this.maxHR = maxHR;
        }

        public String getSV1() {
            return SV1;
        }

        public void setSV1(String SV1) {
            this.SV1 = SV1;
        }

        public String getQTcd() {
            return QTcd;
        }

        public void setQTcd(String QTcd) {
            this.QTcd = QTcd;
        }

        public String getPRInt() {
            return PRInt;
        }

        /**
         * Stores the argument as given; null clears the value.
         */
        public void setPRInt(String PRInt) {
            this.PRInt = PRInt;
        }
    }
}
