/*
 * Holds the parsed response for one visit's detail, read through RallefenParser and extending
 * ReturnBase. rec is the single visit record, and materals is a three-level list of attached
 * materials. Each Materals entry is a major category holding XlList subcategories, and each XlList
 * holds the ZlList entries for individual files. The nested types are plain get/set holders with
 * no logic, and because they are non-static inner classes, an instance can only be created with an
 * enclosing OneHosDetailBean.
 */
package com.rallefen.hmpatient.family.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 描述：一次就诊详情的展示信息
 */
@HttpResponse(parser = RallefenParser.class)
public class OneHosDetailBean extends ReturnBase{

    /**
     rec	OBJECT	就诊大记录
     materals	ARRAY<OBJECT>	资料列表
     */

    private Rec rec;
    /**
     * Top level of the material tree. It is null until setMaterals is called, so callers must
     * check before iterating.
     */
    private List<Materals> materals;

    public void setRec(Rec rec){
        this.rec = rec;
    }
    public Rec getRec(){
        return this.rec;
    }
    /**
     * Lists are stored and returned as the same reference, so changes made through a returned list
     * show up in this bean.
     */
    public void setMaterals(List<Materals> materals){
        this.materals = materals;
    }
    public List<Materals> getMaterals(){
        return this.materals;
    }

    /**
     * Flat record of one visit that combines doctor, department, organization, member and count
     * fields. Int fields default to 0 and String fields default to null until they are set.
     */
    public class Rec{
        /**
         inhosRecId	NUMBER	就诊记录id
         inhosStatus	NUMBER	就诊状态
         inhosStatusName	STRING	就诊状态名称
         doctorId	NUMBER	医生id
         titleId	NUMBER	医生职称
         titleName	STRING	医生职称名称
         docFileId	NUMBER	医生文件id
         doctorName	STRING	医生名称
         deptName	STRING	科室名称
         inhosTime	STRING	就诊时间
         pid	NUMBER	会员详情id
         mid	NUMBER	会员id
         memberName	STRING	会员名称
         sex	STRING	会员性别
         sexId	NUMBER	会员性别id
         ageStr	STRING	会员年龄
         desconText 字符串  病情描述
         orgName	STRING	机构名称
         deptId	NUMBER	科室id
         orgId	NUMBER	机构id
         phoneCount	NUMBER	音频资料数量
         videoCount	NUMBER	视频资料数量
         picCount	NUMBER	图片资料数量
         imAccount	STRING	IM账号
         meName	STRING	父亲名称
         meFileId	NUMBER	父亲fileId
         memFileId	NUMBER	会员fileId
         */

        private int inhosRecId;
        /**
         * Numeric visit status. inhosStatusName holds its display text and is set separately, so
         * this class does not keep the two in step.
         */
        private int inhosStatus;
        private String inhosStatusName;
        private int doctorId;
        private int docFileId;
        private String doctorName;
        private String deptName;
        private String inhosTime;
        /**
         * Text time like inhosTime, stored exactly as given with no parsing or format check.
         */
        private String outTime;
        private int pid;
        private int mid;
        private String memberName;
        private String sex;
        private int sexId;
        /**
         * Age is kept as text, so any formatting comes from the data as received.
         */
        private String ageStr;
        /**
         * videoCount, phoneCount and picCount are plain numbers independent of the materals list,
         * and nothing here checks them against that list.
         */
        private int videoCount;
        private String orgName;
        private int deptId;
        private int orgId;
        private int phoneCount;
        private String imAccount;
        private String meName;
        private int meFileId;
        /**
         * meFileId and memFileId are int file ids, unlike the String fileId in ZlList, so code
         * comparing them must convert between the two types.
         */
        private int memFileId;
        private int picCount;
        private int titleId;
        private String titleName;
        private String desconText;

        /**
         * Each setter in Rec assigns its field directly with no validation, and each getter
         * returns it unchanged.
         */
        public void setMemFileId(int memFileId) {
            this.memFileId = memFileId;
        }

        public int getMemFileId() {
            return memFileId;
        }

        public void setPicCount(int picCount) {
            this.picCount = picCount;
        }

        public int getPicCount() {
            return picCount;
        }

        public void setSexId(int sexId) {
            this.sexId = sexId;
        }

        public int getSexId() {
            return sexId;
        }

        public void setMemberName(String memberName){
            this.memberName = memberName;
        }
        public String getMemberName(){
            return this.memberName;
        }
        /**
         * titleId and titleName are set independently, so a matching name is not derived from the
         * id.
         */
        public void setTitleId(int titleId) {
            this.titleId = titleId;
        }
        public int getTitleId() {
            return this.titleId;
        }
        public void setSex(String sex){
            this.sex = sex;
        }
        public String getSex(){
            return this.sex;
        }
        public void setMid(int mid){
            this.mid = mid;
        }
        public int getMid(){
            return this.mid;
        }
        public void setImAccount(String imAccount) {
            this.imAccount = imAccount;
        }

        public String getImAccount() {
            return imAccount;
        }

        public void setMeName(String meName) {
            this.meName = meName;
        }

        public String getMeName() {
            return meName;
        }

        public void setMeFileId(int meFileId) {
            this.meFileId = meFileId;
        }

        public int getMeFileId() {
            return meFileId;
        }
        public void setPid(int pid){
            this.pid = pid;
        }
        public int getPid(){
            return this.pid;
        }
        public void setVideoCount(int videoCount){
            this.videoCount = videoCount;
        }
        public int getVideoCount(){
            return this.videoCount;
        }
        public void setDoctorName(String doctorName){
            this.doctorName = doctorName;
        }
        public String getDoctorName(){
            return this.doctorName;
        }
        public void setAgeStr(String ageStr){
            this.ageStr = ageStr;
        }
        public String getAgeStr(){
            return this.ageStr;
        }
        public void setInhosStatus(int inhosStatus){
            this.inhosStatus = inhosStatus;
        }
        public int getInhosStatus(){
            return this.inhosStatus;
        }
        public void setInhosStatusName(String inhosStatusName){
            this.inhosStatusName = inhosStatusName;
        }
        public String getInhosStatusName(){
            return this.inhosStatusName;
        }
        public void setTitleName(String titleName){
            this.titleName = titleName;
        }
        public String getTitleName(){
            return this.titleName;
        }
        public void setDoctorId(int doctorId){
            this.doctorId = doctorId;
        }
        public int getDoctorId(){
            return this.doctorId;
        }
        public void setDocFileId(int docFileId){
            this.docFileId = docFileId;
        }
        public int getDocFileId(){
            return this.docFileId;
        }
        public void setPhoneCount(int phoneCount){
            this.phoneCount = phoneCount;
        }
        public int getPhoneCount(){
            return this.phoneCount;
        }
        public void setInhosRecId(int inhosRecId){
            this.inhosRecId = inhosRecId;
        }
        public int getInhosRecId(){
            return this.inhosRecId;
        }
        public void setDeptName(String deptName){
            this.deptName = deptName;
        }
        public String getDeptName(){
            return this.deptName;
        }
        public void setDesconText(String desconText){
            this.desconText = desconText;
        }
        public String getDesconText(){
            return this.desconText;
        }
        public void setOrgName(String orgName){
            this.orgName = orgName;
        }
        public String getOrgName(){
            return this.orgName;
        }
        public void setInhosTime(String inhosTime){
            this.inhosTime = inhosTime;
        }
        public String getInhosTime(){
            return this.inhosTime;
        }
        public void setDeptId(int deptId){
            this.deptId = deptId;
        }
        public int getDeptId(){
            return this.deptId;
        }
        public void setOrgId(int orgId){
            this.orgId = orgId;
        }
        public int getOrgId(){
            return this.orgId;
        }
        public void setOutTime(String outTime) {
            this.outTime = outTime;
        }

        public String getOutTime() {
            return outTime;
        }
    }
    /**
     * Top tier of the tree: one major material category, with its subcategories in xlList.
     */
    public class Materals{
        /**
         bigMaterialTypeId	NUMBER	大类id
         bigMaterialTypeName	STRING	大类名字
         xlList	ARRAY<OBJECT>	小类列表
         */
        private String bigMaterialTypeId;
        /**
         * Category ids here are String, unlike the int ids in Rec, so code joining the two must
         * convert between the types.
         */
        private String bigMaterialTypeName;
        /**
         * Null until setXlList is called; an empty list means the category has no subcategories.
         */
        private List<XlList> xlList;

        public void setBigMaterialTypeName(String bigMaterialTypeName){
            this.bigMaterialTypeName = bigMaterialTypeName;
        }
        public String getBigMaterialTypeName(){
            return this.bigMaterialTypeName;
        }
        public void setBigMaterialTypeId(String bigMaterialTypeId){
            this.bigMaterialTypeId = bigMaterialTypeId;
        }
        public String getBigMaterialTypeId(){
            return this.bigMaterialTypeId;
        }
        public void setXlList(List<XlList> xlList){
            this.xlList = xlList;
        }
        public List<XlList> getXlList(){
            return this.xlList;
        }
    }
    /**
     * Middle tier: one subcategory, with its material files in zlList.
     */
    public class XlList{
        /*----
        materialTypeId	NUMBER	小类资料类型
        materialTypeName	STRING	小类资料名称
        zlList	ARRAY<OBJECT>	资料列表
        */
        private String materialTypeId;
        private String materialTypeName;
        /**
         * Leaf list for this subcategory; null until setZlList is called.
         */
        private List<ZlList> zlList;

        public void setMaterialTypeId(String materialTypeId){
            this.materialTypeId = materialTypeId;
        }
        public String getMaterialTypeId(){
            return this.materialTypeId;
        }
        public void setMaterialTypeName(String materialTypeName){
            this.materialTypeName = materialTypeName;
        }
        public String getMaterialTypeName(){
            return this.materialTypeName;
        }
        public void setZlList(List<ZlList> zlList){
            this.zlList = zlList;
        }
        public List<ZlList> getZlList(){
            return this.zlList;
        }
    }
    /**
     * Leaf entry for a single material file. All of its ids are String, and materialDate is kept
     * as text.
     */
    public class ZlList{
        /**
         materialId 资料id  isBr 是否被阅读 fileId 文件id materialDate 资料时间
         */
        private String materialDate;
        private String materialId;
        private String fileId;
        /**
         * The only numeric field in this class. It is stored as received, with no value range
         * enforced here.
         */
        private int isBr;

        public void setMaterialDate(String materialDate){
            this.materialDate = materialDate;
        }
        public String getMaterialDate(){
            return this.materialDate;
        }
        public void setMaterialId(String materialId){
            this.materialId = materialId;
        }
        public String getMaterialId(){
            return this.materialId;
        }
        public void setFileId(String fileId){
            this.fileId = fileId;
        }
        public String getFileId(){
            return this.fileId;
        }
        public void setIsBr(int isBr){
            this.isBr = isBr;
        }
        public int getIsBr(){
            return this.isBr;
        }
    }
}
