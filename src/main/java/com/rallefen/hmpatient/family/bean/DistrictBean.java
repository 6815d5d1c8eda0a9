package com.rallefen.hmpatient.family.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Areas of one level under a parent (province, city, county, town). area is the default entry of
 * the level, used when the dialog opens with nothing chosen.
 */
@HttpResponse(parser = RallefenParser.class)
public class DistrictBean extends ReturnBase {
    private Areas area;
    private List<Areas> areas;
    public Areas getArea() { return area; }
    public void setArea(Areas area) { this.area = area; }
    public List<Areas> getAreas() { return areas; }
    public void setAreas(List<Areas> areas) { this.areas = areas; }

    public static class Areas implements Serializable {
        private String areaId;
        private String areaName;
        private String areaCode;
        /** first letter of the name's pinyin, for the list's letter index */
        private String py;
        public String getPy() { return py; }
        public void setPy(String py) { this.py = py; }
        public String getAreaId() { return areaId; }
        public void setAreaId(String areaId) { this.areaId = areaId; }
        public String getAreaName() { return areaName; }
        public void setAreaName(String areaName) { this.areaName = areaName; }
        public String getAreaCode() { return areaCode; }
        public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    }
}
