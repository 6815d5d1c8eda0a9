/*
 * Wraps a single nested HosoaPwdrule, which stays null when unset, so callers must check it before
 * reading any rule field.
 */
package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class SelectPwdRuleBean extends ReturnBase {

    private HosoaPwdrule hosoaPwdrule;

    public HosoaPwdrule getHosoaPwdrule() {
        return hosoaPwdrule;
    }

    public void setHosoaPwdrule(HosoaPwdrule hosoaPwdrule) {
        this.hosoaPwdrule = hosoaPwdrule;
    }

    public static class HosoaPwdrule {

        private String levelId;
        /**
         * pwdRule is kept as a plain String; nothing in this class checks or applies it.
         */
        private String pwdRule;
        /**
         * Boxed Integer, so an unset status stays null and is told apart from 0; unboxing it
         * straight to int throws NullPointerException when it is null.
         */
        private Integer pwdStatus;
        private String pwdTips;
        private String ruleId;

        public String getLevelId() {
            return levelId;
        }

        public void setLevelId(String levelId) {
            this.levelId = levelId;
        }

        public String getPwdRule() {
            return pwdRule;
        }

        public void setPwdRule(String pwdRule) {
            this.pwdRule = pwdRule;
        }

        public Integer getPwdStatus() {
            return pwdStatus;
        }

        public void setPwdStatus(Integer pwdStatus) {
            this.pwdStatus = pwdStatus;
        }

        public String getPwdTips() {
            return pwdTips;
        }

        public void setPwdTips(String pwdTips) {
            this.pwdTips = pwdTips;
        }

        public String getRuleId() {
            return ruleId;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }
    }
}
