/*
 * Lists coupons for a payment, either as a single-choice list (useFlag 1) or as picture cards for
 * any other flag, loaded page by page from the pay-coupons endpoint. create stores the flag,
 * amount, service type and previously chosen coupon id on the instance. createAdapter picks the
 * adapter by flag and keeps its list in coupons, which the host reads through getCoupons.
 * requestData posts the query, and ChooseCouponCallback marks the earlier choice, hands the page
 * to the base listener, then rewrites the host's tab titles with the usable and unusable counts.
 * The host must be a ChooseCouponActivity, because both the click handler and the callback cast to
 * it.
 */
package app.coupon.ui;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.coupon.activity.ChooseCouponActivity;
import com.rallefen.hmpatient.coupon.bean.CoupListBean;
import com.rallefen.hmpatient.coupon.bean.CouponBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;

import app.api.ApiConfig;
import app.base.PagedListFragment;
import adapter.LoadingAdapter;
import app.coupon.adapter.CouponCheckAdapter;
import app.coupon.adapter.CouponPictureAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class ChooseCouponFragment extends PagedListFragment<CoupListBean> {

    /**
     * 1 selects the single-choice list; any other value shows picture cards and is sent to that
     * adapter and to the request unchanged.
     */
    int useFlag;
    List<CouponBean> coupons;
    String sendScriptId;// 上级页面传入的已选券ID
    private String amount, serviceTypeId;// 传递满减/抵扣参数

    /**
     * Fields are set directly rather than through arguments, so they are held only on the instance
     * returned here.
     */
    public static ChooseCouponFragment create(int flag, String amount,
            String sendScriptId, String serviceTypeId)
    {
        ChooseCouponFragment fragment = new ChooseCouponFragment();
        fragment.useFlag = flag;
        fragment.amount = amount;
        fragment.sendScriptId = sendScriptId;
        fragment.serviceTypeId = serviceTypeId;
        return fragment;
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List list) {
        LoadingAdapter<CouponBean> recycleradapter = null;
        // Kept so that getCoupons returns the same list object the adapter draws from.
        coupons = list;
        if (useFlag == 1) {// 可使用的券支持单选
            CouponCheckAdapter couponCheckAdapter = new CouponCheckAdapter(
                    recyclerView, (ArrayList) list, activity);
            recycleradapter = couponCheckAdapter;
            couponCheckAdapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(View view, int postion) {
                    CouponBean couponBean = (CouponBean) list.get(postion);
                    // Tapping the checked coupon clears it, leaving no coupon chosen and
                    // relabelling the confirm button as "don't use a coupon". Tapping another
                    // coupon clears every flag first, so at most one stays checked; for example,
                    // tapping item 2 while item 0 is checked leaves only item 2 checked.
                    if (couponBean.isChecked()) {
                        couponBean.setChecked(false);
                        ((ChooseCouponActivity) activity).confirmButton
                                .setText("不使用优惠券");
                    }
                    else {
                        for (CouponBean b : (List<CouponBean>) list) {
                            b.setChecked(false);
                        }
                        couponBean.setChecked(true);
                        ((ChooseCouponActivity) activity).confirmButton
                                .setText("确定");
                    }

                    // Redraws the whole list because the coupon that was unchecked may be anywhere
                    // in it.
                    couponCheckAdapter.notifyDataSetChanged();
                }

            });
        }
        else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay()
                    .getMetrics(outMetrics);
            // Card width is the screen width less 20 dp; on a 1080 px screen at density 3 that is
            // 1080 - 60 = 1020 px.
            int width = outMetrics.widthPixels
                    - DensityUtil.dip2px(20);
            CouponPictureAdapter couponPictureAdapter = new CouponPictureAdapter(
                    recyclerView, (ArrayList) list, width, activity);
            couponPictureAdapter.setUseFlag(useFlag);
            recycleradapter = couponPictureAdapter;
        }
        return recycleradapter;
    }

    @Override
    protected void requestData() {
        RallefenParams rallefenParams = new RallefenParams(
                ApiConfig.queryPayCouponsUrl, new RallefenParamsBuilder(
                        context));
        rallefenParams.addStr("mid", HmApplication.getInstance().getMid());
        rallefenParams.addStr("useFlag", useFlag + "");
        rallefenParams.addStr("serviceTypeId", serviceTypeId);
        rallefenParams.addStr("amount", amount);
        // start carries the page number, not an item offset, with 15 items requested per page.
        rallefenParams.addStr("start", this.page + "");
        rallefenParams.addStr("limit", "15");
        RequestUtils.sendPost(getActivity(), rallefenParams,
                new ChooseCouponCallback(this));
    }

    class ChooseCouponCallback extends
            ListRequestListener<CoupListBean> {

        private final ChooseCouponFragment fragment;

        ChooseCouponCallback(ChooseCouponFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(CoupListBean t) {

            // 设置传入的券选中（如果存在）
            if (fragment.useFlag == 1 && !TextUtils.isEmpty(sendScriptId)
                    && null != t.getCouponList() && !t.getCouponList().isEmpty()
                    ) {
                // The loop stops at the first coupon whose sendScriptId matches the id passed in,
                // so only that one is checked. It is checked before super.onSuccess hands the page
                // on, and nothing is marked when the id is empty or the page has no coupons.
                for (CouponBean couponbean : t.getCouponList()) {
                    if (sendScriptId.equals(couponbean.getSendScriptId())) {
                        couponbean.setChecked(true);
                        break;
                    }
                }
            }

            super.onSuccess(t);
            // An empty page only swaps the empty-state image. coupons is the adapter's list, so it
            // holds every page loaded so far.
            if (null == t.getCouponList()||t.getCouponList().isEmpty()) {
                fragment.emptyImage.setBackgroundResource(R.mipmap.icon_nocoupon);
            }
            // Titles read "usable coupons (n)" and "unusable coupons (m)" from the counts in this
            // response, so each successful load rewrites both titles in the host's pager.
            String ts[] = { "可使用优惠券(" + t.getUseCount() + ")",
                    "不可使用优惠券(" + t.getUnuseCount() + ")" };
            ChooseCouponActivity parent = (ChooseCouponActivity) getActivity();
            parent.tabTitles = Arrays.asList(ts);
            parent.pagerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Gives the base class this page's coupons, which may be null or empty.
     */
    @Override
    protected List parseItems(CoupListBean t) {
        return t.getCouponList();
    }

    // 给activity提供当前的券列表
    public List<CouponBean> getCoupons() {
        return coupons;
    }

    /**
     * Injected by annotation as the no-data image; the callback replaces its background with the
     * no-coupon icon whenever a response has no coupons.
     */
    @ViewInject(R.id.iv_common_nodata)
    ImageView emptyImage;

}
