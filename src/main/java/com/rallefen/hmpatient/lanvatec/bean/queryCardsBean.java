/*
 * Card query response mapped by RallefenParser through @HttpResponse: the ReturnBase status
 * fields, a total count and a list of CardsBean entries. The accessors only store and return
 * values, so nothing here checks that totalCount matches the list size.
 */
package com.rallefen.hmpatient.lanvatec.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 查询卡的信息
 */
@HttpResponse(parser= RallefenParser.class)
public class queryCardsBean extends ReturnBase{

    /**
     * Set independently of cards, so it may not match cards.size().
     */
    private int totalCount;

    private List<CardsBean> cards;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    public void setCards(List<CardsBean> cards) {
        this.cards = cards;
    }

    /**
     * A static nested class, so each entry can be created without an outer queryCardsBean
     * instance.
     */
    public static class CardsBean {
        private String cardId;
        /**
         * Held as an int here, while cardTypeName carries the readable label separately.
         */
        private int cardType;
        private String cardTypeName;
        private String cardNo;
        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public String getCardTypeName() {
            return cardTypeName;
        }

        public void setCardTypeName(String cardTypeName) {
            this.cardTypeName = cardTypeName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }
    }
}
