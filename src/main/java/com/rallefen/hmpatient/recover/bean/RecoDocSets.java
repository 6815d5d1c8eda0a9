/*
 * Lists day entries from an HTTP response, parsed by RallefenParser through the xUtils
 * HttpResponse annotation; each DaySets pairs a time string and its description with an int flag.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

@HttpResponse(parser = RallefenParser.class)
public class RecoDocSets extends ReturnBase implements Serializable {
    /**
     * Typed as ArrayList rather than List, so the field's static type is itself Serializable and
     * indexable; the getter returns this same list.
     */
    private java.util.ArrayList<DaySets> daySets;

    public java.util.ArrayList<DaySets> getDaySets() {
        return daySets;
    }

    public void setDaySets(java.util.ArrayList<DaySets> daySets) {
        this.daySets = daySets;
    }

    public static class DaySets implements Serializable {
        private String receTime;
        private String timeDesc;
        /**
         * An int, not a boolean; it reads 0 until setHasSet runs, and this class gives its values
         * no meaning.
         */
        private int hasSet;

        public String getReceTime() {
            return receTime;
        }

        public void setReceTime(String receTime) {
            this.receTime = receTime;
        }

        public String getTimeDesc() {
            return timeDesc;
        }

        public void setTimeDesc(String timeDesc) {
            this.timeDesc = timeDesc;
        }

        public int getHasSet() {
            return hasSet;
        }

        public void setHasSet(int hasSet) {
            this.hasSet = hasSet;
        }
    }
}
