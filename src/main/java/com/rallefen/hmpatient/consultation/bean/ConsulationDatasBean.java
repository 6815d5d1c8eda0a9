/*
 * Holds one parsed consultation-materials reply: xUtils' @HttpResponse names RallefenParser to
 * turn the response into this ReturnBase subclass. The data forms a three-level tree: conBeanzl
 * lists ConBeanzlBean material types, each xlList holds XlListBean subgroups, and each zlList
 * holds ZlListBean file entries. Alongside the tree sit conRecId and a conStatusId reached through
 * its getter and setter.
 */
package com.rallefen.hmpatient.consultation.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 会诊资料获取数据
 */

@HttpResponse(parser = RallefenParser.class)
public class ConsulationDatasBean extends ReturnBase {

    /**
     * conRecId : 12345678
     */
    public String conRecId;
    /**
     * Private, unlike the other fields, so outside code reads and writes it through getConStatusId
     * and setConStatusId; it stays 0 until set.
     */
    private int conStatusId;

    public int getConStatusId() {
        return conStatusId;
    }

    public void setConStatusId(int conStatusId) {
        this.conStatusId = conStatusId;
    }

    public ArrayList<ConBeanzlBean> conBeanzl;

    public static class ConBeanzlBean {
        /**
         * materialTypeId : 1
         * materialTypeName : 电子病历
         * xlList : [{"materialTypeIdx":"29","materialTypeNamex":"影像结果","zlList":[{"fileType":1,"materialId":"1231111","fileId":"r@hz/asdasdas.pdf","materialDate":"2017-02-28 23:48:20","isBr":0,"fileLength":9}]}]
         */

        public int materialTypeId;
        public String materialTypeName;
        /**
         * materialTypeIdx : 29
         * materialTypeNamex : 影像结果
         * zlList : [{"fileType":1,"materialId":"1231111","fileId":"r@hz/asdasdas.pdf","materialDate":"2017-02-28 23:48:20","isBr":0,"fileLength":9}]
         */

        public ArrayList<XlListBean> xlList;

        public static class XlListBean {
            public int materialTypeIdx;
            public String materialTypeNamex;
            /**
             * Not among the sample keys; it starts true on each new XlListBean, so a subgroup
             * counts as expanded until code sets it false.
             */
            public boolean isExpanded = true;
            /**
             * fileType : 1
             * materialId : 1231111
             * fileId : r@hz/asdasdas.pdf
             * materialDate : 2017-02-28 23:48:20
             * isBr : 0
             * fileLength : 9
             */

            public ArrayList<ZlListBean> zlList;

            public static class ZlListBean {
                public int fileType;
                public String materialId;
                public String fileId;
                public String materialDate;
                public int isBr;
                public int fileLength;
                /**
                 * Also absent from the sample keys and true on construction, so every file entry
                 * starts selected.
                 */
                public boolean isSelect = true;
            }
        }
    }
}
