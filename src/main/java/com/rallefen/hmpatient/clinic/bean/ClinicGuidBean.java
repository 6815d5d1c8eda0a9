/*
 * Holds a response that xUtils builds through the parser class in @HttpResponse: two separate
 * lists, repRecCz and repRecFz, of the same RepRecBean type. Each RepRecBean may carry one
 * PrescrBean, and each PrescrBean holds a dragList of DragListBean entries, each with a single
 * dragInfo string. The nested classes here are static, so they can be created without an outer
 * instance.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class ClinicGuidBean extends ReturnBase {

    private List<RepRecBean> repRecCz;
    /**
     * Shares its element type with repRecCz; the class does not merge, sort or check the two
     * lists, and either one is null until set.
     */
    private List<RepRecBean> repRecFz;

    public List<RepRecBean> getRepRecCz() {
        return repRecCz;
    }

    public List<RepRecBean> getRepRecFz() {
        return repRecFz;
    }

    public void setRepRecCz(List<RepRecBean> repRecCz) {
        this.repRecCz = repRecCz;
    }

    public void setRepRecFz(List<RepRecBean> repRecFz) {
        this.repRecFz = repRecFz;
    }

    /**
     * No constructor is declared, so only the implicit public no-argument one exists, and every
     * field starts as null or 0.
     */
    public static class RepRecBean {

        private PrescrBean prescr;
        private String expertSuggesst;
        private String repTime;
        private String realId;
        /**
         * Reads 0 until setRepType runs, so an unset type cannot be told from a type of 0.
         */
        private int repType;
        private String diagDesc;

        public String getDiagDesc() {
            return diagDesc;
        }

        public String getExpertSuggesst() {
            return expertSuggesst;
        }

        public PrescrBean getPrescr() {
            return prescr;
        }

        public String getRealId() {
            return realId;
        }

        public String getRepTime() {
            return repTime;
        }

        public int getRepType() {
            return repType;
        }

        public void setDiagDesc(String diagDesc) {
            this.diagDesc = diagDesc;
        }

        public void setExpertSuggesst(String expertSuggesst) {
            this.expertSuggesst = expertSuggesst;
        }

        public void setPrescr(PrescrBean prescr) {
            this.prescr = prescr;
        }

        public void setRealId(String realId) {
            this.realId = realId;
        }

        public void setRepTime(String repTime) {
            this.repTime = repTime;
        }

        public void setRepType(int repType) {
            this.repType = repType;
        }

        public static class PrescrBean {

            /**
             * Both int fields here default to 0 when never set.
             */
            private int prestypeId;
            private int prescrStatus;
            private List<DragListBean> dragList;

            public List<DragListBean> getDragList() {
                return dragList;
            }

            public int getPrescrStatus() {
                return prescrStatus;
            }

            public int getPrestypeId() {
                return prestypeId;
            }

            public void setDragList(List<DragListBean> dragList) {
                this.dragList = dragList;
            }

            public void setPrescrStatus(int prescrStatus) {
                this.prescrStatus = prescrStatus;
            }

            public void setPrestypeId(int prestypeId) {
                this.prestypeId = prestypeId;
            }

            public static class DragListBean {

                private String dragInfo;

                public String getDragInfo() {
                    return dragInfo;
                }

                public void setDragInfo(String dragInfo) {
                    this.dragInfo = dragInfo;
                }
            }
        }
    }
}
