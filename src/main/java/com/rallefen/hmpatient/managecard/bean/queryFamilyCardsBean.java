/*
 * Models a response listing family members, each with its own list of cards, on top of the status
 * and error fields inherited from ReturnBase. The data nests in three levels: the outer families
 * list, one FamiliesBean per member with that member's fields and cards, and one CardsBean per
 * card. Each field is a plain value with a getter and a setter and no checks. Lists start as null,
 * not empty, and nothing here replaces a null with an empty list.
 */
package com.rallefen.hmpatient.managecard.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * RallefenParser, named in the annotation, builds this class from the HTTP response. Status and
 * error fields come from ReturnBase.
 */
@HttpResponse(parser = RallefenParser.class)
public class queryFamilyCardsBean extends ReturnBase {
    /**
     * Null until set, so callers must check it before iterating; an absent list and an empty list
     * are different states here.
     */
    private List<FamiliesBean> families;
    /**
     * One member's entry; when nothing sets them, the int field stays 0 and each String field
     * stays null.
     */
    public static class FamiliesBean {
        /**
         * Cards of this member only; like the outer list, it can be null when never set.
         */
        private List<CardsBean> cards;
        private int familyRelatId;
        private String familyRelatName;
        private String fileId;
        private String memberName;
        private String mid;
        private String pid;
        /**
         * One card record; cardType and cardTypeName are separate fields that this class never
         * checks against each other.
         */
        public static class CardsBean {
            private int cardId;
            private String cardNo;
            private int cardType;
            private String cardTypeName;
            private String orgName;
            public int getCardId(){
                return cardId;
            }
            public String getCardNo(){
                return cardNo;
            }
            public int getCardType(){
                return cardType;
            }
            public String getCardTypeName(){
                return cardTypeName;
            }
            public String getOrgName(){
                return orgName;
            }
            public void setCardId(int cardId){
                this.cardId = cardId;
            }
            public void setCardNo(String cardNo){
                this.cardNo = cardNo;
            }
            public void setCardType(int cardType){
                this.cardType = cardType;
            }
            public void setCardTypeName(String cardTypeName){
                this.cardTypeName = cardTypeName;
            }
            public void setOrgName(String orgName){
                this.orgName = orgName;
            }
        }
        public List<CardsBean> getCards(){
            return cards;
        }
        public int getFamilyRelatId(){
            return familyRelatId;
        }
        public String getFamilyRelatName(){
            return familyRelatName;
        }
        public String getFileId(){
            return fileId;
        }
        public String getMemberName(){
            return memberName;
        }
        public String getMid(){
            return mid;
        }
        public String getPid(){
            return pid;
        }
        public void setCards(List<CardsBean> cards){
            this.cards = cards;
        }
        public void setFamilyRelatId(int familyRelatId){
            this.familyRelatId = familyRelatId;
        }
        public void setFamilyRelatName(String familyRelatName){
            this.familyRelatName = familyRelatName;
        }
        public void setFileId(String fileId){
            this.fileId = fileId;
        }
        public void setMemberName(String memberName){
            this.memberName = memberName;
        }
        public void setMid(String mid){
            this.mid = mid;
        }
        public void setPid(String pid){
            this.pid = pid;
        }
    }
    /**
     * Returns the stored list itself, not a copy, so a caller that changes the returned list
     * changes this bean.
     */
    public List<FamiliesBean> getFamilies(){
        return families;
    }
    public void setFamilies(List<FamiliesBean> families){
        this.families = families;
    }
}
