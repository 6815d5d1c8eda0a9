/*
 * Holds the details of one appointment as mutable fields with plain getters and setters, and nests
 * two list types inside it: ZdListBean entries, which carry amounts, payment fields and their own
 * list of OrderScriptsBean lines, and FzFilesBean entries. Nothing here validates, derives or
 * copies data. Each setter stores the reference it is given, and each getter hands back what is
 * stored. The one exception is the BigDecimal getters of the nested types, which return zero in
 * place of null. Callers fill an instance through the setters, or through whatever parses it, and
 * then read it back. The class does not depend on any call order.
 */
package com.rallefen.hmpatient.healthcare.bean;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * 预约实体
 */
public class ReserveDetailItem{

    private String appointRecId;
    private String appointStatusName;
    /**
     * addrX and addrY are kept as strings and never parsed here, so any caller that needs numbers
     * must parse them itself and handle null or non-numeric text.
     */
    private String addrX;
    private String addrY;
    private String ageUnit;
    private String appointNo;
    /**
     * appointStatus defaults to 0 when it is never set, so an unset status cannot be told apart
     * from a real 0. appointStatusName is a separate field, and setting one of the two never
     * updates the other.
     */
    private int appointStatus;
    private String appointTime;
    private String audfailReason;
    private String customComments;
    /**
     * zdList and fzFiles stay null until they are set, and their getters do not replace null with
     * an empty list.
     */
    private List<ZdListBean> zdList;
    private List<FzFilesBean> fzFiles;
    private String hnNames;
    private String idNo;
    private String memberName;
    /**
     * age is a String and ageUnit is a separate String, and nothing here combines them or checks
     * either one.
     */
    private String age;
    private String mid;
    private String pid;
    private String serviceEva;
    /**
     * An int with a default of 0, so a record whose grade was never set reads as grade 0.
     */
    private int serviceGrade;
    private String serviceitemId;
    private String serviceitemName;
    private String sex;
    private String telNo;
    private String ifMaterial;
    private String requDesc;
    private String ifDrugs;
    private String addrHb;
    /**
     * These two ints default to 0. ServiceItem declares fields with the same names, but nothing in
     * this class copies values between the two.
     */
    private int wswfRate;
    private int yswfRate;

    /**
     * Each getter for a BigDecimal field in this nested type returns zero when the field is null.
     * The string, int and list getters return the stored value unchanged.
     */
    public static class ZdListBean {

        /**
         * Fields that were never set stay null inside the object. Only the getters mask that null,
         * so a serializer that reads the fields directly would still see null.
         */
        private BigDecimal disAmount;
        private BigDecimal orderAmount;
        private String billId;
        private String orderNo;
        /**
         * payStatusId and payWay default to 0. payStatusName and refundName are separate strings
         * that are not derived from these ints.
         */
        private int payStatusId;
        private int payWay;
        private String payStatusName;
        private String refundName;
        private BigDecimal realAmount;
        private BigDecimal refundAmount;
        private String remarks;
        private List<OrderScriptsBean> orderScripts;
        private String saleOrderId;

        /**
         * Holds one line of an entry's orderScripts. The BigDecimal price and amount read back as
         * zero when unset, while every other field reads back unchanged.
         */
        public static class OrderScriptsBean {
            private String feeId;
            private String orderScriptId;
            private String goodName;
            private String spec;
            /**
             * quanlity is a String, so unlike price and amount it has no numeric default. Nothing
             * here checks that amount equals price times quantity.
             */
            private String quanlity;
            private BigDecimal price;
            private BigDecimal amount;

            public String getFeeId() {
                return feeId;
            }

            public void setFeeId(String feeId) {
                this.feeId = feeId;
            }
            public String getGoodName() {
                return goodName;
            }

            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public String getQuanlity() {
                return quanlity;
            }

            public void setQuanlity(String quanlity) {
                this.quanlity = quanlity;
            }
            public String getOrderScriptId() {
                return orderScriptId;
            }

            public void setOrderScriptId(String orderScriptId) {
                this.orderScriptId = orderScriptId;
            }

            public BigDecimal getPrice() {
                // When price is null, the getter builds a fresh zero with scale 0 on every call
                // and leaves the field null. Because BigDecimal.equals compares scale, new
                // BigDecimal("0.00").equals(getPrice()) is false for an unset price, whereas
                // compareTo returns 0.
                return price==null?new BigDecimal(BigInteger.ZERO):price;
            }

            public void setPrice(BigDecimal price) {
                this.price = price;
            }
            public BigDecimal getAmount() {
                // Works the same way as getPrice: a null amount reads as a new zero with scale 0,
                // and the field itself stays null.
                return amount==null?new BigDecimal(BigInteger.ZERO):amount;
            }

            public void setAmount(BigDecimal amount) {
                this.amount = amount;
            }
        }

        public BigDecimal getDisAmount() {
            // A null disAmount reads as zero, so summing amounts across entries never throws a
            // NullPointerException, even when some amounts were never set.
            return disAmount==null?new BigDecimal(BigInteger.ZERO):disAmount;
        }

        public void setDisAmount(BigDecimal disAmount) {
            this.disAmount = disAmount;
        }

        public BigDecimal getOrderAmount() {
            return orderAmount==null?new BigDecimal(BigInteger.ZERO):orderAmount;
        }

        public void setOrderAmount(BigDecimal orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getPayStatusId() {
            return payStatusId;
        }

        public void setPayStatusId(int payStatusId) {
            this.payStatusId = payStatusId;
        }

        public int getPayWay() {
            return payWay;
        }

        public void setPayWay(int payWay) {
            this.payWay = payWay;
        }

        public String getPayStatusName() {
            return payStatusName;
        }

        public void setPayStatusName(String payStatusName) {
            this.payStatusName = payStatusName;
        }

        public String getRefundName() {
            return refundName;
        }

        public void setRefundName(String refundName) {
            this.refundName = refundName;
        }

        public BigDecimal getRefundAmount() {
            return refundAmount==null?new BigDecimal(BigInteger.ZERO):refundAmount;
        }

        public void setRefundAmount(BigDecimal refundAmount) {
            this.refundAmount = refundAmount;
        }

        public BigDecimal getRealAmount() {
            // No relation between orderAmount, disAmount, realAmount and refundAmount is computed
            // or enforced here, because each getter reads only its own field.
            return realAmount==null?new BigDecimal(BigInteger.ZERO):realAmount;
        }

        public void setRealAmount(BigDecimal realAmount) {
            this.realAmount = realAmount;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public List<OrderScriptsBean> getOrderScripts() {
            // Unlike the amount getters, this getter can return null, so check for null before
            // iterating over the result.
            return orderScripts;
        }

        public void setOrderScripts(List<OrderScriptsBean> orderScripts) {
            this.orderScripts = orderScripts;
        }

        public String getSaleOrderId() {
            return saleOrderId;
        }

        public void setSaleOrderId(String saleOrderId) {
            this.saleOrderId = saleOrderId;
        }

    }

    /**
     * Holds three plain fields, with no defaults beyond the Java ones: null for the strings and 0
     * for rereqType.
     */
    public static class FzFilesBean{

        private String fileId;
        private String rereqName;
        private int rereqType;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getRereqName() {
            return rereqName;
        }

        public void setRereqName(String rereqName) {
            this.rereqName = rereqName;
        }

        public int getRereqType() {
            return rereqType;
        }

        public void setRereqType(int rereqType) {
            this.rereqType = rereqType;
        }

    }

    /**
     * From here on, every top-level getter returns its field as it is, which means null for
     * strings that were never set and 0 for ints that were never set.
     */
    public String getHnNames() {
        return hnNames;
    }

    public void setHnNames(String hnNames) {
        this.hnNames = hnNames;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getServiceEva() {
        return serviceEva;
    }

    public void setServiceEva(String serviceEva) {
        this.serviceEva = serviceEva;
    }

    public int getServiceGrade() {
        return serviceGrade;
    }

    public void setServiceGrade(int serviceGrade) {
        this.serviceGrade = serviceGrade;
    }

    public String getServiceitemId() {
        return serviceitemId;
    }

    public void setServiceitemId(String serviceitemId) {
        this.serviceitemId = serviceitemId;
    }

    public String getServiceitemName() {
        return serviceitemName;
    }

    public void setServiceitemName(String serviceitemName) {
        this.serviceitemName = serviceitemName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getIfMaterial() {
        return ifMaterial;
    }

    public void setIfMaterial(String ifMaterial) {
        this.ifMaterial = ifMaterial;
    }

    public String getRequDesc() {
        return requDesc;
    }

    public void setRequDesc(String requDesc) {
        this.requDesc = requDesc;
    }

    public String getIfDrugs() {
        return ifDrugs;
    }

    public void setIfDrugs(String ifDrugs) {
        this.ifDrugs = ifDrugs;
    }

    public List<FzFilesBean> getFzFiles() {
        // Returns the same list object that was passed to setFzFiles, so any change made through
        // either reference shows up in the other.
        return fzFiles;
    }

    public void setFzFiles(List<FzFilesBean> fzFiles) {
        this.fzFiles = fzFiles;
    }

    public String getAddrX() {
        return addrX;
    }

    public void setAddrX(String addrX) {
        this.addrX = addrX;
    }

    public String getAddrY() {
        return addrY;
    }

    public void setAddrY(String addrY) {
        this.addrY = addrY;
    }

    public String getAgeUnit() {
        return ageUnit;
    }

    public void setAgeUnit(String ageUnit) {
        this.ageUnit = ageUnit;
    }

    public String getAppointRecId() {
        return appointRecId;
    }

    public void setAppointRecId(String appointRecId) {
        this.appointRecId = appointRecId;
    }

    public String getAppointStatusName() {
        return appointStatusName;
    }

    public void setAppointStatusName(String appointStatusName) {
        this.appointStatusName = appointStatusName;
    }

    public String getAppointNo() {
        return appointNo;
    }

    public void setAppointNo(String appointNo) {
        this.appointNo = appointNo;
    }

    public int getAppointStatus() {
        return appointStatus;
    }

    public void setAppointStatus(int appointStatus) {
        this.appointStatus = appointStatus;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getAudfailReason() {
        return audfailReason;
    }

    public void setAudfailReason(String audfailReason) {
        this.audfailReason = audfailReason;
    }

    public String getCustomComments() {
        return customComments;
    }

    public void setCustomComments(String customComments) {
        this.customComments = customComments;
    }

    public List<ZdListBean> getZdList() {
        // May return null when no list was set. The returned list is the stored one, not a copy.
        return zdList;
    }

    public void setZdList(List<ZdListBean> zdList) {
        this.zdList = zdList;
    }

    public String getAddrHb() {
        return addrHb;
    }

    public void setAddrHb(String addrHb) {
        this.addrHb = addrHb;
    }

    public int getWswfRate() {
        return wswfRate;
    }

    public void setWswfRate(int wswfRate) {
        this.wswfRate = wswfRate;
    }

    public int getYswfRate() {
        return yswfRate;
    }

    public void setYswfRate(int yswfRate) {
        this.yswfRate = yswfRate;
    }
}
