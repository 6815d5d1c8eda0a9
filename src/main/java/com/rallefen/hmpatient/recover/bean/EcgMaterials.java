/*
 * Wraps a list of uploaded materials, each holding a file id, a material id and an upload time as
 * strings; the classes only store and return values.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response bean listing uploaded materials, built by RallefenParser.
 */
@HttpResponse(parser = RallefenParser.class)
public class EcgMaterials extends ReturnBase {
    /**
     * Holds whatever list the setter was given: null until set, and the getter returns that same
     * list object.
     */
    private List<EcgMaterialsBean> ecgMaterials;//材料


    public List<EcgMaterialsBean> getEcgMaterials() {
        return ecgMaterials;
    }

    public void setEcgMaterials(List<EcgMaterialsBean> ecgMaterials) {
        this.ecgMaterials = ecgMaterials;
    }

    /**
     * A static nested class, so entries can be created without an EcgMaterials instance, unlike
     * the inner classes of DocInfoBean.
     */
    public static class EcgMaterialsBean {

        private String fileId;//文件id
        private String materialId;//材料id
        private String uploadTime;//上传时间

        public String getFileId() {
            return fileId;
        }

        public String getMaterialId() {
            return materialId;
        }

        public String getUploadTime() {
            return uploadTime;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }
    }
}
