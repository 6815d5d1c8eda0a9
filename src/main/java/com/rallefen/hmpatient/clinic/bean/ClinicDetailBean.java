/*
 * Holds a response that xUtils builds through the parser class named in @HttpResponse: one regRec
 * object plus a list of material groups. The data nests three levels deep. Each MateralsBean
 * carries an xlList of XlListBean, and each XlListBean carries a zlList of ZlListBean, whose
 * leaves hold file ids, lengths and types. The class only stores and returns what was set: it
 * copies nothing, checks nothing and links the levels only through the lists themselves.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class ClinicDetailBean extends ReturnBase {

    /**
     * Stays null until setRegRec is called, so callers should check it before reading through it.
     */
    private ClinicReferralBean regRec;
    /**
     * The list passed to setMaterials is stored as the same reference and handed back by
     * getMaterials, so a change made through either side is seen by both.
     */
    private List<MateralsBean> materials;

    public List<MateralsBean> getMaterials() {
        return materials;
    }

    public ClinicReferralBean getRegRec() {
        return regRec;
    }

    public void setMaterials(List<MateralsBean> materials) {
        this.materials = materials;
    }

    public void setRegRec(ClinicReferralBean regRec) {
        this.regRec = regRec;
    }

    /**
     * This is a non-static inner class, so every instance is bound to an enclosing
     * ClinicDetailBean and must be created through one, as in detail.new MateralsBean(); the same
     * holds for the two classes nested below it.
     */
    public class MateralsBean {

        private String materialTypeId;
        private String materialTypeName;
        /**
         * Null until set; a null list and an empty list are different states for any caller that
         * iterates it.
         */
        private List<XlListBean> xlList;

        public String getMaterialTypeId() {
            return materialTypeId;
        }

        public String getMaterialTypeName() {
            return materialTypeName;
        }

        public List<XlListBean> getXlList() {
            return xlList;
        }

        public void setMaterialTypeId(String materialTypeId) {
            this.materialTypeId = materialTypeId;
        }

        public void setMaterialTypeName(String materialTypeName) {
            this.materialTypeName = materialTypeName;
        }

        public void setXlList(List<XlListBean> xlList) {
            this.xlList = xlList;
        }

        public class XlListBean {

            private String materialTypeIdx;
            private String materialTypeNamex;
            private List<ZlListBean> zlList;

            public String getMaterialTypeIdx() {
                return materialTypeIdx;
            }

            public String getMaterialTypeNamex() {
                return materialTypeNamex;
            }

            public List<ZlListBean> getZlList() {
                return zlList;
            }

            public void setMaterialTypeIdx(String materialTypeIdx) {
                this.materialTypeIdx = materialTypeIdx;
            }

            public void setMaterialTypeNamex(String materialTypeNamex) {
                this.materialTypeNamex = materialTypeNamex;
            }

            public void setZlList(List<ZlListBean> zlList) {
                this.zlList = zlList;
            }

            public class ZlListBean {

                private String fileId;
                /**
                 * Int fields such as this one read 0 when never set, so a 0 cannot be told apart
                 * from an absent value.
                 */
                private int fileLength;
                private int fileType;
                private int isBr;
                /**
                 * Kept as a String; no date parsing or format check happens in this class.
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
