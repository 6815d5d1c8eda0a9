/*
 * Wraps the consultation detail reply: xUtils' @HttpResponse names RallefenParser to build this
 * ReturnBase subclass, and conBeanxqinfo carries one ConsulationDetailItem that is public yet also
 * reached through its getter and setter.
 */
package com.rallefen.hmpatient.consultation.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class ConsulationDetailBean extends ReturnBase {

    public ConsulationDetailItem conBeanxqinfo;

    public ConsulationDetailItem getConBeanxqinfo() {
        return conBeanxqinfo;
    }

    public void setConBeanxqinfo(ConsulationDetailItem conBeanxqinfo) {
        this.conBeanxqinfo = conBeanxqinfo;
    }
}
