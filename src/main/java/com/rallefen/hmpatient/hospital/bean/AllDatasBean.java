/*
 * Holds the parsed answer listing a patient's materials, filled by RallefenParser per the
 * HttpResponse annotation into materials.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import com.rallefen.hmpatient.consultation.bean.ConsulationDatasBean;
import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 患者全部资料：资料类别、子类与文件三级
 */
@HttpResponse(parser = RallefenParser.class)
public class AllDatasBean extends ReturnBase {
    /**
     * The element type is nested in ConsulationDatasBean in the consultation package, so changes
     * there reshape this answer too. The field is declared as ArrayList, so the setter accepts
     * that class or a subclass, not any List.
     */
    private ArrayList<ConsulationDatasBean.ConBeanzlBean> materials;

    public ArrayList<ConsulationDatasBean.ConBeanzlBean> getMaterials() {
        return materials;
    }

    public void setMaterials(ArrayList<ConsulationDatasBean.ConBeanzlBean> materials) {
        this.materials = materials;
    }

}
