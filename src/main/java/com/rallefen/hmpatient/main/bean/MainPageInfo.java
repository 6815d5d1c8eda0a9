/*
 * Holds the home-screen response, mixing int counters, String values and five lists whose elements
 * are the static nested bean types declared at the end. Accessors read and write fields directly:
 * setters store the reference they are given and getters return that same reference, so a list
 * fetched through a getter and then changed is changed inside this object too. Nothing here
 * validates values, and the lists stay null rather than empty when a response leaves them out.
 */
package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * xUtils builds this through RallefenParser. Every int field reads 0 when it is never set, so 0 and
 * an absent value look the same.
 */
@HttpResponse(parser = RallefenParser.class)
public class MainPageInfo extends ReturnBase {

    private String csPhone;
    private String customerPhone;
    /**
     * NewVersionBeans has a field with this same name typed as String, so values cannot move
     * between the two beans without conversion; the same holds for versId, versNo, svnappId and
     * forceDownload.
     */
    private int isNewst;
    private int outpatUnpayCount;
    private String qrCodeStr;
    private int receivedIsHas;
    private String versName;
    /**
     * Each of these five lists is null when unset, so callers must null-check before iterating or
     * calling size().
     */
    private List<CvdKnowtypesBean> cvdKnowtypes;
    private List<KnowtypesBean> knowtypes;
    private List<LbtsBean> lbts;
    private List<NewsBean> news;
    private List<ServiceListBean> serviceList;
    private String updateDesc;
    private int versId;
    private int versNo;
    private int svnappId;
    /**
     * Unlike the int version fields around it, fileSize is a String and gets no numeric parsing
     * here.
     */
    private String fileSize;
    private int forceDownload;

    public String getCsPhone() {
        return csPhone;
    }

    public void setCsPhone(String csPhone) {
        this.csPhone = csPhone;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public int getIsNewst() {
        return isNewst;
    }

    public void setIsNewst(int isNewst) {
        this.isNewst = isNewst;
    }

    public int getOutpatUnpayCount() {
        return outpatUnpayCount;
    }

    public void setOutpatUnpayCount(int outpatUnpayCount) {
        this.outpatUnpayCount = outpatUnpayCount;
    }

    public String getQrCodeStr() {
        return qrCodeStr;
    }

    public void setQrCodeStr(String qrCodeStr) {
        this.qrCodeStr = qrCodeStr;
    }

    public int getReceivedIsHas() {
        return receivedIsHas;
    }

    public void setReceivedIsHas(int receivedIsHas) {
        this.receivedIsHas = receivedIsHas;
    }

    public String getVersName() {
        return versName;
    }

    public void setVersName(String versName) {
        this.versName = versName;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<CvdKnowtypesBean> getCvdKnowtypes() {
        return cvdKnowtypes;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setCvdKnowtypes(List<CvdKnowtypesBean> cvdKnowtypes) {
        this.cvdKnowtypes = cvdKnowtypes;
    }

    public List<KnowtypesBean> getKnowtypes() {
        return knowtypes;
    }

    public void setKnowtypes(List<KnowtypesBean> knowtypes) {
        this.knowtypes = knowtypes;
    }

    public List<LbtsBean> getLbts() {
        return lbts;
    }

    public void setLbts(List<LbtsBean> lbts) {
        this.lbts = lbts;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public void setNews(List<NewsBean> news) {
        this.news = news;
    }

    public List<ServiceListBean> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<ServiceListBean> serviceList) {
        this.serviceList = serviceList;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public int getVersId() {
        return versId;
    }

    public void setVersId(int versId) {
        this.versId = versId;
    }

    public int getVersNo() {
        return versNo;
    }

    public void setVersNo(int versNo) {
        this.versNo = versNo;
    }

    public int getSvnappId() {
        return svnappId;
    }

    public void setSvnappId(int svnappId) {
        this.svnappId = svnappId;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getForceDownload() {
        return forceDownload;
    }

    public void setForceDownload(int forceDownload) {
        this.forceDownload = forceDownload;
    }

    /**
     * The only nested type in this class that implements Serializable; with no serialVersionUID
     * declared, Java derives one from the class shape, so adding or renaming a field changes it.
     */
    public static class CvdKnowtypesBean implements Serializable {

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

    /**
     * Same two fields as CvdKnowtypesBean but an unrelated type, so a list of one cannot be
     * assigned to a field of the other without copying each element.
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

    /**
     * Carries only articleUrl and fileId, a subset of the fields NewsBean below holds.
     */
    public static class LbtsBean {

        private String articleUrl;
        private String fileId;

        public String getArticleUrl() {
            return articleUrl;
        }

        public void setArticleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * Inside MainPageInfo the simple name NewsBean resolves to this nested class, which shadows
     * the top-level NewsBean in the same package.
     */
    public static class NewsBean {

        private String articleTitle;
        private String articleTxt;
        private String articleUrl;
        private String fileId;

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

        public String getArticleUrl() {
            return articleUrl;
        }

        public void setArticleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * Same fields as PermissionBean.ServiceBean, but static, so it can be created without an
     * enclosing MainPageInfo.
     */
    public static class ServiceListBean {

        private int openStatus;
        private int serviceTypeId;

        public int getOpenStatus() {
            return openStatus;
        }

        public void setOpenStatus(int openStatus) {
            this.openStatus = openStatus;
        }

        public int getServiceTypeId() {
            return serviceTypeId;
        }

        public void setServiceTypeId(int serviceTypeId) {
            this.serviceTypeId = serviceTypeId;
        }
    }
}
