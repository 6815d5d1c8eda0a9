package com.rallefen.hmpatient.lanvatec.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 保存就诊人后返回的卡号
 */
@HttpResponse(parser = RallefenParser.class)
public class savePatientInfoBean extends ReturnBase {
    private String cardId;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

}
