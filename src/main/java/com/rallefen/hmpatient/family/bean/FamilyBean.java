/*
 * Holds the parsed answer of the family member list. xUtils hands the response body to
 * RallefenParser, named in the HttpResponse annotation, and the parser fills families with one
 * FamiliesBean per member. A FamiliesBean can be serialized on its own, but the outer FamilyBean
 * does not implement Serializable. The address comes in four levels (province, city, county and
 * street), each kept as a trio of fields, followed by a separate addr string.
 */
package com.rallefen.hmpatient.family.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * The user's family members, as the member list request answers them. A member travels between
 * screens in intents, so it is Serializable.
 */
@HttpResponse(parser = RallefenParser.class)
public class FamilyBean extends ReturnBase {
    /**
     * Stays null until a response sets it, so callers must check it before iterating. Nothing here
     * turns a missing list into an empty one.
     */
    private List<FamiliesBean> families;
    public List<FamiliesBean> getFamilies() { return families; }
    public void setFamilies(List<FamiliesBean> families) { this.families = families; }

    /** One member; the address parts are ids, *Str their names and *AreaCode their codes. */
    public static class FamiliesBean implements Serializable {
        private String pid;
        private String patName;
        /**
         * An int, so a member whose relation was never set reads 0. relationName holds the
         * matching name separately, and nothing here keeps the two in step.
         */
        private int relationId;
        private String relationName;
        private String imgId;
        private String mobieTel;
        private String idNo;
        private String birthDate;
        private String sex;
        /**
         * A String here but an int in MemberInfo.Record. Moving a value between the two needs
         * parsing or formatting: "2" here is 2 there, and a null here has no int to become.
         */
        private String sexId;
        /**
         * Each setter touches only its own field. Changing one level's id without its Str and
         * AreaCode leaves that trio inconsistent, and the caller has to update all three together.
         */
        private String province;
        private String provinceStr;
        private String provinceAreaCode;
        private String city;
        private String cityStr;
        private String cityAreaCode;
        private String county;
        private String countyStr;
        private String countyAreaCode;
        private String street;
        private String streetStr;
        private String streetAreaCode;
        private String addr;
        /**
         * Not tied to any other field and false until set, so a freshly parsed member is unchecked
         * unless the response carries the flag. It is not transient, so a member that is
         * serialized and passed on keeps its checked state.
         */
        private boolean checked;
        private String emerContact;
        private String emTelNo;
        public String getEmerContact() { return emerContact; }
        public void setEmerContact(String emerContact) { this.emerContact = emerContact; }
        public String getEmTelNo() { return emTelNo; }
        public void setEmTelNo(String emTelNo) { this.emTelNo = emTelNo; }
        public String getPid() { return pid; }
        public void setPid(String pid) { this.pid = pid; }
        public String getPatName() { return patName; }
        public void setPatName(String patName) { this.patName = patName; }
        public int getRelationId() { return relationId; }
        public void setRelationId(int relationId) { this.relationId = relationId; }
        public String getRelationName() { return relationName; }
        public void setRelationName(String relationName) { this.relationName = relationName; }
        public String getImgId() { return imgId; }
        public void setImgId(String imgId) { this.imgId = imgId; }
        public String getMobieTel() { return mobieTel; }
        public void setMobieTel(String mobieTel) { this.mobieTel = mobieTel; }
        public String getIdNo() { return idNo; }
        public void setIdNo(String idNo) { this.idNo = idNo; }
        public String getBirthDate() { return birthDate; }
        public void setBirthDate(String birthDate) { this.birthDate = birthDate; }
        public String getSex() { return sex; }
        public void setSex(String sex) { this.sex = sex; }
        public String getSexId() { return sexId; }
        public void setSexId(String sexId) { this.sexId = sexId; }
        public String getProvince() { return province; }
        public void setProvince(String province) { this.province = province; }
        public String getProvinceStr() { return provinceStr; }
        public void setProvinceStr(String provinceStr) { this.provinceStr = provinceStr; }
        public String getProvinceAreaCode() { return provinceAreaCode; }
        public void setProvinceAreaCode(String provinceAreaCode) { this.provinceAreaCode = provinceAreaCode; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getCityStr() { return cityStr; }
        public void setCityStr(String cityStr) { this.cityStr = cityStr; }
        public String getCityAreaCode() { return cityAreaCode; }
        public void setCityAreaCode(String cityAreaCode) { this.cityAreaCode = cityAreaCode; }
        public String getCounty() { return county; }
        public void setCounty(String county) { this.county = county; }
        public String getCountyStr() { return countyStr; }
        public void setCountyStr(String countyStr) { this.countyStr = countyStr; }
        public String getCountyAreaCode() { return countyAreaCode; }
        public void setCountyAreaCode(String countyAreaCode) { this.countyAreaCode = countyAreaCode; }
        public String getStreet() { return street; }
        public void setStreet(String street) { this.street = street; }
        public String getStreetStr() { return streetStr; }
        public void setStreetStr(String streetStr) { this.streetStr = streetStr; }
        public String getStreetAreaCode() { return streetAreaCode; }
        public void setStreetAreaCode(String streetAreaCode) { this.streetAreaCode = streetAreaCode; }
        public String getAddr() { return addr; }
        public void setAddr(String addr) { this.addr = addr; }
        public boolean isChecked() { return checked; }
        public void setChecked(boolean checked) { this.checked = checked; }
    }
}
