package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * The user's feedback opinions, one page of them, with the total count; each opinion carries the
 * reply and its attached pictures.
 */
@HttpResponse(parser = RallefenParser.class)
public class YijianBean extends ReturnBase {
    private int totalCount;
    private List<YijiansBean> opinions;
    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public List<YijiansBean> getOpinions() { return opinions; }
    public void setOpinions(List<YijiansBean> opinions) { this.opinions = opinions; }

    public static class YijiansBean {
        private String createDate;
        private String opinionContent;
        private String replyContent;
        private List<ZlListBean> zlList;
        public String getCreateDate() { return createDate; }
        public void setCreateDate(String createDate) { this.createDate = createDate; }
        public String getOpinionContent() { return opinionContent; }
        public void setOpinionContent(String opinionContent) { this.opinionContent = opinionContent; }
        public String getReplyContent() { return replyContent; }
        public void setReplyContent(String replyContent) { this.replyContent = replyContent; }
        public List<ZlListBean> getZlList() { return zlList; }
        public void setZlList(List<ZlListBean> zlList) { this.zlList = zlList; }
        public static class ZlListBean {
            private String fileId;
            public String getFileId() { return fileId; }
            public void setFileId(String fileId) { this.fileId = fileId; }
        }
    }
}
