package com.rallefen.hmpatient.consultation.bean;

import java.io.Serializable;

/**
 * 会诊资料item数据
 */
public class ConsulationDatasItem implements Serializable {

    /**
     * Looked up from type, whose codes are listed on that field.
     */
    public String url;
    public String title1;
    public String title2;
    public String time;
    public int type;//隐藏字段，根据该字段获取url 1 电子病历 2 处方 3 体检报告 4心电 5 dicom 6 超声 7 手术 8其他

    public String fileId;
    public String materialId;
    public int isBr;
}
