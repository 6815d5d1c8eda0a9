/*
 * Three nested mutable beans describe network sites and the paths that reach them. The outer
 * object holds the id of the currently active path and a list of sites, each site holds naming and
 * code strings plus its own list of paths, and each path holds an id, a provider and an int
 * network type. Nothing here checks that currentSitePathId matches a sitePathId in any site's
 * pathList, so callers must search the lists themselves.
 */
package com.valvirex.sdk.module.rest.model;

import java.util.List;

public class NetSitePaths {

    /**
     * 当前活跃Path Id.
     */
    private String currentSitePathId;
    /**
     * Stays null until setSiteList is called; the getter hands back this same list object, so
     * changes made through it change this instance.
     */
    private List<NetSiteInfo> siteList;

    public String getCurrentSitePathId() {
        return currentSitePathId;
    }

    public List<NetSiteInfo> getSiteList() {
        return siteList;
    }

    public void setCurrentSitePathId(String currentSitePathId) {
        this.currentSitePathId = currentSitePathId;
    }

    public void setSiteList(List<NetSiteInfo> siteList) {
        this.siteList = siteList;
    }

    @Override
    public String toString() {
        // The label reads NetSitePath rather than the class name, and siteList is printed through
        // List.toString, which calls each NetSiteInfo.toString, so the output nests sites and
        // their paths.
        return "NetSitePath{" +
                "currentSitePathId='" + currentSitePathId + '\'' +
                ", siteList=" + siteList +
                '}';
    }


    /**
     * Static nested, so it can be built and filled without an outer NetSitePaths instance.
     */
    public static class NetSiteInfo {
        private String displayName;
        private String enterpriseId;
        private String enterpriseOfSiteCode;
        private String locationOfSiteCode;
        private String sublocationOfSiteCode;
        /**
         * Same reference rules as siteList: null until set, and the getter returns the stored list
         * itself.
         */
        private List<NetSitePath> pathList;

        public String getDisplayName() {
            return displayName;
        }

        public String getEnterpriseId() {
            return enterpriseId;
        }

        public String getEnterpriseOfSiteCode() {
            return enterpriseOfSiteCode;
        }

        public String getLocationOfSiteCode() {
            return locationOfSiteCode;
        }

        public List<NetSitePath> getPathList() {
            return pathList;
        }

        public String getSublocationOfSiteCode() {
            return sublocationOfSiteCode;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setEnterpriseId(String enterpriseId) {
            this.enterpriseId = enterpriseId;
        }

        public void setEnterpriseOfSiteCode(String enterpriseOfSiteCode) {
            this.enterpriseOfSiteCode = enterpriseOfSiteCode;
        }

        public void setLocationOfSiteCode(String locationOfSiteCode) {
            this.locationOfSiteCode = locationOfSiteCode;
        }

        public void setPathList(List<NetSitePath> pathList) {
            this.pathList = pathList;
        }

        public void setSublocationOfSiteCode(String sublocationOfSiteCode) {
            this.sublocationOfSiteCode = sublocationOfSiteCode;
        }

        @Override
        public String toString() {
            // Labelled SiteInfo; pathList prints each NetSitePath in turn, or null when unset.
            return "SiteInfo{" +
                    "displayName='" + displayName + '\'' +
                    ", enterpriseId='" + enterpriseId + '\'' +
                    ", enterpriseOfSiteCode='" + enterpriseOfSiteCode + '\'' +
                    ", locationOfSiteCode='" + locationOfSiteCode + '\'' +
                    ", sublocationOfSiteCode='" + sublocationOfSiteCode + '\'' +
                    ", pathList=" + pathList +
                    '}';
        }
    }



    /**
     * A single path entry; like the other beans it relies on the default constructor and setters.
     */
    public static class NetSitePath {
        private String sitePathId;
        private String provider;
        /**
         * Defaults to 0 when never set; nothing in this class gives meaning to particular values.
         */
        private int networkType;

        public int getNetworkType() {
            return networkType;
        }

        public String getProvider() {
            return provider;
        }

        public String getSitePathId() {
            return sitePathId;
        }

        public void setNetworkType(int networkType) {
            this.networkType = networkType;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public void setSitePathId(String sitePathId) {
            this.sitePathId = sitePathId;
        }

        @Override
        public String toString() {
            // networkType is wrapped in quotes even though it is an int, so an unset path prints
            // networkType='0'.
            return "SitePath{" +
                    "sitePathId='" + sitePathId + '\'' +
                    ", provider='" + provider + '\'' +
                    ", networkType='" + networkType + '\'' +
                    '}';
        }
    }
}
