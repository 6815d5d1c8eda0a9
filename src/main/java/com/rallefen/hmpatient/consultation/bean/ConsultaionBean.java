/*
 * Wraps the consultation-list reply: @HttpResponse has xUtils parse it with RallefenParser into
 * this ReturnBase subclass, and conList holds one ConsultationItem per consultation record. The
 * items keep the order of the list they are set with.
 */
package com.rallefen.hmpatient.consultation.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 就诊列表
 */

@HttpResponse(parser = RallefenParser.class)
public class ConsultaionBean extends ReturnBase {
    /**
     * conList : [{"memberName":"张三","conRecId":"12345678","applyTime":"2017-05-04 12:12","sex":"男","conStatusId":2,"conStatusName":"已审核","ageStr":"5岁","doctorName":"孙医生","curDiag":"accuracy"},{"memberName":"李四","conRecId":"12345678","applyTime":"2017-05-04 12:12","sex":"女","conStatusId":-4,"conStatusName":"已取消","ageStr":"2岁3月","doctorName":"王医生","curDiag":"accuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracy"},{"memberName":"李四","conRecId":"12345678","applyTime":"2017-05-04 12:12","sex":"女","conStatusId":3,"conStatusName":"已预约","ageStr":"2岁3月","doctorName":"王医生","curDiag":"accuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracy"},{"memberName":"李四","conRecId":"12345678","applyTime":"2017-05-04 12:12","sex":"女","conStatusId":4,"conStatusName":"已诊断","ageStr":"2岁3月","doctorName":"王医生","curDiag":"accuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracy"},{"memberName":"李四","conRecId":"12345678","applyTime":"2017-05-04 12:12","sex":"女","conStatusId":5,"conStatusName":"已完成","ageStr":"2岁3月","doctorName":"王医生","curDiag":"accuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracyaccuracy"}]
     */

    private ArrayList<ConsultationItem> conList;

    /**
     * Returns the list itself, not a copy, so changes made through it alter this bean; it is null
     * until setConList runs, so check it before iterating.
     */
    public ArrayList<ConsultationItem> getConList() {
        return conList;
    }

    /**
     * Stores the given list reference without copying it; passing null makes getConList return
     * null.
     */
    public void setConList(ArrayList<ConsultationItem> conList) {
        this.conList = conList;
    }
}
