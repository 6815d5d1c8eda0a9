package com.rallefen.hmpatient.lanvatec.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 手机号是否已验证
 */
@HttpResponse(parser = RallefenParser.class)
public class queryIsVerifyTelnoBean extends ReturnBase {
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
