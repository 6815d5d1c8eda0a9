/*
 * Lists organizations or departments in a RecyclerView, one name per row, with row clicks handled
 * by the LoadingAdapter base. The constructor's orgType fixes, for the whole life of the adapter,
 * which bean type every item must be.
 */
package app.recover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.recover.bean.OrgReturnBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import adapter.LoadingAdapter;

public class OrgListAdapter extends LoadingAdapter {

    /**
     * A value of 1 means the items are OrgBean; any other value means DepartBean.
     */
    private int orgType;

    public OrgListAdapter(RecyclerView mRecyclerView, ArrayList items, int orgType) {
        super(mRecyclerView, items);
        this.orgType = orgType;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrgHolder orgHolder = (OrgHolder) holder;

        // The cast follows orgType, so a list holding the other bean type throws
        // ClassCastException here.
        if (orgType == 1) {
            OrgReturnBean.OrgBean org = (OrgReturnBean.OrgBean) getItems().get(position);
            orgHolder.contentText.setText(org.getOrgName());
        } else {
            OrgReturnBean.DepartBean org = (OrgReturnBean.DepartBean) getItems().get(position);
            orgHolder.contentText.setText(org.getDeptName());
        }

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_org_item, parent, false);
        view.setOnClickListener(this);
        return new OrgHolder(view);
    }

    class OrgHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_content)
        private TextView contentText;

        /**
         * Injection binds contentText to the row's text view by id.
         */
        public OrgHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
