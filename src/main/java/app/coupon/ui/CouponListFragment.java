/*
 * Shows the user's own coupons for one useFlag, fetched 15 per page from the my-coupons endpoint,
 * with an editable mode in which items can be checked. createAdapter builds a CouponListAdapter
 * sized to the screen and keeps both the adapter and its list. After each successful load, the
 * callback calls setCheckedAll(0), which passes status 0 to the adapter and redraws without
 * changing any item's flag. setCheckedAll, setEditable and getSelected use the stored adapter, so
 * they work only after createAdapter has run, and the host must be a CouponListActivity.
 */
package app.coupon.ui;

import android.util.DisplayMetrics;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;
import com.rallefen.hmpatient.coupon.bean.CoupListBean;
import com.rallefen.hmpatient.coupon.bean.CouponBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;

import app.api.ApiConfig;
import app.base.PagedListFragment;
import adapter.LoadingAdapter;
import app.coupon.adapter.CouponListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 优惠券列表
 */

public class CouponListFragment extends PagedListFragment<CoupListBean> {
    private int useFlag;
    private List coupons;
    private CouponListAdapter adapter;

    public static CouponListFragment create(int useFlag) {
        CouponListFragment fragment = new CouponListFragment();
        fragment.useFlag = useFlag;
        return fragment;
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List list) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        // Same margin as the card width in the pay-coupon list: the screen width in pixels minus
        // 20 dp converted to pixels.
        int width = outMetrics.widthPixels
                - DensityUtil.dip2px(20);
        CouponListAdapter adapter = new CouponListAdapter(recyclerView,
                (ArrayList) list, width, (CouponListActivity) activity);
        this.adapter = adapter;
        this.coupons = list;
        return adapter;
    }

    @Override
    protected void requestData() {
        RallefenParams rallefenParams = new RallefenParams(
                ApiConfig.queryMyCouponUrl, new RallefenParamsBuilder(
                        context));
        rallefenParams.addStr("mid", HmApplication.getInstance().getMid());
        // Unlike the pay-coupon query, the page number is sent here under "page".
        rallefenParams.addStr("page", this.page + "");
        rallefenParams.addStr("limit", "15");
        rallefenParams.addStr("useFlag", useFlag + "");
        RequestUtils.sendPost(getActivity(), rallefenParams,
                new CouponListCallback(this));
    }


    class CouponListCallback extends ListRequestListener<CoupListBean> {

        private final CouponListFragment fragment;

        CouponListCallback(CouponListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(CoupListBean t) {
            super.onSuccess(t);
            // Status 0 matches neither branch in setCheckedAll, so existing check flags survive;
            // only the adapter's status and a redraw change.
            fragment.setCheckedAll(0);
        }

    }

    @Override
    protected List parseItems(CoupListBean t) {
        // coupons holds the adapter's full list, so setCheckedAll touches every loaded page.
        return t.getCouponList();
    }

    /**
     * Returns whatever the adapter's getItems gives; no filtering on the checked flag happens
     * here.
     */
    public List getSelected() {
        return adapter.getItems();
    }

    // 1 全选，2 全不选，其他值不改变选中状态
    public void setCheckedAll(int status) {
        adapter.setCheckStatus(status);
        // Walks every stored item; with status 1 and three loaded coupons, all three end up
        // checked, and with status 0 the loop changes nothing.
        for (int i = 0; i < coupons.size(); i++) {
            CouponBean couponBean = (CouponBean) coupons.get(i);
            if (status == 1) {
                couponBean.setChecked(true);
            }
            else if (status == 2) {
                couponBean.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setEditable(boolean z) {
        adapter.setEditable(z);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        // Resets the page counter to 1, so requestData sends page=1.
        page = 1;
        requestData();
    }

}
