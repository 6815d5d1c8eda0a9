/*
 * Maps a detail reply built as a tree. rec is one flat InhosesMember with member, doctor,
 * department and organisation fields plus counts kept as text. inhoses is a list of InhosesBean
 * entries, each with its own materals list and an expanded flag. materals, at the top and inside
 * each entry, nests three levels: a MateralsBean holds XlListBean groups, which hold ZlListBean
 * files. Every level is a plain holder with no checks, so reading down the tree takes a null check
 * at each list.
 */
package com.rallefen.hmpatient.family.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * RallefenParser, through the xUtils HttpResponse annotation, builds this bean; it carries one rec
 * plus two lists, inhoses and materals, each null until set.
 */
@HttpResponse(parser = RallefenParser.class)
public class RecordDetailBean extends ReturnBase {

    /**
     * A single object, not a list; once set, its int fields read 0 and its String fields null for
     * anything the reply did not fill.
     */
    private InhosesMember rec;

    /**
     * Returns null until setRec runs, so callers must check it before calling its getters to avoid
     * a NullPointerException.
     */
    public InhosesMember getRec() {
        return rec;
    }

    public void setRec(InhosesMember rec) {
        this.rec = rec;
    }

    /**
     * Only fields with getters and setters, and no validation: every String is stored as given, so
     * empty text, null and odd formats all pass through, and times such as inhosTime and outTime
     * need parsing by the caller.
     */
    public static class InhosesMember {

        private String deptId;
        private String deptName;
        private String desconText;
        private String inhosRecId;
        /**
         * Kept as an int, 0 until set, while its neighbours are Strings; compare it as a number,
         * not as text.
         */
        private int inhosStatus;
        private String inhosTime;
        private String outTime;
        private String orgId;
        private String orgName;
        private String memberName;
        private String sex;
        private String titleId;
        private String titleName;
        private String mid;
        private String doctorId;
        private String doctorName;
        private String imAccount;
        private String meName;
        /**
         * meFileId, memFileId and docFileId are three separate fields with no link between them
         * here; a setter on one leaves the others unchanged.
         */
        private String meFileId;
        private String memFileId;
        private String docFileId;
        /**
         * sexId and sex are stored independently; setting one does not update the other, so both
         * must be set to stay in step.
         */
        private String sexId;
        /**
         * ageStr is text, not a number, and is stored as given.
         */
        private String ageStr;
        /**
         * Another int; like inhosStatus it reads 0 until set.
         */
        private int authFlag;
        private String pid;
        /**
         * These three counts are Strings; Integer.parseInt on the text 3 returns 3, while null
         * makes it throw NumberFormatException, so guard before adding them up.
         */
        private String picCount;
        private String videoCount;
        private String phoneCount;

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getDesconText() {
            return desconText;
        }

        public String getInhosRecId() {
            return inhosRecId;
        }

        public int getInhosStatus() {
            return inhosStatus;
        }

        public String getInhosTime() {
            return inhosTime;
        }

        public String getOutTime() {
            return outTime;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getSex() {
            return sex;
        }

        public String getTitleId() {
            return titleId;
        }

        public String getTitleName() {
            return titleName;
        }

        public String getMid() {
            return mid;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getImAccount() {
            return imAccount;
        }

        public String getMeName() {
            return meName;
        }

        public String getMeFileId() {
            return meFileId;
        }

        public String getMemFileId() {
            return memFileId;
        }

        public String getDocFileId() {
            return docFileId;
        }

        public String getSexId() {
            return sexId;
        }

        public String getAgeStr() {
            return ageStr;
        }

        public int getAuthFlag() {
            return authFlag;
        }

        public String getPid() {
            return pid;
        }

        public String getPicCount() {
            return picCount;
        }

        public String getVideoCount() {
            return videoCount;
        }

        public String getPhoneCount() {
            return phoneCount;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setDesconText(String desconText) {
            this.desconText = desconText;
        }

        public void setInhosRecId(String inhosRecId) {
            this.inhosRecId = inhosRecId;
        }

        public void setInhosStatus(int inhosStatus) {
            this.inhosStatus = inhosStatus;
        }

        public void setInhosTime(String inhosTime) {
            this.inhosTime = inhosTime;
        }

        public void setOutTime(String outTime) {
            this.outTime = outTime;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTitleId(String titleId) {
            this.titleId = titleId;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setImAccount(String imAccount) {
            this.imAccount = imAccount;
        }

        public void setMeName(String meName) {
            this.meName = meName;
        }

        public void setMeFileId(String meFileId) {
            this.meFileId = meFileId;
        }

        public void setMemFileId(String memFileId) {
            this.memFileId = memFileId;
        }

        public void setDocFileId(String docFileId) {
            this.docFileId = docFileId;
        }

        public void setSexId(String sexId) {
            this.sexId = sexId;
        }

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public void setAuthFlag(int authFlag) {
            this.authFlag = authFlag;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPicCount(String picCount) {
            this.picCount = picCount;
        }

        public void setVideoCount(String videoCount) {
            this.videoCount = videoCount;
        }

        public void setPhoneCount(String phoneCount) {
            this.phoneCount = phoneCount;
        }
    }

    /**
     * Each entry carries its own materals, separate from the top-level materals list, so the same
     * tree shape can appear per entry and for the whole record.
     */
    private List<InhosesBean> inhoses;
    private List<MateralsBean> materals;

    /**
     * Returns the stored list itself, so edits through the result change this bean.
     */
    public List<InhosesBean> getInhoses() {
        return inhoses;
    }

    public void setInhoses(List<InhosesBean> inhoses) {
        this.inhoses = inhoses;
    }

    public List<MateralsBean> getMaterals() {
        return materals;
    }

    /**
     * Replaces the whole list reference; it does not merge with what was held before.
     */
    public void setMaterals(List<MateralsBean> materals) {
        this.materals = materals;
    }

    /**
     * Extending ReturnBase gives every entry the shared reply fields as well; its remaining fields
     * repeat part of InhosesMember (department, organisation, doctor, times, desconText) plus a
     * materals list and an expanded flag.
     */
    public static class InhosesBean extends ReturnBase{

        private String deptId;
        private String deptName;
        private String desconText;
        private String inhosRecId;
        /**
         * inhosTime and outTime are Strings here too, as in InhosesMember, so both classes leave
         * parsing to the caller.
         */
        private String inhosTime;
        private String outTime;
        private String orgId;
        private String orgName;
        private String doctorId;
        private String doctorName;
        /**
         * Null until setMaterals is called; holds the same MateralsBean tree shape as the outer
         * list.
         */
        private List<MateralsBean> materals;

        /**
         * False for each new entry; setExpanded changes only this entry, so each item keeps its
         * own flag across reads.
         */
        private boolean isExpanded;

        public boolean isExpanded() {
            return isExpanded;
        }

        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getDesconText() {
            return desconText;
        }

        public String getInhosRecId() {
            return inhosRecId;
        }

        public String getInhosTime() {
            return inhosTime;
        }

        public String getOutTime() {
            return outTime;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public List<MateralsBean> getMaterals() {
            return materals;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setDesconText(String desconText) {
            this.desconText = desconText;
        }

        public void setInhosRecId(String inhosRecId) {
            this.inhosRecId = inhosRecId;
        }

        public void setInhosTime(String inhosTime) {
            this.inhosTime = inhosTime;
        }

        public void setOutTime(String outTime) {
            this.outTime = outTime;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setMaterals(List<MateralsBean> materals) {
            this.materals = materals;
        }

        /**
         * Pairs a fileId with a url; it implements Serializable, and with its two String fields it
         * can go through Java object serialization.
         */
        public static class FileIdsBean implements Serializable {

            /**
             * Both fields start null; the setters store the given Strings directly.
             */
            private String fileId;
            private String url;

            public String getFileId() {
                return fileId;
            }

            public String getUrl() {
                return url;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

    }

    /**
     * Top level of the material tree. Reaching one file takes
     * getXlList().get(j).getZlList().get(k) from here; any list on that path may be null, so test
     * each before indexing.
     */
    public static class MateralsBean {

        private String bigMaterialTypeId;
        private String bigMaterialTypeName;
        /**
         * Null until set; each XlListBean in it carries its own file list.
         */
        private List<XlListBean> xlList;

        public String getBigMaterialTypeId() {
            return bigMaterialTypeId;
        }

        public String getBigMaterialTypeName() {
            return bigMaterialTypeName;
        }

        public List<XlListBean> getXlList() {
            return xlList;
        }

        public void setBigMaterialTypeId(String bigMaterialTypeId) {
            this.bigMaterialTypeId = bigMaterialTypeId;
        }

        public void setBigMaterialTypeName(String bigMaterialTypeName) {
            this.bigMaterialTypeName = bigMaterialTypeName;
        }

        public void setXlList(List<XlListBean> xlList) {
            this.xlList = xlList;
        }

        /**
         * Middle level: a material type id and name over the zlList of files, with the id and name
         * stored as received.
         */
        public static class XlListBean {

            private String materialTypeId;
            private String materialTypeName;
            /**
             * Null until setZlList; an empty list and a null one both give no files to walk, but
             * only null fails on size().
             */
            private List<ZlListBean> zlList;

            public String getMaterialTypeId() {
                return materialTypeId;
            }

            public String getMaterialTypeName() {
                return materialTypeName;
            }

            public List<ZlListBean> getZlList() {
                return zlList;
            }

            public void setMaterialTypeId(String materialTypeId) {
                this.materialTypeId = materialTypeId;
            }

            public void setMaterialTypeName(String materialTypeName) {
                this.materialTypeName = materialTypeName;
            }

            public void setZlList(List<ZlListBean> zlList) {
                this.zlList = zlList;
            }

            /**
             * Leaf of the tree, one file. Its fileId, materialId, fileType, fileLength and isBr
             * match fields of RecordDatasItem by name and type, though nothing here copies one
             * into the other.
             */
            public static class ZlListBean {

                private String fileId;
                /**
                 * An int, so lengths above 2147483647 cannot be held; like fileType and isBr it
                 * reads 0 until set.
                 */
                private int fileLength;
                private int fileType;
                /**
                 * isBr is an int, not a boolean; nothing here limits it to 0 and 1.
                 */
                private int isBr;
                /**
                 * Kept as a String, with no date parsing or format check here.
                 */
                private String materialDate;
                private String materialId;

                public String getFileId() {
                    return fileId;
                }

                public int getFileLength() {
                    return fileLength;
                }

                public int getFileType() {
                    return fileType;
                }

                public int getIsBr() {
                    return isBr;
                }

                public String getMaterialDate() {
                    return materialDate;
                }

                public String getMaterialId() {
                    return materialId;
                }

                public void setFileId(String fileId) {
                    this.fileId = fileId;
                }

                public void setFileLength(int fileLength) {
                    this.fileLength = fileLength;
                }

                public void setFileType(int fileType) {
                    this.fileType = fileType;
                }

                public void setIsBr(int isBr) {
                    this.isBr = isBr;
                }

                public void setMaterialDate(String materialDate) {
                    this.materialDate = materialDate;
                }

                public void setMaterialId(String materialId) {
                    this.materialId = materialId;
                }
            }
        }
    }
}
