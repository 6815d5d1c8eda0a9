/*
 * Lists the current user's guidance records, filtered by keyword and status, and routes each row's
 * actions. requestData posts the page request using the inherited page counter.
 * RecoverGuidRecsCallback passes the response to the base listener, and parseItems extracts the
 * records from it. Rows can open the cancel request, evaluation, payment, chat or video call
 * screens, and a tap opens the record's detail. The cancel and evaluation screens use request code
 * 100, and a RESULT_OK from either refreshes the list.
 */
package app.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.recover.activity.EvaluateActivity;
import com.rallefen.hmpatient.recover.activity.RecoverCancelActivity;
import com.rallefen.hmpatient.recover.activity.RecoverDetailActivity;
import com.rallefen.hmpatient.recover.bean.RecoGuidRecsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.jalrovik.sdk.sample.bean.VideoCallItem;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import app.consult.ConsultRouter;
import app.recover.adapter.GuidRecordAdapter;
import app.videocall.CallLauncher;
import adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class RecoverGuidRecsFragment
        extends
        PagedListFragment<RecoGuidRecsBean>
{
    private String keyword;
    private String guidStatus;

    /**
     * Only the arguments are written here, and onCreate copies them into fields. The regStatus
     * parameter is stored under the key guidStatus.
     */
    public static RecoverGuidRecsFragment newInstance(String keyword,
                                                      String regStatus)
    {
        RecoverGuidRecsFragment f = new RecoverGuidRecsFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("guidStatus", regStatus);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from both the cancel and evaluation screens. Code 200, used for payment,
        // is not handled in this method.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 100)
        {
            refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance, which always sets them.
        keyword = args.getString("keyword");
        guidStatus = args.getString("guidStatus");
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView mRecyclerView,
                                           List list)
    {
        GuidRecordAdapter adapter = new GuidRecordAdapter(getContext(),
                mRecyclerView, (ArrayList) list,
                new GuidRecordAdapter.GuidActionListener()
                {
                    @Override
                    public void onRequestApply(RecoGuidRecsBean.RecoGuidRecs bean)
                    {
                        Intent intent = new Intent(getContext(),
                                RecoverCancelActivity.class);
                        // The cancel screen gets only the record id. Returning RESULT_OK with code
                        // 100 triggers a refresh.
                        intent.putExtra("guidRecId", bean.getGuidRecId());
                        startActivityForResult(intent, 100);
                        ActivityUtils.applyOpenAnim(getActivity());
                    }

                    @Override
                    public void onViewDetail(RecoGuidRecsBean.RecoGuidRecs bean)
                    {
                        Intent intent = new Intent(context,
                                EvaluateActivity.class);
                        // The evaluation screen is told service type "20" and gets the guidance
                        // record id as regRecId along with the record's current status.
                        intent.putExtra("serviceTypeId", "20");
                        intent.putExtra("regRecId", bean.getGuidRecId());
                        intent.putExtra("evaStatus", bean.getGuidStatus());
                        startActivityForResult(intent, 100);
                        ActivityUtils.applyOpenAnim(activity);
                    }

                    @Override
                    public void onActionClick(int type,
                                              RecoGuidRecsBean.RecoGuidRecs bean)
                    {
                        // Type 1 opens payment, 2 starts a consult chat, and 3 starts a video
                        // call. Any other type does nothing.
                        if (type == 1)
                        {
                            Intent intent = new Intent(getActivity(), OrderPayActivity2.class);
                            intent.putExtra("serviceTypeId",
                                    "20");
                            intent.putExtra("orderId", bean.getSaleOrderId());
                            // The amount is passed as its string form under totalMoney, next to
                            // the order and bill ids.
                            intent.putExtra("totalMoney",
                                    bean.getOrderAmount().toString());
                            intent.putExtra("billId", bean.getBillId());
                            CommonUtils.startActivityForResult(getActivity(),
                                    intent,200);

                            ActivityUtils.applyOpenAnim(getActivity());

                        }
                        else if(type == 2){
                            // The consult uses the doctor's IM user id, file id and name from the
                            // record, with service type "20".
                            ConsultRouter.create(context,1,bean.getImUserId(),bean.getDocFileId(),bean.getDoctorName(), "20")
                                    .startConsult();
                        }else if (type == 3){
                            // 发起视频

                            VideoCallItem item = new VideoCallItem(bean.getGuidRecId(),
                                    "20", false);
                            // The meeting number and password come from the record, and the item
                            // ties the call to this guidance record under service type "20".
                            CallLauncher.startVideoFromItem(activity, bean.getMeetingNo(), bean.getMeetingPw(), true, item, null);

                        }

                    }
                });

        // 适配器设置点击事件
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Intent intent = new Intent(getContext(),
                        RecoverDetailActivity.class);
                // The row tap reads the record at that position of the same list the adapter was
                // built with and opens its detail screen by guidRecId.
                intent.putExtra("guidRecId",
                        ((RecoGuidRecsBean.RecoGuidRecs) list.get(position)).getGuidRecId());
                CommonUtils.startActivity(getContext(), intent);
                ActivityUtils.applyOpenAnim(getActivity());
            }
        });

        return adapter;
    }


    @Override
    protected void requestData()
    {
        LogUtil.i("request keyword:" + keyword);
        RallefenParams params = new RallefenParams(
                ApiConfig.queryRecoGuidRecPageUrl,
                new RallefenParamsBuilder(context));
        // One page holds 15 records and starts at the inherited page counter. The stored keyword
        // and guidStatus filter the results.
        params.addStr("mid", String.valueOf(HmApplication.getUserInfo().getMid()));
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", "15");
        params.addStr("keyword", keyword);
        params.addStr("guidStatus", guidStatus);
        RequestUtils.sendPost(context, params, new RecoverGuidRecsCallback(this));
    }

    /**
     * Only the field changes, so the new filter applies from the next request. The arguments keep
     * the old keyword, so a fragment the system recreates goes back to it in onCreate.
     */
    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }


    @Override
    protected List parseItems(RecoGuidRecsBean bean)
    {
        // Returns the bean's record list as the page's items.
        return bean.getRecoGuidRecs();
    }
}
