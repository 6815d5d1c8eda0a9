/*
 * Holds one article-list response: a total count, a list of articles and a list of knowtypes, each
 * element a static nested bean. Setters store the given references and getters return them
 * unchanged, and both lists stay null when unset.
 */
package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class NewsBean extends ReturnBase {

    /**
     * totalCount is stored on its own, and nothing here ties it to the size of articles, so the
     * two can differ.
     */
    private int totalCount;
    private List<ArticlesBean> articles;
    private List<KnowtypesBean> knowtypes;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticlesBean> articles) {
        this.articles = articles;
    }

    public List<KnowtypesBean> getKnowtypes() {
        return knowtypes;
    }

    public void setKnowtypes(List<KnowtypesBean> knowtypes) {
        this.knowtypes = knowtypes;
    }

    /**
     * Static, so instances can be created without a NewsBean; its fields are all Strings and get
     * no parsing.
     */
    public static class ArticlesBean {

        private String articleTitle;
        private String articleTxt;
        private String articleUrl;

        public String getArticleUrl() {
            return articleUrl;
        }

        public void setArticleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
        }

        /**
         * Declared after the methods above; declaration order does not matter to Java, and these
         * fields belong to ArticlesBean like the three above.
         */
        private String fileId;
        /**
         * publishTime is kept as the raw String, with no date parsing or format check here.
         */
        private String publishTime;

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public String getArticleTxt() {
            return articleTxt;
        }

        public void setArticleTxt(String articleTxt) {
            this.articleTxt = articleTxt;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }
    }

    /**
     * Same fields as MainPageInfo.KnowtypesBean, but a separate type, so lists of the two cannot
     * be assigned to each other.
     */
    public static class KnowtypesBean {

        private String knowtypeId;
        private String knowtypeName;

        public String getKnowtypeId() {
            return knowtypeId;
        }

        public void setKnowtypeId(String knowtypeId) {
            this.knowtypeId = knowtypeId;
        }

        public String getKnowtypeName() {
            return knowtypeName;
        }

        public void setKnowtypeName(String knowtypeName) {
            this.knowtypeName = knowtypeName;
        }
    }
}
