/*
 * Holds the parsed answer of a goods list, filled by RallefenParser per the HttpResponse
 * annotation into goods, one GoodsItem per entry. The list is null until set, and the bean
 * declares Serializable just as its items do.
 */
package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

@HttpResponse(parser = RallefenParser.class)
public class GoodsBean extends ReturnBase implements Serializable {
    private List<GoodsItem> goods;

    public List<GoodsItem> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsItem> goods) {
        this.goods = goods;
    }
}
