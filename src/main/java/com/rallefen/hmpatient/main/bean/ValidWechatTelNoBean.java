package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.List;

/** Whether the account is bound to WeChat (flag 1), and the WeChat nick name. */
@HttpResponse(parser = RallefenParser.class)
public class ValidWechatTelNoBean extends ReturnBase {
    private int flag;
    private String nickName;
    public int getFlag() { return flag; }
    public String getNickName() { return nickName; }
}
