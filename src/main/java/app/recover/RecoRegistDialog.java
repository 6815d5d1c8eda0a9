/*
 * Shows the patient's rehabilitation check-in records in a bottom dialog that fills 80% of the
 * screen height, as a paged, pull-to-refresh list. pageIndex drives both paging paths:
 * pull-to-refresh resets it to 1 and clears the list, and scrolling to the end increments it and
 * appends the next 15 entries. The entry whose id equals selectedRegistId gets its select flag set
 * so its row shows a checked box. Row taps and the two buttons are only forwarded to the abstract
 * callbacks, so the subclass decides whether to dismiss.
 */
package app.recover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.recover.bean.RecoRegists;
import com.rallefen.hmpatient.recover.bean.RecordListBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 康复报到信息Dialog
 */
public abstract class RecoRegistDialog extends Dialog {

    /**
     * Must be an Activity, because initView casts it to read the screen size; any other Context
     * throws ClassCastException.
     */
    private Context context;
    private String selectedRegistId; // 选中的报到ID

    private String pid;
    private Button leftButton;
    private Button rightButton;

    private RecoRegists selectedRegist; // 选中的报到
    private MSwipRefreshLayout refreshLayout;
    private MRecyclerView recyclerView;
    private View noDataView;
    /**
     * A page number starting at 1, not a row offset; it is sent as the start parameter.
     */
    protected int pageIndex = 1; // 当前请求页
    private RegistAdapter adapter;
    /**
     * The same list instance is given to the adapter, so it is changed in place and never
     * replaced.
     */
    private ArrayList<RecoRegists> registList = new ArrayList<>();

    public RecoRegistDialog(Context context, String pid, String selectedRegistId) {
        super(context, R.style.HMDialogStyleBottom);
        this.context = context;
        this.selectedRegistId = selectedRegistId;
        this.pid = pid;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recoregist);
        Window window = getWindow();

        //设置Window特性
        window.setGravity(Gravity.BOTTOM);

        //设置Window属性
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Integer arithmetic: a screen height of 1920 pixels gives 1920 * 8 / 10 = 1536.
        params.height = size.y * 8 / 10;
        window.setAttributes(params);

        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        ViewUtils.setText(context, leftButton, "不关联报到信息");
        ViewUtils.setText(context, rightButton, "新建康复报到");

        refreshLayout = findViewById(R.id.msrl_baserecyclerview);
        recyclerView = findViewById(R.id.mrv_basecyclerview);
        noDataView = findViewById(R.id.include_nodata);
        adapter = new RegistAdapter(context, recyclerView, registList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only records and forwards the tapped entry; the select flags and the dialog stay
                // as they are.
                selectedRegist = registList.get(position);
                onRegistSelected(selectedRegist);

            }
        });

        leftButton.setOnClickListener(this::onLeftClick);
        rightButton.setOnClickListener(this::onRightClick);

        // 滚动到底加载更多
        adapter.setOnLoadMoreListener(
                new LoadingAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The page is advanced before the request, so the response handler sees
                        // the new page number and appends rather than clears.
                        pageIndex++;
                        loadRegists(pid);
                    }
                });

        // 刷新
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting to page 1 makes the response clear registList before adding
                        // the fresh entries.
                        refreshLayout.setRefreshing(true);
                        pageIndex = 1;
                        loadRegists(pid);
                    }
                });

        loadRegists(pid);
    }

    private void onLeftClick(View v) {
        onLeftAction();
    }


    private void onRightClick(View v) {
        onRightAction();
    }


    private void loadRegists(String pid) {
        RallefenParamsBuilder paramsBuilder = new RallefenParamsBuilder(context);
        RallefenParams params = new RallefenParams(ApiConfig.queryRecoRegistsUrl, paramsBuilder);
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("start", Integer.toString(pageIndex));
        // The page size of 15 must match the 15 used in the response handler to decide whether
        // more pages exist.
        params.addStr("limit", Integer.toString(15));
        params.addStr("pid", pid);
        RequestUtils.sendPost(
                context,
                params,
                new MRequestListener<RecordListBean>(context) {
                    @Override
                    public void onSuccessed(RecordListBean bean) {
                        // The spinner is stopped before the status check, so a server-side error
                        // also ends the refresh.
                        refreshLayout.setRefreshing(false);
                        if (bean.isStatus()) {
                            // When the response has no list at all, nothing is cleared, added or
                            // redrawn.
                            if (bean.getRecoRegists() != null) {
                                List<RecoRegists> list = bean.getRecoRegists();
                                if (pageIndex == 1) {
                                    registList.clear();
                                }
                                if (list != null) {
                                    registList.addAll(list);
                                }

                                if (!registList.isEmpty()) {
                                    noDataView.setVisibility(View.GONE);
                                    // A page shorter than 15 is taken as the last one: 7 entries
                                    // end loading, while a full 15 re-arms load-more for another
                                    // request.
                                    if (list == null || list.isEmpty() || list.size() < 15) {
                                        adapter.setAllLoaded();
                                    } else {
                                        adapter.resetLoading();
                                    }
                                } else {
                                    // An empty result on page 1 shows the empty view and hides the
                                    // loading footer instead.
                                    noDataView.setVisibility(View.VISIBLE);
                                    adapter.hideFooter();
                                }

                                // 设置选中
                                for (int i = 0; i < registList.size(); i++) {
                                    if (selectedRegistId != null && selectedRegistId.equals(registList.get(i).getRegistId())) {
                                        registList.get(i).setSelect(true);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.toast(context, bean.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable ex) {
                        super.onFailure(ex);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void finished() {
                    }

                    @Override
                    public void onStart() {
                        // Later pages skip the pull-to-refresh spinner and rely on the list's own
                        // loading footer.
                        if (pageIndex == 1) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
    }

    /**
     * Bound to the left button, labelled 不关联报到信息.
     */
    public abstract void onLeftAction();

    /**
     * Bound to the right button, labelled 新建康复报到.
     */
    public abstract void onRightAction();

    public abstract void onRegistSelected(RecoRegists regists);


    private class RegistAdapter extends LoadingAdapter {

        /**
         * The context argument is not passed on; only the RecyclerView and the shared list reach
         * LoadingAdapter.
         */
        public RegistAdapter(Context context, RecyclerView recyclerView, ArrayList datas) {
            super(recyclerView, datas);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            View convertView =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_recoregist_item, parent, false);
            // The adapter itself is the row's View.OnClickListener, so row taps go through
            // LoadingAdapter rather than a per-row listener.
            convertView.setOnClickListener(this);
            return new RegistViewHolder(convertView);
        }

        class RegistViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.tv_registdate)
            TextView registDateView;

            @ViewInject(R.id.tv_orgname)
            TextView orgNameView;

            @ViewInject(R.id.tv_deptname)
            TextView deptNameView;

            @ViewInject(R.id.tv_curdiag)
            TextView curDiagView;

            @ViewInject(R.id.tv_no_recoregist)
            TextView noRegistView;

            @ViewInject(R.id.ll_center_item)
            LinearLayout centerLayout;

            @ViewInject(R.id.iv_check)
            ImageView checkIcon;

            public RegistViewHolder(View itemView) {
                super(itemView);
                // xUtils fills the @ViewInject fields above from itemView; they stay null until
                // this call.
                x.view().inject(this, itemView);
            }
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            RegistViewHolder holder = (RegistViewHolder) viewHolder;
            RecoRegists regist = (RecoRegists) getItems().get(position);

            // Both branches set every visibility because holders are recycled, and a row must not
            // keep views left over from an entry of the other kind.
            if (TextUtils.isEmpty(regist.getRegistId())) {
                holder.registDateView.setVisibility(View.GONE);
                holder.centerLayout.setVisibility(View.GONE);
                holder.curDiagView.setVisibility(View.GONE);
                holder.noRegistView.setVisibility(View.VISIBLE);
            } else {
                holder.registDateView.setVisibility(View.VISIBLE);
                holder.centerLayout.setVisibility(View.VISIBLE);
                holder.curDiagView.setVisibility(View.VISIBLE);
                holder.noRegistView.setVisibility(View.GONE);

                holder.registDateView.setText("报到时间：" + ActivityUtils.formatDate(regist.getRegistDate()));
                holder.orgNameView.setText(regist.getOrgName());
                holder.deptNameView.setText(regist.getDeptName());
                holder.curDiagView.setText("诊断：" + ActivityUtils.formatDiag(regist.getCurDiag()));
            }

            // The check icon is set on every bind, so the select flag set in loadRegists is shown
            // after notifyDataSetChanged.
            if (regist.isSelect()) { // 选中
                holder.checkIcon.setImageResource(R.mipmap.btn_checkbox_checked);
            } else {
                holder.checkIcon.setImageResource(R.mipmap.btn_checkbox_normal);
            }
        }
    }
}
